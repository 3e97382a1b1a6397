/*
 * Shows a pull-to-refresh list of questions for one course and sub-subject, requested ten at a
 * time from the server. Pull-down calls getData, which restarts from offset 0. Pull-up asks for
 * more only when the row count is a multiple of ten. Replies go to QuestionListListener. Errors
 * post handler message 0 to stop the refresh spinner and then toast. Message 1 rebinds the adapter
 * to questionList. Tapping a row opens TeaQuestionDetailsActivity with a detail URL built from the
 * user id and the question id.
 */
package com.talsarel.school.teacher.home.question.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.entitys.QuestionData;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.question.adapter.QuestionListAdapter;
import com.talsarel.school.teacher.question.QuestionListRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.ErrorResponse;

public class Tab3ChildView extends LinearLayout {

    protected SchoolApplication app;
    private Context context;
    private View rootView;
    private PullToRefreshListView listView;
    private QuestionListAdapter adapter;
    private String courseId;
    private SubjectDict.SubSubject subject;

    public Tab3ChildView(Context context, String courseId, SubjectDict.SubSubject subject) {
        super(context);
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        this.courseId = courseId;
        this.subject = subject;
        initView(context);
    }

    /**
     * Rows the list shows; the pull-up size check and item clicks both index into it.
     */
    List<QuestionData.QuestionItem> questionList = new ArrayList<>();
    /**
     * Start offset sent with each request; it is reset to 0 only for a fresh load.
     */
    int pageOffset = 0;
    private void loadQuestions(final boolean isDown) {
        if(!isDown) {
            pageOffset = 0;
        }
        // Arguments are user id, offset, page size 10, course id and sub-subject code, so the
        // pull-up check below must use the same size.
        ClientSession.getInstance().asynGetResponse(new QuestionListRequest(app.sUser.getId(), pageOffset, 10,courseId,subject.getSubCode()), new QuestionListListener(this, isDown), new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error does nothing here, so the refresh spinner is not stopped in that
                // case.
                if (error != null) {
                    handler.sendEmptyMessage(0);
                    // Error type 100005 gets a fixed "no more resources" toast; any other type
                    // shows the server's description.
                    if (error.getErrorType() == 100005) {
                        ToastHelper.getHandlerToastUI(context, "暂无更多资源信息");
                    } else {
                        ToastHelper.getHandlerToastUI(context, error.getErrorDesc());
                    }
                }
            }
        });
    }

    private void initView(Context context) {
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.view_major, this, true);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mlistview);
        // BOTH enables pull-down and pull-up, which call the two OnRefreshListener2 methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QuestionListAdapter(this.context);
        listView.setAdapter(adapter);
        initListeners();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the view. Message
     * 0 ends the refresh animation and message 1 hands questionList to the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 1:
                    adapter.setDataQuestion(questionList);
                    break;

            }
        }

        ;
    };

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A short last page means nothing is left: 23 rows gives 23 % 10 = 3, so it toasts
                // and stops. 20 rows gives 0 and loads more. An empty list also gives 0, so it
                // loads.
                if ((questionList.size() % 10) != 0) {
                    ToastHelper.getHandlerToastUI(context, "暂无更多资源");
                    listView.onRefreshComplete();
                } else {
                    loadQuestions(true);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen opens only when app.PreventRepeatedClick() returns true.
                    if (app.PreventRepeatedClick()){
                        Intent intent = new Intent();
                        intent.setClass(context, TeaQuestionDetailsActivity.class);

                        // The click position indexes questionList directly, so the list must stay
                        // in step with the adapter's rows.
                        QuestionData.QuestionItem mData = questionList.get(position);
                        // The result looks like
                        // teacherQuestionDetailUrl?id=U&machineType=phone&questionId=Q, with U the
                        // current user id and Q the item id.
                        String myurl = ApiConfig.teacherQuestionDetailUrl + "?id=" + app.getCurrentUserId()
                                + "&machineType=phone&questionId="
                                + mData.getId();
                        // courseSchedId comes from app.curGID, not from this view's courseId.
                        String mcurGID = app.curGID;
                        intent.putExtra("flag", 1);
                        intent.putExtra("url", myurl);
                        intent.putExtra("name", mData.getName());
                        intent.putExtra("courseSchedId", mcurGID);
                        intent.putExtra("examQuestionId", mData.getId());
                        intent.putExtra("questionType", mData.getQuestionType());
                        context.startActivity(intent);
                    }
            }
        });
    }

    /**
     * Public entry for a fresh load, also used by pull-down.
     */
    public void getData() {
        loadQuestions(false);
    }
}
