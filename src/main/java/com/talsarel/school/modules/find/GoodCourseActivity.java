/*
 * Lists courses fetched from the server and opens a details screen for the tapped one. onCreate
 * builds the list, reads the "type" extra and starts an asynchronous request. The response
 * listener refills the shared courses list and posts message 1 to the handler, which then attaches
 * a fresh adapter over that list. Errors post message 2 to show a toast. Taps read the same
 * courses list by position and pass type and course id on to GoodCourseDetailsActivity.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.h.famous.FamousCourseListRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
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

public class GoodCourseActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * The response listener, the adapter and the item click handler all share this list. It is the
	 * same object throughout and is refilled in place rather than replaced.
	 */
	private List<SocketInfo> courses = new ArrayList<>();
	private CourseListAdapter adapter;
    private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		initView();
		initTitleBar();
	}
	private void initView(){
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull to refresh is switched off, so the course list is loaded once each time the screen
		// is created.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// type is read before loadCourses and before the click listener is set, so it is ready for
		// any later tap. It is only passed on and never checked in this screen.
		type=getIntent().getStringExtra("type");
		loadCourses();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent=new Intent(context,GoodCourseDetailsActivity.class);
				intent.putExtra("type",type);
				// position indexes courses directly. This matches the rows because the adapter
				// reads the same list.
				intent.putExtra("courseId",courses.get(position).getCourseId());
				startActivity(intent);
			}
		});
	}
	private void loadCourses(){
		FamousCourseListRequest request = new FamousCourseListRequest();

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse=(PagedListResponse) response;
				// The list is cleared first, so a null or empty items list leaves courses empty.
				// Message 1 is still sent, so the list ends up showing no rows.
				courses.clear();
				@SuppressWarnings("unchecked")
				List<SocketInfo> tempCourses=pagedListResponse.items;
				if(tempCourses!=null&&tempCourses.size()>0){
					for(SocketInfo course:tempCourses){
						courses.add(course);
					}
				}
				// Views are touched only in the handler, so the adapter is built on the thread
				// that created the Handler rather than in this callback.
				handler.sendMessage(handler.obtainMessage(1, courses));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (response != null){
					// Error type 100005 gets the fixed "暂无数据" text instead of the server's
					// description. A null response shows nothing.
					if (response.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(2, "暂无数据"));
					}else {
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("精品课程");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	class CourseListAdapter extends BaseAdapter{
		private List<SocketInfo> courses;
		public CourseListAdapter(List<SocketInfo> courses){
			this.courses=courses;
		}
		@Override
		public int getCount() {
			// Rows come straight from the list shared with the activity. Each getView inflates a
			// new teacher_item row and fills only tv_name with the course name.
			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=View.inflate(context,R.layout.teacher_item,null);
			((TextView)v.findViewById(R.id.tv_name)).setText(courses.get(position).getCourseName());
			return v;
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					adapter = new CourseListAdapter(courses);
					listView.setAdapter(adapter);
					break;
				case 2:
					if (msg.obj.toString() != null)
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};
}
