/*
 * Shows the questions of the current class session in a list and opens a question's detail screen
 * when a row is tapped. The list stays empty until refreshData is called. refreshData sends an
 * asynchronous stats request built from the application's current user, course and group ids. The
 * reply is handed to MainThreadHandler inside a runnable, which replaces the shared questions list
 * and notifies the adapter. The click handler indexes that same list by row position.
 */
package com.talsarel.school.teacher.home.question.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.ExamQuestionInfo;
import com.talsarel.school.teacher.question.CourseScheduleStatRequest;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.question.adapter.TestStatusAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ClassRoomQuestionView extends LinearLayout {
    private ListView               listView;
    private TestStatusAdapter      adapter;
    /**
     * Cleared and refilled in place, never reassigned, because the adapter was built with this
     * list and the click handler reads it by position.
     */
    private List<ExamQuestionInfo> questions = new ArrayList<>();

    private SchoolApplication app;
    private Context           context;

    public ClassRoomQuestionView(Context context) {
        super(context);
        initView(context);
    }

    private void loadData() {
        ClientSession
            .getInstance()
            .asynGetResponse(
                new CourseScheduleStatRequest(app.sUser.getId(), app.curCourseId, app.curGID),
                new IResponseListener() {
                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable threadControler) {
                        // The list is changed and the adapter notified inside this posted
                        // runnable, not in the network callback itself.
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                // Each response replaces the whole list, so a repeated refreshData
                                // call shows only the latest result.
                                questions.clear();
                                // Assumes the reply is a PagedListResponse; the cast fails for any
                                // other response type.
                                questions
                                    .addAll(((PagedListResponse) response).items);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });

    }

    private void initView(Context context) {
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        // Attaching to this view makes the inflated children ours, so findViewById below can find
        // the list.
        LayoutInflater.from(this.context).inflate(R.layout.view_question_test_list, this, true);

        listView = (ListView) findViewById(R.id.listView);
        listView.setVisibility(VISIBLE);
        adapter = new TestStatusAdapter(this.context, questions, 0);
        listView.setAdapter(adapter);
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, TeaQuestionDetailsActivity.class);
                // The row position is used directly as an index into questions, which matches the
                // adapter only because both use the same list.
                ExamQuestionInfo ts = questions.get(position);

                // For a user id u1 and question id q9 this yields teacherQuestionDetailUrl
                // followed by ?id=u1&machineType=phone&questionId=q9.
                String url = ApiConfig.teacherQuestionDetailUrl + "?id=" + app.getCurrentUserId()
                             + "&machineType=phone&questionId=" + ts.getQuestionId();
                String courseSchedId = app.curGID;
                // MyQuestionView sends flag 4 for the same screen; this view sends 0.
                intent.putExtra("flag", 0);
                intent.putExtra("url", url);
                intent.putExtra("courseSchedId", courseSchedId);
                intent.putExtra("examQuestionId", ts.getQuestionId());
                intent.putExtra("questionType", ts.getQuestionType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * This is the only public entry point that loads data; the constructors do not start a
     * request.
     */
    public void refreshData() {
        loadData();
    }

    /**
     * Both constructors go through initView, so a view built in code and one inflated from XML are
     * set up the same way.
     */
    public ClassRoomQuestionView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }
}
