/*
 * Lets the user enter and confirm a new password and sends it with the session's user name and a
 * verify code from the intent. onCreate runs initViews before bindListeners, because the click
 * listener is set on a view that initViews looks up. Both password fields share one stripping
 * rule, stripBlanks, which drops spaces and newlines from each insert. Success opens
 * ResetPasswordSucceedActivity with the new password; an error description goes through handler
 * message 0 and is shown as a toast.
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
import com.talsarel.school.h.account.ResetPasswordByCodeRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ResetPasswordActivity extends BaseActivity {
    private String userPhone;
    private String verifyCode;

    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private View confirmButton;

    /**
     * Built at field init, so it uses the looper of the thread creating the activity; message 0
     * toasts msg.obj as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops at the first failure: empty password, empty confirmation, then mismatch, each with its
     * own toast.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            showToast(getResString(R.string.UserPassword));
            return false;
        }
        if (TextUtils.isEmpty (confirmPasswordEdit.getText().toString())) {
            showToast("请输入确认密码");
            return false;
        }

        if (!passwordEdit.getText().toString().equals
                (confirmPasswordEdit.getText().toString())) {
            showToast("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    private void initViews() {
        setupTitleBar();
        // The phone comes from whatever user name ClientSession holds when the screen is created,
        // not from any input here.
        userPhone = ClientSession.getInstance().getUserName();
        verifyCode = (String) getDataFromIntent("verifyCode");

        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst,
                                       int dstart, int dend) {
                // stripBlanks returns null when the insert has no blank, so the insert is kept as
                // is; unlike registration, no length limit is applied.
                CharSequence kept = stripBlanks(src, start, end);
                if (kept != null) {
                    return kept;
                }
                return src;
            }
        }});
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
        confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                CharSequence kept = stripBlanks(src, start, end);
                if (kept != null) {
                    return kept;
                }
                return src;
            }
        }});
        confirmButton = findViewById(R.id.confirm);
    }

    private void submitNewPassword() {
        // Captured as final so the success screen receives exactly the password that was sent,
        // even if the field changes later.
        final String password = passwordEdit.getText().toString();
        ResetPasswordByCodeRequest resetPasswordRequest = new ResetPasswordByCodeRequest
                (userPhone, verifyCode, password);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
                // This screen is not finished, so it stays behind the success screen.
                Intent intent = new Intent(context, ResetPasswordSucceedActivity.class);
                intent.putExtra("password", password);
                startActivity(intent);
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
                if (response != null) {
                    handler.sendMessage(handler.obtainMessage(0, response.getErrorDesc()));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(resetPasswordRequest, responseListener, errorListener);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClick() {
                if (validateInput()) {
                    submitNewPassword();
                }
            }
        });
    }

    private void setupTitleBar() {
        TitleNavBarView title = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        title.setMessage("重置密码");
        //隐藏右上角确定按钮
        title.setOkButtonVisibility(View.GONE);
        //设置左上角返回按钮
        title.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showToast(String toast) {
        ToastUtils.showCustomTextToast(context, toast);
    }

    /**
     * Builds the result lazily: the builder is created at the first blank, seeded with the
     * characters before it, then only non-blank characters are appended. For "a b\n" from 0 to 4:
     * index 1 seeds "a", index 2 appends "b", index 3 is skipped, giving "ab". With no blank it
     * returns null; an all-blank insert gives an empty result, so nothing is inserted.
     */
    private static CharSequence stripBlanks(CharSequence src, int start, int end) {
        StringBuilder sb = null;
        for (int i = start; i < end; i++) {
            char c = src.charAt(i);
            if (c == '\n' || c == ' ') {
                if (sb == null) {
                    sb = new StringBuilder(src.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initViews();
        bindListeners();
    }


}
