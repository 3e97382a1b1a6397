/*
 * Builds its views only in setAdapter: one title per adapter index in a scrolling row, with the
 * indicator laid over the row. Each layout pass sends the titles' bounds to the indicator. A
 * selection made before setAdapter is remembered and applied once the titles exist.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's CommonNavigator (on JitPack only): a horizontally scrolling row
 * of the adapter's titles with its indicator drawn over them. A selected page marks its title
 * and moves the indicator there; scrolling between pages is not animated.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

	private CommonNavigatorAdapter adapter;
	private LinearLayout titleContainer;
	private IPagerIndicator indicator;
	private int selected;

	public CommonNavigator(Context context) {
		super(context);
	}

	public CommonNavigatorAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		FrameLayout content = new FrameLayout(getContext());
		titleContainer = new LinearLayout(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			titleContainer.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		indicator = adapter.getIndicator(getContext());
		content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onPageSelected(selected);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (titleContainer == null) {
			return;
		}
		List<Rect> bounds = new ArrayList<Rect>();
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View title = titleContainer.getChildAt(i);
			bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
		}
		indicator.onPositionDataProvide(bounds);
	}

	/**
	 * Does nothing here, whereas MagicIndicator's navigator follows the scroll offset.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		if (titleContainer == null) {
			return;
		}
		int count = titleContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
			if (i == position) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		indicator.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
