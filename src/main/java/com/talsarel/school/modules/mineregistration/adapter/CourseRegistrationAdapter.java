/*
 * Backs the course list. Each row shows course name, teacher, classroom, date range and a red
 * missed sign-in count, plus an expandable grid of that course's sign-in records. Two maps keyed
 * by row position hold each row's expanded flag and its fetched records, and the click listener
 * and UI runnable in this package read and write them directly. Row views are recycled, so getView
 * restores each row from these maps. It also tags each view with its position, so a late reply can
 * tell whether the view still belongs to its row.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.request2.StudentCourseRequest;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ImageUtils;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.IResponseListener;

/**
 * 我的签到--课程
 */
public class CourseRegistrationAdapter extends BaseAdapter {

	/**
	 * Width of one of five grid columns in px: screen width minus 20dp, divided by 5. For example,
	 * a 1080px screen at 3x density gives (1080 - 60) / 5 = 204.
	 */
	private int columnWidth = 0;
	private Context context;
	private List<TeacherCourse> courses;

	private SchoolApplication application;

	private Bitmap divider;

	public CourseRegistrationAdapter(Context context,
			List<TeacherCourse> courses) {
		this.context = context;
		this.courses = courses;

		application = ((SchoolApplication) context.getApplicationContext());
		columnWidth = (ScreenUtils.getScreenBounds(context)[0] - ToastUtils
				.dipToPx(context, 20)) / 5;

		divider = ImageUtils.drawable2Bitmap(context.getResources()
				.getDrawable(R.drawable.divider));
	}

	/**
	 * Keyed by row position, not course id, so an entry applies to whatever course sits at that
	 * index; notifyDataSetChanged sets every current index to false.
	 */
	Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
	/**
	 * Student records per row position, filled when a reply is applied on the main thread.
	 */
	Map<Integer, List<Student>> studentsByCourse = new HashMap<Integer, List<Student>>();

	/**
	 * Sends the request for the current user and the given course; the caller's listener gets the
	 * reply off the UI thread.
	 */
	final void requestStudents(TeacherCourse course, IResponseListener listener) {
		ClientSession.getInstance().asynGetResponse(
				new StudentCourseRequest(application.sUser.getId(),
						course.getId()), listener);
	}

	final void bindStudentGrid(int position, View itemView) {
		StudentGridAdapter adapter;
		List<Student> students = studentsByCourse.get(position);
		// The row count is the ceiling of count / 5, so 12 records give 3 rows and 10 give 2.
		int row = students.size() % 5 == 0 ? students.size() / 5 : students
				.size() / 5 + 1;
		CustomHorizontalScrollView gridView = (CustomHorizontalScrollView) itemView
				.findViewById(R.id.customHorizontalScrollView);
		// The height is rows times column width, which matches the square cells StudentGridAdapter
		// sizes to the same width.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				columnWidth * row));
		adapter = new StudentGridAdapter(context, students);
		// Five columns, the same divisor used for the row count above.
		gridView.setAdapter(adapter, 5, 0, 1, context.getResources().getColor(
				R.color.text_color_grey_cdcdcd), 1);
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		final TeacherCourse course;
		ViewGroup layout;
		ViewGroup gridViewLayout;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_mine_registration, null);
		}

		course = courses.get(position);
		// The current position is stored on the view, so a late student reply can see that the
		// view was since reused for another row.
		convertView.setTag(R.id.gridViewLayout, position);

		gridViewLayout = (ViewGroup) convertView
				.findViewById(R.id.gridViewLayout);
		// Visibility is restored from the map because a recycled view may carry another row's
		// state; the grid is rebuilt only when records are cached.
		if (expandedStates.get(position) == true) {
			gridViewLayout.setVisibility(View.VISIBLE);
			if (studentsByCourse.get(position) != null) {
				bindStudentGrid(position, convertView);
			}
		} else {
			gridViewLayout.setVisibility(View.GONE);
		}

		layout = (ViewGroup) convertView.findViewById(R.id.classNameLayout);
		// A new listener is made on each bind, so it captures this row's position and current
		// view.
		layout.setOnClickListener(new CourseClickListener(this, position,
				gridViewLayout, convertView, course));

		textView = (TextView) convertView.findViewById(R.id.classNameTextView);
		textView.setText(course.getCourseName());

		textView = (TextView) convertView.findViewById(R.id.teacherNameTextView);
		textView.setText(course.getTeacherName());

		textView = (TextView) convertView.findViewById(R.id.classRoomTextView);
		textView.setText(course.getClassroomName());

		textView = (TextView) convertView.findViewById(R.id.dateTextView);
		// Both dates are converted from yyyyMMdd to yyyy.MM.dd.
		textView.setText(DateUtils.dateFormat(course.getBeginDate(), "yyyyMMdd",
				"yyyy.MM.dd")
				+ " ~ "
				+ DateUtils.dateFormat(course.getEndDate(), "yyyyMMdd",
						"yyyy.MM.dd"));

		textView = (TextView) convertView.findViewById(R.id.weiqiandaotextView);
		String s = "未签到" + course.getMyNoSignNum() + "次";
		SpannableString sp = new SpannableString(s);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// The red span runs from after the three-character prefix to before the last character, so
		// only the count is colored; with 12, the text has length 6 and the span covers indices 3
		// to 5.
		int startIndex = 3;
		int endIndex = s.length() - 1;
		sp.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(sp);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Every row collapses whenever the data changes, including after a reload; cached records
		// are kept.
		for (int i = 0; i < courses.size(); i++) {
			expandedStates.put(i, false);
		}
		super.notifyDataSetChanged();
	}
}
