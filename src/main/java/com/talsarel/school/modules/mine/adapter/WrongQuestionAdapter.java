/*
 * Lists the error questions of one wrong-answer course, each row showing the exam name and an
 * error count whose digits are coloured. MyWrongAdapter builds one of these for each expanded row.
 * The last row uses a different separator view from the others.
 */
package com.talsarel.school.modules.mine.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.StuErrAbstr;

import java.util.List;

public class WrongQuestionAdapter extends BaseAdapter {

    private List<StuErrAbstr.ErrQuesData> questions;

    private Context context;

    public WrongQuestionAdapter(Context context, List<StuErrAbstr.ErrQuesData> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {

        return questions.size();
    }

    @Override
    public Object getItem(int position) {

        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_test_question, null);
        }

        StuErrAbstr.ErrQuesData data = questions.get(position);

        TextView courseNameTextView = (TextView) convertView.findViewById(R.id.courseNameTextView);
        courseNameTextView.setText(data.getExamName());

        TextView testQuestionTextView = (TextView) convertView.findViewById(R.id.testQuestionTextView);

        // The span starts at index 1, just after 共, and ends at length + 1, so it covers exactly
        // the count's characters. For example, errorNum "12" gives 共12道错题 with [1, 3) coloured
        // error_num. getErrorNum must return a string for length() to apply.
        SpannableString testCountSpanableText = new SpannableString("共" + data.getErrorNum() + "道错题");
        testCountSpanableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.error_num)), 1, data.getErrorNum().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        testQuestionTextView.setText(testCountSpanableText);

        TextView banshuxianTextView = (TextView) convertView.findViewById(R.id.banshuxianTextView);
        TextView quanshuxianTextView = (TextView) convertView.findViewById(R.id.quanshuxianTextView);
        // The final row shows banshuxianTextView and hides quanshuxianTextView, and every other
        // row does the reverse. Both are set on each call so recycled views are reset.
        if (position == questions.size() - 1) {
            banshuxianTextView.setVisibility(View.VISIBLE);
            quanshuxianTextView.setVisibility(View.GONE);
        } else {
            banshuxianTextView.setVisibility(View.GONE);
            quanshuxianTextView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
