/*
 * Fetches one student's wrong-answer statistics for a course and lists them. onCreate reads
 * courseId, stuId and type from the Intent, sets up the title bar and starts an asynchronous
 * request through ClientSession. The listeners do not touch views. They store the result in
 * topicInfo and post message 1 (data) or 2 (no data) to the Handler. The Handler then builds the
 * WrongAnswerAdapter or shows a no-data toast.
 */
package com.talsarel.school.teacher.course.bigdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.course.bigdata.adapter.WrongAnswerAdapter;
import com.talsarel.school.teacher.course.data.StudentScoreRequest;
import com.talsarel.school.teacher.entitys.WrongAnswerStats;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 错题页面
 */
public class TeaErrorTopicActivity extends BaseActivity {
    private ListView listView;

    private String courseId;
    private String stuId;
    private String type;

    /**
     * Written by the response listener before it posts message 1, and read by the handler for that
     * message.
     */
    private WrongAnswerStats topicInfo;
    private WrongAnswerAdapter adapter;

    private void loadErrorTopics() {

        // Carries the three Intent values unchanged; any of them is null if its extra was absent.
        StudentScoreRequest studentScoreRequest = new StudentScoreRequest(courseId,stuId,type);

        // 响应事件。
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse obj = (ObjectResponse) response;
                WrongAnswerStats statisticsResults = (WrongAnswerStats) obj.data;
                // A response without data is treated like an empty result and shows the toast.
                if (statisticsResults != null) {
                    topicInfo = statisticsResults;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        };

        // 异常事件。
        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                // Every non-null error, whatever its type, leads to the no-data toast; a null
                // errorResponse posts nothing, leaving the list empty.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };

        // 提交请求。
        ClientSession.getInstance().asynGetResponse(studentScoreRequest, responseListener, errorListener);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("查看错题");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);

    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it binds to
     * the main thread's looper, and handleMessage runs where the ListView may be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // A new adapter is built for each message 1.
                    adapter = new WrongAnswerAdapter(context,type,topicInfo);
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, "暂无数据");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_error_topic);
        courseId = getIntent().getStringExtra("courseId");
        stuId = getIntent().getStringExtra("stuId");
        type = getIntent().getStringExtra("type");
        listView = (ListView) findViewById(R.id.listview_error_topic);
        initTitleBar();
        // Runs after listView is looked up, so the handler has a list to fill when the reply
        // arrives.
        loadErrorTopics();
    }
}
