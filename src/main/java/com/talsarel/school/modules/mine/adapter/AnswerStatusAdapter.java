/*
 * Fills answer-status cells, one per QuestionDetail, each showing the question's order number and
 * an icon chosen from its answer flag. Cells are sized so five fit across the screen width, less
 * the pixel value ToastUtils.dipToPx gives for 20. That width is computed once in the constructor
 * and reused by every getView call, so it does not follow later size changes.
 */
package com.talsarel.school.modules.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.QuestionDetail;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class AnswerStatusAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionDetail> items;
    private int width;

    public AnswerStatusAdapter(Context context, List<QuestionDetail> items) {
        this.context = context;
        this.items = items;

        // Index 0 of getScreenBounds is taken as the width. For example, 1080 with dipToPx
        // returning 60 gives (1080 - 60) / 5 = 204 px per cell, and integer division drops any
        // remainder.
        int screenWidth = ScreenUtils.getScreenBounds(context)[0];
        screenWidth = screenWidth - ToastUtils.dipToPx(this.context, 20);
        width = screenWidth / 5;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the QuestionDetail, so code that needs the data
        // must read items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adaper_answer_status, null);
        }

        // Size is reapplied on every call, recycled views included, so each cell gets the computed
        // width and a fixed height of 150 pixels. The cast needs mainLayout's parent to be a
        // LinearLayout, or it throws ClassCastException.
        ViewGroup parentLayout = (ViewGroup) convertView.findViewById(R.id.mainLayout);
        LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        parentParams.width = width;
        parentParams.height = 150;
        parentLayout.setLayoutParams(parentParams);

        QuestionDetail detail = items.get(position);

        TextView numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
        numberTextView.setText(detail.getQuestionOrder());

        ImageView itemImageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView itemTextView = (TextView) convertView.findViewById(R.id.imageTextView);
        // Flag "1" shows the check icon and "0" the fork icon, and both hide the text. Flag "2"
        // shows the gray icon with the text emptied but visible. The flag is compared as a string,
        // so a null flag matches no branch.
        if ("1".equals(detail.getAnswerFlag())) {
            itemImageView.setImageResource(R.drawable.check);
            itemTextView.setVisibility(View.GONE);
        } else if ("0".equals(detail.getAnswerFlag())) {
            itemImageView.setImageResource(R.drawable.fork);
            itemTextView.setVisibility(View.GONE);
        } else if ("2".equals(detail.getAnswerFlag())) {
            itemImageView.setImageResource(R.drawable.gray);
            itemTextView.setText("");
            itemTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
