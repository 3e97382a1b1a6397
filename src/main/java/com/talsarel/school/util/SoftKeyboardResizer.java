/*
 * Keeps an Activity's content above the soft keyboard by resizing the content frame's first child
 * whenever the visible window height changes. Call assistActivity after the content view is set,
 * since that child must exist.
 */
package com.talsarel.school.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘遮挡底部处理
 */
public class SoftKeyboardResizer {

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardResizer(Activity activity) {

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int lastVisibleHeight;


    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();

        // lastVisibleHeight starts at 0, so the first pass always adjusts; the pass that
        // requestLayout triggers finds the height unchanged and stops.
        if (visibleHeight != lastVisibleHeight) {

            int screenHeight = contentView.getRootView().getHeight();
            int diffHeight = screenHeight - visibleHeight;
            // More than a quarter hidden counts as keyboard shown: screen 2000, visible 1200 gives
            // diff 800 over 500, so the height becomes 1200.
            if (diffHeight > (screenHeight / 4)) {
                // 键盘显示
                contentLayoutParams.height = screenHeight - diffHeight;
            } else {
                // 键盘隐藏
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
