/*
 * Shows a registration-success screen; tapping the welcome view logs in with the phone and
 * password from the intent and opens the main screen. loginAndEnterMain sets the credentials on
 * ClientSession before sending the request, since LoginRequest itself gets only the context and
 * the stored verification type. A response with a user fills the application's user, session id,
 * settings and city fields, then starts MainActivity, returns RESULT_OK and closes; a missing user
 * or an error shows a failure toast and leaves the screen open for another try.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.SettingsUtil;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

/**
 * 注册成功页面
 *
 */
public class RegisterSucceedActivity extends BaseActivity {
	private String phone;
	private String password;
	private TextView titleView;
	private View welcomeView;

	private void loginAndEnterMain() {
		ClientSession.getInstance().setUserName(phone);
		ClientSession.getInstance().setPassword(password);
		ClientSession.getInstance().asynGetResponse(new LoginRequest(context, ConfigManager.getInstance(context).loadString("verificationType")), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {

				// Credentials are saved before the null check, so they are stored even when the
				// response carries no user.
				ConfigManager.getInstance(context).putString("phone", phone);
				ConfigManager.getInstance(context).putString("password", password);
				ObjectResponse objectResponse = (ObjectResponse) response;
				if (objectResponse.data == null) {
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
					return;
				}
				schoolApplication.sUser = (User) objectResponse.data;
				ClientSession.getInstance().setSessionId(((User) objectResponse.data).getSessionId());

				schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
				// Falls back to the given code and city name when sp_school holds no saved city.
				schoolApplication.setAdminCode(schoolApplication.sp_school.getString("mCityCode", "110000"));
				schoolApplication.sAdminName = schoolApplication.sp_school.getString("mCityName", "北京");

				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				// RESULT_OK reaches the activity that started this one for a result, if any.
				setResult(RESULT_OK);
				finish();
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
				// Session credentials are cleared only when an error object exists; the toast
				// shows in both cases.
				if (response != null) {
					ClientSession.getInstance().setUserName(null);
					ClientSession.getInstance().setPassword(null);
				}
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData() {
		// Both extras are read once here and reused on every tap of the welcome view.
		phone = (String) getDataFromIntent("phone");
		password = (String) getDataFromIntent("password");
		titleView = (TextView) findViewById(R.id.title_text);
		welcomeView = findViewById(R.id.welcome);
		titleView.setText("注册用户");
	}

	private void bindListeners() {
		welcomeView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				loginAndEnterMain();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_succeed);

		initData();
		bindListeners();

	}
}
