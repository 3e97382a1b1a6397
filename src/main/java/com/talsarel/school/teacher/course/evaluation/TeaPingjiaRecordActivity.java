/*
 * Shows the current user's evaluation records for one course in a pull-to-refresh list, ten per
 * page. onCreate reads the course id from the intent, turns on both pull directions and fetches
 * the first page. Pulling down resets the offset to 0 and fetches again; pulling up fetches from
 * the current offset. loadRecords sends an asynchronous request whose listeners turn the result
 * into handler messages, and the handler replaces or extends the shared records list that the
 * adapter shows. refreshMode and pageOffset are shared by the refresh listeners, the response
 * listener and the handler.
 */
package com.talsarel.school.teacher.course.evaluation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.teacher.entitys.ClassSchedule;
import com.talsarel.school.teacher.course.evaluation.adapter.TeaPingJiaRecordAdapter;
import com.talsarel.school.teacher.request.CoursePageRequest;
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
 * 教师评教记录
 */
public class TeaPingjiaRecordActivity extends BaseActivity
{

	/**
	 * Read from the "courseid" intent extra and reused by every later page request.
	 */
	private String											courseId;

	private PullToRefreshListView							listView;

	private TeaPingJiaRecordAdapter	adapter;

	/**
	 * Backing list given to each adapter; the handler clears or extends this same list in place.
	 */
	private List<ClassSchedule>					records	= new ArrayList<ClassSchedule>();

	/**
	 * Read when a response arrives, not when the request is sent, so the mode set at that moment
	 * decides whether the page replaces or extends the list.
	 */
	private String											refreshMode	= "down";								// 刷新模式：down:下拉、up:上拉

	/**
	 * Offset for the next page request. Each successful response adds 10 whether or not it has
	 * items: the first load at 0 leaves 10, and a pull-up then asks for 10 and leaves 20.
	 */
	private int												pageOffset	= 0;

	private SchoolApplication						app;

	/**
	 * 加载评教记录
	 * 
	 * @param offset
	 */
	private void loadRecords(String teacherId, String courseId, int offset)
	{
		// The last argument is the page size; it has to match the step of 10 that the response
		// listener adds to pageOffset.
		CoursePageRequest request = new CoursePageRequest(teacherId, courseId, offset, 10);

		IResponseListener responseListener = new IResponseListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse mResponse, BaseHttpRequest mRequest, ControlRunnable runnable)
			{
				PagedListResponse response = (PagedListResponse) mResponse;
				ArrayList<ClassSchedule> data = new ArrayList<ClassSchedule>();
				data.clear();
				pageOffset = pageOffset + 10;
				List items = response.items;
				if (items != null)
				{
					// Items are copied into a new list, so the message carries its own list rather
					// than the response's.
					for (ClassSchedule i : (List<ClassSchedule>) items)
					{
						data.add(i);
					}
					if ("down".equals(refreshMode))
					{
						handler.sendMessage(handler.obtainMessage(1, data));
					}
					else
					{
						handler.sendMessage(handler.obtainMessage(2, data));
					}
				}
				else
				{
					// A null item list counts as no records and only shows a toast; records and
					// the adapter stay as they are.
					handler.sendMessage(handler.obtainMessage(3, "暂无记录"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest mRequest, ControlRunnable runnable)
			{
				if (response != null)
				{
					// Error type 100005 shows the same no-records text, and other errors show
					// their description. A null error response sends no message.
					if (response.getErrorType() == 100005)
					{
						handler.sendMessage(handler.obtainMessage(3, "暂无记录"));
					}
					else
					{
						handler.sendMessage(handler.obtainMessage(3, response.getErrorDesc()));
					}
				}
			}
		};
		// Returns at once; the listeners run later and reach the UI only through handler.
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 1 replaces records and rebuilds the adapter, 2 appends to the same records list, and 3 shows
	 * the text in msg.obj as a toast. Every branch ends the refresh animation.
	 */
	Handler handler = new Handler()
					{
						@SuppressWarnings("unchecked")
						@Override
						public void handleMessage(Message msg)
						{
							// The handler is created with the activity, so these cases run on the
							// thread that built it.
							switch (msg.what)
							{
							case 1:// down
								records.clear();
								records.addAll((ArrayList<ClassSchedule>) msg.obj);
								// A new adapter wraps the same records list and replaces the old
								// one on the list view.
								adapter = null;
								adapter = new TeaPingJiaRecordAdapter(TeaPingjiaRecordActivity.this, records);
								listView.setAdapter(adapter);
								listView.onRefreshComplete();
								break;
							case 2:// up
								// The adapter is built here if no earlier what 1 has built it.
								records.addAll((ArrayList<ClassSchedule>) msg.obj);
								if (adapter == null)
								{
									adapter = new TeaPingJiaRecordAdapter(TeaPingjiaRecordActivity.this, records);
									listView.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
								break;
							case 3:// 无数据或出错
								// Falls back to the generic text when msg.obj is null.
								ToastUtils.showCustomTextToast(TeaPingjiaRecordActivity.this, msg.obj != null ? (String) msg.obj : "暂无数据");
								listView.onRefreshComplete();
								break;
							}
						}
					};

	/**
	 * 设置上拉及下拉刷新监听
	 */
	private void setupPullToRefresh()
	{
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Resetting the offset before the request makes every pull-down reload from the
				// first page.
				refreshMode = "down";
				pageOffset = 0;
				loadRecords(app.getCurrentUserId(), courseId, pageOffset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshMode = "up";
				// Uses pageOffset as the last successful response left it.
				loadRecords(app.getCurrentUserId(), courseId, pageOffset);
			}
		});
	}

	/**
	 * 设置标题栏信息
	 */
	private void initTitleBar()
	{
		TitleNavBarView view = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		view.setMessage("评价记录");
		view.setCancelButton("", -1, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TeaPingjiaRecordActivity.this.finish();
			}
		});
		view.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_pingjia_record);
		app = (SchoolApplication) getApplicationContext();

		courseId = getIntent().getStringExtra("courseid");
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		// BOTH turns on the pull-down and pull-up callbacks that are set up on the next line.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		setupPullToRefresh();

		pageOffset = 0;
		initTitleBar();

		// The first page loads at offset 0 in down mode, so its result replaces the empty list and
		// builds the adapter.
		loadRecords(app.sUser.getId(), courseId, pageOffset);
	}
}
