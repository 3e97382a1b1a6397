/*
 * Lists the options of an exam question, each with an HTML heading built from the option label,
 * its correct rate in green and its text. When the option carries answer data, two bracketed
 * comma-separated strings are split into parallel lists and handed to a nested AnswerChoiceAdapter
 * inside the row's MyGridView. That adapter shows each choice with its count and colours the
 * correct answer green, reading the outer class's context.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.teacher.entitys.ExamResultData;

import java.util.Arrays;
import java.util.List;

public class QuestionOptionAdapter extends BaseAdapter {

    private Context context;
    private List<ExamResultData.OptionItem> questionOptions;

    public QuestionOptionAdapter(Context context,
            List<ExamResultData.OptionItem> answerOptions) {
        this.context = context;
        this.questionOptions = answerOptions;
    }

    @Override
    public int getCount() {
        return questionOptions.size();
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
        OptionViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.adapter_option_data_item, null);
            holder = new OptionViewHolder();
            holder.textView = (TextView) convertView
                    .findViewById(R.id.textview);
            holder.gridView = (MyGridView) convertView
                    .findViewById(R.id.mygridview);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        ExamResultData.OptionItem tempObj = questionOptions.get(position);

        // For option "A", rate 80 and name "Yes", the heading renders as "A、  (正确率80%)  Yes", with
        // the middle part green.
        String str = tempObj.getQuestionOption()
                + "、  <font color=\"#15A160\">(正确率"
                + tempObj.getIsYesBfb() + "%)  </font>"
                + tempObj.getName();

        holder.textView.setText(Html.fromHtml(str));
        // Without answer data the grid adapter is cleared, so a recycled row cannot keep the
        // previous option's choices.
        if (tempObj.getAnswerOption() != null && !tempObj.getAnswerOption().equals("")) {

            String answerOptions = tempObj.getAnswerOption();
            String answerCounts = tempObj.getAnswerOptionNum();
            // Brackets are stripped and the rest is split on commas without trimming: "[A,B]" and
            // "[3,5]" become ["A","B"] and ["3","5"], shown as "A项 (3人)" and "B项 (5人)". The counts
            // string must hold at least as many items as the options string, since counts are read
            // by the same position.
            answerOptions = answerOptions.replace("[", "").replace("]", "");
            answerCounts = answerCounts.replace("[", "").replace("]", "");

            // A new nested adapter is built on every bind, so the grid always reflects the option
            // now shown.
            AnswerChoiceAdapter adapter = new AnswerChoiceAdapter(
                    Arrays.asList(answerOptions.split(",")),
                    Arrays.asList(answerCounts.split(",")), tempObj.getAnswer());
            holder.gridView.setAdapter(adapter);
        } else {
            holder.gridView.setAdapter(null);
        }

        return convertView;
    }

    class OptionViewHolder {
        TextView textView;
        MyGridView gridView;
    }

    /**
     * Grid adapter for one option's answer choices: counts are paired with choices by index, and
     * the text colour switches between green for the correct answer and the view's default
     * colours.
     */
    class AnswerChoiceAdapter extends BaseAdapter {

        public AnswerChoiceAdapter(List<String> options,
                List<String> optionsNum, String realAnswer) {
            this.answerOptions = options;
            this.answerCounts = optionsNum;
            this.correctAnswer = realAnswer;
        }

        private List<String> answerOptions;
        private List<String> answerCounts;
        private String correctAnswer;

        @Override
        public int getCount() {
            return answerOptions.size();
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
                convertView = View.inflate(context,
                        R.layout.adapter_name_item, null);
                // The default text colours are stored in the tag on inflation so that a recycled
                // view that was turned green can be restored in the else branch below.
                convertView.setTag(((TextView) convertView
                        .findViewById(R.id.nameTextView)).getTextColors());
            }
            TextView nameTextView = (TextView) convertView
                    .findViewById(R.id.nameTextView);
            nameTextView.setText(answerOptions.get(position) + "项 ("
                    + answerCounts.get(position) + "人)");
            // The correct answer must match a choice string exactly, with no trimming or case
            // folding.
            if (answerOptions.get(position).equals(correctAnswer)) {
                nameTextView.setTextColor(context.getResources().getColor(
                        R.color.green_15A160));
            } else {
                nameTextView.setTextColor((ColorStateList) convertView.getTag());
            }
            return convertView;
        }

    }

}
