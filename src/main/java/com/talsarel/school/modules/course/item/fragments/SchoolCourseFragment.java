/*
 * Shows the signed-in user's courses for one school year, chosen from a drop-down list of years.
 * onCreateView wires the listeners and calls loadSchoolYears; its reply reaches handleMessage as
 * what=3, which fills schoolYears and yearNames in the same order, picks the current year code and
 * calls loadCourses. loadCourses fills the shared courses list on the main thread and refreshes
 * the adapter, while its failure paths send what=2 to clear the list and show a message.
 * currentYearCode is the state shared by the refresh, the year popup and the onActivityResult
 * reload.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.SchoolYearData;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.modules.course.adapter.CourseListAdapter;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.SchoolYearRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 类说明：校园课程
 */
public class SchoolCourseFragment extends Fragment {

    private PullToRefreshListView courseList;
    private List<Course> courses = new ArrayList<Course>();
    private CourseListAdapter adapter;
    private Context context;
    private SchoolApplication application;
    private boolean isFirstLoad = true;
    private TextView schoolYearText;
    private LinearLayout yearLayout;
    private PopupWindow yearPopup;
    private ImageView arrowView;
    private List<SchoolYearData> schoolYears = new ArrayList<SchoolYearData>();
    /**
     * Names shown in the year popup; index i matches schoolYears index i, because both lists are
     * cleared and filled in one loop.
     */
    private List<String> yearNames = new ArrayList<String>();
    /**
     * Year code passed to every course load; empty until the year list arrives.
     */
    private String currentYearCode = "";
    /**
     * Bound to the looper of the thread that creates the fragment; year replies and failures
     * arrive from network callbacks and are handled here by message.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Failure or no data: ends a running pull refresh, empties the list if the adapter
                // already exists, and shows msg.obj as text.
                case 2:
                    if (courseList.isRefreshing())
                        courseList.onRefreshComplete();
                    if (adapter != null) {
                        courses.clear();
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                // Year list: the loop keeps the last entry whose yearStatus is "1", so with
                // statuses ["0","1","1"] the third year is chosen. If none matches and the code is
                // still empty, the first year is used. An empty list loads no courses.
                case 3:
                    schoolYears.clear();
                    yearNames.clear();
                    schoolYears.addAll((ArrayList<SchoolYearData>) msg.obj);
                    if (schoolYears.size() != 0 && schoolYears != null) {
                        for (int i = 0; i < schoolYears.size(); i++) {
                            if (schoolYears.get(i).getYearStatus().equals("1")) {
                                currentYearCode = schoolYears.get(i).getCode();
                                schoolYearText.setText(schoolYears.get(i).getName());
                            }
                            yearNames.add(schoolYears.get(i).getName());
                        }
                        if (currentYearCode != null && !currentYearCode.equals("")) {
                            loadCourses(application.getCurrentUserId(), "1", currentYearCode);
                        } else {
                            currentYearCode = schoolYears.get(0).getCode();
                            schoolYearText.setText(schoolYears.get(0).getName());
                            loadCourses(application.getCurrentUserId(), "1", currentYearCode);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Every caller in this class passes "1" as userType. The reply is applied on the main thread
     * and the list is cleared before it is filled, so a reply replaces the previous year's
     * courses.
     */
    private void loadCourses(String userId, String userType, String yearCode) {
        final CourseListRequest request = new CourseListRequest(userId, userType, yearCode);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request__, ControlRunnable cancelableRnnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        final PagedListResponse rs = (PagedListResponse) response;
                        courses.clear();
                        // With no items the list stays empty and what=2 shows the NoCourse text.
                        if (rs.items != null) {
                            for (Object object : rs.items) {
                                courses.add((Course) object);

                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, context.getResources().getString(R.string.NoCourse)));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable cancelableRnnable) {
                if (error != null) {
                    // Error type 100005 shows the NoCourse text and any other type shows the
                    // server description; a null error leaves the list unchanged.
                    if (error.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, context.getResources().getString(R.string.NoCourse)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, error.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    private void loadSchoolYears(String userId) {
        // The year request uses a fixed "2" and the user id; this reply is not posted to the main
        // thread here, and the handler message makes that move.
        final SchoolYearRequest request = new SchoolYearRequest(userId, "2");
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request__, ControlRunnable cancelableRnnable) {
                final PagedListResponse rs = (PagedListResponse) response;
                List<SchoolYearData> schoolYears = new ArrayList<SchoolYearData>();
                if (rs.items != null) {
                    for (Object object : rs.items) {
                        schoolYears.add((SchoolYearData) object);
                    }
                }
                // Sent even when items is null, so an empty list reaches what=3, which then skips
                // the course load.
                handler.sendMessage(handler.obtainMessage(3, schoolYears));
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request__, ControlRunnable cancelableRnnable) {
                if (error != null) {
                    if (error.getErrorType() == 100005) {
                        // A failed year load reuses what=2 with a fixed no-term-data text.
                        handler.sendMessage(handler.obtainMessage(2, "暂无学期数据"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, error.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /** 设置监听 */
    private void setListeners() {
        // Reloads the current year. The request is asynchronous, so onRefreshComplete ends the
        // indicator before the reply arrives.
        courseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(application.getCurrentUserId(), "1", currentYearCode);
                courseList.onRefreshComplete();
            }
        });
        // The third argument is used directly as an index into courses; the course goes in as a
        // Serializable extra and its course type as "flag".
        courseList.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2) {
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                intent.putExtra("course", (Serializable) courses.get(arg2));
                intent.putExtra("flag", courses.get(arg2).getCourse_type());
                context.startActivity(intent);
            }
        });

        // The year text and the arrow open the same popup, and only once year names are loaded.
        schoolYearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearNames.size() != 0 && yearNames != null) {
                    showYearPopup(yearNames);
                }

            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearNames.size() != 0 && yearNames != null) {
                    showYearPopup(yearNames);
                }
            }
        });

    }

    /**
     * Builds a new popup from the given names on every call.
     */
    private void showYearPopup(final List<String> yearNames) {
        View contentView = View.inflate(context, R.layout.item_opencourse_date, null);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_lv);
        SimpleTextAdapter dateAdapter = new SimpleTextAdapter(context, yearNames);
        listView.setAdapter(dateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the year already shown only closes the popup. Otherwise the same
                // position in schoolYears gives the code, which relies on the matching order of
                // the two lists, and the courses reload.
                if (!schoolYearText.getText().toString().equals(yearNames.get(position))) {
                    schoolYearText.setText(yearNames.get(position));
                    currentYearCode = schoolYears.get(position).getCode();
                    loadCourses(application.getCurrentUserId(), "1", currentYearCode);
                }
                yearPopup.dismiss();
            }
        });

        // Width is 200 dp converted to pixels with the application's scale, height wraps the list,
        // and true makes the popup focusable so it takes key and touch input.
        yearPopup = new PopupWindow(contentView, DensityUtils.dip2px(200, application.scale), LinearLayout.LayoutParams.WRAP_CONTENT,
            true);
        yearPopup.setTouchable(true); // 设置popupwindow可点击

        // A transparent background drawable is set so the popup can close on touches outside it.
        yearPopup.setBackgroundDrawable(new ColorDrawable(0x0000));

        yearPopup.setAnimationStyle(R.style.popup_quote_condition_anim);

        // Anchored below the whole year row, not only the text view.
        yearPopup.showAsDropDown(yearLayout);

    }

    /** 页面返回结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK reloads the courses for the current year.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            loadCourses(application.getCurrentUserId(), "1", currentYearCode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // application is set only here, so loadCourses and the popup need the view to have been
        // created.
        application = (SchoolApplication) context.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_school_course, null);
        courseList = (PullToRefreshListView) view.findViewById(R.id.course_lv);
        yearLayout = (LinearLayout) view.findViewById(R.id.ll_schoolyear);
        schoolYearText = (TextView) view.findViewById(R.id.tv_schoolyear);
        arrowView = (ImageView) view.findViewById(R.id.iv_down);

        setListeners();
        // Courses are not requested here; they follow from the year reply in handleMessage what=3.
        loadSchoolYears(SchoolApplication.getInstance().sUser.getId());
        adapter = new CourseListAdapter(context, courses);
        courseList.setAdapter(adapter);
        return view;
    }
}
