/*
 * Shows the course videos (courseware) for one course and gives the list download support from a
 * bound service. onCreate reads the course and teacher IDs from the intent and binds
 * DownloadHandoutsService. loadCourseware runs only once the binding connects, so the adapter is
 * built with the service already in hand. The network callbacks pass results to the handler, which
 * either refills the shared videos list and attaches the adapter or shows a toast. The binding is
 * released in onDestroy.
 */
package com.talsarel.school.modules.course.item;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.CoursewareAdapter;
import com.talsarel.school.modules.course.request.CourseVideoRequest;
import com.talsarel.school.service.DownloadHandoutsService;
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

public class CourseWaresActivity extends BaseActivity {
	private ListView listView;
	private CoursewareAdapter adapter;
	private String courseId;
	/**
	 * The adapter holds this list by reference. The handler clears and refills it instead of
	 * replacing it, so the adapter always sees the latest result.
	 */
	private List<CourseVideo> videos = new ArrayList<CourseVideo>();
	/**
	 * Passed unchanged to the adapter when it is first created.
	 */
	private String teacherId;// 浏览课件老师的ID

	private DownloadHandoutsService downloadService;// 下载服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseware);
		courseId = getIntent().getStringExtra("course_id");
		teacherId = getIntent().getStringExtra("teacher_id");

		listView = (ListView) findViewById(R.id.courseware_lv);
		initTitleBar();
		// The list is not loaded here. Loading waits for onServiceConnected so that the adapter
		// receives the download service.
		bindDownloadService();
	}

	public ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downloadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadService = ((DownloadHandoutsService.DownloadBinder) service).getService();
			// Every connection starts a fresh load, so a reconnection after onServiceDisconnected
			// reloads the list as well.
			loadCourseware(schoolApplication.getCurrentUserId(), courseId);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConn);
	};

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * update the views. what 1 carries a video list and what 2 carries toast text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				videos.clear();
				videos.addAll((ArrayList<CourseVideo>) msg.obj);
				// The adapter is created only on the first result. Later results reuse it through
				// the refilled videos list.
				if (adapter == null) {
					adapter = new CoursewareAdapter(context, videos, downloadService, teacherId);
				}
				listView.setAdapter(adapter);
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		}
	};

	private void loadCourseware(String userId, String courseSchId) {
		CourseVideoRequest request = new CourseVideoRequest(userId, courseSchId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				ArrayList<CourseVideo> alVideoList = new ArrayList<CourseVideo>();
				alVideoList.clear();
				List items = pagedListResponse.items;
				// A null item list is reported as a toast made by joining the No and Courseware
				// strings. Any non-null list, even an empty one, goes to what 1.
				if (items != null) {
					for (CourseVideo video : (List<CourseVideo>) items) {
						alVideoList.add(video);
					}

					handler.sendMessage(handler.obtainMessage(1, alVideoList));
				} else {
					handler.sendMessage(handler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// Error type 100005 produces the same toast as a null item list. Any other
					// error shows the server's description, and a null errorResponse shows
					// nothing.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
					} else {
						handler.sendMessage(handler.obtainMessage(2, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		// The request runs asynchronously, and the listeners above report back only through the
		// handler.
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	// 绑定下载服务
	private void bindDownloadService() {
		Intent intent = new Intent(context, DownloadHandoutsService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The result arrives in
		// mServiceConn.
		bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 初始化标题nav
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.Courseware));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
}
