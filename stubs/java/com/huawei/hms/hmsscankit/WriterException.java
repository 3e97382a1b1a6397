package com.huawei.hms.hmsscankit;

/**
 * Stand-in for Huawei HMS ScanKit's WriterException: ScanUtil.buildBitmap could not make the code.
 */
public class WriterException extends Exception {

	public WriterException(String message) {
		super(message);
	}
}
