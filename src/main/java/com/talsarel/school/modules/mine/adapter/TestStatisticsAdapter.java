/*
 * Binds one exam-statistics summary per StuExamAbstr into list rows: course name, date range,
 * correct rate, number of exam sets, and counts of right and wrong questions. Values are shown as
 * the getters return them, joined with fixed Chinese labels, with no parsing or formatting.
 */
package com.talsarel.school.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuExamAbstr;

import java.util.List;

public class TestStatisticsAdapter extends BaseAdapter {

    private List<StuExamAbstr> statistics;

    private Context context;

    private SchoolApplication application;

    public TestStatisticsAdapter(Context context, List<StuExamAbstr> statistics) {
        this.context = context;
        this.application = (SchoolApplication) context.getApplicationContext();
        this.statistics = statistics;
    }

    @Override
    public int getCount() {

        return statistics.size();
    }

    @Override
    public Object getItem(int position) {

        return statistics.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is given. Every field is set on each call, so reused
        // rows keep no old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_test_statistics, null);
        }

        StuExamAbstr item = statistics.get(position);

        TextView classNameTextview = (TextView) convertView.findViewById(R.id.classNameTextview);
        classNameTextview.setText(item.getCourseName());

        TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
        // The dates are joined with "~" and no spaces, while CurriculumAdapter uses " ~ ".
        dateTextView.setText(item.getBeginDateShow() + "~" + item.getEndDateShow());

        TextView rightRateTextView = (TextView) convertView.findViewById(R.id.rightRateTextView);
        // The ratio is shown with a percent sign appended. A ratio of 85 displays as 正确率：85%,
        // while a fraction such as 0.85 would display as 0.85%.
        rightRateTextView.setText("正确率：" + item.getRightRatio() + "%");

        TextView completeTextView = (TextView) convertView.findViewById(R.id.completeTextView);
        // The exam count gets the suffix 套, and the right and wrong counts below get 题; for
        // example, 3 shows as 3套.
        completeTextView.setText(item.getExamNum() + "套");

        TextView rightTextView = (TextView) convertView.findViewById(R.id.rightTextView);
        rightTextView.setText(item.getRightNum() + "题");

        TextView errorTextView = (TextView) convertView.findViewById(R.id.errorTextView);
        errorTextView.setText(item.getErrorNum() + "题");

        return convertView;
    }

}
