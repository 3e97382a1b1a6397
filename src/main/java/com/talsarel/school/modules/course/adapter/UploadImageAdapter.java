/*
 * Shows a grid of picked pictures and videos (PicInfo), each with a thumbnail, a delete badge and,
 * for videos, a play icon. Taps are not handled here: delete, picture and video taps are forwarded
 * to listeners the caller sets, with the item position placed in the tapped view's tag so the
 * listener can find the entry. The first constructor makes each cell a square a quarter of the
 * parent's width. The second leaves layout params alone and lets the caller keep the last item
 * undeletable.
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

import com.talsarel.school.R;
import com.talsarel.school.entitys.PicInfo;

import java.util.List;

/**
 * 上传图片最近的图片
 */
public class UploadImageAdapter extends BaseAdapter {
	private Context context;
	private List<PicInfo> picList;
	private View.OnClickListener deleteListener;
	private View.OnClickListener picClickListener;
	private View.OnClickListener videoClickListener;
	private boolean canDeleteLast = true;
	private ProgressBar progressBar;
	private View parentView;
	private int itemWidth;

	public UploadImageAdapter(Context context, List<PicInfo> picList,
			View parentView) {
		this.context = context;
		this.picList = picList;
		this.parentView = parentView;
		// The width is read once here, so a parent 720 pixels wide gives 180 by 180 cells. The
		// parent must already be laid out, because an unmeasured view reports 0.
		this.itemWidth = parentView.getWidth() / 4;
	}
	
	public UploadImageAdapter(Context context, List<PicInfo> picList,
			boolean canDeleteLast) {
		this.context = context;
		this.picList = picList;
		this.canDeleteLast = canDeleteLast;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return picList.get(arg0);
	}

	/**   
	* @return 如果非空，则返回Progressbar，空的话自行处理
	*/
	public ProgressBar getProgressBar() {
		// Returns the progress bar of the row most recently bound by getView, or null before any
		// row has been bound.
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
					R.layout.adapter_upload_image, null);
		}

		ImageView deleteIv = (ImageView) convertView.findViewById(R.id.deleteImageView);
		// When canDeleteLast is false, the last entry's delete badge is hidden and every other row
		// shows it. Both branches set visibility because recycled rows keep their old state.
		if (position == picList.size() - 1 && canDeleteLast == false) {
			deleteIv.setVisibility(View.GONE);
		} else {
			deleteIv.setVisibility(View.VISIBLE);
		}
		deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (deleteListener != null) {
					// The position is put in the delete view's tag before forwarding, so the
					// listener reads it with getTag. With no listener set, the tap does nothing.
					view.setTag(position);
					deleteListener.onClick(view);
				}
			}
		});
		
		final ImageView videoPlayIv = (ImageView) convertView.findViewById(R.id.video_play_iv);
		final ImageView thumbIv = (ImageView) convertView.findViewById(R.id.imageView);
		
		// An entry tagged "2" is treated as a video: the thumbnail's click is removed so only the
		// play icon responds. Any other tag is a picture, opened by tapping the thumbnail.
		if ("2".equals(picList.get(position).getTag())) {
			thumbIv.setOnClickListener(null);
			videoPlayIv.setVisibility(View.VISIBLE);
			videoPlayIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					arg0.setTag(position);
					videoClickListener.onClick(videoPlayIv);
				}
			});
		} else {
			videoPlayIv.setVisibility(View.GONE);
			thumbIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					arg0.setTag(position);
					picClickListener.onClick(thumbIv);
				}
			});
		}
		thumbIv.setImageBitmap(picList.get(position).getThumbnail());
		// This is overwritten on every bind, so it points at whichever row was drawn last, not at
		// a fixed position.
		progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		
		// Only the parent-view constructor sets a parent, so only then are the square cell params
		// applied.
		if (parentView != null) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			convertView.setLayoutParams(mParams);
		}
		return convertView;
	}

	public void setDeleteOnClickListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	public void setOnPicClickListener(View.OnClickListener picClickListener) {
		this.picClickListener = picClickListener;
	}
	
	public void setOnVideoClickListener(View.OnClickListener videoClickListener) {
		this.videoClickListener = videoClickListener;
	}
	

}
