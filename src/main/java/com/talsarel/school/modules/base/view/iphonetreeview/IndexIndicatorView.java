/*
 * Vertical strip of equal-height text labels built from a list of strings, used as an index bar. A
 * caller maps a touch y to an entry with getViewIndex, which highlights that entry through its
 * selected state, and clearChildViewTextColor removes the highlight.
 */
package com.talsarel.school.modules.base.view.iphonetreeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

public class IndexIndicatorView extends LinearLayout {

    private Context context;

    public IndexIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndexIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Being clickable makes the view consume touch DOWN, so MOVE and UP events keep reaching its
     * touch listener.
     */
    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        setScrollbarFadingEnabled(true);
        this.setClickable(true);
        this.setFocusable(true);
    }

    /**
     * Rebuilds all labels. Each one gets weight 1 so the height is split evenly, its list position
     * as view id, and a color state list so a selected entry changes color.
     */
    public void setAdapter(List<String> mList) {
        this.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            TextView textView = new TextView(context);
            textView.setClickable(false);// 必须，不然点击事件无效
            textView.setId(i);
            textView.setText(mList.get(i));
            textView.setTextSize(9f);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColorStateList(R.color.index_view_text_color));
            textView.getPaint().setFakeBoldText(true);
            textView.setPadding(0, 0, 0, 0);

            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params.weight = 1;
            params.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(params);

            this.addView(textView, i);
        }
    }

    /**
     * Clearing the selected state lets the color state list fall back to its unselected color.
     */
    public void clearChildViewTextColor() {
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Clears every selection and returns the last child whose top-to-bottom range holds the y.
     * With 20 px labels, y 25 gives 1, y 20 gives 1 because both 0 and 1 match, and y 70 matches
     * none and gives 0. An empty view gives 0 without selecting anything.
     */
    public int getViewIndex(int point) {
        if (this.getChildCount() == 0) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setSelected(false);
            if (point >= this.getChildAt(i).getTop() && point <= this.getChildAt(i).getBottom()) {
                this.getChildAt(i).setSelected(false);
                index = i;
            }
        }

        this.getChildAt(index).setSelected(true);
        return index;
    }

    /**
     * Returns the first label's size, or 0 with no labels; with equal weights it stands for every
     * label.
     */
    public int getChildViewWidth() {
        if (this.getChildAt(0) == null) {
            return 0;
        }
        return this.getChildAt(0).getWidth();
    }

    public int getChildViewHeight() {
        if (this.getChildAt(0) == null) {
            return 0;
        }
        return this.getChildAt(0).getHeight();
    }
}
