/*
 * Lists a question's answer choices, with one row per choice. Each row shows the choice name, how
 * many students picked it, and a horizontal strip of those students' names. The first row is drawn
 * green and marked correct, unless it is the "isNo" entry, which stands for students who have not
 * finished and is drawn black. The layout's original text colors are kept in each TextView's tag,
 * so a recycled row can get back its default look.
 */
package com.talsarel.school.teacher.course.study.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;
import com.talsarel.school.teacher.entitys.QuestionDetail2;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionDetail2.AnswerChoice> choices;

    public ChoiceAdapter(Context context, List<QuestionDetail2.AnswerChoice> choices) {
        this.context = context;
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_tea_studyfinish_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_xuanxiang);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
        if (tvName.getTag() == null) {
            tvName.setTag(tvName.getTextColors());
            tvNum.setTag(tvNum.getTextColors());
        }
        // The sentinel name "isNo" is shown as 未完成 ("not finished") instead of a choice label.
        if (choices.get(position).getChoiceName().equals("isNo")) {
            tvName.setText("未完成");
            tvName.setTextColor(Color.BLACK);
            tvNum.setTextColor(Color.BLACK);
        } else {
            tvName.setText(choices.get(position).getChoiceName());
            tvName.setTextColor((ColorStateList) tvName.getTag());
            tvNum.setTextColor((ColorStateList) tvNum.getTag());
        }
        // This runs after the color branch above, so the green on row 0 overrides it. A first
        // choice "A" with 12 students reads "(12人)  正确", and a first "isNo" entry reads just
        // "(12人)".
        if (position == 0) {
            tvName.setTextColor(Color.rgb(0, 170, 34));
            tvNum.setTextColor(Color.rgb(0, 170, 34));
            tvNum.setText("(" + choices.get(position).getNum() + "人)");

            if (!choices.get(position).getChoiceName().equals("isNo")) {
                tvNum.setText("(" + choices.get(position).getNum() + "人)  正确");
            }
        } else {
            tvNum.setText("(" + choices.get(position).getNum() + "人)");
        }
        CustomHorizontalScrollView mListView = (CustomHorizontalScrollView) convertView.findViewById(R.id.customHorizontalScrollView);
        // A fresh name adapter is built on every bind, so a recycled row always shows the students
        // of the choice now at this position.
        StudentNameAdapter adapter = new StudentNameAdapter(context, choices.get(position).getStuList());
        mListView.setAdapter(adapter, 5, 0, 0, 0);
        return convertView;
    }
}
