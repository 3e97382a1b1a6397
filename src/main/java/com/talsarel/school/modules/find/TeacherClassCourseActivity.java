/*
 * Fetches the courses of one teacher, named by the teachername and type extras, and lists their
 * course names. Tapping a course opens GoodCourseDetailsActivity. initView reads the extras,
 * starts the request and wires the click handler. setupTitleBar runs after it because it shows the
 * teacher name read there. The response callback refills the shared courses list and posts message
 * 1, and the handler then sets a new adapter over that list. Errors post message 2 with text for a
 * toast.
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
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.h.famous.FamousTeacherCourseListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * @ClassName: TeacherClassCourseActivity
 * @Description: 老师讲的课
 */
public class TeacherClassCourseActivity extends BaseActivity {

	private String type;
	private String teacherName;
	private CourseListAdapter adapter;
	private PullToRefreshListView listView;

	/**
	 * Shared by the response callback, the adapter and the click handler. It is refilled in place
	 * so all three see the same items.
	 */
	private List<FindTeacherVideoData> courses = new ArrayList<>();

	/**
	 * Callbacks only post messages, and UI changes happen here on the handler's thread. Each
	 * success sets a fresh adapter on the list view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 如果获取老师讲的课成功
				adapter = new CourseListAdapter(courses);
				listView.setAdapter(adapter);
				break;
			case 2:
				String errorMsg = msg.obj.toString();
				if (null != errorMsg) {
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * 加载老师讲的课列表
	 */
	private void loadCourses(String type, String name) {

		FamousTeacherCourseListRequest task = new FamousTeacherCourseListRequest(type, name);
		
		// 获取成功的监听
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse resp, BaseHttpRequest req, ControlRunnable runnable) {
				PagedListResponse response = ((PagedListResponse) resp);
				// Clearing first means a repeat response replaces the old items rather than
				// appending to them.
				courses.clear();

				List<?> itemsList = response.items;
				if (null != itemsList) {
					for (Object obj : itemsList) {
						FindTeacherVideoData itemDataList = (FindTeacherVideoData) obj;
						courses.add(itemDataList);
					}
				}

				handler.sendMessage(handler.obtainMessage(1, courses));
			}
		};

		// 获取失败的监听
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errResp, BaseHttpRequest req, ControlRunnable runnable) {
				
				// A null error posts nothing. Error type 100005 maps to a fixed text, and any
				// other type maps to the server's description.
				if (errResp != null)
					if (errResp.getErrorType() == 100005) { // 如果为暂无数据
						handler.sendMessage(handler.obtainMessage(2, "暂无数据"));
					} else {
						handler.sendMessage(handler.obtainMessage(2, errResp.getErrorDesc()));
					}
			}
		};
		ClientSession.getInstance().asynGetResponse(task, responseListener, errorListener);
	}

	/**
	 * 老师讲的课程列表
	 */
	class CourseListAdapter extends BaseAdapter {
		private List<FindTeacherVideoData> courses;

		public CourseListAdapter(List<FindTeacherVideoData> courses) {
			this.courses = courses;
		}

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(context, R.layout.teacher_item, null);
			TextView tv_teacherclass = (TextView) view.findViewById(R.id.tv_name);
			// Each row shows the course name, reusing the teacher_item layout and its tv_name
			// view.
			tv_teacherclass.setText(courses.get(position).getFamousCourseName());

			return view;
		}
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		type = this.getIntent().getStringExtra("type");
		teacherName = this.getIntent().getStringExtra("teachername");

		// The request starts before the click listener is set. Rows, and so taps, exist only once
		// the handler has set an adapter, and by then courses is filled.
		loadCourses(type, teacherName);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, GoodCourseDetailsActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("teachername", teacherName);
				
				// courses is the full list here, since this screen has no filter. The detail
				// screen gets the type and teacher name along with the course id.
				intent.putExtra("famousCourseId", courses.get(position).getFamousCourseId());
				startActivity(intent);

			}
		});
	}

	/**
	 * 标题初始化
	 */
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(teacherName);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				TeacherClassCourseActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_teacher);
		// initView must come first because it reads teacherName, which the title bar displays.
		this.initView();
		this.setupTitleBar();
	}
}
