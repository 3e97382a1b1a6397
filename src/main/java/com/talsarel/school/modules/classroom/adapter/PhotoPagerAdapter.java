/*
 * Pages through full-screen zoomable pictures, each page showing a loading overlay until Glide
 * delivers its bitmap. URLs containing "http" load as they are; other URLs are appended to a base
 * built from SchoolApplication.VE_URL, with the base chosen by whether the rpPath constructor got
 * a non-null value. Taps on the overlay or the image go to one optional cancel listener.
 * setPrimaryItem hands the front page's TouchImageView to the GalleryViewPager.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.modules.base.view.touchimageview.GalleryViewPager;
import com.talsarel.school.modules.base.view.touchimageview.TouchImagePagerAdapter;
import com.talsarel.school.modules.base.view.touchimageview.TouchImageView;

import java.util.List;

public class PhotoPagerAdapter extends TouchImagePagerAdapter {

	private List<Pic> pics;
	private String rpPath;

	private Context context;
	private SchoolApplication app;

	private View.OnClickListener cancelListener;

	public PhotoPagerAdapter(Context context, List<Pic> pics) {
		super(context, null);
		this.pics = pics;
		this.context = context;

		app = ((SchoolApplication) context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_photo_big, null);
		final ViewGroup loadLayout = (ViewGroup) view
				.findViewById(R.id.loadWaitLayout);
		// Both the overlay and the image forward taps, so a tap reaches the listener whether or
		// not the picture has loaded.
		loadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		// Shown from the start; only a successful load hides it, so an empty URL or a failed load
		// leaves it up.
		loadLayout.setVisibility(View.VISIBLE);

		final TouchImageView touchImageView = (TouchImageView) view
				.findViewById(R.id.touchImageView);
		touchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		touchImageView.setLayoutParams(lp);
		String url = pics.get(position).getUrl();
		if (!TextUtils.isEmpty(url)) {
			if (pics.get(position).getUrl().contains("http")) {
				// A SimpleTarget receives the bitmap directly so the overlay is hidden in the same
				// step the image is set.
				Glide.with(context)
						.asBitmap().load(pics.get(position).getUrl())
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource,
									Transition<? super Bitmap> transition) {
								loadLayout.setVisibility(View.GONE);
								touchImageView.setImageBitmap(resource);
							}
						});
			} else {
				// The branch depends only on rpPath being non-null; each branch rewrites a segment
				// of VE_URL before appending the relative URL.
				if (rpPath != null) {
					Glide.with(context).asBitmap()
							.load(SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/")+pics.get(position).getUrl())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource,
										Transition<? super Bitmap> transition) {
									loadLayout.setVisibility(View.GONE);
									touchImageView.setImageBitmap(resource);
								}
							});
				} else {
					Glide.with(context).asBitmap()
							.load(SchoolApplication.VE_URL.replace("88/ve/", "8081/")+pics.get(position).getUrl())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource,
										Transition<? super Bitmap> transition) {
									loadLayout.setVisibility(View.GONE);
									touchImageView.setImageBitmap(resource);
								}
							});
				}
			}
		}

		// Index 0 puts the new page first among the container's children.
		container.addView(view, 0);
		return view;
	}

	public void setCancelOnClickListener(View.OnClickListener l) {
		this.cancelListener = l;
	}

	/**
	 * Same as the two-argument constructor, but a non-null rpPath selects the other base URL for
	 * relative paths.
	 */
	public PhotoPagerAdapter(Context context, List<Pic> pics, String rpPath) {
		super(context, null);
		this.pics = pics;
		this.context = context;
		this.rpPath = rpPath;
		app = ((SchoolApplication) context.getApplicationContext());
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// After the base call, the front page's TouchImageView is stored in the pager's videoCount
		// field; the container must be a GalleryViewPager for this cast.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).videoCount = ((TouchImageView) ((View) object)
				.findViewById(R.id.touchImageView));
	}
}
