/*
 * A LinearLayout that lists the course organisations of one category and opens a web page for a
 * tapped row. Nothing is fetched until getDate is called, which requests the list for courseInfo's
 * item code. The network callbacks refill the shared courseList and post messages to
 * messageHandler. Message 0 shows msg.obj as a toast, and message 2 hands the refilled list to the
 * adapter. A row tap starts LoveCourseWebViewActivity with that row's courseType and courseId.
 */
package com.talsarel.school.modules.course.item;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.entitys.LoveCourseZuzhiInfo;
import com.talsarel.school.h.lovecourse.LoveCourseZuzhiRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.CourseOrganizationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class LoveCourseChildView extends LinearLayout {
	private Context context;
	private View itemView;
	private PullToRefreshListView listView;
	private CourseOrganizationAdapter courseAdapter;
	private int pageIndex = 0;
	private LoveCourseInfo courseInfo;// 课程分类对象
	/**
	 * One instance is shared by the adapter, the click listener and the response callback. It is
	 * cleared and refilled in place rather than replaced, so all three always see the same
	 * contents.
	 */
	private List<LoveCourseZuzhiInfo> courseList = new ArrayList<LoveCourseZuzhiInfo>();
	protected SchoolApplication schoolApp;
	private String courseCode;// 课程编码
	// 消息处理
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 提示服务端返回结果
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			case 2:// 列表数据发生改变
				// Called after every successful response, including an empty one, so the list on
				// screen always matches courseList.
				courseAdapter.setData(courseList);
				break;
			}
		}
	};

	public LoveCourseChildView(Context context, String courseCode, LoveCourseInfo courseInfo) {
		super(context);
		this.context = context;
		schoolApp = (SchoolApplication) this.context.getApplicationContext();
		this.courseCode = courseCode;
		this.courseInfo = courseInfo;
		initLayout(context);
	}

	/**
	 * 加载课程组织列表
	 * @param xlcode 课程编码
	 */
	private void loadCourses(String xlcode) {
		LoveCourseZuzhiRequest courseZuzhiRequest = new LoveCourseZuzhiRequest(xlcode);
		IResponseListener courseResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, final ControlRunnable controlRunnable) {
				PagedListResponse data = (PagedListResponse) response;
				// The list is cleared before the null check. A response with no items leaves it
				// empty, shows the toast and sends message 2 so the list is refreshed.
				courseList.clear();
				// A null items field takes the no-data path: a toast, then a refresh with the
				// now-empty list.
				List<?> list = data.items;
				if (list == null) { // 没有数据
					messageHandler
							.sendMessage(messageHandler.obtainMessage(0, getResources().getString(R.string.NoData)));
					messageHandler.sendEmptyMessage(2);// 通知列表刷新
					return;
				}
				for (Object object : list) {
					// Each element is cast to LoveCourseZuzhiInfo. An element of any other type
					// throws ClassCastException partway through, leaving courseList partly filled
					// and no refresh sent.
					LoveCourseZuzhiInfo courseClassify = (LoveCourseZuzhiInfo) object;
					courseList.add(courseClassify);
				}
				messageHandler.sendEmptyMessage(2);// 通知列表刷新
			}
		};
		IErrorListener courseErrorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, final BaseHttpRequest request, final ControlRunnable controlRunnable) {
				// A null error is dropped without a toast, and courseList keeps its previous
				// contents.
				if (error != null) {
					if (error.getErrorType() == 100005) {// 没有数据了
						messageHandler.sendMessage(messageHandler.obtainMessage(0, getResources().getString(R.string.NoData)));
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(0, error.getErrorDesc()));
					}
				}
			}
		};
		// Returns at once. The result arrives later through one of the two listeners above.
		ClientSession.getInstance().asynGetResponse(courseZuzhiRequest, courseResponseListener, courseErrorListener);
	}

	/**
	 * 初始化布局
	 * @param context
	 */
	private void initLayout(Context context) {
		// With attachToRoot true the layout is added as a child of this view, and inflate returns
		// this view itself, so itemView is this.
		itemView = LayoutInflater.from(context).inflate(R.layout.view_major, this, true);
		listView = (PullToRefreshListView) itemView.findViewById(R.id.mlistview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
		courseAdapter = new CourseOrganizationAdapter(context, courseList);
		listView.setAdapter(courseAdapter);
		initListener();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(context,LoveCourseWebViewActivity.class);
				// The position indexes courseList directly. Each row therefore opens the course
				// whose courseType and courseId were loaded at that index.
				intent.putExtra("courseType", courseList.get(position).getCourseType());
				intent.putExtra("courseId",courseList.get(position).getCourseId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 获取数据
	 */
	public void getDate() {
		// courseInfo must be non-null. Each call issues a fresh request that replaces the current
		// list when it answers.
		loadCourses(courseInfo.getItemCode());
	}

}
