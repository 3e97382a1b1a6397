/*
 * Shows the teacher's own questions as an expandable list of groups, with pull-down to reload and
 * pull-up to fetch more. Tapping a group opens the knowledge list for that group, and tapping a
 * question opens its detail screen. loadData requests a page of 10 for the current pageNumber and
 * passes a RefreshListener that carries this view and the append flag. That listener hands the
 * reply to an UpdateRunnable, which appends to or replaces groups, advances pageNumber and
 * notifies the adapter. pageNumber, groups and adapter are package-private so that runnable can
 * change them.
 */
package com.talsarel.school.teacher.home.question.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.teacher.entitys.Question;
import com.talsarel.school.teacher.question.QuestionPageRequest;
import com.talsarel.school.teacher.home.question.ListKnowledgeActivity;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.question.adapter.ExpandableTestAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;

public class MyQuestionView extends LinearLayout {
    private PullToRefreshExpandableListView listView;
    ExpandableTestAdapter                   adapter;
    private Button                          addButton;
    /**
     * Reset to 1 by refreshData and advanced by UpdateRunnable after each reply, so a pull-up
     * requests from the advanced value.
     */
    int                                     pageNumber = 1;
    /**
     * Backs the adapter and both click listeners; group and child positions index into this list.
     */
    List<Question>                          groups     = new ArrayList<>();

    private SchoolApplication app;
    private Context           context;

    public MyQuestionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * With next false, pageNumber goes back to 1 and the reply replaces groups; with next true,
     * the current pageNumber is sent and the reply is appended.
     */
    private void loadData(boolean next) {
        if (!next) {
            pageNumber = 1;
        }
        ClientSession.getInstance().asynGetResponse(
            new QuestionPageRequest(app.sUser.getId(), pageNumber, 10), new RefreshListener(this,
                next));
    }

    private void initView(Context context) {
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        LayoutInflater.from(this.context).inflate(R.layout.view_my_question_test, this, true);

        addButton = (Button) findViewById(R.id.b_new_text_group);
        listView = (PullToRefreshExpandableListView) findViewById(R.id.mExpandableListView);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Setting the indicator to null removes the default expand arrow on group rows.
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        listView.getRefreshableView().setChildDivider(
            getResources().getDrawable(R.drawable.divider));
        listView.getRefreshableView().setDividerHeight(1);
        // The add button is inflated but always hidden in this view.
        addButton.setVisibility(View.GONE);
        adapter = new ExpandableTestAdapter(this.context, groups);
        listView.getRefreshableView().setAdapter(adapter);
        setListeners();

    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> p) {
                refreshData();
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> p) {
                loadData(true);
                listView.onRefreshComplete();
            }
        });

        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                Intent i = new Intent(context, ListKnowledgeActivity.class);
                i.putExtra("CourseName", groups.get(groupPosition).getName());
                i.putExtra("CourseId", groups.get(groupPosition).getId());
                context.startActivity(i);
                // Returning false leaves the click unhandled, so the list still expands or
                // collapses the group as well as starting the activity.
                return false;
            }
        });

        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // When the application's repeated-click check returns false, the tap is dropped
                // and no screen opens.
                if (!app.PreventRepeatedClick())
                    return false;
                Intent intent = new Intent();
                intent.setClass(context, TeaQuestionDetailsActivity.class);
                // The child position indexes the group's question array, so the adapter's child
                // rows must follow that array's order.
                Question.QuestionItem question = groups.get(groupPosition).getQuestionList()[childPosition];
                String url = ApiConfig.teacherQuestionDetailUrl + "?id=" + app.getCurrentUserId()
                             + "&machineType=phone&questionId=" + question.getId();
                String courseSchedId = app.curGID;
                // Unlike ClassRoomQuestionView, this sends flag 4 and also passes the question
                // name.
                intent.putExtra("flag", 4);
                intent.putExtra("url", url);
                intent.putExtra("name", question.getName());
                intent.putExtra("courseSchedId", courseSchedId);
                intent.putExtra("examQuestionId", question.getId());
                intent.putExtra("questionType", question.getQuestionType());
                context.startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Loads the first page and replaces groups; a pull-down reaches this as well.
     */
    public void refreshData() {
        loadData(false);
    }

    /**
     * Used when the view is inflated from XML; it shares initView with the code constructor.
     */
    public MyQuestionView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }
}
