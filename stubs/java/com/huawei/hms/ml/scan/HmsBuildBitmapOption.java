package com.huawei.hms.ml.scan;

import android.graphics.Color;

/**
 * Stand-in for Huawei HMS ScanKit's HmsBuildBitmapOption: colours and margin (in modules) of the
 * code that com.huawei.hms.hmsscankit.ScanUtil.buildBitmap draws.
 */
public class HmsBuildBitmapOption {
	public final int backgroundColor;
	public final int bitmapColor;
	public final int margin;

	private HmsBuildBitmapOption(int backgroundColor, int bitmapColor, int margin) {
		this.backgroundColor = backgroundColor;
		this.bitmapColor = bitmapColor;
		this.margin = margin;
	}

	public static class Creator {
		private int backgroundColor = Color.WHITE;
		private int bitmapColor = Color.BLACK;
		private int margin = 4;

		public Creator setBitmapBackgroundColor(int color) {
			backgroundColor = color;
			return this;
		}

		public Creator setBitmapColor(int color) {
			bitmapColor = color;
			return this;
		}

		public Creator setBitmapMargin(int margin) {
			this.margin = margin;
			return this;
		}

		public HmsBuildBitmapOption create() {
			return new HmsBuildBitmapOption(backgroundColor, bitmapColor, margin);
		}
	}
}
