/*
 * Shows the signed-in teacher's class-room tests in a pull-to-refresh expandable list. Pulling
 * down calls refreshData, which resets the page counter and asks for the first page. Pulling up
 * asks for the next page. Each request carries a ClassRoomTestResponseListener, whose posted
 * ClassRoomTestUpdateTask fills tests, advances pageIndex and notifies the adapter. pageIndex and
 * tests are package-visible so that task can change them.
 */
package com.talsarel.school.teacher.home.test.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.QuestionPageUrlRequest;
import com.talsarel.school.teacher.home.test.adapter.TeaClassTestAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;

public class TeaClassRoomTestView extends LinearLayout {

	private Context context;
	private SchoolApplication app;
	private PullToRefreshExpandableListView listView;
	/**
	 * Start value sent by a refresh. After that the update task adds 10 per reply.
	 */
	int pageIndex=1;
	/**
	 * Shared with the adapter, which was given this same list. The update task changes it in place
	 * and never swaps it.
	 */
	List<MyTest> tests=new ArrayList<MyTest>();
	TeaClassTestAdapter adapter;
	public TeaClassRoomTestView(Context context) {
        super(context);
        this.init(context);
	}
	
	private void init(Context context){
		this.context=context;
		this.app = (SchoolApplication) context.getApplicationContext();
		
		LayoutInflater subjectInflater = LayoutInflater.from(context);
		subjectInflater.inflate(R.layout.view_question_test_list, this, true);
		
		listView = (PullToRefreshExpandableListView)this.findViewById(R.id.mExpandableListView);
		// BOTH lets the user pull down and pull up; the two gestures have separate handlers below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// With a null indicator, the group rows draw no expand arrow.
		listView.getRefreshableView().setGroupIndicator(null); 
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
		listView.getRefreshableView().setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.getRefreshableView().setDividerHeight(1);
		adapter=new TeaClassTestAdapter(context,tests);
		listView.getRefreshableView().setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				refreshData();
				// loadData only sends the request, so the pull indicator closes right away rather
				// than when the reply arrives.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// true keeps pageIndex and appends the reply's items.
				loadData(true);
				listView.onRefreshComplete();
			}
		});
	}
	
	public TeaClassRoomTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
	}
	
	/**
	 * Starts over from the first page, and the reply replaces the list.
	 */
	public void refreshData(){
		loadData(false);
	}
	
	private void loadData(final boolean isLoadMore){
		// Only a refresh resets the counter. A pull-up sends whatever the last reply left in
		// pageIndex.
		if(!isLoadMore)pageIndex=1;

		// Sends the user id, the page value and a page size of 10. The listener remembers
		// isLoadMore so the reply knows whether to append or replace.
		ClientSession.getInstance().asynGetResponse(new QuestionPageUrlRequest(app.sUser.getId(), pageIndex, 10), new ClassRoomTestResponseListener(this,isLoadMore));
	}
}
