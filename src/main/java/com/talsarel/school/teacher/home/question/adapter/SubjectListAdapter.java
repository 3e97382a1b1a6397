package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectDict.SubSubject> subjects = new ArrayList<SubjectDict.SubSubject>();
	private int itemWidth = 0;

	public SubjectListAdapter(Context context, List<SubjectDict.SubSubject> subjects) {
		this.context = context;
		this.subjects = subjects;
		// Half of the first element of getScreenBounds, taken as the width: 1080 gives 540.
		itemWidth = ScreenUtils.getScreenBounds(context)[0]/2;
	}

	public int getCount() {
		return subjects.size();
	}

	public Object getItem(int position) {
		return subjects.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder holder = null;
		if (convertView == null) {
			holder = new SubjectViewHolder();
			convertView = View
					.inflate(context, R.layout.adapter_school_resource_class,
							null);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_item);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.iv_item);
			convertView.setTag(holder);
		} else {
			holder = (SubjectViewHolder) convertView.getTag();
		}
		SubjectDict.SubSubject subSubject = subjects.get(position);
		if (!TextUtils.isEmpty(subSubject.getSubName())) {
			// Names over 12 characters are cut. A 15-character name shows its first 12 characters
			// followed by "..", giving 14 characters in all.
			if (subSubject.getSubName().length() <= 12) {
				holder.nameTextView.setText(subSubject.getSubName());
			} else {
				holder.nameTextView.setText(subSubject.getSubName().substring(0, 12)+"..");
			}
		}

		// Both branches set the color and the icon visibility, so a recycled cell never carries
		// the earlier selection state.
		if (subSubject.selected) {
			holder.nameTextView.setTextColor(context.getResources().getColor(
					R.color.text_color_green_45B035));
			holder.iconImageView.setVisibility(View.VISIBLE);
		} else {
			
			holder.nameTextView.setTextColor(context.getResources().getColor(
					R.color.text_color_grey));
			holder.iconImageView.setVisibility(View.INVISIBLE);
		}
		// New LinearLayout params are set on each call, so every cell gets the fixed width, with
		// its height following the content.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		return convertView;
	}

	/**
	 * Replaces the list by reference and redraws; the cell width stays as computed at
	 * construction.
	 */
	public void setData(List<SubjectDict.SubSubject> subjects) {
		this.subjects = subjects;
		notifyDataSetChanged();
	}

	class SubjectViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	}

}
