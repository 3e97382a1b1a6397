/*
 * Shows uploaded documents (WordInfo) as cells with a file-type icon, the file name and a delete
 * badge. Taps on the delete badge and the icon are forwarded to listeners the caller sets, with
 * the item's position stored in the tapped view's tag. With a parent view, each cell is a quarter
 * of the parent's width. Without one, the width wraps and canDeleteLast decides whether the last
 * entry can be deleted.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.WordInfo;

import java.util.List;

/**
 * 上传Word最近的图片
 */
public class UploadWordAdapter extends BaseAdapter {
	private Context context;
	private List<WordInfo> wordList;
	private View.OnClickListener deleteListener;
	private View.OnClickListener wordClickListener;
	private boolean canDeleteLast = true;
	private ProgressBar progressBar;
	private View parentView;
	private int itemWidth;

	public UploadWordAdapter(Context context, List<WordInfo> wordList, View parentView) {		
		this.context = context;
		this.wordList = wordList;
		this.parentView = parentView;
		// The width is measured once at construction, so a parent 800 pixels wide gives 200-pixel
		// cells; an unmeasured parent reports 0.
		this.itemWidth = parentView.getWidth() / 4;
	}
	
	public UploadWordAdapter(Context context, List<WordInfo> wordList, boolean canDeleteLast) {		
		this.context = context;
		this.wordList = wordList;
		this.canDeleteLast = canDeleteLast;
		// There is no parent here, so cells size to their content.
		this.itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return wordList.get(arg0);
	}

	/**   
	* @return 如果非空，则返回Progressbar，空的话自行处理
	*/
	public ProgressBar getProgressBar() {
		// Returns the progress bar of the row last bound by getView, or null if no row has been
		// bound yet.
		if (progressBar != null) {
			return progressBar;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_upload_word, null);
		}

		ImageView deleteIv = (ImageView) convertView.findViewById(R.id.deleteImageView);
		// The delete badge is hidden only on the last entry, and only when canDeleteLast is false.
		// Both branches are needed because recycled rows keep their old visibility.
		if (position == wordList.size() - 1 && canDeleteLast == false) {
			deleteIv.setVisibility(View.GONE);
		} else {
			deleteIv.setVisibility(View.VISIBLE);
		}
		deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (deleteListener != null) {
					// The listener reads the position back with getTag; nothing happens when no
					// delete listener is set.
					view.setTag(position);
					deleteListener.onClick(view);
				}
			}
		});
		final ImageView iconIv = (ImageView) convertView.findViewById(R.id.imageView);
		TextView wordTv = (TextView) convertView.findViewById(R.id.word_name_tv);
		iconIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				arg0.setTag(position);
				wordClickListener.onClick(iconIv);
			}
		});
		
		String type = wordList.get(position).getType();
		// Type codes pick the icon: "1" word, "2" excel, "3" ppt, "4" text. Any other value, null
		// included, falls through to the pdf icon.
		if ("1".equals(type)) {
			iconIv.setImageResource(R.drawable.icon_word);
		} else if ("2".equals(type)) {
			iconIv.setImageResource(R.drawable.icon_excel);
		} else if ("3".equals(type)) {
			iconIv.setImageResource(R.drawable.icon_ppt);
		} else if ("4".equals(type)) {
			iconIv.setImageResource(R.drawable.icon_text);
		} else {
			iconIv.setImageResource(R.drawable.icon_pdf);
		}
		wordTv.setText(wordList.get(position).getName());
		// This is reassigned on each bind, so it refers to the most recently drawn row.
		progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		// The width is a quarter of the parent, or wraps when no parent view was given, and the
		// height wraps so the file name fits.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(mParams);
		return convertView;
	}

	public void setDeleteOnClickListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	public void setOnWordClickListener(View.OnClickListener wordClickListener) {
		this.wordClickListener = wordClickListener;
	}

}
