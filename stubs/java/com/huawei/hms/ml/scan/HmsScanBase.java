package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei HMS ScanKit's HmsScanBase: the text of a code that
 * com.huawei.hms.hmsscankit.ScanUtil read.
 */
public class HmsScanBase {
	/** Every kind of code (CaptureActivity asks for format 0 where NewCaptureActivity names this). */
	public static final int ALL_SCAN_TYPE = 0;
	public static final int QRCODE_SCAN_TYPE = 1;

	public String originalValue;
	public String showResult;

	public HmsScanBase(String originalValue, String showResult) {
		this.originalValue = originalValue;
		this.showResult = showResult;
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public String getShowResult() {
		return showResult;
	}
}
