/*
 * Draws a BMI scale bitmap with an arrow bitmap above it. The arrow's position along the scale
 * comes from the BMI value, and the value and an advice sentence are drawn in the color of the
 * band the value falls in. Callers set the value through setBMIResult, which stores it and
 * triggers a redraw, so onDraw recomputes the position each time. onMeasure sizes the view from
 * the two bitmaps decoded in init plus padding; under an exact spec it also records ratios, and
 * onDraw uses widthRatio to offset the scale. getBmiState classifies a value without drawing
 * anything.
 */
package com.talsarel.school.modules.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.DensityUtils;

/**
 * 自定义BMI 显示
 */
public class BMIView extends View {

    private Paint paint;
    private float bmiValue;// bmi 值
    /**
     * Starts at 1 and changes only when measureDimension sees an exact spec, so with wrap-content
     * sizing onDraw's left offset is simply half the arrow width plus 5 px.
     */
    private float widthRatio = 1;
    private float heightRatio;
    private Bitmap bmiBitmap;// Bimap底图
    private Bitmap textBitmap;// 指示箭头
    private boolean textColorEnabled = true;// 为 false 时提示文字改为白色

    /**
     * Returns the spec size under EXACTLY. Otherwise it returns the natural size along the axis
     * (scale bitmap plus arrow bitmap plus padding), capped by the spec size under AT_MOST. The
     * bitmaps must already be decoded, which every constructor does through init before any
     * measure pass.
     */
    private int measureDimension(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int dimension;
        if (specMode == MeasureSpec.EXACTLY) {
            // 每次精确测量都会重新计算比例
            widthRatio = (bmiBitmap.getWidth() + textBitmap.getWidth() + padding) / (float) specSize;
            heightRatio = (bmiBitmap.getHeight() + textBitmap.getHeight() + padding) / (float) specSize;
            dimension = specSize;
        } else {
            int size = isWidth ? bmiBitmap.getWidth() + textBitmap.getWidth() + padding : bmiBitmap.getHeight()
                    + textBitmap.getHeight() + padding;
            // Example: natural size 660 with AT_MOST 500 gives 500; UNSPECIFIED keeps 660.
            dimension = specMode == MeasureSpec.AT_MOST ? Math.min(size, specSize) : size;
        }
        return dimension;
    }

    public BMIView(Context context) {
        super(context);
        // Clears the skip-drawing flag so onDraw is actually invoked for this view.
        setWillNotDraw(false);
        init(context, null);
    }

