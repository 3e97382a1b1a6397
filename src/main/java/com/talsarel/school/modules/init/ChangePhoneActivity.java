/*
 * Runs a screen for changing the account's phone number: the user enters the current password, the
 * new number and an SMS code, then submits. The get-code click checks the number, sends an SMS
 * code request and starts a background thread that lowers countdownSeconds once a second and posts
 * tick messages. The network callbacks in requestVerifyCode and submitPhoneChange only post
 * numbered messages to the handler. All view updates and saving of credentials happen in that
 * handler, on the thread that created the activity.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.h.account.SetPasswordRequest;
import com.talsarel.school.h.account.SmsCodeRequest;
import com.talsarel.school.h.account.VerifySmsCodeRequest;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class ChangePhoneActivity extends BaseActivity {
	private Button getVerifyCodeButton;
	private EditText phoneInput;
	/**
	 * Guards the get-code click so that a second request and countdown thread are not started
	 * while one is still counting.
	 */
	private boolean codeButtonEnabled = true;
	/**
	 * Shared between the countdown thread, which decrements it, and the handler, which reads it.
	 */
	private int countdownSeconds = 60;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText originalPasswordInput;
	private View registerView;
	private View loginView;
	private View waitLayout;
	private TextView waitSecondText;
	/**
	 * Message codes: 0 is a countdown tick, 1 clears the code box after the SMS request succeeds,
	 * 2 re-enables the button and hides the wait layout, 3 saves the new login and opens the
	 * success screen, and 4 shows msg.obj as a toast.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The thread decrements before it posts, so starting from 60 the label shows 59
				// down to 0. The decrement from 0 to -1 posts a last tick that lands here and
				// restores the button.
				if (countdownSeconds < 0) {
					resetGetCodeButton();
					waitLayout.setVisibility(View.INVISIBLE);
				} else {
					waitSecondText.setText(countdownSeconds + "");
				}
				break;
			case 1:
				verifyCodeInput.setText("");
				break;
			case 2:
				resetGetCodeButton();
				waitLayout.setVisibility(View.INVISIBLE);
				break;
			case 3:
				// The new phone number and the original password replace the stored login, so
				// later sessions sign in with the new number.
				ConfigManager.getInstance(context).putString("phone", phoneInput.getText().toString());
				ConfigManager.getInstance(context).putString("password", originalPasswordInput.getText().toString());
				ClientSession.getInstance().setUserName(phoneInput.getText().toString());
				ClientSession.getInstance().setPassword(originalPasswordInput.getText().toString());
				// Settings are rebuilt for the new user name, because the user name has just
				// changed to the new phone number.
				schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
				Intent intent = new Intent(ChangePhoneActivity.this,ResetPasswordSucceedActivity.class);
				intent.putExtra("password", originalPasswordInput.getText().toString());
				intent.putExtra("isFromChange", true);
				startActivity(intent);
				finish();
				break;
			case 4:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		SmsCodeRequest request = new SmsCodeRequest(phoneInput.getText().toString(),3);

		IResponseListener resp = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				handler.sendEmptyMessage(1);
			}
		};
		IErrorListener err = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				// A null error posts nothing, so the button stays disabled until the countdown
				// ends.
				if (error != null) {
					handler.sendMessage(handler.obtainMessage(4, error.getErrorDesc()));
					handler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, resp, err);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		initTitleBar();

		waitSecondText = (TextView) findViewById(R.id.wait_second_text);

		phoneInput = findViewById(R.id.phone);
		// One filter for every field: newlines and spaces are dropped from any insert.
		InputFilter noBlankFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				// Example: inserting "ab c" returns "abc". Text without blanks is returned as the
				// same source object, which accepts the insert unchanged.
				if (text.contains("\n") || text.contains(" ")) {
					return text.replace("\n", "").replace(" ", "");
				}
				return source;
			}
		};
		// The blank filter runs before the length cap, so dropped spaces do not count toward the
		// 11 characters.
		phoneInput.setFilters(new InputFilter[] { noBlankFilter, new InputFilter.LengthFilter(11) });
		originalPasswordInput = findViewById(R.id.original_password);
		originalPasswordInput.setFilters(new InputFilter[] { noBlankFilter, new InputFilter.LengthFilter(15) });
		passwordInput = findViewById(R.id.password);
		passwordInput.setFilters(new InputFilter[] { noBlankFilter, new InputFilter.LengthFilter(15) });
		confirmPasswordInput = findViewById(R.id.confirm_password);
		confirmPasswordInput.setFilters(new InputFilter[] { noBlankFilter, new InputFilter.LengthFilter(15) });
		verifyCodeInput = findViewById(R.id.verify_code);
		verifyCodeInput.setFilters(new InputFilter[] { noBlankFilter, new InputFilter.LengthFilter(10) });
		getVerifyCodeButton = findViewById(R.id.get_verify_code);
		registerView = findViewById(R.id.register);
		loginView = findViewById(R.id.login);
		waitLayout = findViewById(R.id.wait_layout);
	}

	/**
	 * 重置获取验证码按钮
	 */
	private void resetGetCodeButton() {
		getVerifyCodeButton.setTextColor(Color.WHITE);
		getVerifyCodeButton.setBackgroundResource(R.drawable.btn_login_xml);
		codeButtonEnabled = true;
	}

	/**
	 * 禁用获取验证码按钮
	 */
	private void disableGetCodeButton() {
		getVerifyCodeButton.setTextColor(Color.DKGRAY);
		getVerifyCodeButton.setBackgroundResource(R.drawable.btn_grey_normal);
		codeButtonEnabled = false;
	}

	/**
	 * 绑定控件监听
	 */
	private void bindListeners() {
		loginView.setOnClickListener(new OnSingleClickListener() {
			public void onClick() {
				Intent intent = new Intent(context, LoginActivity.class);
				// CLEAR_TOP finishes any activities above an existing LoginActivity in the task
				// instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		registerView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				// Only the original password, the phone number and the code are checked. The
				// new-password and confirm fields are not read here.
				if (validateAll()) {
					submitPhoneChange();
				}
			}
		});
		getVerifyCodeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				if (!codeButtonEnabled) {
					return;
				}
				if (!validatePhone()) {
					return;
				}
				// 发送请求获取验证码
				requestVerifyCode();
				// Reset before the thread starts, so that a second round after an earlier
				// countdown begins again from 60.
				countdownSeconds = 60;
				disableGetCodeButton();
				waitLayout.setVisibility(View.VISIBLE);
				Thread thread = new Thread() {
					@Override
					public void run() {
						while (countdownSeconds >= 0) {
							countdownSeconds--;
							handler.sendEmptyMessage(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				thread.start();
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleBar.setMessage("更换手机号");
		titleBar.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setOkButtonVisibility(View.GONE);
	}

	private void showToast(String content) {
		ToastUtils.showCustomTextToast(context, content);
	}

	private void submitPhoneChange() {
		// Reads the logged-in user's id from sUser, so a user must already be set. The request
		// carries that id, the new phone number, the code and the original password.
		SetPasswordRequest request = new SetPasswordRequest(schoolApplication.sUser.getId(), phoneInput.getText().toString(),
				verifyCodeInput.getText().toString(), originalPasswordInput.getText().toString());

		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				handler.sendEmptyMessage(3);
			}
		};

		// No error listener is passed, so a failed submit shows no toast and does not leave the
		// screen.
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees only one toast
	 * at a time.
	 */
	private boolean validateAll() {
		if (TextUtils.isEmpty(originalPasswordInput.getText().toString())) {
			showToast("请输入原密码");
			return false;
		}

		if (TextUtils.isEmpty(phoneInput.getText().toString())) {
			showToast("请输入手机号码");
			return false;
		}
		// The format check is delegated to ToastUtils.checkMobile. An empty number is caught
		// first, with its own message.
		if (!ToastUtils.checkMobile(phoneInput.getText().toString())) {
			showToast("手机号码不合法");
			return false;
		}
		if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
			showToast("请输入验证码");
			return false;
		}
		return true;
	}

	private boolean validatePhone() {
		if (TextUtils.isEmpty(phoneInput.getText().toString())) {
			showToast("请输入手机号码");
			return false;
		}
		if (!ToastUtils.checkMobile(phoneInput.getText().toString())) {
			showToast("手机号码不合法");
			return false;
		}
		return true;
	}

	private void checkVerifyCode() {
		// Sends the phone number, type 1 and the typed code. On success it runs validateAll again
		// and closes the screen if that passes; errors are shown as a toast and reset the button.
		VerifySmsCodeRequest request = new VerifySmsCodeRequest(phoneInput.getText().toString(), 1,
				verifyCodeInput.getText().toString());
		IResponseListener resp = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				if (validateAll()) {
					finish();
				}
			}
		};
		IErrorListener err = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					handler.sendMessage(handler.obtainMessage(4, error.getErrorDesc()));
					handler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, resp, err);
	}
	/**
	 * Request code that onActivityResult matches before it passes RESULT_OK back to the caller.
	 */
	public static final int IMPROVE_PERSONAL_INFO = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen closes only when both the result is OK and the request code matches.
		if (resultCode == RESULT_OK) {
			if(requestCode == IMPROVE_PERSONAL_INFO) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initViews();
		bindListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen re-enables the get-code button and hides the wait layout. The
		// countdown thread is not stopped and keeps posting ticks.
		handler.sendEmptyMessage(2);
	}

}
