/*
 * Drops a view click when ClickUtils.isFastDoubleClick returns true, and otherwise calls the
 * subclass's no-argument onClick.
 */
package com.talsarel.school.modules.base.click;

import android.view.View;

import com.talsarel.school.util.ClickUtils;

/**
 * 避免快速双击
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if(ClickUtils.isFastDoubleClick()) return;

		onClick();
	}

	public abstract void onClick();

}
