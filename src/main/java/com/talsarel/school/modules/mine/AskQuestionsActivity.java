/*
 * Provides a local question composer. Typed text and picked or captured photos are appended into
 * one TextView inside a layout that stays hidden until the first entry. Photos return through
 * onActivityResult from PhotoHelper and are compressed with Tiny. showImage then decodes the
 * compressed file and inlines it into the text view. The send button only moves the edit text into
 * that view and clears the field.
 */
package com.talsarel.school.modules.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.ImageUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * 问题
 */
public class AskQuestionsActivity extends BaseActivity implements View.OnClickListener {
	private ViewGroup askLayout;
	private EditText askEditText;
	private TextView askTextView;

	private PhotoHelper photoPicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_questions);
		TextView questionTextView = (TextView) findViewById(R.id.questionTextView);

		askLayout = (ViewGroup) findViewById(R.id.askLayout);
		// Kept hidden until the first send or image so an empty question area is not shown.
		askLayout.setVisibility(View.GONE);
		askTextView = (TextView) findViewById(R.id.askTextView);
		askEditText = (EditText) findViewById(R.id.askEditText);

		findViewById(R.id.imageButton).setOnClickListener(this);
		findViewById(R.id.sendButton).setOnClickListener(this);

		photoPicker = new PhotoHelper(this);
		initTitleBar();
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("提问");
		titleNavBarView.setCancelButtonVisibility(View.INVISIBLE);
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton:
			photoPicker.doPickPhotoAction();
			break;
		case R.id.sendButton:
			// The layout is revealed on first use; later sends only append.
			if (View.GONE == askLayout.getVisibility()) {
				askLayout.setVisibility(View.VISIBLE);
			}

			// The typed text and a newline are appended even when the field is empty, so repeated
			// taps add blank lines.
			askTextView.append(askEditText.getText().toString());
			askTextView.append("\n");
			askEditText.setText("");
			break;
		}
	}

	/**
	 * Decodes the compressed file to a bitmap and wraps it as a drawable. ImageUtils then places
	 * it in askTextView with 320 by 480 bounds. The trailing newline starts the next text below
	 * the image.
	 */
	private void showImage(String file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file);
		Drawable drawable = ImageUtils.bitmap2Drawable(bitmap);
		Rect rect = new Rect(0, 0, 320, 480);
		ImageUtils.textViewSetImage(drawable, rect, askTextView, file);
		askTextView.append("\n");
		askLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PhotoHelper.REQUEST_GALLERY: // 从相册选择图片
			if (resultCode == RESULT_OK) {
				// The gallery URI is resolved to a file path, then compressed as RGB_565 at width
				// 480 before display.
				Uri originalUri = data.getData();
				String imagePath = PicUtils.getInstance().getImageAbsolutePath(this, originalUri);

				Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				options.width = 480;
				Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							showImage(outfile);
						} else {
							// A failed compression shows the NoSDcard string as a toast instead of
							// an image.
							ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
						}
					}
				});
			}
			break;
		case PhotoHelper.REQUEST_CAMERA: // 拍照
			if (resultCode == RESULT_OK) {
				// The capture path is read from the photoPicker created in onCreate. Here only
				// RGB_565 is set, so no target width is given, unlike the gallery branch.
				String imagePath = photoPicker.getCameraPath();
				Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							showImage(outfile);
						} else {
							ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
						}
					}
				});
			}
			break;
		}
	}

}
