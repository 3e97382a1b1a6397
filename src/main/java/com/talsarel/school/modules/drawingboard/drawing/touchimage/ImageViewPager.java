/*
 * Wraps an ImageViewTouch inflated from a layout and routes its touches to two detectors: a
 * TouchGestureDetector for scrolling, taps and finger-up snapping, and a TouchScaleDetector for
 * pinch zoom. The shared scaling flag keeps the gesture detector out while a pinch runs and for
 * 300 ms after it ends, and the locked flag keeps both detectors out. Events also reach the image
 * view's own onTouchEvent unless the scaled image overflows both horizontal edges. onStop makes
 * dispatchTouchEvent swallow every touch until onStart, and onDestroy recycles the shown bitmap
 * and clears the image view.
 */
package com.talsarel.school.modules.drawingboard.drawing.touchimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsarel.school.R;

@SuppressWarnings("unused")
public class ImageViewPager extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ImageViewPager.class.getSimpleName();
    private ImageViewTouch imageView;
    private Context context;
    /** 处理触摸事件. */
    private TouchGestureDetector gestureDetector;

    // 缩放相关
    enum MODE { DRAG, ZOOM, NONE }

    /** 触摸缩放处理者 */
    private TouchScaleDetector scaleDetector;
    /**
     * Set in onScaleBegin and cleared 300 ms after onScaleEnd; while true, scrolls are consumed
     * without panning and events are not handed on to the image view.
     */
    private boolean scaling = false;
    /**
     * While true, neither detector receives events.
     */
    private boolean locked = false;

    private OnSingleTapListener singleTapListener;

    public interface OnSingleTapListener {
        /**
         * Receives the bitmap being shown and the on-screen left and top of its transformed
         * rectangle.
         */
        void onSingleTapConfirmed(Bitmap bitmap, float offsetX, float offsetY);
    }

    public void setSingleTapConfirmed(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public ImageViewPager(Context context) {
        super(context);
        init(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 获取图片在视图中的实际位置及大小
     */
    private RectF getBitmapRect() {
        // 用matrix.mapRect()映射就可以得到图片的实际位置及大小
        Matrix matrix = getImageViewTouch().getImageViewMatrix();
        // The bitmap's own bounds are mapped through base times supplementary matrix; e.g. a
        // 100x50 bitmap under scale 2 and translate (10, 20) maps to (10, 20, 210, 120).
        RectF rect = new RectF(0, 0, getImageViewTouch().bitmapHolder.getBitmap().getWidth(), getImageViewTouch().bitmapHolder.getBitmap().getHeight());
        matrix.mapRect(rect); // 获得图片的实际位置及大小
        return rect;
    }

    private void init(Context context) {
        this.context = context;
        // Passing attachToRoot as true adds the layout's children to this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.viewpager, this, true);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

        // Get reference to image View
        imageView = (ImageViewTouch) findViewById(R.id.touchImageView);

        // Set recycler for displayed bitmaps
        imageView.setRecycler(new ImageViewTouch.BitmapRecycler() {
            @Override
            public void recycle(Bitmap b) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        });

        // Attach touch listeners to image view
        setupOnTouchListeners(imageView);
    }

    // 缩放相关
    @SuppressLint("ClickableViewAccessibility")
    private void setupOnTouchListeners(final View touchView) {
        // The scale detector is only created on Eclair and later; the call in onTouch is guarded
        // by the same version check, so it never runs while the detector is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            scaleDetector = new TouchScaleDetector(context, new ScaleListener());
        }

        gestureDetector = new TouchGestureDetector(context, new GestureListener());

        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stays true unless the scale detector throws, in which case the event goes
                // straight to the image view and the listener reports it as not handled.
                boolean retval = true;
                event.getAction();

                // do not pass to gesture detector when scaling
                if (!scaling && !locked) {
                    // The gesture detector sees the event before the scale detector, so onScroll
                    // can still fire in the same event that starts a pinch.
                    gestureDetector.onTouchEvent(event);
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR && !locked) {
                        scaleDetector.onTouchEvent(event);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    touchView.onTouchEvent(event);
                    retval = false;
                }

                // get image view from this object
                final ImageViewTouch imageView = getImageViewTouch();
                if (imageView == null) {
                    return true;
                }

                // Image view must contain a bitmap
                if (imageView.bitmapHolder == null || imageView.bitmapHolder.getBitmap() == null) {
                    // By this point both detectors have already seen the event; only the
                    // fall-through to the image view is skipped.
                    return false;
                }

                if (!scaling) {
                    // get the left and right edges of the displayed image
                    Matrix imageViewMatrix = imageView.getImageViewMatrix();
                    RectF r = new RectF(0, 0, imageView.bitmapHolder.getBitmap().getWidth(), imageView.bitmapHolder.getBitmap().getHeight());

                    // transform the rectangle
                    imageViewMatrix.mapRect(r);

                    // pass the event on unless the image overflows on both sides
                    if (!(r.right > imageView.getWidth() + 0.1) || !(r.left < -0.1)) {
                        try {
                            // ignore multi-touch events
                            if (event.getPointerCount() < 2) {
                                try {
                                    touchView.onTouchEvent(event);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // ignored
                        }
                    }
                }

                return retval;
            }
        });
    }

    /**
     * Scale listener that zooms the image around the focus point.
     */
    private class ScaleListener extends TouchScaleDetector.TouchScaleListener {
        /**
         * Holds the target supplementary scale from the last onScale, which onScaleEnd clamps and
         * applies.
         */
        float scale;
        float x;
        float y;

        @Override
        public boolean onScale(TouchScaleDetector detector, float focusX, float focusY) {
            try {
                // Get image view
                ImageViewTouch imageView = getImageViewTouch();
                if (imageView == null) {
                    return true;
                }

                // Scale the bitmap
                scale = imageView.getScale() * detector.getScaleFactor();
                x = focusX;
                y = focusY;

                if(detector.isInProgress()) {
                    imageView.scaleAt(scale, focusX, focusY);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(TouchScaleDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(TouchScaleDetector detector) {
            try {
                // Get image view
                final ImageViewTouch imageView = getImageViewTouch();
                if (imageView == null) {
                    return;
                }

                // Handle case of the final scale being above or below our
                // maxima
                if (scale > 1) {
                    scale = 1;
                    imageView.zoomTo(1);
                }
                else if (scale < .3) {
                    scale = (float) 0.3;
                    imageView.zoomTo((float) 0.3);
                }
                else {
                    imageView.zoomTo(scale);
                }

                // Re-centres the image, or pulls its edges back, after the final zoom.
                imageView.centerImage(true, true);

                // Reset scaling flag
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaling = false;
                    }
                }, 300);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touch gesture listener for this view.
     */
    private class GestureListener extends TouchGestureDetector.TouchGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Disable move while scaling
            if (scaling) {
                return true;
            }

            // Disable move while stopped
            if (stopped) {
                return false;
            }

            // get image view from this object
            final ImageViewTouch imageView = getImageViewTouch();
            if (imageView == null) {
                return true;
            }

            // Apply scroll
            imageView.panBy(-distanceX, -distanceY);

            return true;
        }


        /* 点击事件. */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // bitmapHolder is a final field of the image view, so only its bitmap needs a null
            // check here.
            if (getImageViewTouch() == null || getImageViewTouch().bitmapHolder.getBitmap() == null) {
                return true;
            }
            RectF bitmapRect = getBitmapRect();
            if (singleTapListener != null) {
                singleTapListener.onSingleTapConfirmed(getImageViewTouch().bitmapHolder.getBitmap(), bitmapRect.left, bitmapRect.top);
            }
            return true;
        }

        /* 手指抬起事件. */
        @Override
        public boolean onUp(MotionEvent e) {
            final ImageViewTouch touchView = getImageViewTouch();
            if (touchView == null || touchView.bitmapHolder.getBitmap() == null) {
                return super.onUp(e);
            }
            // Pans the image back so that no edge lies past the pager's bounds. E.g. left at -40
            // gives a shift of +40; if the right edge is also past the width, that correction
            // replaces the left one.
            RectF rect = getBitmapRect();
            float fixTransX = 0.0F;
            float fixTransY = 0.0F;
            // 边界检测,将越界的图片移回视图内
            if (rect.left < 0) {
                fixTransX = -rect.left;
            }
            if (rect.top < 0) {
                fixTransY = -rect.top;
            }
            if (rect.right > getWidth()) {
                fixTransX = -(rect.right - getWidth());
                // Truncated toward zero; e.g. a right edge at 1050.6 in a 1000 px view gives
                // -50.6, which becomes -50.
                fixTransX = (int)fixTransX;
            }
            if (rect.bottom > getHeight()) {
                fixTransY = -(rect.bottom - getHeight());
                fixTransY = (int)fixTransY;
            }
            getImageViewTouch().panBy(fixTransX, fixTransY);
            return super.onUp(e);
        }

        /** 双击事件. */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed and do nothing.
            return true;
        }
    }

    /**
     * Dispatch touch event.  Swallows all events while stopped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While stopped, every touch is reported as handled and none reach the children.
        if(stopped) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Retrieve the image view from this object.
     */
    public ImageViewTouch getImageViewTouch() {
        return (ImageViewTouch) imageView;
    }

    public void onDestroy() {
        // get image view from this object
        final ImageViewTouch imageView = getImageViewTouch();

        // Recycle bitmap and reduce memory usage
        if (imageView != null) {
            // Recycles the held bitmap first; clear then sets a null bitmap and resets the
            // supplementary matrix.
            imageView.bitmapHolder.recycle();
            imageView.clear();
        }
    }

    public void onStart() {
        stopped = false;
    }

    /**
     * Starts false, so touches are dispatched until onStop is called.
     */
    private boolean stopped;
    public void onStop() {
        stopped = true;
    }
}
