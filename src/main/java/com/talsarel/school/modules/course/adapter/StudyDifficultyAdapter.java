/*
 * Lists MyStudyInfo records as study_item rows, each showing a name, the total and completed
 * question counts, the correct rate and up to five difficulty labels. A label shows its count and
 * is hidden when that count is exactly "0". Tapping a visible label calls openDifficulty with the
 * record's id and a level from "1" to "5", which starts StudyDifficultyActivity with the courseId
 * given at construction. Rows are recycled through a StudyViewHolder kept in the view's tag.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.MyStudyInfo;
import com.talsarel.school.modules.course.item.StudyDifficultyActivity;

import java.util.List;

public class StudyDifficultyAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyStudyInfo> studies;
	
	/**
	 * Stored once and added to every Intent that openDifficulty builds; nothing else reads it.
	 */
	private String courseId;

	public StudyDifficultyAdapter(Context context, List<MyStudyInfo> studies, String courseId) {
		this.context = context;
		this.studies = studies;
		
		this.courseId = courseId;
	}

	@Override
	public int getCount() {
		return studies.size();
	}

	@Override
	public Object getItem(int position) {
		return studies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A local holder, so each call touches only the row it inflated or fetched from the tag.
		StudyViewHolder holder = null;
		if (convertView == null) {
			holder = new StudyViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.study_item, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_timuname);
			holder.doneCountView = (TextView) convertView
					.findViewById(R.id.tv_rightnum);
			holder.rightRateView = (TextView) convertView
					.findViewById(R.id.tv_right);
			holder.hardView = (TextView) convertView.findViewById(R.id.tv_nan);
			holder.slightlyHardView = (TextView) convertView
					.findViewById(R.id.tv_piannan);
			holder.easyView = (TextView) convertView.findViewById(R.id.tv_yi);
			holder.slightlyEasyView = (TextView) convertView
					.findViewById(R.id.tv_pianyi);
			holder.mediumView = (TextView) convertView
					.findViewById(R.id.tv_shizhong);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (StudyViewHolder) convertView.getTag();
		}
		holder.nameView.setText(studies.get(position).getName());
		// Counts are joined as text: zsd_count "12", is_count "5" and is_bfb "40" give 试题共有12道,
		// 已完成5道,正确率 and 40%.
		holder.countView.setText("试题共有"
				+ studies.get(position).getZsd_count() + "道");
		holder.doneCountView.setText("已完成"
				+ studies.get(position).getIs_count() + "道,正确率");
		holder.rightRateView.setText(studies.get(position).getIs_bfb() + "%");

		// getNandu1 to getNandu5 hold the counts for easy (易), slightly easy (偏易), medium (中),
		// slightly hard (偏难) and hard (难). A count of exactly "0" hides the label. The
		// value must be non-null, or equals throws.
		if (!studies.get(position).getNandu1().equals("0")) {
			holder.easyView.setText("易" + studies.get(position).getNandu1());
			holder.easyView.setVisibility(View.VISIBLE);
		} else {
			holder.easyView.setVisibility(View.GONE);
		}

		if (!studies.get(position).getNandu2().equals("0")) {
			holder.slightlyEasyView.setText("偏易"
					+ studies.get(position).getNandu2());
			holder.slightlyEasyView.setVisibility(View.VISIBLE);
		} else {
			holder.slightlyEasyView.setVisibility(View.GONE);
		}

		if (!studies.get(position).getNandu3().equals("0")) {
			holder.mediumView.setText("中"
					+ studies.get(position).getNandu3());
			holder.mediumView.setVisibility(View.VISIBLE);
		} else {
			holder.mediumView.setVisibility(View.GONE);
		}

		if (!studies.get(position).getNandu4().equals("0")) {
			holder.slightlyHardView.setText("偏难"
					+ studies.get(position).getNandu4());
			holder.slightlyHardView.setVisibility(View.VISIBLE);
		} else {
			holder.slightlyHardView.setVisibility(View.GONE);
		}

		if (!studies.get(position).getNandu5().equals("0")) {
			holder.hardView.setText("难" + studies.get(position).getNandu5());
			holder.hardView.setVisibility(View.VISIBLE);
		} else {
			holder.hardView.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on every bind, so a recycled row's labels open the record at its
		// current position; the id is read when the label is clicked, not when it is bound. Labels
		// set to GONE keep their listener but cannot receive taps.
		holder.easyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDifficulty(studies.get(position).getId(), "1");
			}
		});
		
		holder.slightlyEasyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDifficulty(studies.get(position).getId(), "2");
			}
		});
		
		holder.mediumView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDifficulty(studies.get(position).getId(), "3");
			}
		});
		
		holder.slightlyHardView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDifficulty(studies.get(position).getId(), "4");
			}
		});
		
		holder.hardView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDifficulty(studies.get(position).getId(), "5");
			}
		});
		
		return convertView;
	}

	/**
	 * Extras: zsdId is the record's id, nandu is the level string of the tapped label ("1" for 易
	 * through "5" for 难), and courseId comes from the constructor. Starting the activity from a
	 * non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not set here.
	 */
	private void openDifficulty(String zsdId, String nandu) {

		Intent intent = new Intent(context, StudyDifficultyActivity.class);
		intent.putExtra("zsdId", zsdId);
		intent.putExtra("nandu", nandu);
		
		intent.putExtra("courseId", courseId);
		context.startActivity(intent);
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById; the five difficulty labels are
	 * mapped to levels in getView, not by field order.
	 */
	class StudyViewHolder {
		TextView nameView;
		TextView doneCountView;
		TextView rightRateView;
		TextView hardView;
		TextView slightlyHardView;// 偏难
		TextView easyView;
		TextView slightlyEasyView;
		TextView mediumView;
		TextView countView;
	}
}
