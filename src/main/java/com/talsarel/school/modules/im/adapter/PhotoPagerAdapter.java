/*
 * Supplies the pages of a full-screen image pager, one page per URL in imageUrls. Each page is
 * inflated from a layout that holds a waiting overlay and a zoomable TouchImageView. Glide fetches
 * the bitmap asynchronously and, once it arrives, hides the overlay and shows the image. When the
 * pager settles on a page, setPrimaryItem hands that page's TouchImageView to the
 * GalleryViewPager, and setData swaps in a new URL list and refreshes the pages.
 */
package com.talsarel.school.modules.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.touchimageview.GalleryViewPager;
import com.talsarel.school.modules.base.view.touchimageview.TouchImagePagerAdapter;
import com.talsarel.school.modules.base.view.touchimageview.TouchImageView;
import com.talsarel.school.modules.im.ShowBigPicActivity;

import java.util.List;

public class PhotoPagerAdapter extends TouchImagePagerAdapter {
    private List<String> imageUrls;
    private Context context;
    private SchoolApplication app;
    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        super(context, null);
        this.imageUrls = imageUrls;
        this.context = context;
        app = (SchoolApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // imageUrls must be non-null, since the page count is read straight from it; setData can
        // replace it later.
        return imageUrls.size();
    }

    @Override public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_photo_big, null);
        final ViewGroup waitLayout   = (ViewGroup)view.findViewById(R.id.loadWaitLayout);
        // The overlay consumes taps while the image loads, so they do not reach the image view
        // underneath and close the screen.
        waitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 加载中时拦截点击
			}
		});
        waitLayout.setVisibility(View.VISIBLE);
        final TouchImageView touchImageView = (TouchImageView)view.findViewById(R.id.touchImageView);
        // A tap on the image closes the screen, and this cast requires the adapter's context to be
        // a ShowBigPicActivity.
        touchImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ShowBigPicActivity) context).finish();
			}
		});
        touchImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // If the load never succeeds, onResourceReady is not called and the waiting overlay stays
        // visible.
        Glide.with(context).asBitmap().load(imageUrls.get(position)).into(new SimpleTarget<Bitmap>() {
			
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				waitLayout.setVisibility(View.GONE);
				touchImageView.setImageBitmap(resource);
				
			}
		});
        container.addView(view, 0);
        
        
        
        return view;
    }

    public void setData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // After the base handling, the current page's TouchImageView is stored on the pager in
        // videoCount. The container must be a GalleryViewPager, and object must be the view
        // returned by instantiateItem.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager)container).videoCount = (TouchImageView)((View) object).findViewById(R.id.touchImageView);
    }
}
