package com.talsarel.school.modules.base.location.callback;

/**
 * 刷新页面定位的回调
 * 
 */
public interface LocationRefreshListener {
	
	/**
	 * 开启位置变化监听事件,刷新页面
	 */
	public void refreshLocation();
	
}
