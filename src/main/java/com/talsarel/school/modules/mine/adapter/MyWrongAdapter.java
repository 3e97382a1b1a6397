/*
 * Lists courses with wrong-answer summaries. Each row expands to show its error questions through
 * a nested WrongQuestionAdapter, and tapping a question opens MyWrongActivity on the review page
 * for that exam record. Expanded state lives in expandedStates, keyed by position. getView reads
 * it to restore recycled rows, the header click handler writes it, and notifyDataSetChanged resets
 * it. The opened screen is started from the MineFragment passed in, with request code 100, so the
 * result returns there.
 */
package com.talsarel.school.modules.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuErrAbstr;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.mine.MineFragment;
import com.talsarel.school.modules.mine.MyWrongActivity;
import com.talsarel.school.net.ApiConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWrongAdapter extends BaseAdapter {

    private List<StuErrAbstr> wrongList;

    /**
     * Holds one entry per position, put by the constructor and by notifyDataSetChanged; getView
     * unboxes it, so a position without an entry would throw NullPointerException.
     */
    private Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

    private Context context;

    private SchoolApplication application;

    private Map<Integer, List<String>> errorQuestionCache = new HashMap<Integer, List<String>>();

    private MineFragment parentActivity;

    public MyWrongAdapter(Context context, List<StuErrAbstr> wrongList, MineFragment parentActivity) {
        this.parentActivity = parentActivity;
        this.context = context;
        this.application = (SchoolApplication) context.getApplicationContext();
        this.wrongList = wrongList;

        for (int i = 0; i < this.wrongList.size(); i++) {
            expandedStates.put(i, false);
        }

    }

    /**
     * 绑定子内容试题列表
     */
    private void bindErrorQuestions(final int position, View convertView) {
        // 获取子试题数据
        final List<StuErrAbstr.ErrQuesData> questions = wrongList.get(position).getErrorQuestionData();
        // Each call builds a new WrongQuestionAdapter from the row's current question list and
        // replaces the child click handler.
        LinearLayoutForListView listView = (LinearLayoutForListView) convertView.findViewById(R.id.linearLayoutForListView);
        WrongQuestionAdapter adapter = new WrongQuestionAdapter(context, questions);
        listView.setAdapter(adapter);
        listView.setOnClickLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation runs only when application.PreventRepeatedClick() returns true.
                if (application.PreventRepeatedClick()) {
                    // The clicked child's view id is used as its index into questions, so the ids
                    // must match the children's positions.
                    int childPosition = v.getId();
                    StuErrAbstr.ErrQuesData errQuesData = questions.get(childPosition);
                    // 跳转到后台错题回顾
                    String url = ApiConfig.stuExamErrorHistoryUrl + "?id=" + application.getCurrentUserId() + "&machineType=" + "phone" + "&examRecordId=" + errQuesData.getExamRecordId();
                    Intent intent = new Intent(context, MyWrongActivity.class);
                    intent.putExtra("title", errQuesData.getExamName());
                    intent.putExtra("url", url);
                    parentActivity.startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return wrongList.size();
    }

    @Override
    public Object getItem(int position) {
        return wrongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_wrong, null);
        }

        final StuErrAbstr item = wrongList.get(position);

        final View rowView = convertView;
        final ImageView leftImageView = (ImageView) convertView.findViewById(R.id.leftImageView);
        final TextView halfLine = (TextView) convertView.findViewById(R.id.banshuxianTextView);

        TextView classNameTextview = (TextView) rowView.findViewById(R.id.classNameTextview);
        classNameTextview.setText(item.getCourseName());

        final ViewGroup questionLayout = (ViewGroup) rowView.findViewById(R.id.listViewLayout);
        // Expanded rows are rebound on every getView call, because convertView may still hold
        // another row's questions.
        if (expandedStates.get(position)) {
            questionLayout.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(R.drawable.minus);
            halfLine.setVisibility(View.VISIBLE);
            // 绑定子试题内容
            bindErrorQuestions(position, rowView);

        } else {
            // Collapsed rows reset the icon, the list and the half line explicitly, so a recycled
            // expanded view does not keep them.
            leftImageView.setImageResource(R.drawable.plus);
            questionLayout.setVisibility(View.GONE);
            halfLine.setVisibility(View.GONE);
        }

        ViewGroup classNameLayout = (ViewGroup) rowView.findViewById(R.id.classNameLayout);
        classNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rows whose error question list is null or empty ignore clicks and never expand.
                if (item.getErrorQuestionData() != null && item.getErrorQuestionData().size() > 0) {
                    // A GONE list opens with the minus icon and the half line, and is bound. A
                    // VISIBLE list closes with the plus icon. Any other visibility, such as
                    // INVISIBLE, changes nothing.
                    if (View.GONE == questionLayout.getVisibility()) {
                        questionLayout.setVisibility(View.VISIBLE);
                        expandedStates.put(position, true);
                        leftImageView.setImageResource(R.drawable.minus);
                        halfLine.setVisibility(View.VISIBLE);
                        // 绑定子试题内容
                        bindErrorQuestions(position, rowView);
                    } else {
                        if (questionLayout.getVisibility() == View.VISIBLE) {
                            questionLayout.setVisibility(View.GONE);
                            halfLine.setVisibility(View.GONE);
                            leftImageView.setImageResource(R.drawable.plus);
                            expandedStates.put(position, false);
                        }
                    }
                }

            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Collapses every row before the list redraws; positions added since the last reset get
        // their entries here too.
        for (int i = 0; i < wrongList.size(); i++) {
            expandedStates.put(i, false);
        }
        super.notifyDataSetChanged();
    }

}
