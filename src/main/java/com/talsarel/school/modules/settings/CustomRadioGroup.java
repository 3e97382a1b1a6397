/*
 * Lays out radio buttons in rows that wrap, like a flow layout, instead of RadioGroup's single
 * line. onMeasure runs first: it measures each child and adds up row widths and heights to get the
 * group's size. onLayout then places each child with the same wrap test, but against the width it
 * was actually given. Both cast each child's params to MarginLayoutParams, which RadioGroup's own
 * LinearLayout-based params satisfy.
 */
package com.talsarel.school.modules.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * 自定义Group
 *
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(final Context context) {
        super(context);
    }

    public CustomRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

        // 得到内部元素的个数
        final int cCount = getChildCount();

        // 当前行已占用的宽度、当前行的顶部位置及当前行的高度
        int lineWidth = getPaddingLeft();
        int lineTop = getPaddingTop();
        int lineHeight = 0;
        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // c is where this child's right edge plus right padding would fall on the current row.
            // For example, with width 300, lineWidth 200, child 80, margins 5 and right padding
            // 10, c is 300, which is not over 300, so the child stays on the row.
            int c = lineWidth + param.leftMargin + child.getMeasuredWidth() + param.rightMargin + getPaddingRight();

            // 换行
            if (c > r - l) {
                // A new row starts again at the left padding; its top drops by the previous row's
                // height, and this child sets the new row's height.
                lineWidth = getPaddingLeft();
                lineTop = lineTop + lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + param.topMargin + param.bottomMargin;
            } else {
                // A row is as tall as its tallest child, vertical margins included.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + param.topMargin + param.bottomMargin);
            }

            int left = param.leftMargin + lineWidth;
            int top = param.topMargin + lineTop;
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);

            // Moves the row cursor past this child's right margin, ready for the next child.
            lineWidth = lineWidth + param.leftMargin + child.getMeasuredWidth() + param.rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * 获得此ViewGroup上级容器为其推荐的宽和高，以及计算模式
         */
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured with the group's own specs, so their measured widths are known
        // before the rows are summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 非EXACTLY模式时使用计算出的宽高
        int width = 0;
        int height = 0;

        // 记录每一行的宽度，width不断取最大宽度
        int lineWidth = 0;
        // 每一行的高度，累加至height
        int lineHeight = 0;

        // 得到内部元素的个数
        final int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + param.leftMargin + param.rightMargin;

            int newLineWidth = lineWidth + childWidth;

            int maxWidth;

            // 换行
            if (getPaddingLeft() + newLineWidth + getPaddingRight() > sizeWidth) {
                // maxWidth keeps the widest finished row, and the row that just ended is included.
                maxWidth = Math.max(lineWidth, width);
                height += lineHeight;
                lineHeight = child.getMeasuredHeight() + param.topMargin + param.bottomMargin;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + param.topMargin + param.bottomMargin);
                maxWidth = width;
                lineWidth = newLineWidth;
            }

            // The last child closes its row, so that row's height and width are only counted here;
            // with no children, width and height end up as the padding alone.
            if (i == cCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, maxWidth);
            } else {
                width = maxWidth;
            }
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // EXACTLY uses the parent's size; any other mode uses the summed size, and an AT_MOST
        // limit is not applied to it.
        setMeasuredDimension(modeWidth == View.MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == View.MeasureSpec.EXACTLY ? sizeHeight : height);
    }

}
