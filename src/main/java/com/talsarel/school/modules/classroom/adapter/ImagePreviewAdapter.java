/*
 * Supplies one row per bitmap, each showing the image and a delete icon. Taps on any delete icon
 * go to one listener set from outside, with the row's position stored as the tapped view's tag.
 * The bitmap list is kept by reference, and its count and rows are read from it on each call. When
 * lastDeletable is false, the final row hides its delete icon.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.school.R;

import java.util.List;

public class ImagePreviewAdapter extends BaseAdapter {

	private Context						context;

	private List<Bitmap>				bitmaps;

	private View.OnClickListener		deleteClickListener;
	/**
	 * Defaults to true, so the two-argument constructor shows a delete icon on every row.
	 */
	private boolean						lastDeletable	= true;

	public void setDeleteOnClickListener(View.OnClickListener l) {
		this.deleteClickListener = l;
	}

	public ImagePreviewAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	public ImagePreviewAdapter(Context context, List<Bitmap> bitmaps, boolean lastDeletable) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.lastDeletable = lastDeletable;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.adapter_doings_image, null);
		}
		ImageView deleteView = (ImageView) v.findViewById(R.id.deleteImageView);

		// With three bitmaps and lastDeletable false, only position 2 hides the icon. The else
		// branch matters because a recycled view may still be GONE from having been the last row.
		if (position == bitmaps.size() - 1 && !lastDeletable) {
			deleteView.setVisibility(View.GONE);
		} else {
			deleteView.setVisibility(View.VISIBLE);
		}

		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteClickListener != null) {
					// The listener learns which bitmap was tapped by reading this Integer tag.
					v.setTag(position);
					deleteClickListener.onClick(v);
				}
			}
		});

		ImageView iv = (ImageView) v.findViewById(R.id.imageView);
		iv.setImageBitmap(bitmaps.get(position));

		return v;
	}

}
