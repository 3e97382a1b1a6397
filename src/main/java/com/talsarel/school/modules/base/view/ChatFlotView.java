/*
 * Floats a layout through the window manager so that it follows the finger, and reports a short
 * tap. On down it records the touch offset inside the view and the raw screen point minus the
 * status bar height. Each move writes the finger position minus that offset into the window params
 * and calls updateViewLayout. On up, a movement of under 12 px on both axes counts as a tap. The
 * window params come from SchoolApplication, and the status bar height is cached in a static field
 * shared by all instances.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talsarel.school.SchoolApplication;

import java.lang.reflect.Field;

public class ChatFlotView extends RelativeLayout {

    /**
     * Null until setOnTouchClickListener is called. It is called on a tap.
     */
    private FlotImageView.TouchClickListener touchClickListener;

    /** 记录按下时在控件内的坐标 */
    private float offsetX, offsetY;
    /** 记录当前触摸点坐标 */
    private float touchX, touchY;
    /** 记录按下时在屏幕上的坐标 */
    private float downRawX, downRawY;

    /**
     * updateWindowPosition writes x and y into this object, and the view must already have been
     * added to the window manager with it.
     */
    private WindowManager.LayoutParams windowParams;
    public interface TouchClickListener {
        public void OnTouchClick();
    }

    private WindowManager windowManager;

    public ChatFlotView(Context context) {
        super(context);

        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowParams = SchoolApplication.getInstance().getWindowsParams();
    }

    /**
     * 刷新位置的逻辑
     */
    private void updateWindowPosition() {
        // Keeps the grabbed point under the finger. For example, a raw touch at (500, 900) with a
        // 60 px status bar gives a touch point of (500, 840). With an in-view offset of (40, 30),
        // the window moves to (460, 810).
        windowParams.x = (int) (touchX - offsetX);
        windowParams.y = (int) (touchY - offsetY);
        windowManager.updateViewLayout(this, windowParams);
    }

    /** 设置点击监听 */
    public void setOnTouchClickListener(FlotImageView.TouchClickListener listener) {
        this.touchClickListener = listener;
    }

    /** 用于缓存状态栏高度 */
    private static int cachedStatusBarHeight;
    /**
     * 获取状态栏高度值
     *
     * @return 状态栏高度值(px)
     */
    private int getStatusBarHeight() {
        // Returns 0 if the lookup fails. Because the cache then stays 0, every later call tries
        // the lookup again.
        int statusBarHeight = 0;

        if (0 == cachedStatusBarHeight) {
            try {
                // 通过反射从系统内部R文件中读取状态栏高度的资源id
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
                statusBarHeight = cachedStatusBarHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            statusBarHeight = cachedStatusBarHeight;
        }

        return statusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view receives the move and up events of every gesture it
        // starts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX();
                offsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;
            // Compares the down point with the last down or move position, not with the up event's
            // own coordinates. For example, a down at x 100 and a last move at x 108 differ by 8
            // and count as a tap, while a last move at x 115 does not.
            case MotionEvent.ACTION_UP:
                // A tap is reported when the finger ended less than 12 px from the down point on
                // both axes.
                if (Math.abs(downRawX - touchX) < 12
                        && Math.abs(downRawY - touchY) < 12) {
                    touchClickListener.OnTouchClick();
                }
                break;
        }
        return true;
    }
}
