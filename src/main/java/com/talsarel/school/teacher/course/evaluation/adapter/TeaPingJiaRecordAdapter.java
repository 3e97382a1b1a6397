/*
 * Shows a teacher's class sessions as a list grouped under year.month headers, and each row can
 * expand to show the evaluations recorded for that session. Tapping a row's expand text calls
 * loadRecords, which refills the shared records list from a CourseScheduleRequest and then posts
 * to the handler. The handler marks only sessions with the matching id as shown and refreshes the
 * list. getView then attaches a PingJiaRecordDetailAdapter over records to each expanded row.
 * Tapping the expanded area collapses it. One records list serves every row, so an expanded row
 * shows whatever the most recent load filled in.
 */
package com.talsarel.school.teacher.course.evaluation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.teacher.entitys.ClassSchedule;
import com.talsarel.school.teacher.entitys.Evaluation;
import com.talsarel.school.teacher.request.CourseScheduleRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 教师版 评教 评教历史记录
 */
public class TeaPingJiaRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ClassSchedule> schedules;
    /**
     * One list is reused across all loads. It is cleared and refilled in place, so a detail
     * adapter holding it sees the new data.
     */
    private List<Evaluation> records = new ArrayList<Evaluation>();
    private SchoolApplication app;
    private PingJiaRecordDetailAdapter detailAdapter;
    /**
     * Created without a Looper, so messages run on the thread that built the adapter. Message 1
     * carries a course schedule id; message 3 carries toast text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String courseId = (String) msg.obj;
                    // Sessions with any other id are collapsed, so expanding one row closes the
                    // others.
                    for (ClassSchedule schedule : schedules) {
                        if (courseId.equals(schedule.getCourseSchedId())) {
                            schedule.show = true;
                        } else {
                            schedule.show = false;
                        }
                    }
                    notifyDataSetChanged();
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }
    };

    public TeaPingJiaRecordAdapter(Context context, List<ClassSchedule> schedules) {
        this.context = context;
        this.schedules = schedules;
        app=(SchoolApplication)context.getApplicationContext();
    }

    private void loadRecords(String userId, final String courseSchedId) {
        CourseScheduleRequest scheduleRequest = new CourseScheduleRequest(userId,
                courseSchedId);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable source) {
                PagedListResponse listResponse = (PagedListResponse) response;
                // Cleared before the null check, so a response without items also leaves records
                // empty.
                records.clear();

                List list = listResponse.items;
                if (list != null) {
                    for (Object object : list) {
                        records.add((Evaluation) object);
                    }
                    // The row expands only after records already hold the new data.
                    handler.sendMessage(handler.obtainMessage(1, courseSchedId));
                } else {
                    // When the response has no item list, a toast is shown and no row's expanded
                    // state changes.
                    handler.sendMessage(handler.obtainMessage(3, "暂无记录"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(scheduleRequest, listener);
    }

    /**
     * @param yearMonth 教学上课时间  格式:2020-03-24
     * @return 2020.03
     */
    private String formatYearMonth(String yearMonth) {
        // The time must split on '-' into at least three parts, or indexing arr[2] throws.
        String[] arr = yearMonth.split("-");
        String year = arr[0];
        String month = arr[1];
        String day = arr[2];
        return year + "." + month;
    }
    /**
     * @param yearMonth 教学上课时间  格式:2020-03-24
     * @return 03月24日
     */
    private String formatChineseDate(String yearMonth) {
        // Uses the same split and needs the same three parts; only the month and day reach the
        // result.
        String[] arr = yearMonth.split("-");
        String year = arr[0];
        String month = arr[1];
        String day = arr[2];
        return month + "月" + day + "日";
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // 创建缓存
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_tea_pj_record_item, null);
        }

        // 获取标题的id
        TextView title_date_tv = (TextView) convertView.findViewById(R.id.title_date_tv);
        // 获取布局的id
        LinearLayout hide_ll = (LinearLayout) convertView.findViewById(R.id.hide_ll);
        // 课程时间的id
        TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
        // 课程星期的id
        TextView week_tv = (TextView) convertView.findViewById(R.id.week_tv);
        // 具体课节的id
        TextView jieci_tv = (TextView) convertView.findViewById(R.id.jieci_tv);
        // 课程人数
        TextView nums_tv = (TextView) convertView.findViewById(R.id.nums_tv);
        // 评价
        TextView show_tv = (TextView) convertView.findViewById(R.id.show_tv);
        // 获取横线的id
        View line = convertView.findViewById(R.id.line);
        LinearLayoutForListView linearLayoutForListView = (LinearLayoutForListView) convertView.findViewById(R.id.linearLayoutForListView);

        final ClassSchedule schedule = schedules.get(position);
        String teachTime =   schedule.getTeachTime();
        //格式:2020.03
        String yearMonth = formatYearMonth(teachTime);
        // 如果当前是第一条
        if (position == 0) {
            title_date_tv.setVisibility(View.VISIBLE);
            title_date_tv.setText(yearMonth);
        } else {
            // A header appears only where the month changes from the previous row, so sessions are
            // expected to be sorted by time. For example, rows dated 2020-03-24, 2020-03-26 and
            // 2020-04-02 show headers only on the first and third.
            ClassSchedule preSchedule = schedules.get(position-1);
            String preTeachTime =   preSchedule.getTeachTime();
            String preYearMonth = formatYearMonth(preTeachTime);
            // 与上一条数据比较
            if (yearMonth.equals(preYearMonth)) {
                title_date_tv.setVisibility(View.GONE);
            } else {
                title_date_tv.setVisibility(View.VISIBLE);
                title_date_tv.setText(yearMonth);
            }
        }

        date_tv.setText(formatChineseDate(teachTime));
        week_tv.setText(schedule.getWeekDay());
        jieci_tv.setText(schedule.getClassBeginTime() + "-" + schedule.getClassEndTime());
        // The evaluated count is shown in red through an HTML font tag.
        nums_tv.setText(Html.fromHtml("<font>已评：<font color='#E41915'>"
                + schedule.getStuNum() + "</font>人</font>"));



        //展开评价
        if (schedule.show) {
            // Each bind of an expanded row creates a new detail adapter over the shared records
            // list.
            line.setVisibility(View.VISIBLE);
            linearLayoutForListView.setVisibility(View.VISIBLE);
            show_tv.setVisibility(View.GONE);
            detailAdapter = null;
            detailAdapter = new PingJiaRecordDetailAdapter(context, records);
            linearLayoutForListView.setAdapter(detailAdapter);

        } else {
            line.setVisibility(View.GONE);
            linearLayoutForListView.setVisibility(View.GONE);
            show_tv.setVisibility(View.VISIBLE);
        }
        // Listeners are rebound on every bind, so a recycled view acts on the schedule at its
        // current position.
        show_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row expands only after the asynchronous load reports back through the
                // handler.
                loadRecords(app.getCurrentUserId(), schedule.getCourseSchedId());
            }
        });
        hide_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing needs no network call: it only clears the flag and redraws the list.
                if (schedule.show) {
                    schedule.show = false;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

}
