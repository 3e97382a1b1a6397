/*
 * Shows a course's teaching calendar: the course name and place come from the launching intent,
 * and one request made during creation fetches the calendar rows. The network callbacks never
 * touch views; they post message 0 with a copied row list or message 1 with a toast text to the
 * handler. The handler then fills the list and the class and course-code labels. Only the first
 * returned row drives the screen, through its week info and fields.
 */
package com.talsarel.school.teacher.course;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.adapters.CalendarWeekAdapter;
import com.talsarel.school.teacher.entitys.CalendarTableData;
import com.talsarel.school.teacher.net.course.CourseCalendarRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CalendarTableActivity extends BaseActivity {

    private PullToRefreshListView tableListView;
    private TextView tvClass;
    private TextView tvCourseCode;
    private TextView tvCourseName;
    private TextView tvPlace;
    /**
     * Only the handler reads or writes this list; its first element supplies the week info for the
     * adapter and the text for two labels.
     */
    private List<CalendarTableData> tableData = new ArrayList<>();
    private CalendarWeekAdapter tableAdapter;

    private String courseId, fzId, courseName, courseAddress;

    private void initView() {
        tableListView = (PullToRefreshListView) findViewById(R.id.calendar_table_listview);
        // Pull-to-refresh is switched off, so the request made in initView is the only load while
        // the screen is open.
        tableListView.setMode(PullToRefreshBase.Mode.DISABLED);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvCourseCode = (TextView) findViewById(R.id.tv_coursecode);
        tvCourseName = (TextView) findViewById(R.id.tv_coursename);
        // The four extras are read by key from the launching intent; courseId and fzId go straight
        // into the request, while the other two only fill labels.
        courseId = getIntent().getStringExtra("course_id");
        fzId = getIntent().getStringExtra("fz_id");
        courseName = getIntent().getStringExtra("course_name");
        courseAddress = getIntent().getStringExtra("course_address");

        tvCourseName.setText(courseName);
        tvPlace.setText("地点： " + courseAddress);
        // The request is sent after the name and place labels are set, so those show at once while
        // class and course code wait for the response.
        requestCalendarTable(schoolApplication.sUser.getUserUUID(), courseId, fzId);
    }

    private void requestCalendarTable(String userId, String courseId, String fzId) {
        CourseCalendarRequest request = new CourseCalendarRequest(userId, courseId, fzId);
        IResponseListener onResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // The response is assumed to be a PagedListResponse whose items are
                // CalendarTableData; a null item list yields an empty list rather than an error.
                PagedListResponse listResponse = (PagedListResponse) response;
                ArrayList<CalendarTableData> calendarTables = new ArrayList<>();
                List items = listResponse.items;
                if (items != null) {
                    for (CalendarTableData item : (List<CalendarTableData>) items) {
                        calendarTables.add(item);
                    }
                }
                // The rows travel as the message object, so tableData and the views are changed
                // only inside handleMessage.
                handler.sendMessage(handler.obtainMessage(0, calendarTables));
            }
        };
        IErrorListener onErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error response posts nothing, so no toast appears.
                if (response == null) {
                    return;
                }
                // Any non-null error, whatever its type, ends in message 1 and the same toast
                // text.
                if (response.getErrorType() == 100005) {
                    handler.sendMessage(handler.obtainMessage(1, "暂无数据"));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, "暂无数据"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, onResponseListener, onErrorListener);
    }

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity; what 0
     * carries a list of CalendarTableData, what 1 a toast string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // tableData is cleared and refilled in place. The adapter is rebuilt from the
                    // first entry's week info whenever there is a first entry.
                    tableData.clear();
                    tableData.addAll((ArrayList<CalendarTableData>) msg.obj);
                    // On an empty result the old adapter and the class and course-code labels stay
                    // as they were, even though tableData is now empty.
                    if (tableData.isEmpty()) {
                        break;
                    }
                    tableAdapter = null;
                    // Only the first row's week info feeds the adapter, so later rows are kept in
                    // tableData but not listed.
                    tableAdapter = new CalendarWeekAdapter(context, tableData.get(0).getWeekInfo());
                    tableListView.setAdapter(tableAdapter);
                    tvClass.setText("班级： " + tableData.get(0).getClasses());
                    tvCourseCode.setText("课程号： " + tableData.get(0).getCourseCode());
                    break;
                case 1:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * The cancel button closes the screen and the OK button is hidden.
     */
    private void setupTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("教学日历");
        titleNavBarView.setCancelButtonVisibility(View.VISIBLE);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls and label updates need
        // the inflated views.
        setContentView(R.layout.activity_calendar_table);
        initView();
        setupTitleBar();
    }
}
