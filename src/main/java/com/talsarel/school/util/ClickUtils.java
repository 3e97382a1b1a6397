/*
 * Treats a call within one second of the last accepted call as a fast repeat click.
 * setLastClickTime clears the stored time, so the next call always passes.
 */
package com.talsarel.school.util;

public class ClickUtils
{
	private static long lastClickTime = 0;

	public static boolean isFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void setLastClickTime()
	{
		lastClickTime = 0;
	}

}
