/*
 * Static helpers for the system bars. They make the status bar transparent with content drawn
 * beneath it, toggle fitsSystemWindows on the content root, and detect an on-screen navigation bar
 * by comparing the real and usable display heights.
 */
package com.talsarel.school.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与导航栏
 */
public class NavigationBarUtil {

	/**
	 * 设置根布局的 fitsSystemWindows（内容留出状态栏的位置）；setContentView 之前调用时设在内容容器上
	 */
	public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Takes the first child of android.R.id.content, which is the layout given to
		// setContentView, and falls back to the container itself when it has no child yet.
		View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
		root.setFitsSystemWindows(fitSystemWindows);
	}

	/**
	 * 透明状态栏，内容延伸到状态栏下
	 */
	public static void setTranslucentStatus(Activity activity) {
		Window window = activity.getWindow();
		// setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are adjusted around it.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/**
	 * 屏幕下方是否有虚拟导航栏：屏幕实际高度大于可用高度
	 */
	public static boolean isNavigationBarShow(WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		display.getRealMetrics(real);
		DisplayMetrics usable = new DisplayMetrics();
		display.getMetrics(usable);
		// Any difference counts; for example, a real height of 2340 px against a usable height of
		// 2210 px gives true.
		return real.heightPixels - usable.heightPixels > 0;
	}
}
