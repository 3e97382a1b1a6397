/*
 * Binds evaluation activities to list rows that show a title, template content, year and
 * month-day, a status label and one action button. The status code decides the button. Codes 1
 * (not started) and 2 (in progress) get an edit-time button that opens a sized SelectTimeDialog.
 * Code 3 (ended) gets a view-results button that starts TeaCePingRecordActivity with the activity
 * id. Rows reuse recycled views through a holder stored as the view tag.
 */
package com.talsarel.school.teacher.course.evaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.SelectTimeDialog;
import com.talsarel.school.teacher.course.evaluation.TeaCePingRecordActivity;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaActivity;
import com.talsarel.school.teacher.entitys.EvaluationActivity;

import java.util.List;

/**
 * 评价活动列表:未开始、评价中、已结束
 * 
 */
public class EvaluatingAdapter extends BaseAdapter
{
	private Context							context;
	/**
	 * Holds at most one time dialog; showTimeDialog dismisses the previous one before it makes
	 * another.
	 */
	private SelectTimeDialog				dialog;

	/**
	 * Kept by reference; getCount and getView read it directly, so changes show after
	 * notifyDataSetChanged.
	 */
	private List<EvaluationActivity>	items;

	public EvaluatingAdapter(Context context, List<EvaluationActivity> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EvaluatingViewHolder holder;
		if (convertView == null)
		{
			// Child views are looked up once for each inflated view; a recycled view gets its
			// holder back from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_cepingrecord_item, null);
			holder = new EvaluatingViewHolder();
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.actionButton = (Button) convertView.findViewById(R.id.pingjia);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.layoutAll = (LinearLayout) convertView.findViewById(R.id.linearlayout_all);
			holder.xiaoIcon = (ImageView) convertView.findViewById(R.id.xiao_iv);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}
		else
		{
			holder = (EvaluatingViewHolder) convertView.getTag();
		}

		// Cycles three icons by position: positions 0, 1 and 2 give 1, 2 and 0, which pick
		// icon_circle1, icon_circle2 and icon_circle3, and position 3 starts again at
		// icon_circle1.
		switch ((position + 1) % 3)
		{
		case 1:
			holder.leftIcon.setImageResource(R.drawable.icon_circle1);
			break;
		case 2:
			holder.leftIcon.setImageResource(R.drawable.icon_circle2);
			break;
		case 0:
			holder.leftIcon.setImageResource(R.drawable.icon_circle3);
			break;
		}

		final EvaluationActivity evaluation = items.get(position);
		String time_status = evaluation.getTime_status();
		holder.title.setText(evaluation.getEvaluating_name());
		holder.content.setText(evaluation.getTemplet_content());
		holder.time.setText(evaluation.geteYear() + "    " + evaluation.geteMD());
		// An is_school of "1" hides the icon with INVISIBLE, so the row keeps its space.
		if (evaluation.getIs_school().equals("1"))
			holder.xiaoIcon.setVisibility(View.INVISIBLE);
		else
			holder.xiaoIcon.setVisibility(View.VISIBLE);
		if (time_status.equals("1"))
		{
			holder.actionButton.setText("编辑时间");
			holder.actionButton.setBackgroundResource(R.drawable.u101);
			holder.statusText.setText("未开始");
		}
		else if (time_status.equals("2"))
		{
			holder.actionButton.setText("编辑时间");
			holder.statusText.setText("评价中");
			holder.actionButton.setBackgroundResource(R.drawable.u101);
		}
		else if (time_status.equals("3"))
		{
			holder.actionButton.setText("查看结果");
			holder.statusText.setText("已结束");
			holder.actionButton.setBackgroundColor(context.getResources().getColor(R.color.green_pj_title));
		}

		// The label is read after it is set for this row, so the click follows this row's status
		// and not a label left on a recycled view.
		final String buttonText = holder.actionButton.getText().toString();
		holder.actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("编辑时间".equals(buttonText))
				{
					showTimeDialog(evaluation);
				}
				else if ("查看结果".equals(buttonText))
				{
					Intent intent = new Intent(context, TeaCePingRecordActivity.class);
					intent.putExtra("activity_id", evaluation.getActivity_id());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private void showTimeDialog(EvaluationActivity evaluation)
	{
		// Dismissing first keeps only one time dialog on screen, even after taps on several rows.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}

		dialog = new SelectTimeDialog(context, R.style.ShadowCustomDialog);
		// The dialog is shown before its window is resized; the new attributes apply to the window
		// that is already shown.
		dialog.setBeginTime(evaluation.getEvaluating_begin()).setEndTime(evaluation.getEvaluating_end()).setActivityid(evaluation.getActivity_id()).show();
		// Because of this cast, the adapter must be created with a TeaPingJiaActivity as its
		// context, or a ClassCastException is thrown.
		Display d = ((TeaPingJiaActivity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		int displayHeight = d.getHeight();
		int displayWidth = d.getWidth();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080×1920 display gives a 972×480 dialog.
		p.width = (int) (displayWidth * 0.9); // 宽度设置为屏幕的0.9
		p.height = (int) (displayHeight * 0.25); // 高度设置为屏幕的0.25
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Caches a row's child views so getView does not look them up again when the row is reused.
	 */
	class EvaluatingViewHolder
	{
		ImageView		leftIcon, xiaoIcon;
		TextView		title;
		TextView		content;
		LinearLayout	layoutAll;
		TextView		time;
		Button			actionButton;
		TextView		statusText;
	}
}
