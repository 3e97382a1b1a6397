/*
 * Takes a phone number for password recovery, checks it and requests an SMS verification code,
 * then opens the screen where the code is entered. The submit listener runs checkPhone and, when
 * that passes, requestVerifyCode, which stores the number in the shared ClientSession and sends an
 * SmsCodeRequest asynchronously. Server errors come back through a handler message whose text is
 * shown as a toast. When the session already holds a user name that ToastUtils.isStringLegal
 * accepts, the phone field is prefilled and cannot be focused.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.h.account.SmsCodeRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {

    private EditText phoneEdit;

    /**
     * Holds a fixed explanatory text, with the word for verification code highlighted, set once in
     * initViews.
     */
    private TextView tipView;

    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initViews();
        bindListeners();
    }

    /**
     * An empty number is rejected first, then one that ToastUtils.checkMobile refuses. Each
     * failure shows its own toast and returns false.
     */
    private boolean checkPhone() {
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

    private void requestVerifyCode() {
        ClientSession.getInstance().setUserName(phoneEdit.getText().toString()); // the next screens send the code, password and login for it
        SmsCodeRequest request = new SmsCodeRequest(phoneEdit.getText()
                .toString(), 2);
        IResponseListener listener = new IResponseListener() {

            // On success, the verify-code screen is started without finishing this one, so back
            // returns here.
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable cr) {
                Intent i = new Intent(context,
                        FindPasswordFillinVerifyCodeActivity.class);
                startActivity(i);
            }
        };

        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request,
                                ControlRunnable cr) {
                // A null error response is dropped, so the user gets no feedback for that case.
                if (response != null) {
                    // Goes through the handler, which was created on the thread that built the
                    // activity, so the toast is shown there rather than on the network callback's
                    // thread.
                    handler.sendMessage(handler.obtainMessage(0,
                            response.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener,
                errorListener);
    }

    private void initViews() {
        initTitleBar();
        tipView = (TextView) findViewById(R.id.tip);
        phoneEdit = (EditText) findViewById(R.id.phone);
        // A prefilled number is locked against focus, so the request always goes to the session's
        // stored user name.
        if (ToastUtils.isStringLegal((ClientSession.getInstance().getUserName()))) {
            phoneEdit.setText((ClientSession.getInstance().getUserName()));
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }
        // Newlines and spaces are dropped from any insert, longer inserts included.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range is checked. Returning source accepts the insert
                // unchanged; a stripped insert comes back as a plain String, so any spans it
                // carried are lost.
                String text = source.subSequence(start, end).toString();
                if (text.contains("\n") || text.contains(" ")) {
                    return text.replace("\n", "").replace(" ", "");
                }
                return source;
            }
        }});
        submitButton = findViewById(R.id.submit);
        tipView.setText(Html
                .fromHtml("点击提交按钮后，系统将发送<font color='#65BB3B'>验证码</font>到您注册时填写的手机号码上，请注意查收。"));
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                // The request is sent only when checkPhone passes. Its failures have already shown
                // their own toast.
                if (checkPhone()) {
                    requestVerifyCode();
                }
            }
        });
    }

    private void initTitleBar() {
        final TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("忘记密码");

        titleNavBarView.setOkButtonVisibility(View.GONE);
        // The back arrow only finishes this screen. It sends no request and sets no result.
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
    }

    private void showToast(String message) {
        ToastUtils.showCustomTextToast(context, message);
    }

    /**
     * Handles only what == 0, whose obj must be the String error text. Any other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showToast((String) msg.obj);
            }
        }
    };
}
