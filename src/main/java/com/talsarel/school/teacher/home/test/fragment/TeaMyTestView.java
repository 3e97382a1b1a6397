/*
 * Shows the signed-in teacher's own tests in a pull-to-refresh expandable list, with a button that
 * opens TeaNewTestActivity. The list is loaded in pages of 10: refreshData resets the counter and
 * replaces the list, and a pull-up appends. The replies go through MyTestResponseListener and
 * MyTestUpdateTask, which change pageIndex, tests and adapter directly. init must run before
 * bindListeners, because the listeners attach to views found during inflation.
 */
package com.talsarel.school.teacher.home.test.fragment;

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
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.MyTestPageRequest;
import com.talsarel.school.teacher.home.test.HomeTeaTextActivity;
import com.talsarel.school.teacher.home.test.adapter.TestListAdapter;
import com.talsarel.school.teacher.home.test.activity.TeaNewTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;

public class TeaMyTestView extends LinearLayout {

	private Context context;
	private SchoolApplication app;
	private PullToRefreshExpandableListView listView;
	int pageIndex=1;
	/**
	 * Given to TestListAdapter in init. The update task fills this same list and then calls
	 * notifyDataSetChanged.
	 */
	List<MyTest.MyTestExamItem> tests=new ArrayList<MyTest.MyTestExamItem>();
	TestListAdapter adapter;
	private Button addButton;

	/**
	 * Set only by the one-argument-plus-activity constructor. The XML constructor leaves it null,
	 * and the add button uses it to start the new-test screen.
	 */
	private HomeTeaTextActivity activity;
	
	public TeaMyTestView(Context context,HomeTeaTextActivity activity) {
        super(context);
        this.activity=activity;
        this.init(context);
	}
	
	private void init(Context context){
		this.context=context;
		this.app = (SchoolApplication) context.getApplicationContext();
		
		LayoutInflater subjectInflater = LayoutInflater.from(context);
		subjectInflater.inflate(R.layout.view_my_question_test, this, true);
		
		// Looked up right after inflation, so bindListeners can attach its click handler.
		addButton=(Button)findViewById(R.id.b_new_text_group);
		
		listView = (PullToRefreshExpandableListView)this.findViewById(R.id.mExpandableListView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setGroupIndicator(null); 
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
		listView.getRefreshableView().setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.getRefreshableView().setDividerHeight(1);
		adapter=new TestListAdapter(context,tests);
		listView.getRefreshableView().setAdapter(adapter);
		
		this.bindListeners();
	}
	
	private void bindListeners(){
		this.addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaNewTestActivity.class);
				// The course id is passed as the string "0".
				intent.putExtra("courseId", "0");
				// Started through the host activity with request code 0, so the result goes to
				// that activity, not to this view.
				activity.startActivityForResult(intent, 0);
			}
		});

		// Pull down replaces the list from page 1. Pull up appends the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				refreshData();
				// The indicator closes as soon as the request is queued, before any reply.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				loadData(true);
				listView.onRefreshComplete();
			}
		});
		listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {		
				// Called on every child tap.
				app.PreventRepeatedClick();
				// Returning false leaves the tap unconsumed, so the list's own child-click
				// handling still runs.
				return false;
			}
		});
	}

	
	public TeaMyTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
	}
	
	/**
	 * Public entry for a full reload, also used by the pull-down handler.
	 */
	public void refreshData(){
		loadData(false);
	}
	
	private void loadData(final boolean isLoadMore){
		// A refresh sends 1. A pull-up sends the counter the last reply left, which is 11 after
		// one refresh.
		if(!isLoadMore)pageIndex=1;

		// The listener carries isLoadMore so the posted task knows whether to clear tests first.
		ClientSession.getInstance().asynGetResponse(new MyTestPageRequest(app.sUser.getId(), pageIndex, 10), new MyTestResponseListener(this,isLoadMore));
	}
}
