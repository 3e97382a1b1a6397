/*
 * Implements a finger-drawing surface that paints strokes into an offscreen bitmap and keeps a
 * replayable record of every stroke and pasted image as GraffitiDraw entries. Touch events pass
 * through touchDown, touchMove and touchUp, which draw the live path onto the bitmap's canvas and
 * append unscaled points to the newest entry; onDraw only copies the bitmap to the screen. Undo,
 * redo and loading saved drawings wipe or reuse the bitmap and call redraw, which rescales each
 * entry from the view size stored with it to the current size. One shared Paint holds the pen
 * state (colour, width, dash, eraser), and touchUp copies that state into the finished entry.
 */
package com.talsarel.school.modules.drawingboard.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.SerBitmap;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.SerPointF;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.Trajectory;
import com.talsarel.school.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 涂鸦功能实现
 * <p>
 * @description
 * <br/> 本类需要和  GraffitiDraw 封装类一起使用
 */
public class DrawView extends View {

    /**
     * Offscreen image that every stroke lands on; the canvas below draws into it, and both are
     * made together in initBitmap only while bitmap is null.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint paint;//画笔
    /**
     * Live stroke of the current gesture, reset on each touchDown and drawn onto the bitmap after
     * every accepted move.
     */
    private Path path;
    /**
     * Last accepted touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * User-chosen pen width, kept apart from the paint's width so clearXfermode can restore it
     * after erasePath has set the width to 30.
     */
    private int strokeWidth = 2;
    /**
     * A move counts only if it shifts at least this far on one axis: from (10,10), a move to
     * (12,13) is skipped, but a move to (14,10) is accepted because dx is 4.
     */
    private static final float touchTolerance = 4;                   //触摸移动的最小距离
    /**
     * 涂鸦数据数组
     */
    private ArrayList<GraffitiDraw> graffitiDraws = new ArrayList<>();
    /**
     * 涂鸦撤回数据数组
     */
    private ArrayList<GraffitiDraw> undoneDraws = new ArrayList<>();

    /**
     * 涂鸦功能回调
     */
    private FingerPaintListener listener;

    /**
     * 手指涂鸦开关
     */
    private boolean drawingEnabled = true;
    /**
     * 偏移映射到view层
     */
    private float offsetX = 0;
    private float offsetY = 0;

    public DrawView(Context context) {
        super(context);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the bitmap, its canvas, the live path and the bitmap paint once, on first use from
     * onDraw, redraw or draw.
     */
    private void initBitmap() {
        if (bitmap == null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // Size falls back from the laid-out size to the measured size, because the view may
            // not be laid out yet when a drawing is loaded.
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
            }

            // Last resort is the screen size, so the bitmap never has a zero dimension, which
            // Bitmap.createBitmap rejects.
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = ScreenUtils.getScreenBounds(getContext())[0];
                viewHeight = ScreenUtils.getScreenBounds(getContext())[1];
            }

            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            path = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

    }



