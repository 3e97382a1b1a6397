package com.talsarel.school.modules.base.location.callback;

import com.talsarel.school.modules.base.locationtimer.LocationData;

/**
 * 自动刷新定位回调
 * 
 */
public interface LocationRefreshCallback {

	/**
	 * 开启位置变化监听事件,刷新页面
	 */
	public void refreshLocation(LocationData bdLoc);
	
}
