/*
 * Edits a public account's name, description and head picture. The org and its list position
 * arrive as intent extras. A picked or captured image is compressed with Tiny in onActivityResult
 * and uploaded at once, while the OK button validates the text fields and sends an update request.
 * Either successful reply sets resultCode to RESULT_OK. finishWithResult is reached from the back
 * key, the title bar's cancel button or a finished text update, and it returns the changed org and
 * position only in that case.
 */
package com.talsarel.school.modules.publicaccount;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.publicorg.PublicOrgAddRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.ThumbnailUtils2;

import java.io.File;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class PublicAccountModifyInfoActivity extends BaseActivity {

	private EditText				nameEditText;
	private EditText				descEditText;
	private RoundedImageView		headImageView;

	public PublicOrg				mPublicOrg;
	public PhotoHelper				mUploadPic;
	/**
	 * Edge length in pixels passed to ThumbnailUtils2 for the head preview; it is used as given,
	 * with no density conversion.
	 */
	private int						thumbnailSize	= 100;
	private int						position		= 0;
	/**
	 * Stays RESULT_CANCELED until a picture upload or text update reply arrives, and
	 * finishWithResult checks it to decide whether to send data back.
	 */
	private int						resultCode		= BaseActivity.RESULT_CANCELED;

	/**
	 * With no successful change, setResult is never called, so the caller receives Android's
	 * default canceled result.
	 */
	private void finishWithResult() {
		if (BaseActivity.RESULT_OK == resultCode) {
			Intent data = new Intent();
			data.putExtra("publicorg", mPublicOrg);
			data.putExtra("position", position);

			setResult(resultCode, data);
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finishWithResult, so a picture already uploaded is
		// still reported to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean validateInput(StringBuilder message) {
		// Clears the builder so it holds a single message. The name is checked before the
		// description, so when both are empty the caller sees the title prompt.
		message.delete(0, message.length());

		if (TextUtils.isEmpty(nameEditText.getText().toString())) {
			message.append("请填写公众号标题");
			return false;
		}

		if (TextUtils.isEmpty(descEditText.getText().toString())) {
			message.append("请填写社团简介");
			return false;
		}

		return true;
	}

	private void initViews() {
		mPublicOrg = (PublicOrg) getIntent().getSerializableExtra("publicorg");
		position = getIntent().getIntExtra("position", 0);
		mUploadPic = new PhotoHelper(this);

		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		if (!TextUtils.isEmpty(mPublicOrg.getPicUrl())) {
			Glide.with(context).load(mPublicOrg.getPicUrl()).into(headImageView);
		}

		headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUploadPic.doPickPhotoAction();
			}
		});

		nameEditText = (EditText) findViewById(R.id.publicAccountNameEditText);
		nameEditText.setText(mPublicOrg.getName());

		descEditText = (EditText) findViewById(R.id.publicAccountDescEditText);
		descEditText.setText(mPublicOrg.getDescription());

		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder validateMessage = new StringBuilder();
				if (validateInput(validateMessage)) {
					updatePublicOrgInfo();
				} else {
					ToastHelper.getHandlerToastUI(context, validateMessage.toString());
				}
			}
		});

		initTitleBar();
	}

	private void updatePublicOrgInfo() {
		// Sends the text currently in the fields; mPublicOrg is not changed until the reply
		// arrives.
		PublicOrgAddRequest request = new PublicOrgAddRequest(appContext.sUser.getId(),
				mPublicOrg.getId(), nameEditText.getText().toString(), descEditText.getText()
						.toString());
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				// The model and result updates are handed to MainThreadHandler rather than done in
				// this callback, and the field text is read again at that point.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						mPublicOrg.setName(nameEditText.getText().toString());
						mPublicOrg.setDescription(descEditText.getText().toString());

						resultCode = RESULT_OK;
						// Closing here returns the renamed org together with any picture URL
						// already set by an earlier upload.
						finishWithResult();
					}
				});
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

		titleNavBarView.setMessage(mPublicOrg.getName());

		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as the back key, so both report successful changes.
				finishWithResult();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void uploadCompressedPic(String filepath) {
		uploadPicture(filepath);
	}

	/**
	 * Uploads the compressed file tied to the org id. On reply, the server's URL goes into
	 * mPublicOrg, while the preview is built from the local file.
	 */
	private void uploadPicture(final String filePath) {
		UploadPicRequest request = new UploadPicRequest(appContext.sUser.getId(), filePath, 2,
				mPublicOrg.getId(), null);

		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				// 拿到上传后的返回图片
				BaseHttpResponse bhr = response;
				// The cast expects the reply to an UploadPicRequest to be an ObjectResponse whose
				// data holds UploadPicData.
				ObjectResponse objectResponse = (ObjectResponse) bhr;
				// Kept in a local so the posted runnable below reads this response's data.
				final UploadPicData picData = (UploadPicData) objectResponse.data;

				ToastHelper.getHandlerToastUI(context,
						getResString(R.string.PhotoUpdateSuccess));

				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// A successful picture upload alone makes the later exit return RESULT_OK,
						// even if the text is never saved.
						resultCode = RESULT_OK;
						mPublicOrg.setPicUrl(picData.getUrl());
						// Decodes the local compressed file to thumbnailSize by thumbnailSize (100
						// by 100) instead of loading the returned URL.
						Bitmap bitmap = ThumbnailUtils2.setThumbnailBitmap(new File(filePath), thumbnailSize, thumbnailSize);
						headImageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case PhotoHelper.REQUEST_GALLERY: // 在相册中选择照片
				if (resultCode == BaseActivity.RESULT_OK) {
					// The gallery result's content Uri is turned into an absolute file path, which
					// Tiny can read.
					Uri uri = data.getData();
					String absPath = PicUtils.getInstance().getImageAbsolutePath(this, uri);
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					// RGB_565 uses two bytes per pixel. Gallery picks also ask Tiny for a width of
					// 480, while camera shots below set only the config.
					options.config = Bitmap.Config.RGB_565;
					options.width = 480;
					Tiny.getInstance().source(absPath).asFile().withOptions(options)
							.compress(new FileCallback() {
								@Override
								public void callback(boolean b, String s) {
									// If compression fails, nothing is uploaded and no message is
									// shown.
									if (b) {
										uploadCompressedPic(s);
									}
								}
							});
				}
				break;

			case PhotoHelper.REQUEST_CAMERA: // 上传时拍摄照片
				if (resultCode == BaseActivity.RESULT_OK) {
					// Camera shots are read from PhotoHelper's camera path instead of from data.
					String absPath = mUploadPic.getCameraPath();
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					Tiny.getInstance().source(absPath).asFile().withOptions(options)
							.compress(new FileCallback() {
								@Override
								public void callback(boolean b, String s) {
									if (b) {
										uploadCompressedPic(s);
									}
								}
							});
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_public_account_modify_info);

		initViews();
	}
}
