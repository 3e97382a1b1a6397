/*
 * Shows and edits the current user's profile. The cached user is shown at once, and loadUser then
 * overwrites the fields with the server copy. Save checks the nickname and sends only id, nickname
 * and real name. Only a successful reply copies those into appContext.sUser. Picking an image from
 * the gallery or camera returns through onActivityResult. The image is compressed, uploaded, and
 * the returned picture id is set as the avatar. Only after both requests succeed are the cached
 * URL and the shown image updated.
 */
package com.talsarel.school.modules.personalinformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.account.SetAvatarRequest;
import com.talsarel.school.h.account.UpdateProfileRequest;
import com.talsarel.school.h.account.UserDetailRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * 个人信息(侧边菜单, 学生和老师共用): 头像、昵称、真实姓名可改, 学号/工号、手机、院系只显示。
 * extra "flag" 是 isUserType: 1 学生, 2 老师。
 * 点头像选图/拍照, 上传(UploadPicRequest)后用返回的图片 id 设成头像(SetAvatarRequest);
 * 标题栏"保存"提交昵称和真实姓名(UpdateProfileRequest)。
 */
public class PersonalInformationActivity extends BaseActivity {

	/** 上传图片的业务类型: 1 用户头像 */
	private static final int BIS_TYPE_AVATAR = 1;

	private RoundedImageView headImageView;
	private EditText nickNameEditText;
	private EditText realNameEditText;
	private TextView numberLabelTextView;
	private TextView numberTextView;
	private TextView phoneTextView;
	private TextView academyTextView;
	private PhotoHelper photoHelper;
	/**
	 * From the "flag" extra, defaulting to 1. A value of 2 makes the number label read 工号 instead
	 * of 学号.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		flag = getIntent().getIntExtra("flag", 1);
		photoHelper = new PhotoHelper(this);

		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		nickNameEditText = (EditText) findViewById(R.id.nickNameEditText);
		realNameEditText = (EditText) findViewById(R.id.realNameEditText);
		numberLabelTextView = (TextView) findViewById(R.id.numberLabelTextView);
		numberTextView = (TextView) findViewById(R.id.numberTextView);
		phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		academyTextView = (TextView) findViewById(R.id.academyTextView);
		numberLabelTextView.setText(flag == 2 ? "工号" : "学号");
		headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoHelper.doPickPhotoAction();
			}
		});
		initTitleBar();
		// Shows the cached user first so the screen is filled while loadUser waits for the server.
		showUser(appContext.sUser);
		loadUser();
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("个人信息");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButton("保存", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	}

	private void showUser(User user) {
		// An empty picture URL keeps the image view's existing content.
		if (!TextUtils.isEmpty(user.getPicUrl())) {
			Glide.with(context).load(user.getPicUrl()).into(headImageView);
		}
		nickNameEditText.setText(user.getNickName());
		realNameEditText.setText(user.getRealName());
		// getStudentNo fills the number field for both flag values.
		numberTextView.setText(user.getStudentNo());
		phoneTextView.setText(user.getPhone());
		academyTextView.setText(user.getAcademyName());
	}

	/**
	 * 从服务器取最新的个人信息
	 */
	private void loadUser() {
		UserDetailRequest request = new UserDetailRequest(appContext.sUser.getId());
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// Only the screen is refreshed here, and appContext.sUser is left unchanged. Null
				// data keeps the cached values on screen.
				User user = (User) ((ObjectResponse) response).data;
				if (user != null) {
					showUser(user);
				}
			}
		});
	}

	private void saveProfile() {
		final String nickName = nickNameEditText.getText().toString().trim();
		final String realName = realNameEditText.getText().toString().trim();
		// The nickname is required, but the real name may be empty.
		if (TextUtils.isEmpty(nickName)) {
			ToastUtils.showCustomTextToast(context, "请填写昵称");
			return;
		}
		// A fresh User with only id, nickname and real name set, so only those go into
		// UpdateProfileRequest.
		User user = new User();
		user.setId(appContext.sUser.getId());
		user.setNickName(nickName);
		user.setRealName(realName);
		ClientSession.getInstance().asynGetResponse(new UpdateProfileRequest(user), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// The cached user changes only after the server accepts the update.
				appContext.sUser.setNickName(nickName);
				appContext.sUser.setRealName(realName);
				ToastUtils.showCustomTextToast(context, "保存成功");
			}
		});
	}

	private void uploadAvatar(String filePath) {
		UploadPicRequest request = new UploadPicRequest(appContext.sUser.getId(), filePath, BIS_TYPE_AVATAR, null, null);
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				final UploadPicData picData = (UploadPicData) ((ObjectResponse) response).data;
				// Null upload data ends the chain without a message.
				if (picData == null) {
					return;
				}
				// Second request, using the picture id returned by the upload.
				SetAvatarRequest avatarRequest = new SetAvatarRequest(appContext.sUser.getId(), picData.getId());
				ClientSession.getInstance().asynGetResponse(avatarRequest, new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
						appContext.sUser.setPicUrl(picData.getUrl());
						Glide.with(context).load(picData.getUrl()).into(headImageView);
						ToastUtils.showCustomTextToast(context, getResString(R.string.PhotoUpdateSuccess));
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path;
		// A gallery result is a content URI resolved to a file path. A camera result uses the path
		// PhotoHelper kept when it started the camera.
		if (requestCode == PhotoHelper.REQUEST_GALLERY) {
			path = PicUtils.getInstance().getImageAbsolutePath(this, data.getData());
		} else if (requestCode == PhotoHelper.REQUEST_CAMERA) {
			path = photoHelper.getCameraPath();
		} else {
			return;
		}
		// Compresses to a width of 480 with RGB_565 (2 bytes per pixel, no alpha) before
		// uploading.
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		options.config = Bitmap.Config.RGB_565;
		options.width = 480;
		Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
			@Override
			public void callback(boolean isSuccess, String outfile) {
				if (isSuccess) {
					uploadAvatar(outfile);
				} else {
					// Compression failure shows the NoSDcard message and uploads nothing.
					ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
				}
			}
		});
	}
}
