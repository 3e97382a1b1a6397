/*
 * Lists every student in a ScoreSummary with name, registration number, a total score and four
 * part scores: attendance, questions, exams and homework. getCount returns the full student list
 * with no cap. getView fills a recycled row from the student at that position, then shows or hides
 * each part section from the summary-wide percent strings, so the visibility is the same for all
 * rows. setData replaces the summary and refreshes the list.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ScoreSummary;

/** 学生成绩统计列表 */
public class StudentScoreAdapter extends BaseAdapter {

	/**
	 * Replaced only through setData. getCount and getView read whatever summary is current.
	 */
	private ScoreSummary info;
	private Context context;

	/** 学生成绩统计 */
	public StudentScoreAdapter(ScoreSummary info, Context mContext) {
		this.info = info;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return  info.getStuScoreInfoList().size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Row widgets are found once at inflation and cached in a holder in the view tag. All fields
	 * below are rewritten on each call, so recycled rows carry nothing over.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		StudentScoreViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_tea_study_data_item,
					null);
			holder = new StudentScoreViewHolder();
			holder.attendanceLayout = (LinearLayout) view
					.findViewById(R.id.ll_attendance);//出勤
			holder.questionLayout = (LinearLayout) view
					.findViewById(R.id.ll_question);//问题
			holder.testLayout = (LinearLayout) view.findViewById(R.id.ll_test);//考试
			holder.homeworkLayout = (LinearLayout) view
					.findViewById(R.id.ll_homework);//作业
			holder.totalScoreView = (TextView) view
					.findViewById(R.id.tv_student_all_results);//综合成绩
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_student_name);//姓名
			holder.cardView = (TextView) view
					.findViewById(R.id.tv_student_card);//学号卡号
			holder.attendanceScoreView = (TextView) view
					.findViewById(R.id.tv_attendance_score);//考勤
			holder.questionScoreView = (TextView) view
					.findViewById(R.id.tv_question_score);//问题
			holder.testScoreView = (TextView) view.findViewById(R.id.tv_test_score);//考试
			holder.homeworkScoreView = (TextView) view
					.findViewById(R.id.tv_homework_score);//作业

			view.setTag(holder);
		} else {
			holder = (StudentScoreViewHolder) view.getTag();
		}


		ScoreSummary.StuScoreInfo student = info.getStuScoreInfoList().get (i);

		// A null total clears the view instead of showing "null分".
		if (student.getTotalScore() != null) {
			holder.totalScoreView
					.setText(student.getTotalScore() + "分");
		} else {
			holder.totalScoreView.setText("");
		}
		/**姓名*/
		holder.nameView.setText(student.getStuName());
		// The registration number follows a fixed label, and each part score gets the "分" unit, so
		// 85 shows as "85分".
		holder.cardView.setText("学籍号:  "+student.getStuNum());
		holder.attendanceScoreView.setText(student.getSignScore() + "分");
		holder.questionScoreView.setText(student.getQuestionScore() + "分");
		holder.testScoreView.setText(student.getExamScore() + "分");
		holder.homeworkScoreView.setText(student.getWorkScore() + "分");
		/** 设置是否显示 */
		if (info.getQuestionPercent().equals("0")) {
			holder.questionLayout.setVisibility(View.GONE);
		}else{
			holder.questionLayout.setVisibility(View.VISIBLE);
		}
		if (info.getExamPercent().equals("0")) {
			holder.testLayout.setVisibility(View.GONE);
		}else{
			holder.testLayout.setVisibility(View.VISIBLE);
		}
		if (info.getSignPercent().equals("0")) {
			holder.attendanceLayout.setVisibility(View.GONE);
		}else{
			holder.attendanceLayout.setVisibility(View.VISIBLE);
		}
		if (info.getWorkPercent().equals("0")) {
			holder.homeworkLayout.setVisibility(View.GONE);
		}else{
			holder.homeworkLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Swaps in a new summary and refreshes, so getCount and the section visibility are read again
	 * from the new data.
	 */
	public void setData(ScoreSummary info) {
		this.info = info;
		notifyDataSetChanged();
	}

	class StudentScoreViewHolder {
		TextView nameView;//姓名
		TextView cardView;//学号卡号
		TextView totalScoreView;//综合成绩
		TextView attendanceScoreView;//考勤
		LinearLayout attendanceLayout;//考勤
		TextView questionScoreView;//问题
		LinearLayout questionLayout;
		TextView testScoreView;//考试
		LinearLayout testLayout;
		TextView homeworkScoreView;//作业
		LinearLayout homeworkLayout;

	}

}
