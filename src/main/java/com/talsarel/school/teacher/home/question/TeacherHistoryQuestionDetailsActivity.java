/*
 * Lists the questions asked in one course, chosen on the history screen. onCreate reads the course
 * record from the intent, sets an empty title and calls loadDetails. The reply's
 * QuestionRecordData replaces questionRecords and sets the title to the course name. Tapping a row
 * opens a result screen picked by question type, always passing the question record id under
 * "QuestionRecordId". Pull-to-refresh is disabled.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.CourseList4QuestionRecord;
import com.talsarel.school.teacher.entitys.QuestionRecordData;
import com.talsarel.school.teacher.entitys.QuestionRecordData.QuestionRecordItem;
import com.talsarel.school.teacher.question.QuestionRecordDataRequest;
import com.talsarel.school.teacher.home.question.adapter.QuestionDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/*
desc : 教师端→历史提问 选择课程后的 提问列表Activity
*/
public class TeacherHistoryQuestionDetailsActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private QuestionDetailAdapter adapter;
    /**
     * Read from the intent in onCreate; it must be present, because loadDetails calls getCourseId
     * on it.
     */
    private CourseList4QuestionRecord courseRecord;
    /**
     * Shared with QuestionDetailAdapter and changed only on the UI thread, so positions from
     * clicks index the list the adapter shows.
     */
    private List<QuestionRecordItem> questionRecords = new ArrayList<QuestionRecordItem>();

    private void loadDetails() {
        // Asks for all question records of the selected course for the current user; there is no
        // paging.
        ClientSession.getInstance().asynGetResponse(new QuestionRecordDataRequest(schoolApplication.getCurrentUserId(),
                courseRecord.getCourseId()), new IResponseListener() {
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable httpTask) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    public void run() {
                        // Assumes an ObjectResponse whose data is a QuestionRecordData.
                        QuestionRecordData recordData = (QuestionRecordData) ((ObjectResponse) response).data;
                        // Clearing before addAll makes the reply replace, not extend, what is
                        // shown.
                        questionRecords.clear();
                        questionRecords.addAll(recordData.getQuestionRecordList());
                        adapter.notifyDataSetChanged();
                        // The title changes from the empty string set in onCreate to the course
                        // name once data arrives.
                        initTitleBar(recordData.getCourseName());
                    }
                });
            }
        });
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "3" opens the subjective answer list, "4" opens the vote results page, and
                // any other value opens the single-choice results page. Example: type "1" goes to
                // TeaSingleTopicQuestionActivity.
                if (questionRecords.get(position).getQuestionType().equals("3")) {
                    Intent it = new Intent(context, TeaQuestionSubjectiveResultActivity.class);
                    it.putExtra("QuestionRecordId",
                            questionRecords.get(position).getQuestionRecordId());
                    startActivity(it);
                } else if (questionRecords.get(position).
                        getQuestionType().equals("4")) {
                    Intent it = new Intent(context, TeaVoteTopicQuestionActivity.class);
                    it.putExtra("QuestionRecordId",
                            questionRecords.get(position).getQuestionRecordId());
                    startActivity(it);
                } else {
                    Intent it = new Intent(context, TeaSingleTopicQuestionActivity.class);
                    it.putExtra("QuestionRecordId",
                            questionRecords.get(position).getQuestionRecordId());
                    startActivity(it);
                }
            }
        });

        // These callbacks only close the indicator; with mode DISABLED they are not triggered.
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


    /**
     * Called twice, first with "" and then with the course name, so each call sets the title and
     * attaches the back listener again.
     */
    private void initTitleBar(String name) {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(name);
        titleNavBarView.setCancelButton("", -1, new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                TeacherHistoryQuestionDetailsActivity.this.finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(android.view.View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_history_question_details);

        courseRecord = (CourseList4QuestionRecord) getIntent().getSerializableExtra("CourseList4QuestionRecord");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Refresh is off; the list is filled only by the single loadDetails call.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new QuestionDetailAdapter(context, questionRecords);
        listView.setAdapter(adapter);

        initListeners();
        // An empty title keeps the bar and back button working until the course name arrives.
        initTitleBar("");
        loadDetails();
    }
}
