/*
 * Shows a modal dialog with an optional title (icon and text), a message, content text and up to
 * two buttons, and every part of it stays hidden until a setter reveals it. Construction inflates
 * the layout, looks up the views and collapses the title row and both button rows. The chained
 * setters pack their values into a Bundle and post it to a Handler. The Handler applies the values
 * to the views later, on the looper of the thread that built the dialog. Button clicks and the
 * back key call any stored listener and then dismiss the dialog.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

/**
 * 自定义对话
 */
public class CustomUpdateDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView contentTextView,titleTextView; // 内容、标题

	private Button okButton, cancelButton;

	private ImageView titleImageView; // 标题图标
	private LinearLayout titleLayout; // 标题布局



	private Context context;

	/**
	 * Only setOkButton and setCancelButton assign these, and only when they get a non-null
	 * listener, so passing null keeps the listener set earlier.
	 */
	private View.OnClickListener cancelClickListener, okClickListener;

	private LinearLayout okLayout, cancelLayout;

	/**
	 * Built without a Looper argument, so the Handler binds to the looper of the constructing
	 * thread, and that thread must have one. View changes therefore run on that thread even when a
	 * setter is called from elsewhere, and only after the posted message is reached in the queue.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what codes: 0 is the message, 1 the OK button, 2 the cancel button, 3 the title and
			// 4 the content; any other code does nothing.
			switch (msg.what) {
				case 0:// setMessage
					messageTextView.setText(msg.getData().getString("messageString"));
					break;
				case 1:// setOkButton

					String okString = msg.getData().getString("okString");
					// The -1 check below means "keep the current background". Any other value,
					// including 0, goes to setBackgroundResource, and 0 there removes the
					// background.
					int imageId = msg.getData().getInt("imageId");

					// The row becomes visible when text or an image is given. For example,
					// setOkButton("OK", -1, null) sets the label and shows the row, while null
					// text with -1 changes nothing here.
					if (okString != null) {
						okButton.setText(okString);
						if (okLayout.getVisibility() != View.VISIBLE) {
							okLayout.setVisibility(View.VISIBLE);
						}
					}
					if (-1 != imageId) {
						okButton.setBackgroundResource(imageId);
						if (okLayout.getVisibility() != View.VISIBLE) {
							okLayout.setVisibility(View.VISIBLE);
						}
					}

					break;
				case 2:// setCancelButton

					String cancelString = msg.getData().getString("cancelString");
					imageId = msg.getData().getInt("imageId");
					if (cancelString != null) {
						cancelButton.setText(cancelString);
						if (cancelLayout.getVisibility() != View.VISIBLE) {
							cancelLayout.setVisibility(View.VISIBLE);
						}
					}

					if (-1 != imageId) {
						cancelButton.setBackgroundResource(imageId);
						if (cancelLayout.getVisibility() != View.VISIBLE) {
							cancelLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 3:// setTitle
					imageId = msg.getData().getInt("titleImageId");
					String title  = msg.getData().getString("titleString");
					// A non -1 icon id or non-null text reveals the title row, so passing -1 and
					// null leaves the row hidden.
					if (-1 != imageId) {
						titleImageView.setImageResource(imageId);
						titleLayout.setVisibility(View.VISIBLE);
					}
					if (title != null) {
						titleTextView.setText(title);

						titleLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 4:// setContent
					String content = msg.getData().getString("content");
					// Unlike the title, a null content is still written, which clears the text.
					contentTextView.setText(content);
					break;
			}
			return false;
		}
	});
	/**
	 * Declared after the handler but assigned in initViews, which every constructor runs before
	 * any setter can post case 0.
	 */
	private TextView messageTextView;

	public CustomUpdateDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	public static CustomUpdateDialog getCustomUpdateDialog(Context context, int theme) {

		CustomUpdateDialog dialog = new CustomUpdateDialog(context, theme);

		return dialog;
	}

	private void initViews(Context context) {
		this.context = context;

		int y = -20;// 弹框纵向偏移(dp)

		// The offset is written into the window's own attribute object. ToastUtils.dipToPx
		// converts the dp value to pixels for this context.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.y = ToastUtils.dipToPx(context, y);

		ConsoleOut.println("x : " + wl.x);
		ConsoleOut.println("y : " + wl.y);

		// Must come before the findViewById calls below, which search the inflated layout.
		setContentView(R.layout.dialog_custom_update);

		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

		contentTextView  = (TextView) findViewById(R.id.tv_content);

		messageTextView = (TextView) findViewById(R.id.messageTextView);

		titleImageView = (ImageView) findViewById(R.id.titleImageView);
		titleTextView  = (TextView) findViewById(R.id.titleTextView);

		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		// The title row and both button rows start collapsed, so only parts configured through
		// setters ever appear.
		titleLayout.setVisibility(View.GONE);

		okLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLayout.setVisibility(View.GONE);

		cancelLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Each listener runs before dismiss(), so the dialog is still showing during the callback.
		// A button with no listener still dismisses.
		switch (v.getId()) {
			case R.id.okButton:
				if (okClickListener != null) {
					okClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.cancelButton:
				if (cancelClickListener != null) {
					cancelClickListener.onClick(v);
				}
				dismiss();
				break;
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown runs for every key. On back, the cancel listener receives cancelButton
		// as its view, just as a cancel click would, and the dialog is dismissed. The method
		// returns false for every key.
		super.onKeyDown(keyCode, event);

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (cancelClickListener != null) {
					cancelClickListener.onClick(cancelButton);
				}
				dismiss();
				break;
		}

		return false;
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param cancelString
	 *            按钮文字
	 * @param imageId
	 *            按钮背景
	 * @param listener
	 *            监听
	 * @return
	 */
	public CustomUpdateDialog setCancelButton(String cancelString, int imageId, View.OnClickListener listener) {

		// A non-null listener reveals the row at once, before the queued message sets the text or
		// background. A row given only a listener therefore shows the layout's default label.
		if (listener != null) {
			this.cancelClickListener = listener;
			if (cancelLayout.getVisibility() != View.VISIBLE) {
				cancelLayout.setVisibility(View.VISIBLE);
			}
		}

		// Only the text and the image id are queued; the listener has already been stored above.
		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("cancelString", cancelString);
		data.putInt("imageId", imageId);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	public CustomUpdateDialog setContent(String content) {
		Message msg = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("content", content);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置消息
	 * 
	 * @param message
	 * @return
	 */
	public CustomUpdateDialog setMessage(String message) {
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("messageString", message);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置OK按钮
	 * 
	 * @param okString
	 *            按钮文字
	 * @param imageId
	 *            按钮背景
	 * @param listener
	 *            监听
	 * @return
	 */
	public CustomUpdateDialog setOkButton(String okString, int imageId, View.OnClickListener listener) {

		if (listener != null) {
			this.okClickListener = listener;
			if (okLayout.getVisibility() != View.VISIBLE) {
				okLayout.setVisibility(View.VISIBLE);
			}
		}

		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", imageId);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置标题
	 * 
	 * @param id
	 *            为-1 则不设置imageView
	 * @param text
	 *            为null 则不设置标题文字
	 * @return
	 */
	public CustomUpdateDialog setTitle(int id, String text) {
		Message msg = handler.obtainMessage(3);
		Bundle data = new Bundle();
		data.putString("titleString", text);
		data.putInt("titleImageId", id);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	@Override
	public void show() {
		// BadTokenException is thrown when the window token the dialog would attach to is no
		// longer valid. Catching it makes show() print the trace and return without displaying
		// anything.
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	protected CustomUpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	protected CustomUpdateDialog(Context context) {
		super(context);
		initViews(context);
	}

}
