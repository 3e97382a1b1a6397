/*
 * Item-click version of the same filter: it skips the click when ClickUtils.isFastDoubleClick
 * returns true, and otherwise forwards parent, view and position but not the row id.
 */
package com.talsarel.school.modules.base.click;

import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.util.ClickUtils;

public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener{
	public OnSingleItemClickListener(){
		ClickUtils.setLastClickTime();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(ClickUtils.isFastDoubleClick()) return;

		onItemClick(parent, view, position);
	}

	public abstract void onItemClick(AdapterView<?> parent, View view, int position);

}
