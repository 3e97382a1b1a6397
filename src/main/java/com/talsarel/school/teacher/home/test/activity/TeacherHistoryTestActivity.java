/*
 * Shows the teacher's list of courses with exam records and opens a course's details when tapped.
 * onCreate wires a list whose pull refresh is disabled to an adapter over the courseRecords list,
 * then requests the records once. The response replaces that shared list and notifies the adapter.
 * A tap passes the chosen record to ClassroomDetailsActivity as a serializable extra.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.GetCourseList4ExamRecord;
import com.talsarel.school.teacher.exam.request.CourseListForExamRecordRequest;
import com.talsarel.school.teacher.home.test.adapter.TeaHistoryAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 *历史测验
 */
public class TeacherHistoryTestActivity extends BaseActivity{
	private PullToRefreshListView	listView;

	private TeaHistoryAdapter		adapter;

	/**
	 * The adapter holds this same list instance, so it is changed in place and must be followed by
	 * notifyDataSetChanged.
	 */
	private List<GetCourseList4ExamRecord> courseRecords = new ArrayList<GetCourseList4ExamRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_history_question);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull gestures are off, so the refresh listeners below only end any refresh state and
		// load nothing.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);	// 设置模式
		adapter = new TeaHistoryAdapter(context, courseRecords);
		listView.setAdapter(adapter);
		setListeners();
		initTitleBar();
		requestCourseRecords();
	}

	private void requestCourseRecords(){
		CourseListForExamRecordRequest request = new CourseListForExamRecordRequest(schoolApplication.getCurrentUserId());
		IResponseListener listener = new IResponseListener(){
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable){
				// The clear, refill and notify are done together in one runnable handed to
				// MainThreadHandler.getHandlerPostUI, so the adapter sees the new list whole.
				MainThreadHandler.getHandlerPostUI(new Runnable(){

					@Override
					public void run(){
						courseRecords.clear();
						courseRecords
						.addAll(((com.talsarel.school.net.response.PagedListResponse) response).items);
						adapter.notifyDataSetChanged();
					}

				});
			};
		};
		// Only a response listener is given, so a failed request leaves the list as it was.
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * 设置监听
	 */
	private void setListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent intent = new Intent(context, ClassroomDetailsActivity.class);
				// The record must be Serializable for this cast; the details screen reads it under
				// the key "GetCourseList4ExamRecord".
				intent.putExtra("GetCourseList4ExamRecord", (Serializable) courseRecords.get(position));
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				// Only closes the refresh indicator; no data is reloaded.
				MainThreadHandler.getHandlerPostUI(new Runnable(){

					@Override
					public void run(){
						listView.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				MainThreadHandler.getHandlerPostUI(new Runnable(){

					@Override
					public void run(){
						listView.onRefreshComplete();
					}
				});

			}

		});
	}

	private void initTitleBar(){
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("历史测验");
		titleNavBarView.setCancelButton("",-1, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

}
