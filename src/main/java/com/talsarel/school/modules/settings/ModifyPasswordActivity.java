/*
 * Lets the user change the password. Three fields share one input filter that drops spaces and
 * newlines. The confirm button checks the input, then sends a ChangePasswordRequest without
 * blocking. On response, the new password is saved in ConfigManager under "password", a success
 * message goes through handler and the screen closes.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.h.account.ChangePasswordRequest;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.utils.ConfigManager;

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * 确认按钮
     */
    private View confirmButton;

    /**
     * 旧密码
     */
    private EditText oldPasswordEditText;

    /**
     * 新密码
     */
    private EditText newPasswordEditText;

    /**
     * 确认密码
     */
    private EditText confirmPasswordEditText;

    /**
     * 更新UI
     */
    private Handler handler = new Handler() {
        // Shows msg.obj as a toast, so every message with what 0 must carry an object.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showToast(msg.obj.toString());
            }
        }

        ;
    };

    /**
     * 检测用户输入
     */
    private boolean checkInput() {
        // Checks run in order (old, new, confirm, then match), and the first failure shows its
        // toast and stops.
        if (TextUtils.isEmpty(oldPasswordEditText.getText().toString())) {
            showToast("请输入旧密码");
            return false;
        }
        if (TextUtils.isEmpty(newPasswordEditText.getText().toString())) {
            showToast("请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString())) {
            showToast("请确认新密码");
            return false;
        }
        // Comparison is exact and case-sensitive, after the filter has already removed spaces and
        // newlines.
        if (!newPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
            showToast("两次输入的新密码不一致，请重新输入");
            return false;
        }

        return true;
    }

    private void initViews() {

        oldPasswordEditText = (EditText) findViewById(R.id.old_password);
        // One filter for every field: newlines and spaces are dropped from any insert.
        InputFilter noBlankFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int arg1, int arg2, Spanned arg3, int arg4,
                                       int arg5) {
                // Only the inserted range source[arg1, arg2) is checked. Returning source keeps
                // the insert as typed, while returning the stripped string replaces it, so pasting
                // "ab c\n" inserts "abc".
                String text = source.subSequence(arg1, arg2).toString();
                if (text.contains("\n") || text.contains(" ")) {
                    return text.replace("\n", "").replace(" ", "");
                } else {
                    return source;
                }
            }
        };
        // setFilters replaces any filters the field already had, such as a length limit set in the
        // layout.
        oldPasswordEditText.setFilters(new InputFilter[]{noBlankFilter});
        newPasswordEditText = (EditText) findViewById(R.id.password);
        newPasswordEditText.setFilters(new InputFilter[]{noBlankFilter});
        confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password);
        confirmPasswordEditText.setFilters(new InputFilter[]{noBlankFilter});
        confirmButton = findViewById(R.id.confirm);

        initTitleBar();
    }

    /**
     * 确认
     */

    private void setConfirmClickListener() {
        confirmButton.setOnClickListener(new OnSingleClickListener() {
                                             @Override
                                             public void onClick() {
                                                 if (checkInput()) {
                                                     changePassword();
                                                 }

                                             }
                                         }

        );
    }

    private void initTitleBar() {

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage(getResString(R.string.UpdatePassword));

        // GONE removes the OK button from the bar's layout entirely; confirming goes through
        // confirmButton.
        titleNavBarView.setOkButtonVisibility(View.GONE);

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                finish();
            }
        });
    }

    private void showToast(String message) {
        ToastUtils.showCustomTextToast(context, message);
    }

    /**
     * 修改密碼
     */
    private void changePassword() {
        // Values are read when the click happens and captured as finals for the callback.
        final String oldPassword = oldPasswordEditText.getText().toString();
        final String newPassword = newPasswordEditText.getText().toString();
        ClientSession.getInstance().asynGetResponse(
                new ChangePasswordRequest(appContext.getCurrentUserId(), oldPassword, newPassword), new IResponseListener() {
                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                        // The response is not examined: any reply saves the new password locally
                        // and closes the screen.
                        final ConfigManager mConfigManager = ConfigManager.getInstance(context);
                        mConfigManager.putString("password", newPassword);
                        // The toast is routed through handler so that it runs on the thread that
                        // created the handler.
                        handler.sendMessage(handler.obtainMessage(0, "密码修改成功"));
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
        setConfirmClickListener();
    }

}
