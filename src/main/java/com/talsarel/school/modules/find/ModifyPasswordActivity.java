/*
 * Lets the user change their password. initViews finds the three password fields, strips spaces
 * and newlines from their input and sets up the title bar. bindListeners must run after it because
 * it uses the confirm button found there. On confirm, validateInput checks the fields and, if they
 * pass, submitPassword sends the old and new passwords. On success the new password is saved
 * locally, a toast is posted through the handler and the screen closes.
 */
package com.talsarel.school.modules.find;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.h.account.ChangePasswordRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.utils.ConfigManager;

/**
 * @Scene 修改密码
 * @Title: : ModifyPasswordActivity.java
 * @Package : com.talsarel.school.modules.find
 */
public class ModifyPasswordActivity extends BaseActivity {

	private EditText oldPasswordEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private View confirmButton;

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: old
	 * empty, new empty, confirm empty, then mismatch. For example, new "abc" and confirm "abd"
	 * pass the first three checks and fail the last. The old password is only checked for being
	 * non-empty.
	 */
	private boolean validateInput() {
		if(TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
			showToast("请输入旧密码");
			return false;
		}
		if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
			showToast("请输入新密码");
			return false;
		}
		if(TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
			showToast("请确认新密码");
			return false;
		}
		if(!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			showToast("两次输入的新密码不一致，请重新输入");
			return false;
		}
		return true;
	}

	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		// One filter for every field: newlines and spaces are dropped from any insert.
		InputFilter noBlankFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only the inserted range is examined. Pasting "a b\n" yields "ab", while input
				// with no space or newline returns source unchanged and keeps its spans.
				String text = source.subSequence(start, end).toString();
				if (text.contains("\n") || text.contains(" ")) {
					return text.replace("\n", "").replace(" ", "");
				}
				return source;
			}
		};
		oldPasswordEdit.setFilters(new InputFilter[] { noBlankFilter });
		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.setFilters(new InputFilter[] { noBlankFilter });
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
		confirmPasswordEdit.setFilters(new InputFilter[] { noBlankFilter });
		confirmButton = findViewById(R.id.confirm);
		initTitleBar();
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validateInput())
					submitPassword();
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initViews();
		bindListeners();
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.UpdatePassword));
		titleNavBarView.setOkButtonVisibility(View.GONE);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showToast(String message) {
		ToastUtils.showCustomTextToast(context, message);
	}

	private void submitPassword() {
		// Held in finals so the response listener can store the new password after the request
		// returns.
		final String oldPassword = oldPasswordEdit.getText().toString();
		final String newPassword = passwordEdit.getText().toString();
		ChangePasswordRequest request = new ChangePasswordRequest(AppContext.getCurrentUserId(), oldPassword, newPassword);
		ClientSession.getInstance().asynGetResponse(request
				, new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
						// On a response, the new password replaces the value stored under
						// "password" in ConfigManager. Then the toast is queued and the screen
						// finishes.
						ConfigManager.getInstance(context).putString("password", newPassword);
						handler.sendMessage(handler.obtainMessage(0, "密码修改成功"));
						finish();
					}
				});
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// what 0 is the only case sent in this screen, and it shows the text carried
					// in obj.
					showToast(msg.obj.toString());
					break;
				default:
					break;
			};
		};
	};
}
