/*
 * Shows the students of one scheduled course session who have not signed in. onCreate reads the
 * course and session ids from the intent, builds the views, then requests the session's students.
 * The response listener refills the students list and posts message 0 or 1 to the handler, which
 * either builds a NoAttendanceAdapter over the unsigned students or shows an empty list and a
 * toast.
 */
package com.talsarel.school.teacher.course.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.teacher.course.attendance.adapter.NoAttendanceAdapter;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 老师点名后，缺勤界面
 * */
public class TeaNoAttendanceActivity extends BaseActivity {
	private ListView noAttendanceList;
	private NoAttendanceAdapter adapter;
	private String courseId;
	private String courseSchedId;

	/**
	 * Filled only by the response listener and read by the handler; it is cleared at the start of
	 * each response, so entries never accumulate.
	 */
	private ArrayList<Student> students = new ArrayList<Student>();

	/**
	 * Created with the no-argument constructor while the activity is constructed, so messages run
	 * on the main looper, where the list view can be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ArrayList<Student> lates = new ArrayList<Student>();
				lates.clear();
				for (int i = 0; i < students.size(); i++) {
					// Only status 0 students are kept; for statuses 1, 0, 0 the adapter gets the
					// second and third. The Student objects are shared, so status changes made in
					// the adapter also show up in students.
					if (students.get(i).getSignStatus() == 0) {
						lates.add(students.get(i));
					}
				}
				adapter = new NoAttendanceAdapter(context, lates);
				noAttendanceList.setAdapter(adapter);
			} else if (msg.what == 1) {
				// An empty adapter replaces any earlier list before the text carried in msg.obj is
				// shown.
				adapter = new NoAttendanceAdapter(context, new ArrayList<Student>());
				noAttendanceList.setAdapter(adapter);
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
			}
		}
	};

	/**
	  * 加载学生签到信息
	  */
	private void loadNoAttendanceStudents() {
		CourseStudentRequest request = new CourseStudentRequest(schoolApplication.sUser.getId(), courseId, courseSchedId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				PagedListResponse response = (PagedListResponse) arg0;
				students.clear();
				// A null or empty item list becomes message 1, so the handler never filters an
				// empty list.
				if (response.items != null && response.items.size() > 0) {
					for (Object o : response.items) {
						students.add((Student) o);
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendMessage(handler.obtainMessage(1, "暂无学生信息"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_noattendance);
		courseId = getIntent().getStringExtra("course_id");
		courseSchedId = getIntent().getStringExtra("courseSched_id");

		initViews();
		loadNoAttendanceStudents();
	}

	private void initViews() {
		initTitleBar();
		noAttendanceList = (ListView) findViewById(R.id.gv_no_attendance);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("缺勤人数");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is set before finish so that the calling screen receives it.
				TeaNoAttendanceActivity.this.setResult(Activity.RESULT_OK);
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

}
