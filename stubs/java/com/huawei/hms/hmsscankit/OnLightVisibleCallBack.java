package com.huawei.hms.hmsscankit;

/**
 * Stand-in for Huawei HMS ScanKit's OnLightVisibleCallBack (whether RemoteView offers the torch).
 */
public interface OnLightVisibleCallBack {
	void onVisibleChanged(boolean visible);
}