    public BMIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init(context, attrs);
    }

    public BMIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BMIView);
            // Reads index 0 of the BMIView styleable and defaults to true when the attribute is
            // absent; the array is recycled right after.
            textColorEnabled = ta.getBoolean(0, true);
            ta.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bmiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bmi);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_text_pro);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        System.out.println("onDraw");

        int width = bmiBitmap.getWidth();

        int height = bmiBitmap.getHeight();
        int textWidth = textBitmap.getWidth();
        int textHeight = textBitmap.getHeight();
        // Horizontal offset of the scale: half the arrow width scaled by widthRatio, plus 5 px, so
        // an arrow centred at the scale's start stays inside the view. Example: arrow 60, ratio 1
        // gives 35.
        int left = (int) (textWidth / widthRatio / 2 + 5);

        canvas.drawBitmap(bmiBitmap, left, textHeight, null);


        // Band widths in sixtieths of the scale width (12+16+15+17=60). For a 600 px scale they
        // are 120, 160, 150 and 170, so the band edges fall at 120, 280, 430 and 600.
        int dsNaomalStart = 12 * width / 60;
        int dsPlusStart = 16 * width / 60;
        int dsFatStart = 15 * width / 60;
        int dsSuperFatStart = 17 * width / 60;

        int x = 0;

        int rightTextDrawEnable = 0;
        String bmiText = "";

        int center = textWidth / 2;
        int startCenter = dsNaomalStart - center;

        if (bmiValue <= 18.5) {
            // Maps 0 to the arrow's half width and 18.5 to the end of the low band. Example: width
            // 600, arrow 60 gives center 30 and startCenter 90, so BMI 9.25 gives 30+45=75.
            x = (int) (dsNaomalStart - startCenter + startCenter * ((float) (bmiValue / 18.5)));
            paint.setColor(getResources().getColor(R.color.blue_status));
            bmiText = "您的体重偏低,请注意营养哦!";

            // In the two lower bands the advice text is placed to the right of the arrow; in the
            // higher bands it goes to the left, away from the right end.
            rightTextDrawEnable = 1;

        } else if ((bmiValue > 18.5) && (bmiValue <= 24.99)) {
            // Linear across the normal band. Example: BMI 21.745 is halfway, so x is 120+80=200.
            x = (int) (dsNaomalStart + ((float) ((bmiValue - 18.5) / (24.99 - 18.5))) * dsPlusStart);
            paint.setColor(getResources().getColor(R.color.green_status));
            bmiText = "您的体质适中,请继续保持哦!";
            rightTextDrawEnable = 1;

        } else if ((bmiValue > 24.99) && (bmiValue <= 29.99)) {
            // Spreads 5 BMI units over the third band. Example: BMI 27.49 gives 280+75=355.
            x = (int) (dsNaomalStart + dsPlusStart + ((float) ((bmiValue - 24.99) / 5)) * dsFatStart);
            paint.setColor(getResources().getColor(R.color.yellow_status));
            bmiText = "您的体质过重,请加强锻炼哦!";
        } else {
            // Spreads 75.01 units over the last band, so about 105 reaches the scale's right end
            // and larger values go past it. Example: BMI 67.495 gives 430+85=515.
            x = (int) (dsNaomalStart + dsPlusStart + dsFatStart + ((float) ((bmiValue - 29.99) / 75.01))
                    * dsSuperFatStart);
            paint.setColor(getResources().getColor(R.color.red_status));
            bmiText = "您有肥胖特征,请加强锻炼!";
        }

        // Turns x from the arrow's centre on the scale into the arrow bitmap's left edge in view
        // coordinates. Example: 200-30+35 gives 205.
        x = x - center + left;

        canvas.drawBitmap(textBitmap, x, 0, null);
        paint.setStyle(Paint.Style.FILL);

        // The size is set before measureText, because the measured width depends on it.
        paint.setTextSize(DensityUtils.dip2px(12, SchoolApplication.scaledDensity));

        float bmiValueWidth = paint.measureText(bmiValue + "");
        canvas.drawText(bmiValue + "", (textWidth -bmiValueWidth - left) / 2+x, textHeight / 2 + 5,
                paint);

        paint.setTextSize(DensityUtils.dip2px(10, SchoolApplication.scaledDensity));

        float textWidth2 = paint.measureText(bmiText);

        // Applied after the value text is drawn, so only the advice sentence turns white; the
        // number keeps the band color.
        if (!textColorEnabled) {

            paint.setColor(0xffffffff);
        }
        // The right-hand text starts 5 px past the arrow's right edge; the left-hand text ends
        // exactly at the arrow's left edge.
        if (rightTextDrawEnable != 0) {
            canvas.drawText(bmiText, x + textWidth + 5, textHeight / 2 + 8, paint);
        } else {
            canvas.drawText(bmiText, x - textWidth2, textHeight / 2 + 8, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);

        setMeasuredDimension(width, height);

        System.out.println("onMeasure");

    }

    /**
     * Only invalidates, with no relayout, because the measured size depends on the bitmaps and not
     * on the value.
     */
    public void setBMIResult(float result) {
        bmiValue = result;
        invalidate();
    }

    /***
     * BMI 状态重 0：标准 1：偏高 2：过重 -1：偏低
     *
     * @param bmi
     *            BMI 值
     */
    public static int getBmiState(float bmi) {
        // Uses strict < at every boundary, so exactly 18.5 returns 0 and 24.99 returns 1, whereas
        // onDraw's <= draws 18.5 in the low band.
        if (bmi < 18.5) {
            return -1;
        } else if (bmi < 24.99) {
            return 0;
        } else if (bmi < 29.99) {
            return 1;
        } else {
            return 2;
        }
    }
}
