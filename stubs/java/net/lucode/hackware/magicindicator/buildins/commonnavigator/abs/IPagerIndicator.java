package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for MagicIndicator's indicator interface (on JitPack only); see CommonNavigator. The
 * navigator gives it the bounds of the titles and the selected index.
 */
public interface IPagerIndicator {

	void onPositionDataProvide(List<Rect> titleBounds);

	void onPageSelected(int position);
}
