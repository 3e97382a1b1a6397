/*
 * Centered dialog for choosing between the camera and the gallery, with a cancel button. Camera
 * and gallery clicks go to listeners supplied through chained setters, and every click cancels the
 * dialog afterwards. All constructors are private, so outside code can get an instance only
 * through the static factory, which fixes the theme.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talsarel.school.R;

/**
 * 选择照片对话框
 */
public class SelectPicDialog extends Dialog implements android.view.View.OnClickListener {

	private Button cameraButton; // 照相
	private Button galleryButton;// 从相册选择
	private Button cancelButton;// 取消

	private View.OnClickListener cameraClickListener, galleryClickListener;

	private SelectPicDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		Window win = getWindow();
		win.setGravity(Gravity.CENTER);// 居中
		setContentView(R.layout.dialog_select_pic);
		cameraButton = (Button) findViewById(R.id.cameraButton);
		cameraButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

		galleryButton = (Button) findViewById(R.id.galleryButton);
		galleryButton.setOnClickListener(this);

	}

	/**
	 * The only way to create the dialog from outside; the theme is always
	 * R.style.ShadowCustomDialog.
	 */
	public static SelectPicDialog getUpSelectPicDialog(Context context) {

		SelectPicDialog dialog = new SelectPicDialog(context, R.style.ShadowCustomDialog);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraButton:
			if (cameraClickListener != null) {
				cameraClickListener.onClick(v);
			}
			break;
		case R.id.galleryButton:

			if (galleryClickListener != null) {
				galleryClickListener.onClick(v);
			}

			break;
		// The cancel button has no action of its own and reaches the shared cancel() below like
		// the other buttons.
		case R.id.cancelButton:
			break;
		}
		// Runs after the listener, so the callback sees the dialog still showing. cancel() fires
		// any OnCancelListener given through the three-argument constructor before it dismisses.
		cancel();

	}

	/**
	 * 照相设置
	 * 
	 * @param listener
	 * @return
	 */
	public SelectPicDialog setCameraOnClickListener(View.OnClickListener listener) {
		// Passing null removes the camera action, and the button still closes the dialog.
		this.cameraClickListener = listener;
		return this;
	}

	/**
	 * 从相册选择图片的设置
	 * 
	 * @param listener
	 * @return
	 */
	public SelectPicDialog setGalleryOnClickListener(View.OnClickListener listener) {
		this.galleryClickListener = listener;
		return this;
	}

	private SelectPicDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	private SelectPicDialog(Context context) {
		super(context);
		initView(context);
	}

}
