/*
 * Shows a two-level tab browser of courses: a first row of top-level items, a second row of
 * sub-items headed by an All tab, and a swipeable ViewFlow with one child page per second-row tab.
 * onCreateView builds the views and calls loadCourses. Its result (message 1) selects the first
 * item and calls loadSubCourses, whose result (message 2) rebuilds the second row and the pages.
 * Second-row taps and ViewFlow swipes (message 3) change selectedIndex, and loadCurrentChild then
 * calls getDate once per page, tracked by loadedFlags. Network callbacks only fill the lists and
 * post messages, and the views are changed in handler, click and posted UI callbacks.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.lovecourse.LoveCourseInfoByRemarkRequest;
import com.talsarel.school.h.lovecourse.LoveCourseInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.course.adapter.LoveCoursePagerAdapter;
import com.talsarel.school.modules.course.adapter.CourseItemAdapter;
import com.talsarel.school.modules.course.item.LoveCourseChildView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class LoveCourseFragment extends Fragment {

    /**
     * Set by whichever onAttach overload runs. Used for inflating, resources, toasts and the
     * adapters.
     */
    private Context context;
    private SchoolApplication app;
    private ViewFlow viewFlow;
    private CustomHorizontalScrollViewInLesson secondScroll, firstScroll;
    /**
     * First-row items. Each entry's select flag marks the highlighted tab.
     */
    private List<LoveCourseInfo> courseList = new ArrayList<LoveCourseInfo>();
    /**
     * Second-row items. After refreshSecondTabs, index 0 is the All entry, and indices match
     * childViews and loadedFlags.
     */
    private List<LoveCourseInfo> subCourseList = new ArrayList<LoveCourseInfo>();
    /**
     * Index of the selected second-row tab, which is also the current ViewFlow page and the index
     * into loadedFlags.
     */
    private int selectedIndex = 0;
    private CourseItemAdapter firstAdapter;
    /**
     * One flag per child page, set true once that page's getDate has been called.
     * rebuildChildViews resets it.
     */
    private boolean[] loadedFlags;
    /**
     * Item code of the selected first-row tab. It is sent to loadSubCourses and copied into the
     * All entry.
     */
    private String selectedItemCode;
    private CourseItemAdapter secondAdapter;
    private LoveCoursePagerAdapter pagerAdapter;
    /**
     * Name of the selected first-row item, passed to every child view that rebuildChildViews
     * creates.
     */
    private String currentItemName;
    private ArrayList<LoveCourseChildView> childViews = new ArrayList<LoveCourseChildView>();

    /**
     * Set to 1 when index 0 is selected in either row, otherwise 2, by both updateScrollState
     * methods.
     */
    public int scrollMode = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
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
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_love_course, null);
        app = (SchoolApplication) context.getApplicationContext();
        // Views and listeners are set up before loadCourses, so the handler has targets when the
        // first response arrives.
        initViews(view);
        loadCourses();
        return view;
    }

    /**
     * Message 0 shows the text in obj and resets the second row. Message 1 means the first row is
     * loaded. Message 2 means the sub-items are loaded. Message 3 carries a swiped-to position in
     * obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showCustomTextToast(context,(String) msg.obj);
                    // After clearing, refreshSecondTabs adds the All entry back, so an error
                    // leaves one tab and one page. For example, a failed sub load gives
                    // subCourseList [All], loadedFlags of length 1, and All's page loaded at once.
                    subCourseList.clear();
                    refreshSecondTabs();
                    rebuildChildViews();
                    break;
                case 1:
                    refreshFirstTabs();

                    // Index 0 exists here because message 1 is posted only when the loaded items
                    // are non-empty.
                    selectedItemCode = courseList.get(0).getItemCode();
                    loadSubCourses(selectedItemCode);
                    currentItemName = courseList.get(0).getItemName();

                    break;
                case 2:
                    refreshSecondTabs();
                    rebuildChildViews();
                    break;
                case 3:
                    // The position arrives boxed as an Integer in obj.
                    selectedIndex = (Integer) msg.obj;
                    updateScrollState_second(selectedIndex);
                    loadCurrentChild();
                    break;
            }
        }
    };


    private void initViewFlow() {
        viewFlow.setFixFlag(false);
        // Hands ViewFlow six times the platform's scaled touch slop for this context.
        viewFlow.setTouchSlop(ViewConfiguration.get(context).getScaledTouchSlop() * 6);
        viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position, int switchType) {
                // Posts only when the page differs from selectedIndex. A tab tap sets
                // selectedIndex before it scrolls, so if that scroll reports a switch, no second
                // message follows.
                if (selectedIndex != position) {
                    handler.sendMessage(handler.obtainMessage(3, position));
                }
            }
        });
    }

    private void scheduleDelayedLoad() {
        // Each call starts a new Timer. 800 ms after the tab tap it hands loadCurrentChild to the
        // main thread, where the index, flags and pages are changed.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        loadCurrentChild();
                    }
                });
            }
        }, 800);
    }

    private void loadCourses(){
        LoveCourseInfoRequest request = new LoveCourseInfoRequest();

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                PagedListResponse pagedListResponse = (PagedListResponse) baseHttpResponse;
                courseList.clear();
                List items = pagedListResponse.items;
                // An empty or missing item list is handled like the no-data error, through message
                // 0.
                if (items != null && !items.isEmpty()) {
                    for (Object bean : items) {
                        courseList.add((LoveCourseInfo) bean);
                    }
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendMessage(handler.obtainMessage(0, context.getResources().getString(R.string.NoData)));
                }

            }
        };

        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    int errorType = errorResponse.getErrorType();
                    if (errorType == 100005) {// 没有数据
                        handler.sendMessage(handler.obtainMessage(0, context.getResources().getString(R.string.NoData)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, errorResponse.getErrorDesc()));
                    }
                }
            }
        };

        // The response and error callbacks of this request are the only places that post messages
        // 0 and 1.
        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener);
    }

    private void loadSubCourses(String remark) {
        LoveCourseInfoByRemarkRequest request = new LoveCourseInfoByRemarkRequest(remark);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                PagedListResponse pagedListResponse = (PagedListResponse) baseHttpResponse;

                subCourseList.clear();
                List items = pagedListResponse.items;
                // Null items post message 0. A non-null empty list still posts message 2, which
                // leaves only the All tab.
                if (items != null) {
                    for (Object bean : items) {
                        subCourseList.add((LoveCourseInfo) bean);
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendMessage(handler.obtainMessage(0, context.getResources().getString(R.string.NoData)));
                }
            }
        };

        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    int errorType = errorResponse.getErrorType();
                    if (errorType == 100005) {// 没有数据
                        handler.sendMessage(handler.obtainMessage(0, context.getResources().getString(R.string.NoData)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, errorResponse.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener);

    }


    private void loadCurrentChild() {
        // loadedFlags is null until the first rebuild. Once a page's flag is true it is skipped,
        // so repeated swipes to the same page call getDate only once. selectedIndex must be below
        // the flags' length, and rebuildChildViews resets both together.
        if (loadedFlags != null && loadedFlags.length > 0 && loadedFlags[selectedIndex] == false) {
            LoveCourseChildView obj = childViews.get(selectedIndex);
            LoveCourseChildView gsView = (LoveCourseChildView) obj;
            gsView.getDate();
            loadedFlags[selectedIndex] = true;
        }
    }

    private void initViews(View v) {
        secondScroll = (CustomHorizontalScrollViewInLesson) v.findViewById(R.id.customHorizontalScrollView_second);
        firstScroll = (CustomHorizontalScrollViewInLesson) v.findViewById(R.id.customHorizontalScrollView_first);
        viewFlow = (ViewFlow) v.findViewById(R.id.love_viewflow);
        initFirstTabs();
        initSecondTabs();
        initViewFlow();
    }

    /**
     * Requires a non-empty courseList, because index 0 is selected unconditionally after every
     * flag is cleared.
     */
    private void refreshFirstTabs() {
        for (LoveCourseInfo courseInfo : courseList) {
            courseInfo.select = false;
        }
        courseList.get(0).select = true;
        if (firstAdapter == null) {
            firstAdapter = new CourseItemAdapter(
                    context, courseList);
        } else {
            firstAdapter.setData(courseList);
        }

        firstScroll.setAdapter(firstAdapter, courseList.size(), 0, 0, 0);
    }

    private void initFirstTabs() {
        firstAdapter = new CourseItemAdapter(
                context, courseList);
        firstScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sub-items response returns through handler, so currentItemName is set below
                // before rebuildChildViews reads it.
                updateScrollState_first(position);
                selectedItemCode = courseList.get(position).getItemCode();
                loadSubCourses(selectedItemCode);
                currentItemName = courseList.get(position).getItemName();
            }
        });
    }

    private void refreshSecondTabs() {
        for (LoveCourseInfo courseInfo : subCourseList) {
            courseInfo.select = false;
        }
        // The synthetic All entry carries the selected first-row item's code and starts selected.
        // It is inserted after the other flags are cleared. Each load's response clears
        // subCourseList first, so only one All entry is present.
        LoveCourseInfo c = new LoveCourseInfo();
        c.setItemName(getResources().getString(R.string.All));
        c.select = true;
        c.setItemCode(selectedItemCode);
        subCourseList.add(0, c);
        if (secondAdapter == null) {
            secondAdapter = new CourseItemAdapter(
                    context, subCourseList);
        } else {
            secondAdapter.setData(subCourseList);
        }
        secondScroll.setAdapter(secondAdapter, subCourseList.size(), 0, 0, 0);
    }

    private void initSecondTabs() {
        secondAdapter = new CourseItemAdapter(
                context, subCourseList);
        secondScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected tab does nothing. Otherwise the highlight and the
                // ViewFlow move at once, and the page load is left to scheduleDelayedLoad.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    updateScrollState_second(selectedIndex);

                    viewFlow.moveSmoothScroll(selectedIndex);
                    scheduleDelayedLoad();
                }
            }
        });
    }

    private void rebuildChildViews() {
        // The side buffer, the flags and the child views are all sized from subCourseList, which
        // keeps their indices aligned. For example, [All, A, B] gives three pages and the flags
        // {false, false, false}.
        viewFlow.setSideBuffer(subCourseList.size());
        loadedFlags = new boolean[subCourseList.size()];
        childViews.clear();
        for (int i = 0; i < subCourseList.size(); i++) {
            LoveCourseChildView child = new LoveCourseChildView(context, currentItemName,subCourseList.get(i));
            childViews.add(child);
        }
        // The first rebuild sets the pager adapter on ViewFlow, and later rebuilds pass the new
        // child list to that same adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new LoveCoursePagerAdapter(childViews);
            viewFlow.setAdapter(pagerAdapter, 0);
        } else {
            pagerAdapter.setNotifyDataSetChanged(childViews);
        }
        // Every rebuild returns to the All tab and loads its page immediately, without the timer.
        selectedIndex = 0;
        updateScrollState_second(selectedIndex);
        viewFlow.moveSmoothScroll(selectedIndex);
        loadCurrentChild();
    }

    public void updateScrollState_first(int i) {
        firstScroll.showSelectView(i, 2);
        updateSelectState_first(i);
        if (i == 0) {
            scrollMode = 1;
        } else {
            scrollMode = 2;
        }
    }



    public void updateScrollState_second(int i) {
        secondScroll.showSelectView(i, 2);
        updateSelectState_second(i);
        if (i == 0) {
            scrollMode = 1;
        } else {
            scrollMode = 2;
        }
    }

    /**
     * Leaves exactly one entry selected when position is in range, and none when it is out of
     * range. It then redraws the row.
     */
    public void updateSelectState_first(int position) {
        for (int page = 0; page < courseList.size(); page++) {
            if (page == position) {
                courseList.get(page).select = true;
            } else {
                courseList.get(page).select = false;
            }
        }
        firstAdapter.notifyDataSetChanged();

        firstScroll.fullLayout();
    }


    /**
     * Same as the first-row version, applied to subCourseList and secondAdapter.
     */
    public void updateSelectState_second(int position) {
        for (int page = 0; page < subCourseList.size(); page++) {
            if (page == position) {
                subCourseList.get(page).select = true;
            } else {
                subCourseList.get(page).select = false;
            }
        }
        secondAdapter.notifyDataSetChanged();

        secondScroll.fullLayout();
    }

}
