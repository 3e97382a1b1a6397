/*
 * Binds one list row per exam record of an ExamRecordByCourseId. Each row shows its number, its
 * name and its answered and unanswered counts. The row's state comes from comparing the record's
 * end date with the nowTime string, both parsed as "yyyy-MM-dd HH:mm:ss". A later end date shows a
 * coloured countdown built by formatRemaining and hides the score rows; otherwise the row reads as
 * finished and shows highest, lowest and average scores. Rows are recycled through
 * ExamDetailHolder, so every bind resets the time and score views first, and setData swaps both
 * the record and nowTime before asking the list to redraw.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ExamRecordByCourseId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考试结果列表中各个条目对应的数据适配器
 * 
 * 
 */
public class ExamDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Current time as text in the same pattern as each end date; null or empty leaves every row
     * without a time or score display.
     */
    private String nowTime;
    /**
     * Source of the rows; getCount treats a null exam record list as empty.
     */
    private ExamRecordByCourseId examRecord;

    public ExamDetailAdapter(Context context,
            ExamRecordByCourseId examRecord, String nowTime) {
        this.context = context;
        this.nowTime = nowTime;
        this.examRecord = examRecord;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called for any position.
        if (examRecord.getExamRecordList() != null) {
            return examRecord.getExamRecordList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.examRecord.getExamRecordList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when setData replaces the records.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamDetailHolder holder;
        // A fresh view is inflated and its child views are looked up once, then stored as the tag
        // so recycled views skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(this.context,
                    R.layout.adapter_classroom_details, null);
            holder = new ExamDetailHolder();
            holder.tvTestName = (TextView) convertView
                    .findViewById(R.id.tv_test_name);
            holder.tvAlreadyAnswer = (TextView) convertView
                    .findViewById(R.id.tv_already_answer);
            holder.tvNoAnswer = (TextView) convertView
                    .findViewById(R.id.tv_no_answer);
            holder.tvHighestScore = (TextView) convertView
                    .findViewById(R.id.tv_highest_socre);
            holder.tvLowestScore = (TextView) convertView
                    .findViewById(R.id.tv_lowest_score);
            holder.tvAverageScore = (TextView) convertView
                    .findViewById(R.id.tv_average_score);
            holder.tvEndTime = (TextView) convertView
                    .findViewById(R.id.tv_end_time);
            holder.llAlreadyAnswer = (LinearLayout) convertView
                    .findViewById(R.id.ll_already_answer);
            holder.llNoAnswer = (LinearLayout) convertView
                    .findViewById(R.id.ll_no_answer);
            holder.llHighestScore = (LinearLayout) convertView
                    .findViewById(R.id.ll_highest_socre);
            holder.llLowestScore = (LinearLayout) convertView
                    .findViewById(R.id.ll_lowest_score);
            holder.llAverageScore = (LinearLayout) convertView
                    .findViewById(R.id.ll_average_score);
            convertView.setTag(holder);
        } else {
            holder = (ExamDetailHolder) convertView.getTag();
        }
        // Rows are numbered from one: position 0 with the name "Quiz" shows "1、Quiz".
        ExamRecordByCourseId.ExamRecordItem item = this.examRecord
                .getExamRecordList().get(position);
        // 设置测验名称
        holder.tvTestName.setText((position + 1) + "、" + item.getExamName());
        // 设置结束时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both times are parsed with the same pattern and default time zone, so their difference
        // is plain milliseconds. If either fails to parse, the end-time and score views stay
        // cleared, but the answer counts below are still set.
        holder.tvEndTime.setText("");
        // These resets matter because a recycled view may still show the scores of a finished exam
        // from its previous row.
        holder.llHighestScore.setVisibility(View.GONE);
        holder.llLowestScore.setVisibility(View.GONE);
        holder.llAverageScore.setVisibility(View.GONE);
        try {
            Date d1 = sdf.parse(item.getEndDate());
            long endTime = d1.getTime();
            // Without a current time a row cannot be told running from finished, so the end-time
            // and score views stay cleared.
            if (nowTime != null && !nowTime.equals("")) {
                Date d2 = sdf.parse(nowTime);
                long nowTimeLong = d2.getTime();
                // An end time equal to now falls to the finished branch. For an end time 7,200,000
                // ms after now, formatRemaining gives 2小时.
                if (endTime > nowTimeLong) {// 离答题结束还剩X天X时X分X秒
                    String str = "<font color='#999999'>离答题结束时间还剩: </font><font color='#15A160'>"
                            + formatRemaining(endTime - nowTimeLong)
                            + "</font>";
                    holder.tvEndTime.setText(Html.fromHtml(str));
                    holder.llHighestScore.setVisibility(View.GONE);// 隐藏最高分
                    holder.llLowestScore.setVisibility(View.GONE);// 隐藏最低分
                    holder.llAverageScore.setVisibility(View.GONE);// 隐藏平均分
                } else {
                    holder.tvEndTime.setText("答题已结束");
                    holder.llHighestScore.setVisibility(View.VISIBLE);// 显示最高分
                    holder.llLowestScore.setVisibility(View.VISIBLE);// 显示最低分
                    holder.llAverageScore.setVisibility(View.VISIBLE);// 显示平均分
                    // Scores are shown as returned, with a 分 suffix and no rounding or formatting.
                    holder.tvHighestScore.setText(item.getMaxScore() + "分");
                    holder.tvLowestScore.setText(item.getMinScore() + "分");
                    holder.tvAverageScore.setText(item.getAvgScore() + "分");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 设置已答人数
        holder.tvAlreadyAnswer.setText(item.getSdNum() + "人");
        // 设置未答人数
        holder.tvNoAnswer.setText(item.getWdNum() + "人");
        return convertView;
    }

    /**
     * 给条目设置数据
     */
    public void setData(String nowTime, ExamRecordByCourseId examRecord) {
        // Both fields are replaced before notifyDataSetChanged so the redraw sees the new time and
        // records together.
        this.nowTime = nowTime;
        this.examRecord = examRecord;
        this.notifyDataSetChanged();
    }

    /**
     * Splits a millisecond span into whole days, hours, minutes and seconds, each taken from the
     * total minus the larger units, and appends only the nonzero ones. For 90,061,000 ms this
     * gives 1天1小时1分钟1秒. For 3,605,000 ms it gives 1小时5秒, because zero minutes are dropped. A span
     * under one second yields an empty string.
     */
    private String formatRemaining(long timeInterval) {
        String s = "";
        long day = timeInterval / (24 * 60 * 60 * 1000);
        long hour = (timeInterval / (60 * 60 * 1000) - day * 24);
        long minute = ((timeInterval / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long second = (timeInterval / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
        if (day > 0) {
            s = s + day + "天";
        }
        if (hour > 0) {
            s = s + hour + "小时";
        }
        if (minute > 0) {
            s = s + minute + "分钟";
        }
        if (second > 0) {
            s = s + second + "秒";
        }
        return s;
    }

    /**
     * Caches a row's child views; the three score containers are the ones whose visibility getView
     * toggles, and the tv fields are the texts it fills.
     */
    class ExamDetailHolder {
        TextView tvTestName;// 试卷名字
        TextView tvAlreadyAnswer;// 已答人数
        TextView tvNoAnswer;// 未答人数
        TextView tvHighestScore;// 最高分
        TextView tvLowestScore;// 最低分
        TextView tvAverageScore;// 平均分
        LinearLayout llAlreadyAnswer;
        LinearLayout llNoAnswer;
        LinearLayout llHighestScore;
        LinearLayout llLowestScore;
        LinearLayout llAverageScore;
        TextView tvEndTime;// 离答题结束时间还剩多久
    }

}
