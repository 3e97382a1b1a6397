/*
 * Pager adapter base for full-screen image pages, one page per string in the list; a null list
 * gives no pages. Subclasses return the page View itself from instantiateItem, which is why a view
 * matches its key only when they are the same object and destroyItem removes that same view.
 */
package com.talsarel.school.modules.base.view.touchimageview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 看大图翻页器的适配器基类: 子类在instantiateItem里建页面, 这里负责移除页面
 */
public abstract class TouchImagePagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final List<String> resources;

	public TouchImagePagerAdapter(Context context, List<String> resources) {
		this.context = context;
		this.resources = resources;
	}

	@Override
	public int getCount() {
		return resources == null ? 0 : resources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
