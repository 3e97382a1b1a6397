/*
 * Composes a message for a public account with up to nine attached pictures and posts it. Each
 * picked or captured image is compressed with Tiny and uploaded at once. The reply's UploadPicData
 * is appended to uploadedPics, and a message to handler then adds the matching thumbnail and
 * rebuilds the preview strip, so both lists grow in the same order. Release validates the text,
 * joins the uploaded picture ids with commas and sends them with the content. The reply triggers
 * message 0, which returns the org and position with RESULT_OK.
 */
package com.talsarel.school.modules.publicaccount;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.adapter.ImagePreviewAdapter;
import com.talsarel.school.publicorg.PublicOrgMsgAddRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class PublicAccountReleaseInfoActivity extends BaseActivity {

	private EditText					contentEditText;
	private ResizeLayout				resizeLayout;

	private ImagePreviewAdapter			picAdapter;
	private CustomHorizontalScrollView	picScrollView;

	private PhotoHelper					picPickHelper	= null;

	public PublicOrg					mPublicOrg;
	private UploadPicData				lastUploadedPic;
	/**
	 * Static, so it is shared by every instance. initViews overwrites it with 100dp in pixels, for
	 * example 200 at a density of 2.
	 */
	private static int					thumbnailSize	= 100;
	private static final int			maxPicCount		= 9;
	private int							position		= 0;
	/**
	 * Set true when the layout shrinks in height, and false after any other resize.
	 */
	private boolean						keyboardShown;
	/**
	 * Index-aligned with uploadedPics; the delete handler removes the same index from both.
	 */
	private List<Bitmap>				thumbnails		= new ArrayList<Bitmap>();
	private List<UploadPicData>			uploadedPics	= new ArrayList<UploadPicData>();

	/**
	 * Created during field initialisation on the thread that builds the activity, so messages sent
	 * from network callbacks are handled on that thread.
	 */
	private Handler						handler			= new Handler(new Handler.Callback() {
															@Override
															public boolean handleMessage(Message msg) {
																switch (msg.what) {
																	case 0: // 发布后返回上一页面
																		finishWithResult();

																		break;

																	case 1:
																		// Message 1 carries the local compressed file path,
																		// and the thumbnail is decoded from that file, not
																		// from the server URL.
																		String picPath = (String) msg.obj;
																		Bitmap bitmap = ThumbnailUtils2
																				.setThumbnailBitmap(
																						new File(
																								picPath),
																						thumbnailSize,
																						thumbnailSize);
																		thumbnails.add(bitmap);
																		refreshPicList();

																		break;

																	default:
																		break;
																}
																// Returning false also lets Handler.handleMessage
																// run, and the base class does nothing there.
																return false;
															}
														});

	private void onReleaseClicked() {
		StringBuilder validateMessage = new StringBuilder();
		if (validateInput(validateMessage)) {
			submitRelease();
		} else {
			ToastHelper.getHandlerToastUI(context, validateMessage.toString());
		}
	}

	/**
	 * Builds the picture id list: ids 12 and 34 give "12,34,", and the trailing comma is then
	 * deleted to leave "12,34". With no pictures the list stays empty.
	 */
	private void submitRelease() {
		StringBuilder picIds = new StringBuilder();

		// The size check keeps the trailing-comma delete off an empty builder, where the start
		// index length - 1 would be -1.
		if (uploadedPics.size() > 0) {
			for (UploadPicData data : uploadedPics) {
				picIds.append(data.getId());
				picIds.append(",");
			}

			picIds.delete(picIds.length() - 1, picIds.length());
		}

		PublicOrgMsgAddRequest request = new PublicOrgMsgAddRequest(appContext.sUser.getId(),
				mPublicOrg.getId(), contentEditText.getText().toString(), picIds.toString());
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				ToastHelper.getHandlerToastUI(context, "发布成功");
				// Closing goes through handler message 0 rather than being done directly in this
				// callback.
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Always reports RESULT_OK, unlike the title bar's cancel button, which finishes without a
	 * result.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("publicorg", mPublicOrg);
		data.putExtra("position", position);
		setResult(RESULT_OK, data);
		finish();
	}

	private boolean validateInput(StringBuilder message) {
		message.delete(0, message.length());
		// Only plain spaces are stripped, so "   " passes the first check but fails the second
		// with the NoSpace message.
		String msgWithoutSpace = contentEditText.getText().toString().replace(" ", "");

		if (TextUtils.isEmpty(contentEditText.getText().toString())) {
			message.append("请输入您的信息");
			return false;
		}

		if (TextUtils.isEmpty(msgWithoutSpace)) {
			message.append(getResString(R.string.NoSpace));
			return false;
		}

		return true;
	}

	private void initViews() {
		mPublicOrg = (PublicOrg) getIntent().getSerializableExtra("publicorg");
		position = getIntent().getIntExtra("position", 0);
		// Converts 100dp to pixels once per screen and stores it in the static field used for
		// thumbnails.
		thumbnailSize = ToastUtils.dipToPx(context, 100);
		picPickHelper = new PhotoHelper(this);

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);

		contentEditText = (EditText) findViewById(R.id.contentEditText);
		picScrollView = (CustomHorizontalScrollView) findViewById(R.id.customHorizontalScrollView);

		initPicAdapter();

		ViewGroup rl_input = (ViewGroup) findViewById(R.id.rl_input);
		rl_input.setVisibility(View.GONE);

		initListeners();
		initTitleBar();
	}

	/**
	 * Builds a new adapter from the current thumbnails each time and attaches the delete listener
	 * to it.
	 */
	private void refreshPicList() {
		picAdapter = new ImagePreviewAdapter(context, thumbnails);
		// Passes 10 and 10 here, while initPicAdapter passes 100dp in pixels for the same
		// arguments.
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 10, 10, 1);
		picAdapter.setDeleteOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's tag is used as the index. Removing it from both lists keeps
				// thumbnails and uploadedPics aligned before the strip is rebuilt.
				int index = (Integer) v.getTag();
				thumbnails.remove(index);
				uploadedPics.remove(index);
				refreshPicList();
			}
		});
	}

	private void initPicAdapter() {
		// Builds the strip from the still-empty thumbnail list; no delete listener is attached
		// until refreshPicList runs.
		picAdapter = new ImagePreviewAdapter(context, thumbnails);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(),
				ToastUtils.dipToPx(context, 100),
				ToastUtils.dipToPx(context, 100), 1);
	}

	private void initListeners() {
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A drop in height is taken as the soft keyboard opening; any other resize,
				// including an equal height, clears the flag.
				if (h < oldh) {
					keyboardShown = true;
				}
				else {
					keyboardShown = false;
				}
			}
		});

		ViewGroup addImageLayout = (ViewGroup) findViewById(R.id.addImageLayout);
		addImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit counts thumbnails, which grow only after an upload reply and its
				// handler message.
				if (maxPicCount == thumbnails.size()) {
					ToastHelper.getHandlerToastUI(context, "最多只能上传9张图片");
				}
				else {
					picPickHelper.doPickPhotoAction();
				}
			}
		});

		Button releaseButton = (Button) findViewById(R.id.releaseButton);
		releaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReleaseClicked();
			}

		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("发布");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void uploadPicture(final String filePath) {
		UploadPicRequest request = new UploadPicRequest(appContext.sUser.getId(), filePath, 3,
				mPublicOrg.getId(), null);

		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				ToastHelper.getHandlerToastUI(context, "照片上传成功");
				BaseHttpResponse bhr = response;
				ObjectResponse objectResponse = (ObjectResponse) bhr;
				UploadPicData uploadedPicData = (UploadPicData) objectResponse.data;

				// Appended on the callback's thread, before the matching thumbnail is added on the
				// handler's thread.
				uploadedPics.add(uploadedPicData);

				handler.sendMessage(handler.obtainMessage(1, filePath));
			}
		});
	}

	private void uploadCompressedPic(String filepath) {
		uploadPicture(filepath);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case PhotoHelper.REQUEST_GALLERY: // 在相册中选择照片
				if (resultCode == BaseActivity.RESULT_OK) {
					Uri uri = data.getData();
					String absPath = PicUtils.getInstance().getImageAbsolutePath(this, uri);
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					// Gallery images are requested at 480 pixels wide in RGB_565, while camera
					// shots below set only RGB_565.
					options.width = 480;
					Tiny.getInstance().source(absPath).asFile().withOptions(options)
							.compress(new FileCallback() {
								@Override
								public void callback(boolean b, String s) {
									if (b) {
										uploadCompressedPic(s);
									} else {
										ToastUtils.showCustomTextToast(context,
												getResString(R.string.NoSDcard));
									}
								}
							});
				}
				break;

			case PhotoHelper.REQUEST_CAMERA: // 上传时拍摄照片
				if (resultCode == BaseActivity.RESULT_OK) {
					String absPath = picPickHelper.getCameraPath();
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					Tiny.getInstance().source(absPath).asFile().withOptions(options)
							.compress(new FileCallback() {
								@Override
								public void callback(boolean b, String s) {
									if (b) {
										uploadCompressedPic(s);
									} else {
										ToastUtils.showCustomTextToast(context,
												getResString(R.string.NoSDcard));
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

		setContentView(R.layout.activity_public_account_release_info);

		initViews();
	}
}
