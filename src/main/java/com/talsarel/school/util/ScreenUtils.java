/*
 * Reads the current display width and height in pixels from the context's resources and returns
 * them as a two-element array, width first.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关的工具类
 */
public class ScreenUtils
{

	/**
	 * 获取屏幕的宽度和高度，单位为px
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getScreenBounds(Context context)
	{
		int[] bounds = new int[2];
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		bounds[0] = dm.widthPixels;
		bounds[1] = dm.heightPixels;
		return bounds;
	}
}
