/*
 * Binds per-exam statistics for a course into list rows: the exam name, the total question count,
 * a CustomProgressView split by correct, unanswered and wrong counts, and a summary line. The
 * counts arrive as strings. Each is parsed on its own for the progress view, while the text lines
 * show the raw strings.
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
import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.modules.mine.view.CustomProgressView;

import java.util.List;

public class CourseStatisticalAdapter extends BaseAdapter {

    private List<StuExamAbstrListByCourseId> courses;
    private Context context;
    private SchoolApplication application;

    public CourseStatisticalAdapter(Context context, List<StuExamAbstrListByCourseId> courses) {
        this.context = context;
        this.application = (SchoolApplication) context.getApplicationContext();
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_statistical, null);
        }

        // Every text field and the progress rate are set on each call, so a recycled convertView
        // keeps nothing from its previous row.
        StuExamAbstrListByCourseId course = courses.get(position);
        TextView testTitleTextView = (TextView) convertView.findViewById(R.id.testTitleTextView);
        testTitleTextView.setText(course.getExamName());
        TextView testCountTextView = (TextView) convertView.findViewById(R.id.testCountTextView);
        testCountTextView.setText("共" + course.getTotalNum() + "道试题");

        CustomProgressView progressView = (CustomProgressView) convertView.findViewById(R.id.customProgressView);

        // Each count is parsed in its own try, so one bad value leaves only that count at 0.
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric strings.
        // For example, total "10", correct "6", unanswered "abc" and wrong "4" give
        // setColorRate(10, 6, 0, 4).
        int totalNum = 0;
        try {
            totalNum = Integer.parseInt(course.getTotalNum());
        } catch (Exception e) {
        }
        int correctNum = 0;
        try {
            correctNum = Integer.parseInt(course.getCorrectNum());
        } catch (Exception e) {
        }

        int spaceNum = 0;
        try {
            spaceNum = Integer.parseInt(course.getSpaceNum());
        } catch (Exception e) {
        }

        int errorNum = 0;
        try {
            errorNum = Integer.parseInt(course.getErrorNum());
        } catch (Exception e) {
        }

        progressView.setColorRate(totalNum, correctNum, spaceNum, errorNum);

        TextView statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
        // Uses the unparsed strings, so a value the progress view treated as 0 still appears here
        // exactly as received.
        statusTextView.setText("正确" + course.getCorrectNum() + "道，未做" + course.getSpaceNum() + "道，错误" + course.getErrorNum() + "道");
        
        return convertView;
    }

}
