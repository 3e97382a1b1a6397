/*
 * Reads the system screen brightness through the context's content resolver.
 */
package com.talsarel.school.modules.base.videogestures;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 读取系统屏幕亮度
 */
public class BrightnessHelper {

	private final ContentResolver resolver;

	public BrightnessHelper(Context context) {
		this.resolver = context.getContentResolver();
	}

	/** 系统亮度, 0~255; 读不到时取中间值128 */
	public int getBrightness() {
		// Reads the stored setting on each call; the 128 default applies only when the setting is
		// missing or not an integer.
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
	}
}
