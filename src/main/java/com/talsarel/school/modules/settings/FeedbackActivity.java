/*
 * Collects feedback text and sends it to the server. The title bar's OK button runs checkInput,
 * then submitFeedback sends a SendNoteRequest through ClientSession without blocking. Its listener
 * posts message 0 to handler, which shows a success toast and closes the screen on the thread that
 * created the handler.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.h.notes.SendNoteRequest;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FeedbackActivity extends BaseActivity {
    /**
     * Built during field setup, so it belongs to the thread that creates the activity; returning
     * true marks every message as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                showToast("反馈成功");
                FeedbackActivity.this.finish();
            }
            return true;
        }
    });

    /**
     * 内容
     */
    private EditText contentEditText;

    /**
     * 提交反馈
     */
    private void submitFeedback() {

        ClientSession.getInstance().asynGetResponse(
                new SendNoteRequest(appContext.sUser.getId(), contentEditText.getText().toString()),
                new IResponseListener() {
                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                        // Any response, whatever its content, is reported as success.
                        handler.sendEmptyMessage(0);

                    }
                });
    }

    /**
     * 检测用户输入
     */
    private boolean checkInput() {
        String string;
        // Only ASCII spaces are removed, so input made only of tabs or newlines passes both
        // checks.
        string = contentEditText.getText().toString().replace(" ", "");
        // Empty input gets one message; input of only spaces, such as "   ", passes this check and
        // fails the next one with NoSpace.
        if (TextUtils.isEmpty(contentEditText.getText().toString())) {
            showToast("请输入反馈意见");
            return false;
        }
        if (TextUtils.isEmpty(string)) {
            showToast(getResString(R.string.NoSpace));
            return false;
        }
        return true;

    }

    private void initTitleBar() {

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage(getResString(R.string.Feedback));

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // The OK button, labelled with R.string.Complete, only submits after checkInput passes.
        titleNavBarView.setOkButton(getResString(R.string.Complete), -1, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (checkInput()) {
                    submitFeedback();
                }
            }
        });
    }

    private void showToast(String message) {
        ToastUtils.showCustomTextToast(context, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        contentEditText = (EditText) findViewById(R.id.contentEditText);

        initTitleBar();
    }
}
