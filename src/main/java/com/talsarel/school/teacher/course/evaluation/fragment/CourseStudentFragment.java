/*
 * Shows one course to a teacher in one of two modes chosen in onCreateView from the arguments: a
 * grid of students to evaluate, or a pull-to-refresh list of evaluation records. The network
 * callbacks only fill fields and post numbered messages, and the handler then writes the views, so
 * all widget updates go through handleMessage. The students and items lists and both adapters are
 * shared between those two sides. updatePingJiaState lets the host mark one student as evaluated
 * and redraw the total.
 */
package com.talsarel.school.teacher.course.evaluation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.evaluation.TeaPingjiaRecordActivity;
import com.talsarel.school.teacher.course.evaluation.adapter.PingJiaStudentAdapter;
import com.talsarel.school.teacher.course.evaluation.adapter.TeaPingJiaRecordAdapter;
import com.talsarel.school.teacher.entitys.ClassSchedule;
import com.talsarel.school.teacher.request.CoursePageRequest;
import com.talsarel.school.teacher.request.StudentListRequest;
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

public class CourseStudentFragment extends Fragment {

	private Context context;
	private SchoolApplication app;

	private String evaluatedNum;

	private String courseName;
	private String startTime;
	private String endTime;
	private String courseId;
	private String courseSchId;
	private String nowCourseId;
	/**
	 * Scratch counter for updatePingJiaState; it is reset to 0 at the end of each call so every
	 * count starts fresh.
	 */
	private int evaluatedCount = 0;

	private GridView gridView;

	private RelativeLayout studentLayout;
	private Button recordButton;
	private PingJiaStudentAdapter adapter;
	private TextView courseNameView;
	private TextView courseIndexView;
	private TextView evaluatedCountView;

	/**
	 * Filled by loadCourseStudents and scanned by updatePingJiaState; this same list object is
	 * handed to each new PingJiaStudentAdapter.
	 */
	private ArrayList<Student> students;

	private PullToRefreshListView listView;
	private TeaPingJiaRecordAdapter recordAdapter;
	private List<ClassSchedule> items;

	/**
	 * Picks message 3 (replace) or 4 (append) in loadStudentPage; nothing in this class assigns
	 * it, so it stays "down".
	 */
	private String refreshMode = "down";
	/**
	 * Set to 0 before the first record load and raised by 10 on each page response, matching the
	 * page size of 10.
	 */
	private int pageOffset = 0;

	public CourseStudentFragment() {
		items = new ArrayList<ClassSchedule>();
		students = new ArrayList<Student>();
	}

