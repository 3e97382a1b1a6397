/*
 * Binds a list of Recommended items to rows that show either a recommended practice question or a
 * pushed video clip. The type passed to the constructor chooses how titles are built, and each
 * item's dataType decides whether a row shows answer state and difficulty or only a read or unread
 * prompt. Rows are reused through a tagged ViewHolder, so each branch sets the visibility of every
 * view it relies on.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Recommended;

import java.util.List;

public class RecommendedAdapter extends BaseAdapter {

	/** 上下文环境 */
	private Context context;
	private List<Recommended> recommendations;
	/**
	 * Title mode: "0" builds a prefixed system-recommendation title from the item, any other value
	 * shows the item's own name.
	 */
	private String type;

	/**
	 * @param context
	 *            上下文环境
	 * @param recommendations
	 *            要展示的对象的集合
	 */
	public RecommendedAdapter(Context context, List<Recommended> recommendations, String type) {
		this.context = context;
		this.recommendations = recommendations;
		this.type = type;
	}

	@Override
	public int getCount() {
		return recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and caches the child views only when no recycled row is passed in; otherwise
		// the cached holder is read from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommended_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_name);
			holder.difficulty = (TextView) convertView.findViewById(R.id.tv_nandu);
			holder.resultText = (TextView) convertView.findViewById(R.id.tv_right);
			holder.createDate = (TextView) convertView.findViewById(R.id.tv_time);
			holder.answerStatus = (TextView) convertView.findViewById(R.id.tv_lianxi);
			holder.isRightIcon = (ImageView) convertView.findViewById(R.id.iv_isright);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.createDate.setText(recommendations.get(position).getCreateDate());
		// With type "0", dataType "0" gives a title like "[Fractions]  系统给您推荐了一道题" from the
		// knowledge-point name, and any other dataType gives the course name followed by the
		// video-clip text.
		if (type.equals("0")) {
			if (recommendations.get(position).getDataType().equals("0")) {
				holder.title.setText("[" + recommendations.get(position).getZsd_name() + "]"+"  "+"系统给您推荐了一道题");
			} else {
				holder.title.setText("[" + recommendations.get(position).getCourseName() + "]"+"  "+"系统给您推送了一段视频剪辑");
			}
		} else {
			holder.title.setText(recommendations.get(position).getName());
		}
		// A non-null dataType other than "0" is treated as a non-question item: difficulty, the
		// result icon and the result text are hidden, so only the read state remains. A null
		// dataType falls through to the question branch.
		if(recommendations.get(position).getDataType()!=null && !recommendations.get(position).getDataType().equals("0")){
			holder.difficulty.setVisibility(View.GONE);
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.resultText.setVisibility(View.INVISIBLE);
			// isRead "0" shows a prompt to view now with the marker icon, and any other value
			// shows "viewed" with the icon hidden.
			if(recommendations.get(position).getIsRead().equals("0")){
				holder.answerStatus.setText("请您立即查看");
				holder.isRightIcon.setVisibility(View.VISIBLE);
			}else{
				holder.answerStatus.setText("已查看");
				holder.isRightIcon.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.difficulty.setVisibility(View.VISIBLE);
			// isRight "2" means not yet answered: the marker icon and a prompt to practise are
			// shown, and the result text and icon are removed.
			if (recommendations.get(position).getIsRight().equals("2")) {
				holder.isRightIcon.setVisibility(View.VISIBLE);
				holder.resultText.setVisibility(View.GONE);
				holder.answerStatus.setText("请您立刻练习");
				holder.rightIcon.setVisibility(View.GONE);
			} else if(recommendations.get(position).getIsRight().equals("0")) {
				holder.isRightIcon.setVisibility(View.INVISIBLE);
				holder.resultText.setVisibility(View.VISIBLE);
				holder.resultText.setText("错误");
				holder.resultText.setTextColor(Color.RED);
				holder.answerStatus.setText("已完成"+"  "+"回答");
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setBackgroundResource(R.drawable.cuowu);
			}else if(recommendations.get(position).getIsRight().equals("1")){
				holder.isRightIcon.setVisibility(View.INVISIBLE);
				holder.resultText.setVisibility(View.VISIBLE);
				holder.resultText.setText("正确");
				holder.resultText.setTextColor(Color.GREEN);
				holder.answerStatus.setText("已完成"+"  "+"回答");
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setBackgroundResource(R.drawable.right);
			}
				
			// Five difficulty levels collapse into three labels: 1 and 2 become the basic label on
			// green, 3 the improvement label, and 4 and 5 the sprint label; any other value keeps
			// the previous text and background.
			if (recommendations.get(position).getNandu().equals("1") || recommendations.get(position).getNandu().equals("2")) {
				//[1,2]归纳为同步基础
				holder.difficulty.setText("同步基础");
				holder.difficulty.setBackgroundResource(R.drawable.round_corner_bg_green);
			} else if (recommendations.get(position).getNandu().equals("3")) {
				holder.difficulty.setText("练习提高");
				holder.difficulty.setBackgroundResource(R.drawable.round_corner_bg_red);
			} else if (recommendations.get(position).getNandu().equals("4") || recommendations.get(position).getNandu().equals("5")) {
				//[4,5]归纳为高分冲刺
				holder.difficulty.setText("高分冲刺");
				holder.difficulty.setBackgroundResource(R.drawable.round_corner_bg_red1);
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, created once per inflated layout.
	 */
	class ViewHolder{
		TextView title;
		TextView difficulty;
		TextView resultText;
		TextView createDate;
		TextView answerStatus;
		ImageView isRightIcon;
		ImageView rightIcon;
	}
}
