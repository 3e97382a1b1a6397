/*
 * Lists a course's question-record statistics, one row per record. Each row shows the created
 * date, the name, and the count of wrong answers, plus a block with right answers over the total
 * and a percentage. The block is hidden when the total is "0". Tapping the block opens
 * TeaStudyRequestActivity, passing the course id and the record's id and figures as intent extras.
 * Row views cache their child views in a ViewHolder kept in the view tag.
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

public class StudyRecordAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionRecordStat> records;
	/**
	 * Not tied to any record; it is passed unchanged to every detail screen this adapter opens.
	 */
	private String courseId;
	
	public StudyRecordAdapter(Context context,List<QuestionRecordStat> records,String courseId) {
		this.context = context;
		this.records = records;
		this.courseId = courseId; 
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
	public View getView(final int position,View convertView, ViewGroup parent) {
		// A new view gets its children looked up once and stored in its tag. A reused view gives
		// them back from the tag, so findViewById runs only when a row is inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_study_item, null);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvFalseNum = (TextView) convertView.findViewById(R.id.tv_false_num);
			holder.tvRightNum = (TextView) convertView.findViewById(R.id.xt_right_num);
			holder.tvXtFalseNum = (TextView) convertView.findViewById(R.id.xt_false_num);
			holder.tvRightLv = (TextView) convertView.findViewById(R.id.xt_right_lv);
			holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionRecordStat record = records.get(position);
		holder.tvCreateTime.setText(record.getCreateDate());
		holder.tvName.setText(record.getName());
		holder.tvFalseNum.setText("答错人数:"+record.getLs_is_no()+"人");
		// The total is compared as a string, so getXt_is_count() must be non-null here. Both
		// branches set the visibility, because a reused row may have been hidden by an earlier
		// record.
		if (record.getXt_is_count().equals("0")) {
			holder.rlAll.setVisibility(View.GONE);
		}else {
			holder.rlAll.setVisibility(View.VISIBLE);
			// The right count and "/total" sit in two TextViews that read together, e.g. 18 then
			// "/25" with "72%".
			holder.tvXtFalseNum.setText("/"+record.getXt_is_count());
			holder.tvRightNum.setText(record.getXt_is_yes());
			holder.tvRightLv.setText(record.getXt_is_bfb()+"%");
		}
		// The listener is replaced on each bind, and it captures the final position, so a click
		// reads the record now at that row. The keys below are the names the target activity has
		// to look up.
		holder.rlAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TeaStudyRequestActivity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("questionRecordId", records.get(position).getXtQuestionRecordId());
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
	 * Created only when a row is inflated, and reused through the tag for as long as that view
	 * lives.
	 */
	class ViewHolder{
		TextView tvCreateTime;
		TextView tvName;
		TextView tvFalseNum;
		TextView tvRightNum;
		TextView tvXtFalseNum;
		TextView tvRightLv;
		RelativeLayout rlAll;
	}
}
