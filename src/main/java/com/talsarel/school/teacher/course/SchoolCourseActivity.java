/*
 * Lists courses for the current user and one term, with a term picker above the list. onCreate
 * requests the terms; message 3 picks the term whose status is "1", or else the first, shows its
 * name, stores its code in currentYearCode and only then requests the courses. Course results
 * arrive as message 1 and replace the list with a new adapter. Errors from either request arrive
 * as message 2 with a toast text and end any running pull refresh. Pull-down refresh and a choice
 * in the term popup both reload courses for currentYearCode.
 */
package com.talsarel.school.teacher.course;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.SchoolYearData;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.SchoolYearRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.teacher.course.adapters.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SchoolCourseActivity extends BaseActivity {

    private LinearLayout schoolYearLayout;
    private TextView schoolYearText;
    private PullToRefreshListView courseListView;
    private CourseAdapter courseAdapter;

    /**
     * Refilled in place on each course response and passed to each new CourseAdapter.
     */
    private List<Course> courses = new ArrayList<Course>();
    private List<SchoolYearData> schoolYears = new ArrayList<>();
    /**
     * Term names in the same order as schoolYears, so one popup position indexes both lists.
     */
    private List<String> yearNames = new ArrayList<>();
    private PopupWindow yearPopup;
    /**
     * Code of the shown term; it is sent with every course request, including pull refresh.
     */
    private String currentYearCode;

    private void initView() {
        schoolYearLayout = (LinearLayout) findViewById(R.id.ll_schoolyear);
        schoolYearText = (TextView) findViewById(R.id.tv_schoolyear);
        courseListView = (PullToRefreshListView) findViewById(R.id.courses_lv);
        // Pull-down refresh calls loadCourses through the listener set in setListeners.
        courseListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    /**
     * All three arguments go into CourseListRequest; each caller passes the current user's id, "2"
     * and currentYearCode.
     */
    private void loadCourses(String recordId, String userType, String termCode) {
        CourseListRequest courseListRequest = new CourseListRequest(recordId, userType, termCode);
        IResponseListener onResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse listResponse = (PagedListResponse) response;
                // Items are copied into a new list and handed to the handler, so courses changes
                // only in handleMessage.
                ArrayList<Course> calendarTables = new ArrayList<>();
                List items = listResponse.items;
                if (items != null) {
                    for (Course item : (List<Course>) items) {
                        calendarTables.add(item);
                    }
                }
                handler.sendMessage(handler.obtainMessage(1, calendarTables));
            }
        };
        IErrorListener onErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                if (response != null) {
                    // Error type 100005 gets a fixed message and any other type gets the server's
                    // description; a null error response posts nothing.
                    if (response.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, "暂无课程"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseListRequest, onResponseListener, onErrorListener);
    }

    private void loadSchoolYears(String recordId) {
        // The term list comes back as message 3, and courses are not requested until it does.
        SchoolYearRequest request = new SchoolYearRequest(recordId,"2");
        IResponseListener onResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse resquest = (PagedListResponse) response;
                List<SchoolYearData> yearData = new ArrayList<>();
                List items = resquest.items;
                if (items != null) {
                    for (SchoolYearData item : (List<SchoolYearData>) items) {
                        yearData.add(item);
                    }
                }
                handler.sendMessage(handler.obtainMessage(3, yearData));
            }
        };

        IErrorListener onErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                if (response != null) {
                    if (response.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, "暂无学期数据"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, onResponseListener, onErrorListener);
    }

    /**
     * Message 1 carries a course list, message 2 a toast text and message 3 a term list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    courses.clear();
                    courses.addAll((ArrayList<Course>) msg.obj);
                    // A fresh adapter is set on every course result instead of notifying the old
                    // one.
                    courseAdapter = null;
                    courseAdapter = new CourseAdapter(context, courses);
                    courseListView.setAdapter(courseAdapter);
                    // Stops the refresh indicator started by a pull-down.
                    courseListView.onRefreshComplete();
                    break;
                case 2:
                    // Only a running refresh is completed here; a failed first load needs no
                    // indicator change.
                    if (courseListView.isRefreshing()) {
                        courseListView.onRefreshComplete();
                    }
                    // A null text shows no toast.
                    if (msg.obj != null) {
                        ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    }
                    break;
                case 3:
                    schoolYears.clear();
                    schoolYears.addAll((ArrayList<SchoolYearData>) msg.obj);
                    // An empty term list leaves the label unset and sends no course request.
                    if (schoolYears.size() != 0 && schoolYears != null) {
                        int i = 0;
                        for (; i < schoolYears.size(); i++) {
                            // The first term with status "1" wins, and the loop index then points
                            // at it.
                            if (schoolYears.get(i).getYearStatus().equals("1")) {
                                currentYearCode = schoolYears.get(i).getCode();
                                break;
                            }
                        }
                        // No current term found: show and use the first one
                        if (i >= schoolYears.size()) {
                            i = 0;
                            currentYearCode = schoolYears.get(0).getCode();
                        }
                        schoolYearText.setText(schoolYears.get(i).getName());
                        // Names are added in schoolYears order, keeping popup positions aligned
                        // with schoolYears.
                        for (i = 0; i < schoolYears.size(); i++) {
                            yearNames.add(schoolYears.get(i).getName());
                        }
                        loadCourses(schoolApplication.getCurrentUserId(), "2", currentYearCode);
                    }
                    break;
            }
        }
    };

    /**
     * 注册事件
     */
    private void setListeners() {
        // A refresh reloads courses for whichever term currentYearCode holds at that moment.
        courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(schoolApplication.getCurrentUserId(), "2", currentYearCode);
            }
        });
        schoolYearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only once term names exist.
                if (yearNames.size() != 0 && yearNames != null) {
                    showYearPopup(yearNames);
                }
            }
        });
    }

    private void setupTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("考勤统计");
        titleNavBarView.setCancelButtonVisibility(View.VISIBLE);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * Builds a new popup on each call; yearPopup then refers to the latest one, which is the one
     * the item click dismisses.
     */
    private void showYearPopup(final List<String> names) {
        View view = View.inflate(context, R.layout.item_opencourse_date, null);
        ListView mListView = (ListView) view.findViewById(R.id.pop_lv);
        mListView.setAdapter(new SimpleTextAdapter(context, names));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the term already shown only closes the popup; picking another updates
                // the label and code and reloads the courses.
                if (!schoolYearText.getText().toString().equals(names.get(position))) {
                    schoolYearText.setText(names.get(position));
                    // position indexes schoolYears directly because the names were built from it
                    // in order.
                    currentYearCode = schoolYears.get(position).getCode();
                    loadCourses(schoolApplication.getCurrentUserId(), "2", currentYearCode);
                }
                yearPopup.dismiss();
            }
        });
        // 200 dp wide, converted with the application's scale, with the height wrapping its
        // content; the last argument makes the popup focusable.
        yearPopup = new PopupWindow(view, DensityUtils.dip2px(200.0F, schoolApplication.scale), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        yearPopup.setTouchable(true);
        // A transparent background drawable is set so the popup can be dismissed by touching
        // outside it.
        yearPopup.setBackgroundDrawable(new ColorDrawable(0));
        yearPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
        // Drops down under the whole term row rather than under the text alone.
        yearPopup.showAsDropDown(schoolYearLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found before the listeners attach to them; the term load runs last and starts
        // the course load when it answers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolcourse);
        initView();
        setListeners();
        setupTitleBar();
        // The term request uses sUser.getId(), while the course requests use getCurrentUserId().
        loadSchoolYears(schoolApplication.sUser.getId());
    }
}
