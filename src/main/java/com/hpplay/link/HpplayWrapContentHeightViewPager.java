/*
 * A ViewPager that sets its own height from the heights of its pages plus extra rows based on the
 * device count in the shared DeviceBrowser, capped at three times the layout_title_height_51dp
 * dimension. It also refuses every touch event. Both constructors use reflection to set the
 * ViewPager field named j to a FixedDurationScroller and ignore any failure. With touch disabled,
 * pages change only through setCurrentItem.
 */
package com.hpplay.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.lib.resource.BinaryResources;
import app.sdk.root.DeviceBrowser;

public class HpplayWrapContentHeightViewPager extends ViewPager {
    private Context context;
    private int maxHeight;

    public HpplayWrapContentHeightViewPager(Context context) {
        super(context);
        this.context = context;

        try {
            Field mScroller;
            // Looks the field up on ViewPager itself, not on this subclass, and sets it on this
            // instance. Any lookup or access failure is swallowed, leaving the field as ViewPager
            // set it.
            mScroller = ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(context, interpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        // The height cap is three times the dimension, truncated to int.
        maxHeight = (int) (this.context.getResources().getDimension(BinaryResources.dimen.layout_title_height_51dp) * 3);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selectItemViewHeight = 0;
        // The device count comes from the global browser, not from this pager's adapter.
        int count = DeviceBrowser.getInstance().getDevices().size();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each child is measured with unlimited height, so its full content height is added to
            // the sum.
            view.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            selectItemViewHeight += h;
        }
        // Exactly two devices add one title height and three or more add two. The float is
        // truncated back to int by the compound assignment. For example, with a 153 px dimension
        // the cap is 459, and children totalling 200 with 3 devices give 506, which is clamped to
        // 459.
        if (count == 2) {
            selectItemViewHeight += context.getResources().getDimension(BinaryResources.dimen.layout_title_height_51dp);
        } else if (count >= 3) {
            selectItemViewHeight += (context.getResources().getDimension(BinaryResources.dimen.layout_title_height_51dp) * 2);
        }
        if (selectItemViewHeight > maxHeight) {
            selectItemViewHeight = maxHeight;
        }
        // 高度使用精确测量模式
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                selectItemViewHeight, MeasureSpec.EXACTLY
        );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HpplayWrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        maxHeight = (int) (context.getResources().getDimension(BinaryResources.dimen.layout_title_height_51dp) * 3);
        // 加速器。
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(context, interpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }

    // 触摸事件的暂停
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means this pager never takes a touch, so swipes
        // do not change pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A Scroller that makes every scroll last the same 700 ms, whatever duration the caller asks
     * for.
     */
    class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        private int duration = 700;

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration parameter is ignored in favour of the field.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
