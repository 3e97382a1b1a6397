package com.talsarel.school.teacher.home.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.teacher.entitys.Question;

import java.util.List;

public class ZsdListAdapter extends BaseAdapter {
	private Context context;
	private List<Question> zsdList;
	private SchoolApplication app;
	private int offset;
	private String mode;

	public ZsdListAdapter(List<Question> zsdList, Context context, String mode) {
		this.zsdList = zsdList;
		this.context = context;
		this.mode = mode;
		// Casts the context to Activity, so the adapter must be built with an Activity, not an
		// application context.
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	public int getCount() {
		return zsdList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ZsdViewHolder holder = null;
		if (convertView == null) {
			holder = new ZsdViewHolder();
			convertView = View.inflate(context, R.layout.adapter_firstzsd_item,
					null);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.leftImageView = (ImageView) convertView
					.findViewById(R.id.leftImageView);
			holder.questionImageView = (ImageView) convertView
					.findViewById(R.id.zsd_question_iv);
			convertView.setTag(holder);
		} else {
			holder = (ZsdViewHolder) convertView.getTag();
		}

		// Type "1" rows show the question icon and the plain name. Type "2" rows show the left
		// icon and the zsd name with its question count, so a zsd name "X" with count 4 reads
		// "X(4)". Other types change neither the icons nor the text. getType must not return null.
		if (zsdList.get(position).getType().equals("1")) {
			holder.questionImageView.setVisibility(View.VISIBLE);
			holder.leftImageView.setVisibility(View.GONE);
			holder.nameTextView.setText(zsdList.get(position).getName());
		} else if (zsdList.get(position).getType().equals("2")) {
			holder.questionImageView.setVisibility(View.GONE);
			holder.leftImageView.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(zsdList.get(position).getZsdName()
					+ "(" + zsdList.get(position).getQuestionNum() + ")");
		}

		// Depths 1 to 4 map to left paddings in raw pixels of 20, 100, 180 and 260, a step of 80
		// per level, so depth 3 gets 180. Other depth values set no padding. getDept must not
		// return null.
		if(zsdList.get(position).getDept().equals("1")){
			convertView.setPadding(20, 0, 0, 0);
		}else if(zsdList.get(position).getDept().equals("2")){
			convertView.setPadding(100, 0, 0, 0);
		}else if(zsdList.get(position).getDept().equals("3")){
			convertView.setPadding(180, 0, 0, 0);
		}else if(zsdList.get(position).getDept().equals("4")){
			convertView.setPadding(260, 0, 0, 0);
		}
		
		return convertView;
	}

	class ZsdViewHolder {
		TextView nameTextView;
		ImageView leftImageView;
		ImageView questionImageView;
	}

}
