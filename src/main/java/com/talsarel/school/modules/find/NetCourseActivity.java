/*
 * Shows a pull-to-refresh list of net courses of the type given in the "type" intent extra, and
 * opens a course's details when a row is tapped. onCreate sets up the title bar, the list and its
 * listeners, then calls loadCourses, and each pull refresh calls it again. The network callbacks
 * fill the shared courses list, then post message 2 to rebuild the adapter or message 1 with a
 * text to toast. The handler applies both messages to the views.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.SelectCourseAdapter;
import com.talsarel.school.modules.course.request.NetCourseListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NetCourseActivity extends BaseActivity{
	private PullToRefreshListView courseListView;
	private SelectCourseAdapter adapter;
	/**
	 * Read once from the "type" extra in onCreate and reused for every refresh request.
	 */
	private String courseType;
	
	private List<NetCourse> courses = new ArrayList<NetCourse>();
	
	/**
	 * True only for the load started in onCreate; the first pull refresh sets it false and it
	 * never goes back, which picks the request overload in loadCourses.
	 */
	private boolean isFirstLoad = true;
	
	/**
	 * Message 1 carries a text in obj to toast and ends any running refresh; message 2 means
	 * courses has been refilled and the list should show it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				// The refresh indicator is ended only when a pull refresh is in progress; the
				// first load reaches here with none running.
				if(courseListView.isRefreshing()){
					courseListView.onRefreshComplete();
				}
				
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 2:
				courseListView.setVisibility(View.VISIBLE);
				
				// A new adapter is built over the same courses list on every successful load,
				// rather than notifying the old one.
				adapter = null;
				adapter = new SelectCourseAdapter(context, courses);
				courseListView.setAdapter(adapter);
				courseListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	private void loadCourses(String userId,String course_type){
		NetCourseListRequest request = new NetCourseListRequest(userId,course_type);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				PagedListResponse resp = (PagedListResponse)response;
				// The list is emptied before items is checked, so a reply with null items leaves
				// courses empty and only posts the no-course toast.
				courses.clear();
				if(resp.items != null){
					// Each item is cast to NetCourse, and an item of another type would throw
					// ClassCastException here.
					for(Object object : resp.items){
						NetCourse course = (NetCourse)object;
						courses.add(course);
					}
					
					handler.sendEmptyMessage(2);
				}else{
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoCourse))); 
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				// A null error response is ignored; error type 100005 is shown with the NoCourse
				// string, and any other type with the server's own description.
				if(response != null){
					if(response.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoCourse)));
					}else{
						handler.sendMessage(handler.obtainMessage(1, response.getErrorDesc()));
					}
				}
			}
		};
		
		// The first load uses the three-argument call; refreshes pass an extra null fourth
		// argument.
		if(isFirstLoad){
			ClientSession.getInstance().asynGetResponse(request,responseListener, errorListener);
		}else{
			ClientSession.getInstance().asynGetResponse(request,responseListener, errorListener,null);
		}
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.NetCourse));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	private void initListeners(){
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks later loads as refreshes, then reuses the same user id and course type.
				isFirstLoad = false;
				loadCourses(schoolApplication.getCurrentUserId(), courseType);
			}
		});
		
		courseListView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				Intent intent = new Intent(context,NetCourseDetailsActivity.class);
				// The tapped position indexes courses directly, and the id goes out as the
				// "netcourse_id" extra that NetCourseDetailsActivity reads.
				intent.putExtra("netcourse_id", courses.get(position).getNetCourseId());
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_course);
		
		courseType = getIntent().getStringExtra("type");
		
		initTitleBar();
		
		courseListView = (PullToRefreshListView) findViewById(R.id.netcurses_lv);
		
		initListeners();
		
		// Initial load; the listeners are already set, so a later pull refresh can reload.
		loadCourses(schoolApplication.getCurrentUserId(),courseType);
	}
}
