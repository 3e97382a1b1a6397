/*
 * Lists the courses that have question history for the current teacher, loaded once when the
 * screen opens. loadHistory fetches the course list and, on the UI thread, replaces records and
 * notifies CourseRecordAdapter. Tapping a course passes its record to
 * TeacherHistoryQuestionDetailsActivity. Pull-to-refresh is disabled, and its callbacks only close
 * the indicator.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.CourseList4QuestionRecord;
import com.talsarel.school.teacher.question.QuestionRecordCourseListRequest;
import com.talsarel.school.teacher.home.question.adapter.CourseRecordAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/*
desc : 教师端→历史提问Activity
*/
public class TeacherHistoryQuestionActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private CourseRecordAdapter adapter;
    /**
     * Shared with the adapter and changed only on the UI thread by clear and addAll, so the
     * adapter sees each new list.
     */
    private List<CourseList4QuestionRecord> records = new ArrayList<CourseList4QuestionRecord>();

    /**
     * One request with no paging; the whole reply replaces the list, so calling it again would not
     * duplicate rows.
     */
    private void loadHistory() {
        ClientSession.getInstance().asynGetResponse(new QuestionRecordCourseListRequest(schoolApplication.getCurrentUserId()), new IResponseListener() {
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable httpTask) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    public void run() {
                        records.clear();
                        // Assumes the reply is a PagedListResponse whose items are course records.
                        records.addAll(((PagedListResponse) response).items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itet = new Intent(context, TeacherHistoryQuestionDetailsActivity.class);
                // The record goes as a Serializable under "CourseList4QuestionRecord", the key the
                // details screen reads back.
                itet.putExtra("CourseList4QuestionRecord", (Serializable) records.get(position));
                startActivity(itet);
            }
        });

        // These callbacks load nothing; they only post onRefreshComplete so an indicator would not
        // stay open. They do not fire while the mode is DISABLED.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }


    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("历史提问");
        titleNavBarView.setCancelButton("", -1, new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                TeacherHistoryQuestionActivity.this.finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(android.view.View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_history_question);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        //设置上啦刷新或者下拉刷新都不可用
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new CourseRecordAdapter(context, records);
        listView.setAdapter(adapter);

        // Listeners are set before the request starts, so rows are clickable as soon as data
        // arrives.
        initListeners();
        initTitleBar();
        loadHistory();
    }
}