	/**
	 * Message 1 fills the course header and student grid, 2 shows msg.obj as a toast, 3 replaces
	 * the record rows and 4 appends to them.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					courseNameView.setText(courseName);

					// Takes characters 11 to 15; for a value laid out as yyyy-MM-dd HH:mm:ss that
					// is the HH:mm part, giving e.g. 08:00-08:45. A string shorter than 16
					// characters throws StringIndexOutOfBoundsException.
					String startStart = startTime.substring(11, 16);
					String endEnd = endTime.substring(11, 16);
					courseIndexView.setText(startStart + "-" + endEnd);

					// 显示点评记录按钮
					recordButton.setText("点评记录");
					recordButton.setBackgroundColor(context
							.getResources().getColor(
									R.color.green_pj_title));

					evaluatedCountView
							.setText(Html
									.fromHtml("<font>已评：<font color='#E41915'>"
											+ evaluatedNum
											+ "</font>人</font>"));

					adapter = null;
					// Rebuilt on every message 1 so it gets the current ids and student list; the
					// count view is handed to the adapter too.
					adapter = new PingJiaStudentAdapter(context, students, courseId,
							courseSchId, evaluatedCountView);
					gridView.setAdapter(adapter);
					break;
				case 2:
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					break;
				case 3:
					items.clear();
					items.addAll((ArrayList<ClassSchedule>) msg.obj);

					recordAdapter = null;
					recordAdapter = new TeaPingJiaRecordAdapter(context, items);
					listView.setAdapter(recordAdapter);
					listView.onRefreshComplete();
					break;
				case 4:
					// Appends without clearing, so recordAdapter must already exist from an
					// earlier message 3.
					items.addAll((ArrayList<ClassSchedule>) msg.obj);
					recordAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					break;
			}
		}

	};

	/**
	 * On success stores the class times and evaluated count, then refills students and posts
	 * message 1 if there is at least one student, else message 2 with a no-students text. A null
	 * response posts nothing.
	 */
	private void loadCourseStudents(String userId, String courseId,
									String courseSchId) {
		StudentListRequest request = new StudentListRequest(userId,
				courseId, courseSchId);

		IResponseListener listener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response,
								   BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;
				if (resp != null) {
					startTime = resp.classBeginTime;
					endTime = resp.classEndTime;

					evaluatedNum = resp.evaluateNum;

					// Cleared even for an empty result, so no stale students stay behind.
					students.clear();
					if (resp.items != null && resp.items.size() > 0) {
						for (Object temp : resp.items) {
							students.add((Student) temp);
						}
						handler.sendEmptyMessage(1);
					} else {
						handler.sendMessage(handler.obtainMessage(2,
								"暂无学生信息"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			public void onError(ErrorResponse errorResponse,
								BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// 加载失败
					handler.sendMessage(handler.obtainMessage(2,
							"暂无学生信息"));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener,
				errorListener);
	}

	/**
	 * The caller passes courseId as userTemplate. Non-null items go to message 3 or 4 by
	 * refreshMode; null items post nothing.
	 */
	private void loadStudentPage(String userId, String userTemplate,
								 int pageOffset) {
		CoursePageRequest request = new CoursePageRequest(userId,
				userTemplate, pageOffset, 10);

		IResponseListener listener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response,
								   BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;
				ArrayList<ClassSchedule> list = new ArrayList<ClassSchedule>();
				list.clear();

				// Qualified because the parameter pageOffset shadows the field; it is raised even
				// when items is null.
				CourseStudentFragment.this.pageOffset += 10;

				if (resp.items != null) {
					for (Object temp : resp.items) {
						list.add((ClassSchedule) temp);
					}

					if ("down".equals(refreshMode)) {
						handler.sendMessage(handler.obtainMessage(3, list));
					} else {
						handler.sendMessage(handler.obtainMessage(4, list));
					}

				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			public void onError(ErrorResponse errorResponse,
								BaseHttpRequest request, ControlRunnable controlRunnable) {
				// 无数据时不提示
				if (errorResponse != null && errorResponse.getErrorType() != 100005) {
					handler.sendMessage(handler.obtainMessage(2,
							errorResponse.getErrorDesc()));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener,
				errorListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		app = (SchoolApplication) context.getApplicationContext();
		View view = inflater.inflate(R.layout.fragment_tea_pj_student, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			courseId = bundle.getString("courseId");
			courseSchId = bundle.getString("courseSchId");
			courseName = bundle.getString("courseName");
			nowCourseId = bundle.getString("now_course_id");
		}

		studentLayout = (RelativeLayout) view.findViewById(R.id.rl_pj_student);
		recordButton = (Button) view.findViewById(R.id.b_pingjia_record);
		courseNameView = (TextView) view.findViewById(R.id.course_name_tv);
		courseIndexView = (TextView) view.findViewById(R.id.course_index_tv);
		evaluatedCountView = (TextView) view.findViewById(R.id.pj_num_tv);
		gridView = (GridView) view.findViewById(R.id.gridView);

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 如果不在上课时间
		if ("0".equals(courseSchId) || !nowCourseId.equals(courseId)) {
			// 提示
			ToastUtils.showCustomTextToast(context, "不在上课时间");

			// 加载点评记录
			gridView.setVisibility(View.INVISIBLE);
			studentLayout.setVisibility(View.INVISIBLE);

			// Example: courseSchId "0", or nowCourseId "12" with courseId "15", takes this record
			// branch, starting from offset 0.
			pageOffset = 0;
			loadStudentPage(app.sUser.getId(), courseId, 0);

		} else {
			// 加载学生
			loadCourseStudents(app.getCurrentUserId(), courseId, courseSchId);
			listView.setVisibility(View.INVISIBLE);

		}

		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaPingjiaRecordActivity.class);
				intent.putExtra("courseid", courseId);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 更新评价状态
	 *
	 * @param stuId
	 */
	public void updatePingJiaState(String stuId) {
		// Marks each student whose id matches as "1" and refreshes the grid; stuId must be
		// non-null.
		for (Student temp : students) {
			if (stuId.equals(temp.getStuId())) {
				temp.setEvaluateStatus("1");

				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}

		// Recounts the whole list instead of adding one, so marking an already evaluated student
		// again leaves the total unchanged. Example: four students with two at "1"; marking a
		// third gives 3.
		for (Student temp : students) {
			if ("1".equals(temp.getEvaluateStatus())) {
				evaluatedCount++;
			}
		}
		evaluatedCountView.setText(Html.fromHtml("<font>已评："
				+ "<font color='#E41915'>" + evaluatedCount + "</font>" + "人"
				+ "</font>"));

		evaluatedCount = 0;
	}
}
