package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for MagicIndicator's colour title (on JitPack only): a centred text in selectedColor
 * while its page is selected and in normalColor otherwise. The colour changes at once instead of
 * blending during a scroll.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

	private int normalColor;
	private int selectedColor;

	public ColorTransitionPagerTitleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public int getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setTextColor(normalColor);
	}
}
