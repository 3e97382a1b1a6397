/*
 * Shows the success screen after a password reset or phone-number change, and logs the user in
 * from it with the session's phone and the new password. onCreate reads isFromChange before
 * initViews, so the title and message can switch texts. The login button sends an asynchronous
 * LoginRequest. A returned user fills the session and the application-wide user state, then opens
 * MainActivity. Empty data or an error clears the session password and posts a toast through the
 * handler.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.account.LoginRequest;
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

/**
 * 重置密码成功
 */
public class ResetPasswordSucceedActivity extends BaseActivity {

	private String phone;
	private String password;
	private View loginButton;
	private TextView messageView;
	private boolean isFromChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password_succeed);
		// Must be read before initViews and initTitleBar, which both branch on it; when the extra
		// is absent it defaults to false, giving the reset-password texts.
		isFromChange = getIntent().getBooleanExtra("isFromChange", false);

		initViews();
		setListeners();
	}

	private void login() {

		// The credentials go into the shared session before the request is built, because
		// LoginRequest is given only the context and the stored verification type.
		ClientSession.getInstance().setUserName(phone);
		ClientSession.getInstance().setPassword(password);
		LoginRequest loginRequest = new LoginRequest(context, ConfigManager.getInstance(context).loadString("verificationType"));

		IResponseListener loginResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// These are saved on every response, even when data is null and the login counts
				// as failed.
				ConfigManager.getInstance(context).putString("phone", phone);
				ConfigManager.getInstance(context).putString("password", password);
				ObjectResponse objectResponse = (ObjectResponse) response;
				if (objectResponse.data != null) {
					markPhoneVerified();
					schoolApplication.sUser = (User) objectResponse.data;
					schoolApplication.isUserType = schoolApplication.sUser.getUserLevel(); // the main screen's menu and timetable go by it
					ClientSession.getInstance().setSessionId(((User) objectResponse.data).getSessionId());
					schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
					// When sp_school holds no city, the code and name fall back to the defaults
					// written here.
					schoolApplication.setAdminCode(schoolApplication.sp_school.getString("mCityCode", "110000"));
					schoolApplication.sAdminName = schoolApplication.sp_school.getString("mCityName", "北京");
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP removes any activities above an existing MainActivity in the task,
					// so going back does not return to this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					// Drops the password from the session after a failed login; a retry sets it
					// again from the field.
					ClientSession.getInstance().setPassword(null);
					handler.sendMessage(handler.obtainMessage(0, "登录失败，请重试"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
				// A null errorResponse shows nothing and leaves the session password set.
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(0, errorResponse.getErrorDesc()));
					ClientSession.getInstance().setPassword(null);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(loginRequest, loginResponseListener, errorListener);

	}

	private void initViews() {
		initTitleBar();
		phone = ClientSession.getInstance().getUserName();
		// The phone is whatever username the session holds at this point, and the password comes
		// from the "password" intent extra.
		password = (String) getDataFromIntent("password");
		loginButton = findViewById(R.id.login);
		messageView = (TextView) findViewById(R.id.tv_show);
		if (isFromChange)
			messageView.setText("OK，更换手机号成功！");
	}

	private void markPhoneVerified() {
		((SchoolApplication) getApplication()).sp_school.edit().putBoolean("isVerifiedAndRegisted", true).commit();
	}

	private void setListeners() {
		loginButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				login();
			}
		});

	}

	private void initTitleBar() {
		TitleNavBarView navBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (isFromChange)
			navBarView.setMessage("更换手机号");
		else
			navBarView.setMessage("重置密码");
		navBarView.setOkButtonVisibility(View.GONE);
		navBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Created on the UI thread together with the activity. Listener callbacks post here, so the
	 * toast shows on that thread. Only what 0 is handled, with the text carried in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String msgTxt = (String) msg.obj;
				showToast(msgTxt);
			}
		}
	};

	private void showToast(String msg) {
		ToastUtils.showCustomTextToast(context, msg);
	}

}
