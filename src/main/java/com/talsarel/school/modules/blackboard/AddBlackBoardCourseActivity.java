/*
 * Lets a user join a course by typing its code: the trimmed code is posted to the findBy endpoint,
 * and on a "200" reply the returned course id is posted with the user id to addUserCourse. Every
 * outcome of either request becomes a message with what 1 on the handler. The handler shows the
 * text as a toast and writes the result into the launching intent. It then returns that intent
 * with RESULT_OK and finishes. onCreate binds the views before initData attaches the button
 * listener, so the listener always has a field to read.
 */
package com.talsarel.school.modules.blackboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;
import com.talsarel.school.entitys.okhttp.ResponseCallback;
import com.talsarel.school.entitys.okhttp.ResultData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.tbbj.framework.utils.ConfigManager;

public class AddBlackBoardCourseActivity extends BaseActivity {

    private Button sureBtn;
    private EditText courseCodeEdit;
    private String userId;
    /**
     * Set from the findBy response and read by the handler on success to supply the courseId
     * extra.
     */
    private BlackboardCourseDetail courseDetail;

    /**
     * Success and failure are told apart only by comparing the message text, and both return
     * RESULT_OK, so the caller must read the "status" extra to know the outcome.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtils.showCustomTextToast(context, msg.obj.toString());
                Intent intent = getIntent();
                // Matches only the exact success string sent by joinCourse; each failure path
                // sends the one failure string handled below.
                if (msg.obj.toString().equals("加入课程成功")) {
                    intent.putExtra("status", "成功");
                    // The code is read from the field again at completion, so it reflects what the
                    // field holds then, not necessarily what was submitted.
                    intent.putExtra("courseCode", courseCodeEdit.getText().toString().trim());
                    intent.putExtra("courseId", courseDetail.getId());
                } else if (msg.obj.equals("加入课程失败")) {
                    intent.putExtra("status", "失败");
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        sureBtn = findViewById(R.id.sure_btn);
        courseCodeEdit = findViewById(R.id.code_et);
        initTitleBar();
        initData();
    }

    private void submitCourseCode() {
        String courseCode = courseCodeEdit.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt toast and sends no request.
        if (!"".equals(courseCode) && courseCode != null) {
            findCourseByCode(courseCode);
        } else {
            ToastUtils.showCustomTextToast(context, "请输入课程校验码");
        }
    }

    private void initTitleBar() {
        TitleNavBarView mTitleBar = findViewById(R.id.titleNavBarView);
        mTitleBar.setMessage("加入课程");
        mTitleBar.setCancelButtonVisibility(View.VISIBLE);
        mTitleBar.setCancelButton("", R.drawable.btn_title_cancel_xml, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOkButtonVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Taken from the launching intent and passed unchanged as the userId parameter in
        // joinCourse.
        userId = getIntent().getStringExtra("userId");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCourseCode();
            }
        });
    }

    /**
     * First of two chained requests: a network error or a non-"200" code ends the flow with the
     * failure message, while "200" moves on to joinCourse.
     */
    private void findCourseByCode(String courseCode) {
        OkHttpUtils.post()
                .url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/findBy")
                .addParams("courseCode", courseCode)
                .build().execute(new ResponseCallback<ResultData<BlackboardCourseDetail>>(context) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback handles the error first, then the failure message drives the
                // handler to finish.
                super.onError(call, e, id);
                handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
            }

            @Override
            public void onResponse(ResultData<BlackboardCourseDetail> response, int id) {
                // Stored before the code check, so courseDetail is replaced even when the lookup
                // fails.
                courseDetail = response.getResult();
                if (response.getCode().equals("200")) {
                    joinCourse(courseDetail.getId());
                } else {
                    handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                }
            }
        });
    }

    /**
     * Second request; the code is compared as the string "200", and only that value produces the
     * success message.
     */
    private void joinCourse(String courseId){
        OkHttpUtils.post()
                .url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/addUserCourse")
                .addParams("courseId", courseId)
                .addParams("userId", userId)
                .build()
                .execute(new ResponseCallback<ResultData<String>>(context) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                    }

                    @Override
                    public void onResponse(ResultData<String> response, int id) {
                        if (response.getCode().equals("200")) {
                            handler.sendMessage(handler.obtainMessage(1, "加入课程成功"));
                        } else {
                            handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                        }
                    }
                });
    }

}
