/*
 * Shows a list of TeacherCourse rows that expand to reveal their lessons, which are loaded on
 * demand. expandedStates and childCourseMap are keyed by row position and shared with
 * ExpandClickListener and LessonUiRunnable, which read and write them directly. A header click
 * calls requestLessons when no lessons are cached. The response handler then stores them in
 * childCourseMap, marks the row expanded and calls bindLessonList. Each lesson adapter that
 * bindLessonList creates receives the DownloadHandoutsService held at that moment.
 */
package com.talsarel.school.modules.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.h.courselist.LessonCourseRequest;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.communication.adapter.CurriculumDownloadAdapter;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.IResponseListener;

public class CurriculumAdapter extends BaseAdapter {

	private List<TeacherCourse> courses;
	/** 展开状态 Map集合 */
	Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
	/** 课时集合MAP */
	Map<Integer, List<LessonCourse>> childCourseMap = new HashMap<Integer, List<LessonCourse>>();

	private Context context;
	private DownloadHandoutsService service;

	private SchoolApplication application;

	public CurriculumAdapter(Context context, List<TeacherCourse> courses, DownloadHandoutsService service) {
		this.context = context;
		this.courses = courses;

		this.application = (SchoolApplication) context.getApplicationContext();

		this.service = service;

		// Every position must have an entry before getView runs, because getView unboxes
		// expandedStates.get(position) and a missing key would throw NullPointerException.
		for (int i = 0; i < courses.size(); i++) {
			expandedStates.put(i, false);
		}

	}

	/**
	 * 发送课时请求
	 */
	final void requestLessons(TeacherCourse course, IResponseListener responseListener) {
		// 组织请求
		String userId = application.sUser.getId();
		// The user id comes from the application's sUser, so a user must be set before any row is
		// clicked; the lessons come back only through responseListener.
		String courseId = course.getId();

		LessonCourseRequest request = new LessonCourseRequest(userId, courseId);
		ClientSession.getInstance().asynGetResponse(request, responseListener);

	}

	final void bindLessonList(int position, View view) {
		LinearLayoutForListView lessonsListView = (LinearLayoutForListView) view.findViewById(R.id.linearLayoutForListView);
		// A new CurriculumDownloadAdapter is built on each call from the cached lesson list and
		// the current service. A later setService reaches only adapters built after it.
		CurriculumDownloadAdapter adapter = new CurriculumDownloadAdapter(context, childCourseMap.get(position), service);
		lessonsListView.setAdapter(adapter);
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum, null);
		}

		final View itemView = convertView;
		final TeacherCourse course = courses.get(position);

		TextView classNameTextview = (TextView) itemView.findViewById(R.id.classNameTextview);
		classNameTextview.setText(course.getCourseName());

		/**= 我的课 标识 =*/
		TextView mineFlagTextView = (TextView) itemView.findViewById(R.id.mineFlagTextView);
		// The mine flag appears only when application.isUserType is 1 and the course's isMyCourse
		// is "1". Every other combination hides it, which also clears the flag on a recycled row.
		if (1 == application.isUserType) {
			if("1".equals(course.getIsMyCourse())){//为我的课
				mineFlagTextView.setVisibility(View.VISIBLE);
			}else{
				mineFlagTextView.setVisibility(View.GONE);
			}
		}else{
			mineFlagTextView.setVisibility(View.GONE);
		}
		
		TextView dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
		// Both dates are reformatted from yyyyMMdd to yyyy.MM.dd and joined with " ~ ".
		dateTextView.setText(DateUtils.dateFormat(course.getBeginDate(), "yyyyMMdd", "yyyy.MM.dd") + " ~ " + DateUtils.dateFormat(course.getEndDate(), "yyyyMMdd", "yyyy.MM.dd"));

		TextView countCurriculumTextView = (TextView) itemView.findViewById(R.id.countCurriculumTextView);
		// An empty value or the literal string "null" hides the count with INVISIBLE, so the row
		// keeps the view's space instead of closing the gap.
		if (TextUtils.isEmpty(course.getCourseCharacters()) || "null".equals(course.getCourseCharacters())) {
			countCurriculumTextView.setVisibility(View.INVISIBLE);
		} else {
			countCurriculumTextView.setVisibility(View.VISIBLE);
			countCurriculumTextView.setText("共" + course.getCourseCharacters() + "节");
		}

		final ViewGroup layout = (ViewGroup) itemView.findViewById(R.id.listViewLayout);
		// Visibility is restored from expandedStates because convertView may have belonged to
		// another row. The lesson list itself is not rebound here.
		if (expandedStates.get(position)) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}

		ViewGroup listViewClick = (ViewGroup) itemView.findViewById(R.id.classNameLayout);
		// A new listener on each call captures this row's position, lesson layout and view, so a
		// recycled view toggles the row it currently shows.
		listViewClick.setOnClickListener(new ExpandClickListener(this, position, layout, itemView, course));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refreshing collapses every row and adds entries for any new positions. childCourseMap
		// keeps its lessons, still keyed by position.
		for (int i = 0; i < courses.size(); i++) {
			expandedStates.put(i, false);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 设置服务对象，用于设置下载管理
	 */
	public void setService(DownloadHandoutsService service) {
		this.service = service;
	}
}
