/*
 * Lists CourseVideo items in a plain list, each row showing a file-type icon and the video's name.
 * Binding a row also sets the item's flag from its extension, and setData supplies the list.
 */
package com.talsarel.school.teacher.home.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.CourseVideo;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoAdapter extends BaseAdapter {
	private Context context;
	private List<CourseVideo> videos = new ArrayList<CourseVideo>();

	public CourseVideoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int index) {
		return videos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseVideo video = videos.get(position);
		// Rows reuse the class resource child layout; a new row is inflated only when none is
		// recycled, and its views are cached in the tagged holder.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_class_resource_child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		context.getResources().getIdentifier(
				"file_" + video.getResExtName(), "drawable",
				context.getPackageName());
		String str = video.getResExtName();
		// Same mapping as the class resource adapter: flag 1 for the document extensions and pdf,
		// 2 for mp3, and 3 for mp4. Any other ending, such as "avi", gets the mp4 icon and flag 3.
		// getResExtName must not return null here.
		if (str.endsWith("docx") || str.endsWith("doc")) {
			holder.icon.setImageResource(R.drawable.file_doc);
			video.setFlag(1);
		} else if (str.endsWith("ppt") || str.endsWith("pptx")) {
			holder.icon.setImageResource(R.drawable.file_ppt);
			video.setFlag(1);
		} else if (str.endsWith("xls") || str.endsWith("xlsx")) {
			holder.icon.setImageResource(R.drawable.file_xls);
			video.setFlag(1);
		} else if (str.endsWith("txt")) {
			holder.icon.setImageResource(R.drawable.file_txt);
			video.setFlag(1);
		} else if (str.endsWith("mp3")) {
			holder.icon.setImageResource(R.drawable.file_mp3);
			video.setFlag(2);
		} else if (str.endsWith("mp4")) {
			holder.icon.setImageResource(R.drawable.file_mp4);
			video.setFlag(3);
		} else if (str.endsWith("pdf")) {
			holder.icon.setImageResource(R.drawable.file_pdf);
			video.setFlag(1);
		} else {
			holder.icon.setImageResource(R.drawable.file_mp4);
			video.setFlag(3);
		}

		holder.title.setText(video.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

	/**
	 * Takes courseVideos only while the current list is empty; after that a call only refreshes.
	 * The adapter holds the caller's list itself, not a copy.
	 */
	public void setData(List<CourseVideo> courseVideos) {
		if (videos.size() == 0) {
			videos = courseVideos;
		}
		this.notifyDataSetChanged();
	}
}
