/*
 * Forwards a list item click to the subclass's three-argument onItemClick only when
 * ClickUtils.isFastDoubleClick() returns false, and drops the row id.
 */
package com.talsarel.school.modules.base.click;

import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.util.ClickUtils;

/**
 * @类名称：SafeItemClickListener
 * @类描述：防止OnItemClick重复调用处理
 */
public abstract class SafeItemClickListener implements AdapterView.OnItemClickListener {

	public abstract void onItemClick(AdapterView<?> parent, View view, int position);
	
	public SafeItemClickListener() {
		// Records a click time through ClickUtils as soon as the listener is created, before any
		// item click is checked.
		ClickUtils.setLastClickTime();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		if(ClickUtils.isFastDoubleClick()){
			return;
		}
		onItemClick(parent, view, position);
	}
	
	
}
