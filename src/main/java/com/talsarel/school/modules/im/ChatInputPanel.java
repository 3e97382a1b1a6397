/*
 * Controls a chat input box, an emoji grid panel and the soft keyboard so that the panel and the
 * keyboard are not open together. The keyboard button toggles between them. A touch on the input
 * box or on the content view closes the panel. Tapping a face in the grid inserts its image text
 * at the cursor, and the final delete cell removes a whole bracketed face or one character before
 * the cursor. The owning activity can ask whether the keyboard is open and pass back presses
 * through interceptBackPress.
 */
package com.talsarel.school.modules.im;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 聊天输入区: 表情面板和软键盘的切换。
 * keyboardButton 在软键盘和表情面板之间切换; 点输入框或消息列表收起表情面板;
 * 表情面板里点表情把 [表情名] 插到输入框, 最后一格删除光标前的一个表情或字。
 * audioButton 的按住说话由 BaseRecordActivity.customDialogView 负责, 这里不接管。
 */
public class ChatInputPanel {

	/**
	 * The grid shows 7 faces per row.
	 */
	private static final int COLUMNS = 7;
	/**
	 * Converted to pixels with the screen density. At density 3.0 the panel is 600 px tall.
	 */
	private static final int PANEL_HEIGHT_DP = 200;

	private Activity activity;
	private EditText input;
	private LinearLayout emojiPanel;
	private ImageButton keyboardButton;

	public ChatInputPanel(Activity activity, EditText input, LinearLayout emojiPanel, ImageButton keyboardButton,
			ImageButton audioButton, View contentView) {
		this.activity = activity;
		this.input = input;
		this.emojiPanel = emojiPanel;
		this.keyboardButton = keyboardButton;
		initEmojiPanel();

		// Without a keyboard button there is no toggle, and the panel is only closed by touches or
		// interceptBackPress.
		if (keyboardButton != null) {
			keyboardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the panel is open it closes before the keyboard is shown. Otherwise the
					// keyboard is hidden before the panel opens. This order keeps the two from
					// stacking on screen.
					if (isEmojiPanelShown()) {
						hideEmojiPanel();
						ToastUtils.showSoftKeyboard(ChatInputPanel.this.activity, ChatInputPanel.this.input);
					} else {
						ToastUtils.hideSoftKeyboard(ChatInputPanel.this.activity, ChatInputPanel.this.input);
						showEmojiPanel();
					}
				}
			});
		}
		View.OnTouchListener hidePanel = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener reacts only to the initial ACTION_DOWN. It returns false so the
				// view still handles the touch, which lets the input box place its cursor and the
				// content view scroll.
				if (event.getAction() == MotionEvent.ACTION_DOWN && isEmojiPanelShown()) {
					hideEmojiPanel();
				}
				return false;
			}
		};
		input.setOnTouchListener(hidePanel);
		if (contentView != null) {
			contentView.setOnTouchListener(hidePanel);
		}
	}

	/**
	 * 表情格子: 表情表里的表情, 末尾加删除键
	 */
	private void initEmojiPanel() {
		// Copies the shared face list so that appending the delete cell does not change
		// ExpressionHelper's own list.
		final List<EmojiFace> faces = new ArrayList<EmojiFace>(ExpressionHelper.getInstace().getFaces(activity));
		// The delete cell has no character. It is recognised only by its drawable id.
		EmojiFace delete = new EmojiFace();
		delete.setId(R.drawable.face_del_icon);
		faces.add(delete);

		GridView gridView = new GridView(activity);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new ExpressionAdapter(activity, faces));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EmojiFace face = faces.get(position);
				// position indexes the same list the adapter shows, and the last position is the
				// delete cell.
				if (face.getId() == R.drawable.face_del_icon) {
					deleteBeforeCursor();
				} else {
					insertFace(face.getCharacter());
				}
			}
		});
		int height = (int) (PANEL_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
		emojiPanel.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		// Starts hidden, so isEmojiPanelShown is false until the first toggle.
		emojiPanel.setVisibility(View.GONE);
	}

	private void insertFace(String character) {
		// getSelectionStart is -1 when the box has no cursor, so the face is then inserted at the
		// start.
		int start = Math.max(input.getSelectionStart(), 0);
		// Inserts the spannable form so the image appears at once instead of the raw [name].
		input.getText().insert(start, ExpressionHelper.getInstace().getExpressionString(activity, character));
	}

	/**
	 * 光标前是一个 [表情名] 就整个删掉, 否则删一个字
	 */
	private void deleteBeforeCursor() {
		// With the cursor at 0, or no cursor at all, there is nothing to delete.
		int end = input.getSelectionStart();
		if (end <= 0) {
			return;
		}
		String before = input.getText().toString().substring(0, end);
		// Finds the last bracketed match that ends exactly at the cursor. For "hi[smile]" with the
		// cursor at 9, the match [2,9) is removed as a whole. FACE_PATTERN matches any bracketed
		// text, so "[abc]" is removed as a whole too.
		if (before.endsWith("]")) {
			Matcher matcher = ExpressionHelper.FACE_PATTERN.matcher(before);
			int faceStart = -1;
			while (matcher.find()) {
				if (matcher.end() == end) {
					faceStart = matcher.start();
				}
			}
			if (faceStart >= 0) {
				input.getText().delete(faceStart, end);
				return;
			}
		}
		// With no bracketed text right before the cursor, a DEL key press makes the EditText
		// remove one character.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	private boolean isEmojiPanelShown() {
		return emojiPanel.getVisibility() == View.VISIBLE;
	}

	private void showEmojiPanel() {
		emojiPanel.setVisibility(View.VISIBLE);
		if (keyboardButton != null) {
			keyboardButton.setSelected(true);
		}
	}

	private void hideEmojiPanel() {
		emojiPanel.setVisibility(View.GONE);
		if (keyboardButton != null) {
			keyboardButton.setSelected(false);
		}
	}

	/**
	 * 软键盘是否弹出: 窗口可见区域比整个窗口矮了四分之一以上
	 */
	public boolean isSoftKeyboardShown() {
		View decorView = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		decorView.getWindowVisibleDisplayFrame(visible);
		int windowHeight = decorView.getRootView().getHeight();
		// The keyboard counts as open when more than a quarter of the window is covered. With a
		// window height of 2000 and a visible bottom of 1400, 600 > 500 gives true.
		return windowHeight - visible.bottom > windowHeight / 4;
	}

	/**
	 * 返回键: 表情面板开着就先收起面板并吃掉这次返回(true), 否则不管(false)
	 */
	public boolean interceptBackPress() {
		// Lets the activity's back handling close the panel first, without leaving the screen.
		if (isEmojiPanelShown()) {
			hideEmojiPanel();
			return true;
		}
		return false;
	}
}
