/*
 * Draws a whiteboard onto a SurfaceView and turns touches into mouse events. Drawing happens in
 * passes: onNativeBeginRender locks the surface canvas into m_curCanvas, the clear, line, path and
 * text methods draw onto it with the paints set by onNativeSetLine and onNativeSetFont, and
 * onNativeEndRender posts it. Each draw step does nothing while m_curCanvas is null, as it is
 * before the surface exists or after it is destroyed. Touches reach nativeOnMouseEvent only after
 * setFspBoardImpl has supplied an impl, and unInit paints the board white and drops that impl.
 */
package com.bravodex.fsp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bravodex.fsp.internal.FspBoardImpl;

public class FspBoardView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Event ids passed to nativeOnMouseEvent; a cancelled touch is reported as an up, so a
     * cancelled gesture still ends with id 3.
     */
    private static final int MOUSE_EVENT_LDOWN = 1;
    private static final int MOUSE_EVENT_LMOVE = 2;
    private static final int MOUSE_EVENT_LUP = 3;

    // 当前view的宽度
    private int m_nCurWidth;

    // 当前view的高度
    private int m_nCurHeight;

    // surface对应的canvas
    private Canvas m_curCanvas;

    // 当前显示的背景图
    Bitmap m_bmpCurBg;
    /**
     * Path of the cached background bitmap; the image file is decoded again only when a different
     * path arrives.
     */
    String m_strCurBgImagePath;

    private SurfaceHolder m_surfaceHolder;

    private FspBoardImpl m_boardImpl;

    /**
     * Display density read in init, used to turn line widths into pixels.
     */
    private float m_nDpi;

    /**
     * Shared by lines and paths: onNativeSetLine configures it, and onNativeDrawPath switches it
     * to STROKE, which stays set for every later draw.
     */
    Paint m_paint = new Paint();
    TextPaint m_txtPaint = new TextPaint();
    Paint m_paintDrawImg = new Paint();

    /**
     * Target rectangle for the background image; onSizeChanged rebuilds it, because the sizes read
     * in init are 0 before layout.
     */
    Rect m_viewRect;

    Handler m_handler = new Handler();

    public FspBoardView(Context context) {
        super(context);
        init();
    }

    public FspBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FspBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public FspBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        m_paintDrawImg.setAntiAlias(true);
        m_paintDrawImg.setFilterBitmap(true);
        m_paintDrawImg.setDither(true);
        m_nDpi = getResources().getDisplayMetrics().density;
        // Lifecycle callbacks keep m_surfaceHolder in step with the surface, and the render pass
        // depends on that field.
        getHolder().addCallback(this);
        m_viewRect = new Rect(0, 0, getWidth(), getHeight());
    }

    public void setFspBoardImpl(FspBoardImpl impl) {
        this.m_boardImpl = impl;
    }

    private native void nativeOnMouseEvent(int eventId, int x, int y);

    private void onNativeBeginRender() {
        if (m_surfaceHolder == null) {
            //boardView还没创建
            m_curCanvas = null;
            return;
        }

        // lockCanvas can return null; then the draw calls skip their work and onNativeEndRender
        // posts nothing.
        m_curCanvas = m_surfaceHolder.lockCanvas();
    }

    private void onNativeClear(int r, int g, int b) {
        if (m_curCanvas != null) {
            m_curCanvas.drawRGB(r, g, b);
        }
    }

    private void onNativeClearToImage(String imagePath) {
        if (imagePath != null) {
            // A decode happens only if no bitmap is cached or the path changed, and the old bitmap
            // is recycled first. A null path redraws the cached bitmap, and a failed decode leaves
            // the cache null so nothing is drawn.
            if (m_bmpCurBg == null || !imagePath.equals(m_strCurBgImagePath)) {
                m_strCurBgImagePath = imagePath;
                if (m_bmpCurBg != null) {
                    m_bmpCurBg.recycle();
                }
                m_bmpCurBg = BitmapFactory.decodeFile(m_strCurBgImagePath);
            }
        }

        if (m_bmpCurBg != null && m_curCanvas != null) {
            // A null source rect scales the whole bitmap into m_viewRect, so the image is
            // stretched to the view size.
            m_curCanvas.drawBitmap(m_bmpCurBg, null, m_viewRect, m_paintDrawImg);
        }
    }

    private void onNativeDrawLine(int x1, int y1, int x2, int y2) {
        if (m_curCanvas != null) {
            m_curCanvas.drawLine(x1, y1, x2, y2, m_paint);
        }
    }

    private void onNativeDrawRect(int x1, int y1, int x2, int y2) {

    }

    private void onNativeDrawPath(int[] xs, int[] ys,
                                  int[] x1s, int[] y1s, int[] x2s, int[] y2s) {
        final Path path = new Path();
        // xs needs at least one point; each later point i is reached by a cubic curve whose
        // control points are entry i-1 of the control arrays. Example: xs of length 3 gives two
        // curves that use control entries 0 and 1.
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; ++i) {
            path.cubicTo(x1s[i - 1], y1s[i - 1], x2s[i - 1], y2s[i - 1], xs[i], ys[i]);
        }

        m_paint.setStyle(Paint.Style.STROKE);
        if (m_curCanvas != null) {
            m_curCanvas.drawPath(path, m_paint);
        }
    }

    private void onNativeDrawString(String str, int x, int y, int width, int align) {
        if (m_curCanvas != null) {
            m_curCanvas.drawText(str, x, y, m_txtPaint);
        }
    }

    private void onNativeEndRender() {
        if (m_surfaceHolder != null) {
            if (m_curCanvas != null) {
                m_surfaceHolder.unlockCanvasAndPost(m_curCanvas);
            }
        }
    }

    private int onNativeGetHeight() {
        return m_nCurHeight;
    }

    private int onNativeGetWidth() {
        return m_nCurWidth;
    }

    private void onNativeSetFont(String fontName, int size, int color) {
        m_txtPaint.setAntiAlias(true);
        m_txtPaint.setColor(color);
        // Example: size 14 gives a text size of 42 px.
        m_txtPaint.setTextSize(size * 3);// 字号按3倍缩放
    }

    private void onNativeSetLine(int width, int color) {
        m_paint.setAntiAlias(true);
        m_paint.setColor(color);
        // Width is in density-independent units: width 2 at density 3.0 becomes a 6 px stroke.
        m_paint.setStrokeWidth(width * m_nDpi);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        // Returning false on ACTION_DOWN means the rest of that gesture is not sent to this view.
        // Returning true below keeps the move and up events coming.
        if (m_boardImpl == null)
            return false;
        // Coordinates are truncated toward zero, e.g. 12.7 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nativeOnMouseEvent(MOUSE_EVENT_LDOWN, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                nativeOnMouseEvent(MOUSE_EVENT_LMOVE, x, y);
                break;
            case MotionEvent.ACTION_UP:
                nativeOnMouseEvent(MOUSE_EVENT_LUP, x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                nativeOnMouseEvent(MOUSE_EVENT_LUP, x, y);
                break;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        m_surfaceHolder = surfaceHolder;
        m_surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With no holder, onNativeBeginRender sets m_curCanvas to null, so render passes draw
        // nothing until the next surfaceCreated.
        m_surfaceHolder = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        m_nCurWidth = w;
        m_nCurHeight = h;
        m_viewRect = new Rect(0, 0, m_nCurWidth, m_nCurHeight);
    }

    public void unInit() {
        // One full pass locks the surface, paints it white and posts it; clearing m_boardImpl
        // afterwards makes dispatchTouchEvent return false.
        onNativeBeginRender();
        onNativeClear(255, 255, 255);
        onNativeEndRender();

        m_boardImpl = null;
    }


}