    /**
     * Paints the given entries onto the bitmap in list order, so later entries cover earlier ones
     * and erase strokes clear what came before them; callers wipe the bitmap first when they need
     * a clean replay.
     */
    private void redraw(ArrayList<GraffitiDraw> graffitiDraws) {
        initBitmap();
        // Replays with a copy of the live pen, so the user's pen keeps its own settings.
        Paint paint = new Paint(this.paint);
        float scaleX;
        float scaleY;
        postInvalidate();
        for (GraffitiDraw draw : graffitiDraws) {
            if (draw != null) {
                // Each entry stores the view size it was drawn at, and its points are stretched to
                // the current size; for example, an entry drawn 540 wide and replayed 1080 wide
                // gets scaleX 2, so x 100 is drawn at 200.
                if (getWidth() != draw.viewWidth) {
                    scaleX = getWidth() / draw.viewWidth;
                } else {
                    scaleX = 1;
                }
                if (getHeight() != draw.viewHeight) {
                    scaleY = getHeight() / draw.viewHeight;
                } else {
                    scaleY = 1;
                }
                if (draw != null && draw.trajectory != null) {
                    // The copy is shared by all draws; each line mode below sets both the xfermode
                    // and the dash, so neither carries over from the previous draw.
                    paint.setColor(draw.trajectory.colorHex);
                    paint.setStrokeWidth(draw.trajectory.trajectoryWidth);

                    // Compared ignoring case because touchUp stores the mode names in lowercase.
                    if (draw.trajectory.lineMode.equalsIgnoreCase("DOTTED_LINE")) {
                        // Dash on and off lengths follow the stroke width: width 3 gives 3 drawn
                        // and 6 skipped, with a phase of 1.
                        PathEffect effects = new DashPathEffect(new float[]{
                                paint.getStrokeWidth() * 1,
                                paint.getStrokeWidth() * 2
                        }, 1);
                        paint.setPathEffect(effects);
                        paint.setXfermode(null);
                    } else if (draw.trajectory.lineMode.equalsIgnoreCase("DEFAULT_LINE")) {
                        paint.setXfermode(null);
                        paint.setAlpha(0xff);
                        paint.setPathEffect(null);
                    } else if (draw.trajectory.lineMode.equalsIgnoreCase("ERASE_LINE")) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        paint.setPathEffect(null);
                        // The recorded width still wins when the stroke has two or more points,
                        // because the width is set again from the trajectory a few lines below.
                        paint.setStrokeWidth(30);
                    }

                    Path p = new Path();
                    ArrayList<SerPointF> serPointFs = draw.trajectory.serPointFs;
                    // With fewer than two points the path stays empty, so the drawPath call below
                    // paints nothing for that entry.
                    if (serPointFs.size() >= 2) {
                        Iterator<SerPointF> serPointFIterator = serPointFs.iterator();

                        SerPointF point;
                        float mX, mY;
                        point = serPointFIterator.next();
                        mX = point.floatX;
                        mY = point.floatY;
                        // Width is scaled by the horizontal factor only, so a stroke replayed at
                        // twice the width and the same height comes out twice as thick.
                        paint.setStrokeWidth(draw.trajectory.trajectoryWidth * scaleX);
                        p.moveTo(mX * scaleX, mY * scaleY);
                        while (serPointFIterator.hasNext()) {
                            point = serPointFIterator.next();
                            float nX = point.floatX;
                            float nY = point.floatY;
                            // Same midpoint smoothing as touchMove: from (0,0) to (10,4), the
                            // curve uses (0,0) as control and ends at (5,2).
                            p.quadTo(mX * scaleX, mY * scaleY, (nX * scaleX + mX * scaleX) / 2, (nY * scaleY + mY * scaleY) / 2);
                            mX = nX;
                            mY = nY;
                        }
                        // The loop stops at the midpoint of the last pair, so this line carries
                        // the stroke to its final recorded point.
                        p.lineTo(mX * scaleX, mY * scaleY);
                    }
                    canvas.drawPath(p, paint);
                } else if (draw != null && draw.serBitmap != null) {
                    // Image entries hold their pixels as Base64 text; they are decoded and resized
                    // by both factors, and their top-left corner is moved by the same factors.
                    byte[] bitmapByte = Base64.decode(draw.serBitmap.bitmapBase64, Base64.DEFAULT);
                    Bitmap temp = SerBitmap.fromByteToBitmap(bitmapByte, scaleY, scaleX);
                    // An eraser stroke before it leaves the clear mode on the copy, which would
                    // clear the image's area instead of painting it.
                    paint.setXfermode(null);
                    canvas.drawBitmap(temp, draw.serBitmap.startX*scaleX, draw.serBitmap.startY*scaleY, paint);
                }
            }
        }
    }

    /**
     * Sets up the default pen: a red, round-capped, anti-aliased 2px stroke.
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//抗抖动
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);//笔触
        paint.setStrokeCap(Paint.Cap.ROUND);//闭合
        paint.setStrokeWidth(strokeWidth);
        setBackgroundColor(backgroundColor);
    }

    /**
     * Only copies the offscreen bitmap; all stroke drawing happens on the bitmap's canvas outside
     * this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initBitmap();
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    /**
     * Extends the live stroke once the finger has moved past touchTolerance, draws it at once and
     * records the point in the newest entry.
     */
    private void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= touchTolerance || dy >= touchTolerance) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            //绘制到内存区域bitmap中
            canvas.drawPath(path, paint);

            float mX;
            float mY;
            mX = x;
            mY = y;

            // Relies on touchDown having added the newest entry for this gesture; points are
            // stored in view coordinates after the offset, with no scaling.
            if (graffitiDraws != null && graffitiDraws.size() > 0) {
                GraffitiDraw draw = graffitiDraws.get(graffitiDraws.size() - 1);
                SerPointF serPointF = new SerPointF(mX / 1, mY / 1);
                draw.trajectory.serPointFs.add(serPointF);
            }
        }
    }

    /**
     * Starts a new stroke: resets the live path at the touch point and appends a new entry holding
     * that first point.
     */
    private void touchDown(float x, float y) {
        //重置绘制路径
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;

        canvas.drawPath(path, paint);

        float mX;
        float mY;
        mX = x;
        mY = y;

        if (graffitiDraws == null) {
            graffitiDraws = new ArrayList<>();
        }
        // The view size at stroke start is saved so redraw can rescale the points to a different
        // size later.
        GraffitiDraw draw = new GraffitiDraw(getWidth(), getHeight());
        Trajectory trajectory = new Trajectory();
        // Width comes from the chosen pen width here; touchUp replaces it with the paint's actual
        // width, which differs while erasing.
        trajectory.trajectoryWidth = strokeWidth;
        trajectory.colorHex = paint.getColor();
        trajectory.serPointFs = new ArrayList<>();
        SerPointF serPointF = new SerPointF(mX / 1, mY / 1);
        trajectory.serPointFs.add(serPointF);
        draw.trajectory = trajectory;
        graffitiDraws.add(draw);
    }

    /**
     * Finishes the stroke on the bitmap and stamps the pen state onto the newest entry so a replay
     * matches what was drawn.
     */
    private void touchUp() {
        path.lineTo(lastX, lastY);

        // commit the path to our offscreen
        canvas.drawPath(path, paint);
        // kill this so we don't double draw
        path.reset();
        if (graffitiDraws != null && graffitiDraws.size() > 0) {
            GraffitiDraw draw = graffitiDraws.get(graffitiDraws.size() - 1);
            // Eraser is checked first and the dash second, so a stroke drawn with both set is
            // recorded as dotted.
            if (paint.getXfermode() != null) {
                draw.trajectory.lineMode = "ERASE_LINE".toLowerCase();
            }
            if (paint.getPathEffect() != null) {
                draw.trajectory.lineMode = "DOTTED_LINE".toLowerCase();
            }
            // Records the paint's current width, so an eraser stroke is stored as 30 wide.
            draw.trajectory.trajectoryWidth = paint.getStrokeWidth();
            draw.trajectory.colorHex = paint.getColor();
        }
    }

    /**
     * 清除虚线效果
     */
    public void clearDottedPath() {
        paint.setPathEffect(null);
    }

    /** 清除画布 */
    public void clearDrawPath() {
        // With no bitmap yet, nothing is cleared, not even the stored entries.
        if (bitmap == null) return;
        bitmap.eraseColor(Color.TRANSPARENT);
        graffitiDraws.clear();
        undoneDraws.clear();
        postInvalidate();
    }

    /**
     * Leaves eraser mode and puts back full opacity and the chosen pen width.
     */
    public void clearXfermode() {
        paint.setXfermode(null);
        paint.setAlpha(0xff);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 绘制虚线效果
     */
    public void dottedPath() {
        // Dash lengths are fixed from the width at call time; a later width change does not resize
        // this dash.
        PathEffect effects = new DashPathEffect(new float[]{
                paint.getStrokeWidth() * 1,
                paint.getStrokeWidth() * 2
        }, 1);

        paint.setPathEffect(effects);
    }

    /**
     * 绘制bitmap数据
     * @param x
     * @param y
     * @param drawBitmap
     */
    public void draw(float x, float y, Bitmap drawBitmap) {
        // Stamps an image at (x, y) with the live pen paint, stores it as an image entry and
        // reports it to the listener straight away, not on a touch up.
        initBitmap();
        postInvalidate();
        canvas.drawBitmap(drawBitmap, x, y, paint);
        postInvalidate();
        GraffitiDraw draw = new GraffitiDraw(getWidth(), getHeight());

        SerBitmap serBitmap = new SerBitmap(SerBitmap.fromBitmapToByte(drawBitmap), x, y, drawBitmap.getWidth(), drawBitmap.getHeight());
        draw.serBitmap = serBitmap;
        graffitiDraws.add(draw);
        if (null != listener) {
            listener.onFingerPaintListener(draw);
        }
    }

    /** 绘制涂鸦列表 */
    public void drawView(ArrayList<GraffitiDraw> graffitiDraws) {
        // Replaces all stored entries with the given ones and replays them onto a wiped bitmap;
        // the undo history is dropped too.
        postInvalidate();
        clearDrawPath();
        // Needed even after clearDrawPath, because that method returns before clearing when no
        // bitmap exists yet.
        this.graffitiDraws.clear();
        this.graffitiDraws.addAll(graffitiDraws);
        redraw(this.graffitiDraws);
        postInvalidate();

    }

    /**
     * Switches the pen to a 30px eraser that clears pixels to transparent; clearXfermode turns it
     * back into a pen.
     */
    public void erasePath() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(30);
    }

    public Bitmap getDrawBitmap() {
        return bitmap;
    }

    /**
     * Returns the live list, so changes made by the caller change what undo and replay use.
     */
    public ArrayList<GraffitiDraw> getGraffitiDraws() {
        return graffitiDraws;
    }


    public boolean getIsDraw() {
        return drawingEnabled;
    }

    public int getPaintColor() {
        return paint.getColor();
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }


    /**
     * Redo: moves the most recently undone entry back onto the drawn list, then wipes the bitmap
     * and replays every entry.
     */
    public void nextStep() {
        if (undoneDraws != null && undoneDraws.size() > 0) {
            bitmap.eraseColor(Color.TRANSPARENT);
            GraffitiDraw undoneDraw = undoneDraws.remove(undoneDraws.size() - 1);
            graffitiDraws.add(undoneDraw);
            redraw(graffitiDraws);
            postInvalidate();
        }
    }

    /**
     * Undo: moves the last drawn entry onto the redo list, then wipes the bitmap and replays the
     * entries left.
     */
    public void previousStep() {
        if (graffitiDraws != null && graffitiDraws.size() > 0) {
            bitmap.eraseColor(Color.TRANSPARENT);
            GraffitiDraw drewDraw = graffitiDraws.remove(graffitiDraws.size() - 1);
            undoneDraws.add(drewDraw);
            redraw(graffitiDraws);
            postInvalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Kept so the colour set on the view can be read back from the field.
        backgroundColor = color;
    }

    public void setIFingerPaintState(FingerPaintListener listener) {
        this.listener = listener;
    }

    public void setIsDraw(boolean isDraw) {
        drawingEnabled = isDraw;
    }

    public void setOffsetXY(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets shift touch points into the drawing's own coordinates; a point at (100,50) with
        // an offset of (20,10) is handled as (80,40).
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;

        // When drawing is disabled the down event records nothing, and returning false on it stops
        // the rest of the gesture from reaching this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!drawingEnabled) return false;
                touchDown(x, y);
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                postInvalidate();
                // The listener hears about every finished gesture and gets the newest entry, or
                // null when there are no entries.
                if (null != listener) {
                    GraffitiDraw draw = null;
                    if (graffitiDraws != null && graffitiDraws.size() > 0) {
                        draw = graffitiDraws.get(graffitiDraws.size() - 1);
                    }
                    listener.onFingerPaintListener(draw);
                }
                break;
        }
        // Returning false also tells the system this view did not handle the event.
        return drawingEnabled;
    }

    /** 涂鸦功能回调接口 */
    public interface FingerPaintListener {
        void onFingerPaintListener(GraffitiDraw draw);
    }

    /**
     * Appends one entry and replays the whole list onto the bitmap without wiping it first, so
     * earlier entries are painted again on top of what is already there.
     */
    public void drawView(GraffitiDraw draw) {
        postInvalidate();
        this.graffitiDraws.add(draw);
        redraw(this.graffitiDraws);
        postInvalidate();
    }
}
