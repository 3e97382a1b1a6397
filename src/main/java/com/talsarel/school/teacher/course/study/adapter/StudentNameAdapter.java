/*
 * Fills a horizontal strip of student name cells, sized so that five fit across the screen width
 * less a 30dp margin. The cell width is computed once in the constructor from the screen bounds,
 * and getView applies it to each cell's layout params on every bind.
 */
package com.talsarel.school.teacher.course.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.QuestionDetail2;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class StudentNameAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionDetail2.StuBrief> students;
    private int itemSize;

    public StudentNameAdapter(Context context, List<QuestionDetail2.StuBrief> students) {
        this.context = context;
        this.students = students;
        int screenWidth = ScreenUtils.getScreenBounds(context)[0];
        // Integer division by 5 gives the width of one cell. For a 1080px screen where 30dp
        // converts to 90px, itemSize = (1080 - 90) / 5 = 198.
        itemSize = (screenWidth - ToastUtils.dipToPx(context, 30)) / 5;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are the StuBrief entries themselves, and each position serves as its id.
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_name_item, null);
        }
        ViewGroup mainLayout = (ViewGroup) convertView.findViewById(R.id.mainLayout);
        // The cast requires mainLayout's parent in adapter_name_item to be a LinearLayout. Each
        // cell is itemSize wide and half as tall, so 198 gives 198x99.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        lParams.width = itemSize;
        lParams.height = itemSize / 2;
        mainLayout.setLayoutParams(lParams);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
        nameTextView.setText(students.get(position).getStuName());
        return convertView;
    }

}
