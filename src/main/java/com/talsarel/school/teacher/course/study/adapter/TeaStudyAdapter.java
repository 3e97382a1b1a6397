/*
 * Lists one row per question-record statistic, showing the date, the name, the wrong count and an
 * optional right/total block. Tapping that block opens TeaStudyRequestActivity, with the course id
 * and the record's ids and counts as extras. Row views are recycled through a ViewHolder stored as
 * the view's tag. The block is hidden when the total count string is "0".
 */
package com.talsarel.school.teacher.course.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.course.study.TeaStudyRequestActivity;
import com.talsarel.school.teacher.entitys.QuestionRecordStat;

import java.util.List;

public class TeaStudyAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionRecordStat> records;
	/**
	 * Given once in the constructor and sent unchanged with every activity launch.
	 */
	private String courseId;

	public TeaStudyAdapter(Context contextP, List<QuestionRecordStat> recordsP,
			String courseP) {
		this.context = contextP;
		this.records = recordsP;
		courseId = courseP;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On inflation the views are looked up once and cached in the holder; recycled rows take
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tea_study_item, null);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvFalseNum = (TextView) convertView.findViewById(R.id.tv_false_num);
			holder.xtRightNum = (TextView) convertView.findViewById(R.id.xt_right_num);
			holder.xtFalseNum = (TextView) convertView.findViewById(R.id.xt_false_num);
			holder.xtRightLv = (TextView) convertView.findViewById(R.id.xt_right_lv);
			holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionRecordStat questionDetail = records.get(position);
		holder.tvCreateTime.setText(questionDetail.getCreateDate());
		holder.tvName.setText(questionDetail.getName());
		// For example, ls_is_no "4" shows "答错人数:4人".
		holder.tvFalseNum.setText("答错人数:" + questionDetail.getLs_is_no() + "人");
		// The count is compared as a string, so the value must be non-null; only exactly "0" hides
		// the block.
		if (!questionDetail.getXt_is_count().equals("0")) {
			// Set explicitly, because a recycled row may have been left GONE by an earlier record.
			holder.rlAll.setVisibility(View.VISIBLE);
			// For example, a total of "30", yes of "24" and percentage of "80" show "24", "/30"
			// and "80%".
			holder.xtFalseNum.setText("/" + questionDetail.getXt_is_count());
			holder.xtRightNum.setText(questionDetail.getXt_is_yes());
			holder.xtRightLv.setText(questionDetail.getXt_is_bfb() + "%");
		} else {
			holder.rlAll.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so a recycled row never keeps the position of
		// an earlier row.
		holder.rlAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TeaStudyRequestActivity.class);
				intent.putExtra("courseId", courseId);
				// The record is looked up again at click time, so the extras come from whatever
				// the list holds at this index when the row is tapped.
				intent.putExtra("questionRecordId", records.get(position)
						.getXtQuestionRecordId());
				intent.putExtra("isYes", records.get(position).getXt_is_yes());
				intent.putExtra("isNo", records.get(position).getXt_is_no());
				intent.putExtra("isBfb", records.get(position).getXt_is_bfb());
				intent.putExtra("lsIsNo", records.get(position).getLs_is_no());
				intent.putExtra("name", records.get(position).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views of one inflated row so that rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView tvCreateTime, tvName, tvFalseNum, xtRightNum, xtFalseNum, xtRightLv;
		RelativeLayout rlAll;

	}
}
