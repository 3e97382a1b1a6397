/*
 * Lists a course's exams with their remaining answer time and opens TestActivity for the tapped
 * exam. Remaining time is the exam's end date minus a reference time the caller supplies through
 * the constructor or setData, not the device clock, and toTime formats it. The text a row shows
 * also decides, on click, whether the test opens as answerable.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.modules.questiontest.TestActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *
 * 类描述：测验列表页面的Adapter
 */
public class ExamListAdapter extends BaseAdapter {

	private Context context;
	private List<StuExamAbstrListByCourseId> exams;
	/**
	 * Reference time in yyyy-MM-dd HH:mm:ss; when null or empty no remaining time is computed and
	 * the row's end-time text is left as it was.
	 */
	private String startTime;
	private String courseId;
	private SchoolApplication application;

	public ExamListAdapter(Context context,
			List<StuExamAbstrListByCourseId> exams,
			String startTime,String courseId) {
		this.context = context;
		this.startTime = startTime;
		this.exams = exams;
		this.courseId = courseId;
		application = (SchoolApplication) context.getApplicationContext();
	}

	/**
	 * 时间差
	 */
	private String toTime(long _endtime) {
		// Splits a millisecond span into days, hours, minutes and seconds and appends each
		// non-zero part with its unit. For 90061000 ms that is 1 day, 1 hour, 1 minute and 1
		// second, giving 1天1小时1分钟1秒; a span under one second gives an empty string.
		long days = _endtime / (1000 * 60 * 60 * 24);
		long hours = (_endtime / (1000 * 60 * 60) - days * 24);
		long minutes = (_endtime / (1000 * 60) - days * 24 * 60 - hours * 60);
		long seconds = (_endtime / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
		StringBuilder sb = new StringBuilder();

		if (days > 0) {
			sb.append(days + "天");
		}
		if (hours > 0) {
			sb.append(hours + "小时");
		}
		if (minutes > 0) {
			sb.append(minutes + "分钟");
		}
		if (seconds > 0) {
			sb.append(seconds + "秒");
		}

		return sb.toString();
	}

	@Override
	public int getCount() {
		return exams.size();
	}

	@Override
	public Object getItem(int position) {
		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExamListViewHolder examListViewHolder = null;
		if (convertView == null) {
			examListViewHolder = new ExamListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ceyan, null);
			examListViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_test_name);
			examListViewHolder.endTimeText = (TextView) convertView.findViewById(R.id.tv_end_time);
			examListViewHolder.divider = (View) convertView.findViewById(R.id.viewline);
			convertView.setTag(examListViewHolder);
		}else {
			examListViewHolder = (ExamListViewHolder) convertView.getTag();
		}
		// Rows are numbered from 1 ahead of the exam name.
		examListViewHolder.nameText.setText((position + 1) + "、"
				+ exams.get(position).getExamName());
		if (startTime != null && !startTime.equals("")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long endTime = 0;
			long startTime1 = 0;
			try {
				endTime = sdf1.parse(exams.get(position).getEndDate())
						.getTime();
				startTime1 = sdf1.parse(startTime).getTime();
				// Only a strictly later end date shows the countdown; an equal or earlier one
				// shows the ended message. A ParseException on either date prints the trace and
				// leaves the text unchanged.
				if (endTime > startTime1) {
					String html = "<font color='#999999'>离答题结束时间还剩: </font>"
							+ "<font color='#15A160'>"
							+ toTime(endTime - startTime1) + "</font>";
					examListViewHolder.endTimeText.setText(Html.fromHtml(html));
				} else {
					examListViewHolder.endTimeText.setText("答题已结束");
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		
		final ExamListViewHolder viewHolder = examListViewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				// The list is read at click time, so after setData a tap opens whatever exam now
				// sits at this position.
				StuExamAbstrListByCourseId exam = exams
						.get(position);
				Intent intent = new Intent(context, TestActivity.class);
				TestInfo testInfo = new TestInfo();
				testInfo.setExamId(exam.getExamId());
				testInfo.setExamRecordId(exam.getExamRecordId());
				intent.putExtra("testInfo", testInfo);
				intent.putExtra("courseid", courseId);
				intent.putExtra("isInClass", 1);
				// testType is sent as the string "false" only when the row shows the ended
				// message, so it follows the last bind rather than rechecking the dates.
				if (viewHolder.endTimeText.getText().equals("答题已结束")) {
					// 是否能答题 false：不能 true：能
					intent.putExtra("testType", "false");
				} else {
					intent.putExtra("testType", "true");
				}
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ExamListViewHolder {
		TextView nameText;
		TextView endTimeText;
		View divider;
	}
	
	/**
	 * Replaces the reference time and the list together, then redraws so every row's countdown is
	 * computed again.
	 */
	public void setData(String startTime, List<StuExamAbstrListByCourseId> exams) {
		this.startTime = startTime;
		this.exams = exams;
		notifyDataSetChanged();
	}

}
