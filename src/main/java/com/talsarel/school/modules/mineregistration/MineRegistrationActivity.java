/*
 * Shows the signed-in user's courses as a list, and each row can expand into a grid of per-date
 * sign-in marks. On creation the layout is set and the list is bound to an adapter that shares the
 * activity's course list. The title bar is set up, then the course request is sent. The network
 * reply arrives off the UI thread and is posted back to it. There the shared list is refilled in
 * place and the adapter is told to redraw, which also collapses every row.
 */
package com.talsarel.school.modules.mineregistration;

import android.os.Bundle;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.mineregistration.adapter.CourseRegistrationAdapter;
import com.talsarel.school.request2.TeacherCourseRequest;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 我的签到.
 */
public class MineRegistrationActivity extends BaseActivity
{

	private PullToRefreshListView	listView;
	private CourseRegistrationAdapter	adapter;
	/**
	 * The adapter holds this same list object, so it must be cleared and refilled rather than
	 * replaced, or the adapter would keep drawing the old list.
	 */
	private List<TeacherCourse> courses = new ArrayList<TeacherCourse>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_registration);
		initViews();
		
	}

	/**
	 * Requests the courses for the current user's id; the reply is handed to a listener that is
	 * not on the UI thread.
	 */
	private void loadCourses() {

		ClientSession.getInstance().asynGetResponse(
				new TeacherCourseRequest(schoolApplication.sUser.getId()), new IResponseListener() {

					@Override
					public void onResponse(final BaseHttpResponse response,
							BaseHttpRequest request, ControlRunnable controlRunnable) {

						// The list change and the redraw are posted to the main thread, so the
						// adapter never sees the list while it is being changed.
						MainThreadHandler.getHandlerPostUI(new Runnable() {

							@Override
							public void run() {
								List<TeacherCourse> items = ((PagedListResponse) response).items;
								// Clearing first keeps a repeated load from adding each course
								// twice.
								courses.clear();
								courses.addAll(items);

								// The adapter's override marks every row collapsed before
								// redrawing.
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	private void initViews()
	{
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-to-refresh is off, so courses are loaded only from onCreate.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter must exist before loadCourses runs, because the posted callback notifies it.
		adapter= new CourseRegistrationAdapter(context,courses);
		listView.setAdapter(adapter);

		initEmpty();
		initTitleBar();
		loadCourses();
	}

	private void initEmpty()
	{

	}

	private void initTitleBar()
	{
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResources().getString(R.string.MySign));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The back button only closes the activity.
				finish();
			}
		});

		// INVISIBLE hides the right-hand button but keeps its space in the bar.
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	
}
