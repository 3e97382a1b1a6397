/*
 * Drags a view by turning each scroll step into a TranslateAnimation that starts where the
 * previous one ended, keeping the running offset in two fields. onDown clears the scroll flag, so
 * callers can tell a drag from a tap.
 */
package com.talsarel.school.modules.drawingboard.drawing;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.talsarel.school.modules.base.toast.ToastUtils;

public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View targetView;
    private boolean scrolled = false;

    /**
     * Running offset in pixels, never reset, so each new drag continues from the last position.
     */
    private float translationX;
    private float translationY;

    private Context context;

    public DragGestureListener(Context context, View targetView){
        this.context = context;
        this.targetView = targetView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrolled = false;
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(targetView == null)return false;
        scrolled = true;
        // Scroll distance is old position minus new, hence the subtraction: offset 10 with
        // distanceX 4 animates from 10 to 6.
        Animation translate = new TranslateAnimation(
                translationX, translationX - distanceX,
                translationY, translationY - distanceY);
        // Keeps the end transform applied, otherwise the view would snap back when the animation
        // finishes.
        translate.setFillAfter(true);
        targetView.startAnimation(translate);
        translationX -= distanceX;
        translationY -= distanceY;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        ToastUtils.getHandlerToastUI(context,"onSingleTapUp");
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Returning true reports single and double taps as consumed.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    /**
     * Becomes true on a scroll and is reset in onDown, when the next gesture starts.
     */
    public boolean isOnPagerScoll(){
        return scrolled;
    }
}
