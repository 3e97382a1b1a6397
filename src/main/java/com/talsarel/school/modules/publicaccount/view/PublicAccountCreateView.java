/*
 * A form for applying to create a public account. Tapping the logo starts the photo picker, and
 * the host passes the chosen path back through setImageView. That uploads the image, stores the
 * returned UploadPicData and sets hasLogo. The OK button checks logo, name and introduction, then
 * sends a PublicOrgEditRequest carrying the uploaded URL. When a reply arrives, the UI work is
 * posted through MainThreadHandler: it refreshes the linked search view, clears the form and opens
 * the success screen.
 */
package com.talsarel.school.modules.publicaccount.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.publicorg.PublicOrgEditRequest;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.publicaccount.PublicAccountApplySucceedActivity;

import java.io.File;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 类描述：发起公众帐号界面
 */
public class PublicAccountCreateView extends LinearLayout implements View.OnClickListener {
	/**
	 * Read for sUser's id in both the upload and the create requests.
	 */
	private SchoolApplication schoolApplication;

	private Context context;
	private RoundedImageView headImageView;
	private EditText nameEdit, introEdit;
	private Button okButton;
	/**
	 * Built in init from the context cast to Activity, so this view can only live in an Activity.
	 */
	public PhotoHelper photoPicker;
	/**
	 * Set only in the upload callback, in the same step that sets hasLogo. This lets submit read
	 * its URL once checkInput has passed.
	 */
	private UploadPicData uploadedPicData;
	/**
	 * The default of 100 is replaced in init by ToastUtils.dipToPx(context, 80). The result is
	 * used as both width and height of the logo thumbnail.
	 */
	private int thumbnailSize = 100;
	/**
	 * Gate checked first by checkInput. It is cleared after a submit, so the next application
	 * needs a new upload.
	 */
	private boolean hasLogo = false;

	private PublicAccountSearchView searchView;

	/**
	 * Keeps searchView so submit can reload its list. The AttributeSet constructor leaves it null,
	 * and submit then skips that reload.
	 */
	public PublicAccountCreateView(Context context, PublicAccountSearchView searchView) {
		super(context);
		this.searchView = searchView;
		init(context);
	}

	/**
	 * Called only after checkInput returns true, so uploadedPicData is non-null here. The callback
	 * does not read the response, so any reply leads to the reset and the success screen.
	 */
	private void submit() {
		ClientSession.getInstance().asynGetResponse(
				new PublicOrgEditRequest(schoolApplication.sUser.getId(), nameEdit.getText().toString(), introEdit
						.getText().toString(), this.uploadedPicData.getUrl()), new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								// 更新服务号搜索页面
								if (searchView != null) {
									searchView.GetPublicOrgList();
								}
								// 清空输入框中的内容
								hasLogo = false;
								nameEdit.setText("");
								introEdit.setText("");
								headImageView.setImageResource(R.drawable.account_create_logo);
								// Started from the stored context, which init already requires to
								// be an Activity.
								Intent intent = new Intent(context, PublicAccountApplySucceedActivity.class);
								context.startActivity(intent);

							}
						});
					}
				});
	}

	// 检查用户输入
	private boolean checkInput() {
		// Checks run in order: logo, then name, then introduction. Only the first failing check
		// shows its toast. For example, with no logo and an empty name, only the logo message
		// appears.
		if (!hasLogo) {
			ToastUtils.showCustomTextToast(context, "请上传logo");
			return false;
		}

		if (TextUtils.isEmpty(nameEdit.getText())) {
			ToastUtils.showCustomTextToast(context, "请输入名称");
			return false;
		}

		if (TextUtils.isEmpty(introEdit.getText())) {
			ToastUtils.showCustomTextToast(context, "请输入简介");
			return false;
		}
		return true;
	}

	private void init(Context context) {
		this.context = context;
		this.schoolApplication = (SchoolApplication) context.getApplicationContext();
		// Vertical orientation applies to the children inflated into this layout just below.
		setOrientation(VERTICAL);

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_public_account_create, this, true);

		headImageView = (RoundedImageView) this.findViewById(R.id.headImageView);
		nameEdit = (EditText) this.findViewById(R.id.et_name);
		introEdit = (EditText) this.findViewById(R.id.et_introduction);
		okButton = (Button) this.findViewById(R.id.bt_ok);

		// Name input is capped at 12 characters and introduction at 50.
		addInputFilters(nameEdit, 12);
		addInputFilters(introEdit, 50);

		headImageView.setOnClickListener(this);
		okButton.setOnClickListener(this);

		photoPicker = new PhotoHelper((Activity) this.context);
		thumbnailSize = ToastUtils.dipToPx(this.context, 80);
	}

	/**
	 * The filters run in array order. The first drops an insertion only when the whole inserted
	 * text is exactly "\n" or " ". Typing a space gives s=" " and becomes "", but pasting "a b"
	 * passes unchanged. The LengthFilter then truncates what is left to maxCount.
	 */
	private void addInputFilters(EditText et, int maxCount) {
		et.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
						if (TextUtils.equals(s, "\n") || TextUtils.equals(s, " ")) {
							return "";
						}
						return s;
					}
				},
				new InputFilter.LengthFilter(maxCount) });
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.headImageView:
				// Only starts picking. The chosen picture reaches this view later through
				// setImageView.
				photoPicker.doPickPhotoAction();
				break;
			case R.id.bt_ok:
				// submit runs only when every check passes.
				if (checkInput()) {
					submit();
				}
				break;
		}
	}

	/**
	 * Does not show the picture directly. It appears only after uploadImage's callback returns.
	 */
	public void setImageView(String picPath) {
		this.uploadImage(picPath);
	}

	/**
	 * The callback casts the reply to ObjectResponse and stores its data before posting any UI
	 * work, so uploadedPicData and hasLogo are set on the callback's thread. The thumbnail is
	 * decoded from the local file at picPath, not from the uploaded URL, scaled to thumbnailSize
	 * on both sides.
	 */
	public void uploadImage(final String picPath) {
		ClientSession.getInstance().asynGetResponse(
				new UploadPicRequest(this.schoolApplication.sUser.getId(), picPath, 2,
						null, null), new IResponseListener() {
					public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest,
							ControlRunnable controlRunnable) {
						ObjectResponse response = (ObjectResponse) baseResponse;
						uploadedPicData = (UploadPicData) response.data;
						hasLogo = true;
						ToastHelper.getHandlerToastUI(context, "照片上传成功");

						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								headImageView.setImageBitmap(ThumbnailUtils2.setThumbnailBitmap(new File(picPath),
										thumbnailSize, thumbnailSize));
							}
						});
					}
				});
	}

	/**
	 * Inflation constructor; searchView stays null here.
	 */
	public PublicAccountCreateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

}
