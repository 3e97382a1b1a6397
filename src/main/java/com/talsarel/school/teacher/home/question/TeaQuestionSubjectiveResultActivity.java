/*
 * Shows students' answers to one subjective question as a paged, pull-to-refresh list, with counts
 * of who has and has not answered. loadData sends a QuestionAnswerRequest for ten items starting
 * at pageOffset. LoadResponseListener then posts an UpdateListRunnable, which replaces or extends
 * the answers list, advances pageOffset and updates the adapter and both count views. Pulling down
 * restarts from offset 0, pulling up asks for the next page, and tapping a row opens that answer
 * in HaveZgtDetailsActivity.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.QuestionAnswer;
import com.talsarel.school.teacher.question.QuestionAnswerRequest;
import com.talsarel.school.teacher.home.question.adapter.SubjectiveResultAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/*
desc : 教师端提问主观题答案信息Activity
*/
public class TeaQuestionSubjectiveResultActivity extends BaseActivity {
    private PullToRefreshListView listView;
    SubjectiveResultAdapter adapter;
    TextView noAlreadyNumView, alreadyNumView;
    private String questionRecordId;
    /**
     * Offset of the next page to request, sent as a string; reset only by a non-append load and
     * advanced only when a reply is applied.
     */
    int pageOffset = 0;
    /**
     * Handed to the adapter in onCreate and only changed in place with clear and addAll, each time
     * followed by notifyDataSetChanged.
     */
    List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();

    /**
     * isLoadMore false means reload from the first page and replace the list; true means fetch the
     * page at the current offset and append it.
     */
    private void loadData(final boolean isLoadMore) {
        if (!isLoadMore) {
            pageOffset = 0;
        }
        // Arguments are current user id, question record id, offset as text and page size "10";
        // the page size must stay in step with the += 10 in UpdateListRunnable.
        ClientSession.getInstance().asynGetResponse(new QuestionAnswerRequest(schoolApplication.getCurrentUserId(), questionRecordId,
                        "" + pageOffset, "10"),
                new LoadResponseListener(isLoadMore));
    }

    /**
     * Keeps the isLoadMore flag of its own request, so each reply knows whether to replace or
     * append, even if several requests are in flight.
     */
    class LoadResponseListener implements IResponseListener {
        final boolean isLoadMore;

        LoadResponseListener(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
            // The list and views are changed only inside the posted runnable, not directly in this
            // network callback.
            MainThreadHandler.getHandlerPostUI(new UpdateListRunnable(response));
        }

        class UpdateListRunnable implements Runnable {
            final BaseHttpResponse response;

            UpdateListRunnable(BaseHttpResponse response) {
                this.response = response;
            }


            @Override
            public void run() {
                // The offset grows by the page size for every reply, whatever its item count.
                // Example: reload sends "0" and leaves 10; a pull-up then sends "10" and leaves
                // 20; a pull-down resets to 0 before its request.
                pageOffset += 10;
                if (isLoadMore) {
                    // Assumes the reply is a PagedListResponse; its items are appended after the
                    // rows already shown.
                    answers.addAll(((PagedListResponse) response).items);
                } else {
                    // On a reload the old rows are cleared first, so the first page is not shown
                    // twice.
                    answers.clear();
                    answers.addAll(((PagedListResponse) response).items);
                }
                adapter.notifyDataSetChanged();
                // noAnswer and yesAnswer from the same reply fill the not-answered and answered
                // count views.
                noAlreadyNumView.setText(((PagedListResponse) response).noAnswer);
                alreadyNumView.setText(((PagedListResponse) response).yesAnswer);

            }

        }
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("主观题-答案信息");
        titleNavBarView.setCancelButton("", -1, new android.view.View.OnClickListener() {
            public void onClick(View v) {
                TeaQuestionSubjectiveResultActivity.this.finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_subjective_result);

        // Key matches the one TeacherHistoryQuestionDetailsActivity uses when it opens this screen
        // for question type "3".
        questionRecordId = getIntent().getStringExtra("QuestionRecordId");

        noAlreadyNumView = (TextView) findViewById(R.id.tv_noalready_num);
        alreadyNumView = (TextView) findViewById(R.id.tv_already_num);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the answers list, so the UI thread updates in UpdateListRunnable show
        // up after notifyDataSetChanged.
        adapter = new SubjectiveResultAdapter(context, answers);
        listView.setAdapter(adapter);
        initTitleBar();

        // The first page loads before the listeners are set; a reply arriving later still goes
        // through LoadResponseListener.
        loadData(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                loadData(false);
                // The refresh indicator is closed right after the request is dispatched, not when
                // the reply arrives.
                listView.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
                loadData(true);
                listView.onRefreshComplete();
            }
        });

        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                Intent it = new Intent(TeaQuestionSubjectiveResultActivity.this, HaveZgtDetailsActivity.class);
                // The chosen answer is passed as a Serializable under key "answers", and the
                // screen is started with request code 1001.
                it.putExtra("answers", (Serializable) answers.get(position));
                startActivityForResult(it, 1001);
            }
        });

    }
}
