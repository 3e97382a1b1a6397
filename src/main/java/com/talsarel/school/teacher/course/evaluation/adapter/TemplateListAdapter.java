/*
 * Binds evaluation templates to list rows and opens the template preview when a row or its button
 * is tapped. The course number, class id and year start date come in through the constructor. They
 * are passed on unchanged, together with the template id, as the extras that
 * TeaSeeTemplateActivity reads. Each tap goes through the application's PreventRepeatedClick check
 * first.
 */
package com.talsarel.school.teacher.course.evaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.teacher.course.evaluation.TeaSeeTemplateActivity;
import com.talsarel.school.teacher.entitys.TempletRecord;

import java.util.List;

/**
 * 模板列表
 */
public class TemplateListAdapter extends BaseAdapter
{
	private Context				context;
	/**
	 * Shared by every row and only passed on as intent extras.
	 */
	private String				courseNum, fzId, yearBeginDate;

	private List<TempletRecord>	items;

	private SchoolApplication app;

	public TemplateListAdapter(Context context, List<TempletRecord> items, String courseNum, String fzId, String yearBeginDate)
	{
		this.context = context;
		this.items = items;
		this.courseNum = courseNum;
		this.fzId = fzId;
		this.yearBeginDate = yearBeginDate;

		app = (SchoolApplication) context.getApplicationContext();
		
	}

	/**
	 * Turns a dash-separated string into a dot-separated one: "a-b-c" becomes "a.b.c". Only the
	 * first three parts are kept, and fewer than three parts throw ArrayIndexOutOfBoundsException.
	 */
	private String formatDate(String dateStr)
	{
		String[] str = dateStr.split("-");
		StringBuffer sb = new StringBuffer();
		sb.append(str[0]).append(".").append(str[1]).append(".").append(str[2]);
		return sb.toString();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TemplateViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_pj_by_student_item, null);
			holder = new TemplateViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.xiao_img);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date_tv);
			holder.lookButton = (Button) convertView.findViewById(R.id.look_btn);
			holder.layoutAll = (LinearLayout) convertView.findViewById(R.id.ll_all);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TemplateViewHolder) convertView.getTag();
		}

		final TempletRecord templet = items.get(position);
		// Only an is_school of "0" shows the icon; any other value, including null, removes it
		// with GONE.
		if ("0".equals(templet.getIs_school()))
		{
			holder.icon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
		}
		// Text is set on every bind, and empty when missing, so a recycled row never keeps the
		// previous template's text.
		if (templet.getTemplet_content() != null)
		{
			holder.title.setText(templet.getTemplet_content());
		}
		else
		{
			holder.title.setText("");
		}
		if (templet.getInput_time() != null && !"".equals(templet.getInput_time()))
		{
			holder.date.setText(templet.getInput_time());
		}
		else
		{
			holder.date.setText("");
		}
		holder.lookButton.setText("查看模板");
		holder.lookButton.setBackgroundResource(R.drawable.orange_corner);
		// Read after the label is set, so both click handlers below see "查看模板" and open the
		// preview.
		final String buttonText = holder.lookButton.getText().toString();
		holder.lookButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("查看模板".equals(buttonText))
				{
					// The preview opens only when PreventRepeatedClick returns true.
					if(app.PreventRepeatedClick()){
					Intent intent = new Intent(context, TeaSeeTemplateActivity.class);
					intent.putExtra("templet_id", templet.getId());
					intent.putExtra("course_num", courseNum);
					intent.putExtra("fz_id", fzId);
					intent.putExtra("year_begin_date", yearBeginDate);
					context.startActivity(intent);
				}
				}
			}
		});
		// Tapping anywhere on the row does the same as the button and sends the same extras.
		holder.layoutAll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if ("查看模板".equals(buttonText))
				{
					if(app.PreventRepeatedClick()){
					Intent intent = new Intent(context, TeaSeeTemplateActivity.class);
					intent.putExtra("templet_id", templet.getId());
					intent.putExtra("course_num", courseNum);
					intent.putExtra("fz_id", fzId);
					intent.putExtra("year_begin_date", yearBeginDate);
					context.startActivity(intent);
				}
				}
			
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so getView does not look them up again when the row is reused.
	 */
	class TemplateViewHolder
	{
		ImageView	icon;
		TextView	title, date;
		Button		lookButton;
		LinearLayout layoutAll;
	}
}
