/*
 * A ViewPager that leaves touches to the current page's TouchImageView while that image is zoomed
 * or more than one finger is down, so panning and pinching do not turn the page.
 */
package com.talsarel.school.modules.base.view.touchimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图的翻页器: 当前页的图片放大时把拖动交给图片, 不翻页
 */
public class GalleryViewPager extends ViewPager {

	/** 当前页的图片, 由适配器在setPrimaryItem里设置 */
	public TouchImageView videoCount;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When videoCount is null, paging behaves like a plain ViewPager.
		if (videoCount != null && (videoCount.isZoomed() || event.getPointerCount() > 1)) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// 双指缩放时ViewPager可能找不到手指索引
			return false;
		}
	}
}
