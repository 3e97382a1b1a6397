/*
 * Lists a course's chapters, one row per ChapterData showing its content and lesson count. Each
 * row's button opens ChapterDetailsActivity for that chapter. The adapter keeps the caller's list
 * and course by reference and reads them on every call.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ChapterData;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.course.chapter.ChapterDetailsActivity;

import java.util.List;

/**
 * 功    能：章节点列表适配器
 */
public class ChapterListAdapter extends BaseAdapter {
	private Context context;
	private List<ChapterData> chapters;
	private Course course;
	@Override
	public int getCount() {
		return chapters.size();
	}
	
	public ChapterListAdapter(Context context, List<ChapterData> chapters,Course course){
		super();
		this.context = context;
		this.chapters = chapters;
		this.course = course;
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
		final ChapterHolder holder ;
		if(convertView==null){
			holder = new ChapterHolder();
			convertView = View.inflate(context, R.layout.adapter_course_chapter_item,null);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_chapter);
			holder.enterButton = (Button) convertView.findViewById(R.id.b_into_chapter);
			convertView.setTag(holder);
		}else{
			holder = (ChapterHolder) convertView.getTag();
		}
		holder.titleText.setText(chapters.get(position).getContent()+"("+chapters.get(position).getJcNum()+"节)");
		// The listener is set again on every bind so that a recycled button opens the chapter now
		// at this position, not the one it first showed. The chapterName extra is the displayed
		// title, count suffix included.
		holder.enterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChapterDetailsActivity.class);
				intent.putExtra("course", course);
				intent.putExtra("sectionId", chapters.get(position).getId());
				intent.putExtra("chapterName", holder.titleText.getText().toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ChapterHolder{
		TextView titleText;
		Button enterButton;
	}
}
