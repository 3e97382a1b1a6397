/*
 * Forwards a View click to the subclass's no-argument onClick() only when
 * ClickUtils.isFastDoubleClick() returns false, and drops the click otherwise.
 */
package com.talsarel.school.modules.base.click;

import android.view.View;

import com.talsarel.school.util.ClickUtils;

/**
 * @类名称：SafeClickListener
 * @类描述：防止OnClick重复调用处理
 */
public abstract class SafeClickListener implements View.OnClickListener{

	public abstract void onClick();
	
	@Override
	public void onClick(View v) {
		if(ClickUtils.isFastDoubleClick()){
			return;
		}
		onClick(); 
	}

}
