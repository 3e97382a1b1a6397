/*
 * Adds a clear button to a text field. The right compound drawable, or a platform clear icon when
 * none is set, shows only while the field has text, and a tap on it empties the field. A
 * TextWatcher keeps the icon in step and reports every text change to an optional ContentListener
 * as has-text or not. Clearing through the icon goes through setText, so it fires that report too.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有内容时右边显示清除图标, 点它清空; 内容有无变化时回调ContentListener
 */
public class EditTextClearView extends EditText {

	private Drawable clearDrawable;
	private ContentListener contentListener;

	public interface ContentListener {
		/** @param change 是否有内容 */
		public void onContent(boolean change);
	}

	public EditTextClearView(Context context) {
		super(context);
		init();
	}

	public EditTextClearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextClearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right drawable, which a layout may already have
		// set.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is a square 1.5 times the text size; for example, 20px text gives a 30px icon.
		int size = (int) (getTextSize() * 1.5f);
		// setCompoundDrawables, used to show the icon, draws with the bounds already on the
		// drawable, so they must be set here first.
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean hasText = s.length() > 0;
				setClearIconVisible(hasText);
				if (contentListener != null) {
					contentListener.onContent(hasText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnContent(ContentListener listener) {
		this.contentListener = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A lift counts as a tap on the icon only while the right drawable is showing and x lies
		// between where the right padding area starts, which includes the icon, and where the
		// plain right padding starts.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
