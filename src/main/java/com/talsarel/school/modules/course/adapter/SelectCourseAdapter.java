/*
 * Fills item_select_course rows from NetCourse records, showing the course name, teacher,
 * participant limit, start and end dates, and a picture that Glide loads from a download URL built
 * on SchoolApplication.VE_URL. Each row reuses its SelectCourseViewHolder from the view's tag,
 * hides the sign-up area and the top line, and sizes the bottom line with dp values converted
 * using the application's scale. Dates are shortened by stripYear, which keeps only the text after
 * '年'.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

public class SelectCourseAdapter extends BaseAdapter {

	private Context context;
	private List<NetCourse> courses;

	public SelectCourseAdapter(Context context, List<NetCourse> courses) {
		this.context = context;
		this.courses = courses;

		// The application context is reached from any Context; its scale field drives the
		// dp-to-pixel conversions in getView.
		application = (SchoolApplication) context.getApplicationContext();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_course, null);
			viewHolder = new SelectCourseViewHolder();

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.course_name_tv);
			viewHolder.courseImage = (ImageView) convertView
					.findViewById(R.id.course_iv);
			viewHolder.teacherNameView = (TextView) convertView
					.findViewById(R.id.teacher_name_tv);
			viewHolder.limitNumberView = (TextView) convertView
					.findViewById(R.id.course_number_tv);
			viewHolder.applyNumberView = (TextView) convertView
					.findViewById(R.id.apply_number_tv);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.course_time_tv);
			viewHolder.signUpLayout = (RelativeLayout) convertView
					.findViewById(R.id.bm_rl);
			viewHolder.bottomLineView = (View) convertView
					.findViewById(R.id.btm_line);
			viewHolder.topLineView = (View) convertView
					.findViewById(R.id.xx_line);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (SelectCourseViewHolder) convertView.getTag();
		}

		// A new params object for each row makes the bottom line full width and 1 dp tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(1.0F, application.scale));

		NetCourse course = courses.get(position);

		// 隐藏报名按钮
		viewHolder.signUpLayout.setVisibility(View.GONE);
		viewHolder.topLineView.setVisibility(View.GONE);
		// The 10 dp top margin is set on every bind, so recycled rows always get the same spacing
		// above the bottom line.
		layoutParams.topMargin = DensityUtils.dip2px(10.0F, application.scale);
		viewHolder.bottomLineView.setLayoutParams(layoutParams);

		// The course's pic value is passed as the f parameter of download.shtml; Glide loads the
		// image asynchronously and drops any earlier request on the same ImageView, so recycled
		// rows do not show a stale picture.
		final String imageStr = SchoolApplication.VE_URL
				+ "download.shtml?p=room_photo&f=" + course.getPic();
		com.bumptech.glide.Glide.with(context).load(imageStr)
				.into(viewHolder.courseImage);

		viewHolder.teacherNameView.setText("老师：" + course.getTeacher_name());

		String limitNumber = course.getLimit_number();
		// A null or empty limit is shown as 不限 instead of a number.
		if (limitNumber == null || "".equals(limitNumber)) {
			viewHolder.limitNumberView.setText("人数：不限");
		} else {
			viewHolder.limitNumberView.setText("人数：" + limitNumber);
		}

		// applyNumberView shows the begin date and timeView the end date, each with the year
		// removed.
		viewHolder.applyNumberView.setText("开始："
				+ stripYear(course.getBegin_date()));

		viewHolder.timeView.setText("结束：" + stripYear(course.getEnd_date()));
		viewHolder.nameView.setText(course.getCourse_name());
		return convertView;
	}

	/**
	 * 截取年份之后的部分
	 */
	private String stripYear(String date) {

		// Null or empty input gives "". Otherwise the text after the first '年' is returned, so
		// "YYYY年MM月DD日" becomes "MM月DD日". Input without '年' splits into one element and strs[1]
		// throws ArrayIndexOutOfBoundsException; if '年' appears again, only the text between the
		// first and second '年' is kept.
		if (date == null || "".equals(date)) {

			return "";
		} else {
			String[] strs = date.split("年");

			return strs[1];
		}
	}

	/**
	 * Overwritten at the start of each getView call and valid only within that call.
	 */
	SelectCourseViewHolder viewHolder;
	private SchoolApplication application;

	/**
	 * Caches a row's child views, found once at inflation and stored in the row's tag.
	 */
	class SelectCourseViewHolder {
		TextView nameView;
		ImageView courseImage;
		TextView teacherNameView;
		TextView limitNumberView;
		TextView applyNumberView;
		TextView timeView;
		RelativeLayout signUpLayout;

		View bottomLineView;
		View topLineView;

	}

}
