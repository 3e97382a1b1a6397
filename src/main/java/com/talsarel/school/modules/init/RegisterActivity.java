/*
 * Collects a phone number and password, sends a register request and, on success, stores the
 * account and opens the main screen. Network callbacks never touch views or state themselves; they
 * post numbered messages to the handler, and case 3 there saves phone and password in
 * ConfigManager, fills ClientSession and the application's user fields, then calls goToMain.
 * onCreate must read validInfo from the intent and run initViews before bindClickListeners, since
 * initViews dereferences validInfo and the listeners are set on views that initViews looks up.
 * verificationType, loaded from ConfigManager, decides both whether the password checks apply and
 * whether the confirm row is shown.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.h.account.RegisterRequest;
import com.talsarel.school.h.account.SmsCodeRequest;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class RegisterActivity extends BaseActivity {
	/**
	 * Request code checked in onActivityResult: when a child started with it returns RESULT_OK,
	 * this screen passes RESULT_OK up and closes as well.
	 */
	public static final int IMPROVE_PERSONAL_INFO = 3;

	/**
	 * Set to true by enableResend through handler messages 0 and 2 and by onPause; disableResend
	 * sets it false.
	 */
	private boolean canResend = true;
	/**
	 * Message 0 only re-enables resending once this is below zero; at its start value of 60 it
	 * does nothing.
	 */
	private int countdownSeconds = 60;

	/**
	 * Comes from the "validInfo" intent extra; its id and valid string go into the register
	 * request, and a legal phone in it pre-fills and locks the phone field.
	 */
	private ValidInfo validInfo;
	/**
	 * These four are loaded from ConfigManager in initViews and passed unchanged to
	 * RegisterRequest.
	 */
	private String userLevel;
	private String verificationType;
	private String verificationUrl;
	private String userName;

	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private View registerButton;
	private View loginButton;
	private String stuNo;
	private boolean registered;//用户是否已经注册过，防止连击导致重复注册

	/**
	 * Callback-style handler returning true so each message counts as handled; codes used here are
	 * 0 countdown tick, 2 allow resend, 3 registration succeeded and 4 toast msg.obj.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// 验证码倒计时
					if (countdownSeconds < 0) {
						enableResend();
					}
					break;
				case 2:
					enableResend();
					break;
				case 3:
					// 注册成功，保存账号信息并进入主界面
					ConfigManager.getInstance(context).putString("phone", phoneEdit.getText().toString());
					ConfigManager.getInstance(context).putString("password", passwordEdit.getText().toString());
					ClientSession.getInstance().setUserName(phoneEdit.getText().toString());
					ClientSession.getInstance().setPassword(passwordEdit.getText().toString());
					ClientSession.getInstance().setSessionId(schoolApplication.sUser.getSessionId());
					schoolApplication.isUserType = schoolApplication.sUser.getUserLevel(); // the main screen's menu and timetable go by it
					schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
					// Set before leaving so any later register click takes the goToMain branch
					// instead of sending again.
					registered = true;
					goToMain();
					break;
				case 4:
					// Error messages posted with a null description are dropped without a toast.
					if (msg.obj != null) {
						showToast(msg.obj.toString());
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	private void enableResend() {
		canResend = true;
	}

	private void disableResend() {
		canResend = false;
	}

	private void bindClickListeners() {
		loginButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(context, LoginActivity.class);
				// If LoginActivity is already in the task, every activity above it, this one
				// included, is cleared and it is brought forward instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		registerButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				if(registered){
					//注册成功导致的连击，直接进入主界面
					goToMain();
				}else {
					if(validateRegisterInput()){
						submitRegister();
					}
				}
			}
		});
	}

	private void setupTitleBar() {

		TitleNavBarView title = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		title.setMessage("注册");
		title.setCancelButtonVisibility(View.GONE);
		title.setOkButtonVisibility(View.GONE);
	}

	private void showToast(String toast) {
		ToastUtils.showCustomTextToast(context, toast);
	}


	/**
	 * Stops at the first failure and toasts it: empty phone, phone rejected by checkMobile, then,
	 * unless verificationType is "1", empty password, empty confirmation and mismatch. A null
	 * verificationType counts as not "1", so the password checks run; with "1" an empty password
	 * passes.
	 */
	private boolean validateRegisterInput() {
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			showToast("请输入手机号码");
			return false;
		}

		if (!ToastUtils.checkMobile(phoneEdit.getText().toString())) {
			showToast("手机号码不合法");
			return false;
		}
		if (!"1".equals(verificationType)) {
			//验证方式不为1时需要校验密码
			if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				showToast(getResString(R.string.UserPassword));
				return false;
			}
			if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
				showToast("请确认密码");
				return false;
			}

			if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
				showToast("两次输入的密码不一致，请重新输入");
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证手机号输入
	 */
	private boolean validatePhoneInput() {
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			showToast("请输入手机号码");
			return false;
		}

		if (!ToastUtils.checkMobile(phoneEdit.getText().toString())) {
			showToast("手机号码不合法");
			return false;
		}
		return true;
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// Arguments are positional, so their order must match RegisterRequest's constructor;
		// validInfo must be non-null here.
		final RegisterRequest pr = new RegisterRequest(validInfo.getId(), validInfo.getValidStr(),
				phoneEdit.getText().toString(), passwordEdit.getText().toString(), "123456", verificationType, verificationUrl, userLevel, userName);

		IResponseListener response = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				ObjectResponse rp = (ObjectResponse) response;
				// Casts the response to ObjectResponse and its data to User; sUser is assigned
				// even when data is null, replacing any earlier user.
				schoolApplication.sUser = (User) rp.data;
				//成功返回后存储用户名密码
				if (schoolApplication.sUser != null) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendMessage(handler.obtainMessage(4, "暂无注册信息"));
				}

			}
		};
		IErrorListener error = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
				// A null error response posts nothing, so the user gets no feedback.
				if (null != response) {
					handler.sendMessage(handler.obtainMessage(4, response.getErrorDesc()));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(pr, response, error);
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		// Success posts message 1; on failure the error text is toasted via 4 and message 2 sets
		// canResend back to true, while a null error response leaves both untouched.
		SmsCodeRequest smsCodeRequest = new SmsCodeRequest(phoneEdit.getText().toString(), 1);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				handler.sendEmptyMessage(1);
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
				if (response != null) {
					handler.sendMessage(handler.obtainMessage(4, response.getErrorDesc()));
					handler.sendEmptyMessage(2);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(smsCodeRequest, responseListener, errorListener);
	}

	private void initViews() {
		setupTitleBar();

		phoneEdit = (EditText) findViewById(R.id.phone);
		// A known phone is made non-focusable and greyed so the user cannot edit it.
		if (ToastUtils.isStringLegal(validInfo.getPhone())) {
			phoneEdit.setText(validInfo.getPhone());
			phoneEdit.setFocusable(false);
			phoneEdit.setFocusableInTouchMode(false);
			phoneEdit.setTextColor(getResources().getColor(R.color.text_color_gray_999999));
		}
		// One filter for every field: newlines and spaces are dropped from any insert.
		InputFilter noBlankFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst,
									   int dstart, int dend) {
				// Only the inserted range src[start, end) is checked; returning src keeps the
				// insert as typed, returning the stripped text replaces it, e.g. pasting "ab c\n"
				// inserts "abc".
				String text = src.subSequence(start, end).toString();
				if (text.contains("\n") || text.contains(" ")) {
					return text.replace("\n", "").replace(" ", "");
				}
				return src;
			}
		};
		// Filters run in array order, so blanks are stripped before the length limit applies and
		// never count toward the 11 or 15 characters.
		phoneEdit.setFilters(new InputFilter[]{noBlankFilter, new InputFilter.LengthFilter(11)});
		passwordEdit = (EditText) findViewById(R.id.password);

		passwordEdit.setFilters(new InputFilter[]{noBlankFilter, new InputFilter.LengthFilter(15)});

		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
		confirmPasswordEdit.setFilters(new InputFilter[]{noBlankFilter, new InputFilter.LengthFilter(15)});
		registerButton = findViewById(R.id.register);
		loginButton = findViewById(R.id.login);
		verificationType = ConfigManager.getInstance(context).loadString("verificationType");
		verificationUrl = ConfigManager.getInstance(context).loadString("verificationUrl");
		userName = ConfigManager.getInstance(context).loadString("userName");
		userLevel = ConfigManager.getInstance(context).loadString("userLevel");

		// Hiding the confirm row matches validateRegisterInput, which skips password checks for
		// type "1".
		if("1".equals(verificationType)){
			findViewById(R.id.confirm_password_linearLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * 将注册标志存在偏好设置中
	 */
	private void saveRegisteredFlag() {
		SchoolApplication app = (SchoolApplication) getApplication();
		// commit writes synchronously, so the flag is stored before goToMain starts MainActivity.
		app.sp_school.edit()
				.putBoolean("isVerifiedAndRegisted", true)
				.commit();
	}

	/**
	 * Reached from handler case 3 and from a register click after success; finish removes this
	 * screen so Back from the main screen does not return here.
	 */
	private void goToMain() {
		saveRegisteredFlag();
		Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == IMPROVE_PERSONAL_INFO) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		validInfo = (ValidInfo) getDataFromIntent("validInfo");
		stuNo = getIntent().getStringExtra("stuNo");
		initViews();

		bindClickListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posting 2 on pause leaves canResend true whenever the screen is left.
		handler.sendEmptyMessage(2);
	}
}
