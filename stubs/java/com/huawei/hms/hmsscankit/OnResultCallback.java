package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Huawei HMS ScanKit's OnResultCallback (codes read by RemoteView's camera).
 */
public interface OnResultCallback {
	void onResult(HmsScan[] result);
}
