/*
 * Draws a bar split left to right into green, yellow and orange-red segments in proportion to
 * counts given through setColorRate, which stores them and invalidates. Each segment starts where
 * the previous one ends, and a zero count skips its segment.
 */
package com.talsarel.school.modules.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talsarel.school.R;

/**
 * 自定义 颜色比例显示
 */
public class CustomProgressView extends View {

    private Paint paint;
    private Context context;
    private int totalRate = 0;// 总比例
    private int greenRate = 0;// 绿色比例
    private int yellowRate = 0;// 黄色比例
    private int orangeRate = 0;// 橘红色比例

    public CustomProgressView(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // 绘制绿色色块
        if (greenRate != 0) {
            paint.setColor(context.getResources().getColor(R.color.green_15A160));
            // Integer arithmetic, multiplying before dividing. Example: width 300 with green 1 of
            // total 3 gives 100 px. totalRate must be non-zero whenever any count is non-zero, or
            // the division throws ArithmeticException.
            canvas.drawRect(0, 0, getWidth() * greenRate / totalRate, getHeight(), paint);
        }
        // 绘制黄色色块
        if (yellowRate != 0) {
            paint.setColor(context.getResources().getColor(R.color.homework_bg));
            // Example: width 300 with green 1 and yellow 1 of 3 fills 100 to 200.
            canvas.drawRect(getWidth() * greenRate / totalRate, 0, getWidth() * greenRate / totalRate + getWidth()
                    * yellowRate / totalRate, getHeight(), paint);
        }
        // 绘制橘红色色块
        if (orangeRate != 0) {
            paint.setColor(context.getResources().getColor(R.color.color_cb6100));
            // Always runs to the full width, so orangeRate only decides whether this segment is
            // drawn, and it absorbs any rounding remainder.
            canvas.drawRect(getWidth() * greenRate / totalRate + getWidth() * yellowRate / totalRate, 0, getWidth(),
                    getHeight(), paint);
        }
        super.onDraw(canvas);

    }

    /**
     * @param totalRate
     *            总比例
     * @param greenRate
     *            绿色比例
     * @param yellowRate
     *            黄色比例
     * @param orangeRate
     *            橘红色比例
     */
    public void setColorRate(int totalRate, int greenRate, int yellowRate, int orangeRate) {
        // Values are not checked against each other; the drawing assumes green plus yellow does
        // not exceed total.
        this.totalRate = totalRate;// 总比例
        this.greenRate = greenRate;// 绿色比例
        this.yellowRate = yellowRate;// 黄色比例
        this.orangeRate = orangeRate;// 橘红色比例
        invalidate();
    }
}
