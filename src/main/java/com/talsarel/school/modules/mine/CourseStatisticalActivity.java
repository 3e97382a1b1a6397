/*
 * Lists a student's exam records for one course and opens the answer card of a tapped record.
 * onCreate takes a StuExamAbstr from the intent, binds an adapter to the courses list and disables
 * pull-to-refresh. It then calls loadCourses, whose response refills that same list on the main
 * thread. Each tap sends the record's exam id to AnswerSheetActivity with isformdetails set to 2,
 * so the card is fetched without a course id.
 */
package com.talsarel.school.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.StuExamAbstr;
import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.h.stuexam.StuExamAbstrListByCourseRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.mine.adapter.CourseStatisticalAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程统计
 */
public class CourseStatisticalActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private StuExamAbstr examAbstr;
	private CourseStatisticalAdapter courseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_statistical);
		// The serialized StuExamAbstr must be present, because loadCourses reads its course id.
		examAbstr = (StuExamAbstr) getIntent().getSerializableExtra("stuExamAbstr");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView listView2 = listView.getRefreshableView();
		listView2.setDividerHeight(1);
		// With pull-to-refresh disabled, the list is loaded once per onCreate.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// courses is a field initializer, so it already exists here even though it is declared
		// below. The adapter keeps this list and is notified after each refill.
		courseAdapter = new CourseStatisticalAdapter(context, courses);
		listView.setAdapter(courseAdapter);
		initItemClickListener();
		initTitleBar();
		loadCourses();
	}

	private List<StuExamAbstrListByCourseId> courses = new ArrayList<StuExamAbstrListByCourseId>();

	private void initItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				StuExamAbstrListByCourseId abstrListByCourseId = courses.get(position);
				// 查看考试结束的考试答题卡
				Intent intent = new Intent(context, AnswerSheetActivity.class);
				intent.putExtra("isInClass", 1);
				// Value 2 selects the answer card request without a course id, and no courseid
				// extra is sent.
				intent.putExtra("isformdetails", 2);
				intent.putExtra("examRecordId", abstrListByCourseId.getExamRecordId());
				startActivity(intent);
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("测验统计");
		// The cancel button closes the screen, and the ok button is hidden.
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void loadCourses() {
		StuExamAbstrListByCourseRequest request = new StuExamAbstrListByCourseRequest(schoolApplication.getCurrentUserId(), examAbstr.getCourseId());
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						courses.clear();
						// The response is cast to a paged list of per-course exam records. Because
						// it is copied into the list the adapter already holds,
						// notifyDataSetChanged is enough to refresh the rows.
						courses.addAll(((PagedListResponse<StuExamAbstrListByCourseId>) response).items);
						courseAdapter.notifyDataSetChanged();
					};
				});
			}
		});
	}
}
