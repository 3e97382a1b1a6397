/*
 * Moves a target view along with a finger drag by running translate animations, while tracking
 * whether the current gesture has scrolled. scrollX and scrollY add up every drag since this
 * listener was made, and each animation starts at the previous total, so the view keeps moving
 * from where it last stopped. onDown clears the scroll flag, onScroll sets it, and isOnPagerScoll
 * reports it to callers.
 */
package com.talsarel.school.modules.drawingboard.drawing;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private boolean scrolling = false;
    /**
     * Running total of the view's shift in pixels, kept across gestures.
     */
    private float scrollX;
    private float scrollY;
    private View targetView;

    private Context context;

    public PagerGestureListener(Context context, View targetView) {
        this.context = context;
        this.targetView = targetView;
    }

    public boolean isOnPagerScoll() {
        return scrolling;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new gesture starts as not scrolling.
        scrolling = false;
        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Taps are consumed here with no other effect.
        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    /**
     * 手指拖动时平移目标视图
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (targetView == null) {
            return false;
        }
        // Reset in onDown, so it stays true only until the next gesture starts.
        scrolling = true;
        // GestureDetector reports distance as previous position minus current, so subtracting
        // follows the finger: a 10px move right gives distanceX -10 and scrollX goes from 0 to 10.
        TranslateAnimation translateAnimation = new TranslateAnimation(scrollX, scrollX - distanceX, scrollY, scrollY - distanceY);
        //Animation的fillAfter改成true，动画执行完成后将不会回到开始位置
        translateAnimation.setFillAfter(true);
        targetView.startAnimation(translateAnimation);
        scrollX -= distanceX;
        scrollY -= distanceY;
        return true;
    }

    /**
     * 轻触手机屏幕后松开,先触发onDown再触发onSingleTapUp
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }
}
