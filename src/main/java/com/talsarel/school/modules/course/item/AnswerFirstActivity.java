/*
 * Lets the user buzz in on a quick-response question by tapping a single image. The tap sends an
 * asynchronous request carrying the current user id and the quickResponseId from the intent. When
 * a non-null response arrives, the listener posts message 0 with a success text if status is "0"
 * and a failure text otherwise. The handler shows that text as a toast, finishes the activity and
 * records the quickResponseId and user id in the private "IsAnswerResult" preferences.
 */
package com.talsarel.school.modules.course.item;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.course.request.QuickResponseRequest;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AnswerFirstActivity extends BaseActivity {
    private ImageView answerImageView;

    private String quickResponseId;

    /**
     * Opened once in onCreate and reused by the handler; onCreate runs before any tap can be
     * handled, so the editor exists by the time message 0 arrives.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_first);
        initView();

        prefs = this.getSharedPreferences("IsAnswerResult", MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    private void initView() {
        // Read once here, and the click listener and the handler both use this field.
        quickResponseId = this.getIntent().getStringExtra("quickResponseId");
        answerImageView = (ImageView) findViewById(R.id.iv_answer_first);
        answerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(quickResponseId);
            }
        });
    }

    /**
     * 抢答
     *
     * @param quickResponseId 抢答id
     */
    private void submitAnswer(String quickResponseId) {

        QuickResponseRequest request = new QuickResponseRequest(schoolApplication.getCurrentUserId(), quickResponseId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse response2 = (StatusInfoResponse) response;
                // A null response posts no message, so no toast appears and the activity stays
                // open.
                if (response2 != null) {
                    // Only the exact string "0" counts as success; a null status or any other
                    // value gives the failure text.
                    if ("0".equals(response2.status)) {
                        handler.sendMessage(handler.obtainMessage(0, "抢答成功"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, "抢答失败"));
                    }
                }
            }
        };
        // Registered without an error listener, so a failed request posts no message from this
        // code.
        ClientSession.getInstance().asynGetResponse(request, responseListener);

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    ToastUtils.showCustomTextToast(context, result);
                    finish();
                    // These keys are written for both the success and the failure outcome.
                    // commit() writes them synchronously before the handler returns, even though
                    // finish() was already requested.
                    prefsEditor.putString("quickResponseId", quickResponseId);
                    prefsEditor.putString("userId", schoolApplication.sUser.getId());
                    prefsEditor.commit();
                    break;

                default:
                    break;
            }


        }

    };


}
