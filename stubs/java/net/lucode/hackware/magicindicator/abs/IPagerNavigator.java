package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for MagicIndicator's navigator interface (com.github.hackware1993:MagicIndicator, on
 * JitPack only): what MagicIndicator hands the pager's events to.
 */
public interface IPagerNavigator {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
