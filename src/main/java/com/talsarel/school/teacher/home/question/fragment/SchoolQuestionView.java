/*
 * Shows a tab bar of subjects for one school code above a swipeable flow of question pages, one
 * Tab3ChildView per subject, and keeps the selected tab and the shown page in step. loadSubjects
 * fills allSubjectDicts from the application's subject dictionaries and puts a "全部" entry first.
 * xSubjectDicts holds the tabs actually shown, which is a window of the list when there are more
 * than 30. Tapping a tab and swiping the flow both change selectedIndex, and reaching the last tab
 * or a non-"全部" first tab shifts the window. After a shift, rebuildChildViews recreates the pages
 * and their loaded flags, and each page fetches its data lazily through getSubViewData.
 */
package com.talsarel.school.teacher.home.question.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.teacher.home.question.HomeTeaQuestionActivity;
import com.talsarel.school.teacher.home.question.SearchMajorActivity;
import com.talsarel.school.teacher.home.question.adapter.SubjectListAdapter;
import com.talsarel.school.teacher.home.question.adapter.QuestionFlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SchoolQuestionView extends LinearLayout {
    private HomeTeaQuestionActivity activity;
    private Context context;
    private SchoolApplication application;
    private View rootView;
    private CustomHorizontalScrollViewInLesson horizontalScrollView;
    private ViewFlow viewFlow, pagerFlow;
    private SubjectListAdapter tabAdapter;
    private QuestionFlowAdapter flowAdapter;
    /**
     * Index of the current tab and page into xSubjectDicts, chidList and loaded; it is relative to
     * the current window, not to allSubjectDicts.
     */
    private int selectedIndex = 0;
    /**
     * Set to 1 when the first tab is selected and 2 otherwise, then passed to pagerFlow by
     * updateScrollState.
     */
    public int decentMode = 1;
    private ArrayList<Tab3ChildView> chidList = new ArrayList<Tab3ChildView>();
    /**
     * One flag per page in chidList, recreated all false by rebuildChildViews; getSubViewData sets
     * a page's flag after asking that page for data.
     */
    private boolean[] loaded;

    private List<SubjectDict.SubSubject> allSubjectDicts = new ArrayList<SubjectDict.SubSubject>();
    /**
     * Tabs currently shown. With 30 entries or fewer it is the same list object as
     * allSubjectDicts, so clearing one clears the other.
     */
    private List<SubjectDict.SubSubject> xSubjectDicts = new ArrayList<SubjectDict.SubSubject>();
    /**
     * allSubjectDicts.size() / 30 when there are more than 30 entries, else 0; for example, 70
     * entries give 2.
     */
    private int pageCount;
    /**
     * Current window number. The window for pageTag starts at allSubjectDicts index pageTag * 29,
     * so each window begins with the last entry of the one before.
     */
    private int pageTag = 0;
    private TextView priNameView;
    private Button switchCollegeButton;
    private String currentPriCode;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * this view; what 0 comes from the flow's switch listener and carries the new position in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int pos = (int) msg.obj;
                    selectedIndex = pos;
                    // Position 0 is either the real first tab or, after paging forward, the entry
                    // shared with the previous window.
                    if (pos == 0) {
                        // A first tab other than "全部" means this is not the first window, so step
                        // back one window.
                        if (!xSubjectDicts.get(pos).getSubName().equals("全部")) {
                            pageTag--;
                            xSubjectDicts.clear();
                            // Example stepping from pageTag 2 back to 1: i runs 30..59 and reads
                            // entries 29..58, which is the earlier window.
                            for (int i = pageTag * 30; i < allSubjectDicts.size(); i++) {
                                if (i < pageTag * 30 + 30) {
                                    xSubjectDicts.add(allSubjectDicts.get(i - pageTag));
                                }
                            }
                            tabAdapter.setData(xSubjectDicts);
                            rebuildChildViews();

                            // Select the last tab of the earlier window, which holds the same
                            // subject that was at position 0, so the selection stays on it.
                            selectedIndex = xSubjectDicts.size() - 1;
                            updateScrollState(selectedIndex);
                            viewFlow.moveSmoothScroll(selectedIndex);
                            scheduleSubViewLoad();
                        } else {
                            selectedIndex = pos;
                            updateScrollState(pos);
                            viewFlow.moveSmoothScroll(pos);
                            scheduleSubViewLoad();
                        }
                    } else {
                        if (pos + 1 == xSubjectDicts.size()) {//当滑到最右边时
                            pageTag++;
                            // Example with 70 entries (pageCount 2): from window 0 the last tab is
                            // entry 29; pageTag 1 then loads entries 29..58, and tab 0 is entry 29
                            // again.
                            if (pageTag < pageCount) {
                                xSubjectDicts.clear();
                                for (int i = pageTag * 30; i < allSubjectDicts.size(); i++) {
                                    if (i < pageTag * 30 + 30) {
                                        xSubjectDicts.add(allSubjectDicts.get(i - pageTag));
                                    }
                                }
                                tabAdapter.setData(xSubjectDicts);
                                rebuildChildViews();

                                selectedIndex = 0;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            } else if (pageTag == pageCount) {
                                xSubjectDicts.clear();
                                for (int i = pageTag * 30 - pageTag; i < allSubjectDicts.size(); i++) {
                                    if (i < pageTag * 30 + 30) {
                                        xSubjectDicts.add(allSubjectDicts.get(i));
                                    }
                                }
                                tabAdapter.setData(xSubjectDicts);
                                rebuildChildViews();

                                selectedIndex = 0;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            } else if (pageTag > pageCount) {
                                pageTag--;
                                selectedIndex = pos;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            }
                        } else {
                            // Steps pageTag back if it is past the last window, then moves to pos
                            // as above.
                            if (pageTag > pageCount) {
                                pageTag--;
                                selectedIndex = pos;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            } else {
                                // The swipe has already moved the flow to pos, so only the tab bar
                                // is updated and the page fetches its data at once, without the
                                // 800 ms delay.
                                updateScrollState(selectedIndex);
                                getSubViewData();
                            }
                        }
                    }
                    break;
                case 1:
                    // what 1 and what 2 set or clear the flag of whichever page is selected when
                    // the message is handled.
                    loaded[selectedIndex] = true;
                    break;
                case 2:
                    loaded[selectedIndex] = false;
                    break;
                case 3:
                    // what 3 shows the text of msg.obj as a toast.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }
    };

    private void getSubViewData() {
        // Fetches at most once per page for each build of chidList; selectedIndex must be below
        // loaded.length.
        if (loaded != null && loaded.length > 0 && (!loaded[selectedIndex])) {
            chidList.get(selectedIndex).getData();
            loaded[selectedIndex] = true;
        }
    }

    private void scheduleSubViewLoad() {
        // getSubViewData runs on the main thread after 800 ms.
        // selectedIndex is read when it runs, not when it is scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSubViewData();
            }
        }, 800);
    }

    /**
     * Layout-inflation constructor. It leaves activity and pagerFlow unset, yet the switch button
     * and updateScrollState use them.
     */
    public SchoolQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        application = (SchoolApplication) context.getApplicationContext();
        initViews(context);
    }

    /**
     * activity receives the switch-college request, and pagerFlow receives decentMode.
     */
    public SchoolQuestionView(Context context, HomeTeaQuestionActivity activity, ViewFlow pagerFlow) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.pagerFlow = pagerFlow;
        application = (SchoolApplication) context.getApplicationContext();
        setOrientation(LinearLayout.VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        // Uses this.context and application, which both constructors set.
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        // With attachToRoot true, inflate returns this view, so rootView is this layout itself.
        rootView = mInflater.inflate(R.layout.view_question_school, this, true);
        priNameView = (TextView) rootView.findViewById(R.id.tv_priName);
        switchCollegeButton = (Button) rootView.findViewById(R.id.bt_switch_college);
        switchCollegeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PreventRepeatedClick gates repeated taps before the search screen starts with
                // request code 10 and the current school code.
                if (application.PreventRepeatedClick()) {
                    Intent majorIntent = new Intent(SchoolQuestionView.this.context, SearchMajorActivity.class);
                    majorIntent.putExtra("currentPriCode", currentPriCode);
                    activity.startActivityForResult(majorIntent, 10);
                }
            }
        });
        // Tabs and pages are only built when majorList has entries; otherwise
        // horizontalScrollView, tabAdapter and viewFlow stay unset.
        if (application.majorList.size() != 0 && application.majorList != null) {
            // The shown name comes from the saved "priName" preference and falls back to the first
            // dictionary's name.
            String priName = application.sPreferences.getString("priName", "");
            if (priName != null && !"".equals(priName)) {
                priNameView.setText(priName);
            } else {
                if (application.subjectDicts != null && application.subjectDicts.size() > 0) {
                    priNameView.setText(application.subjectDicts.get(0).getPriName());
                }
            }
            // initSubjectTabs must run first, because it sets horizontalScrollView, xSubjectDicts
            // and currentPriCode, which rebuildChildViews in initViewFlow reads.
            initSubjectTabs();
            initViewFlow();
        }
    }

    private void loadSubjects(String priCode) {
        currentPriCode = priCode;
        allSubjectDicts.clear();
        // Only the first dictionary whose code equals priCode is used; with no match,
        // allSubjectDicts ends up holding just the "全部" entry.
        for (SubjectDict dict : application.subjectDicts) {
            if (dict.getPriCode().equals(priCode)) {
                if (dict.getResult() != null) {
                    allSubjectDicts.addAll(dict.getResult());
                } else {
                    allSubjectDicts.addAll(new ArrayList<SubjectDict.SubSubject>());
                }
                break;
            }
        }
        // Selection flags live on the subject objects themselves, so they are reset before the new
        // tab bar is shown.
        for (SubjectDict.SubSubject subject : allSubjectDicts) {
            subject.selected = false;
        }
        // Leading entry with a null subCode, which starts selected to match tab 0.
        SubjectDict.SubSubject dictList = new SubjectDict.SubSubject();
        dictList.setSubCode(null);
        dictList.setSubName("全部");
        dictList.selected = true;

        allSubjectDicts.add(0, dictList);

        if (allSubjectDicts.size() > 30) {
            // If xSubjectDicts still aliases allSubjectDicts from an earlier load of 30 or fewer,
            // it already holds the new entries; copying them into tmpList keeps them from being
            // lost when both lists are cleared. This also empties a window left by an earlier
            // larger load.
            if (xSubjectDicts.size() > 0) {
                List<SubjectDict.SubSubject> tmpList = new ArrayList<SubjectDict.SubSubject>();
                tmpList.addAll(allSubjectDicts);

                allSubjectDicts.clear();
                xSubjectDicts.clear();
                allSubjectDicts = tmpList;
            }

            // Integer division: 31 to 59 entries give 1, and 60 to 89 give 2.
            pageCount = allSubjectDicts.size() / 30;
            for (int i = 0; i < allSubjectDicts.size(); i++) {
                if (i < 30) {
                    xSubjectDicts.add(allSubjectDicts.get(i));
                }
            }
        } else {
            pageCount = 0;
            // The whole list is shown and shared. The paging branches that clear xSubjectDicts are
            // not reached with pageCount 0, because a step past the last tab is undone at once.
            xSubjectDicts = allSubjectDicts;
        }

        if (tabAdapter == null) {
            tabAdapter = new SubjectListAdapter(this.context, xSubjectDicts);
        } else {
            tabAdapter.setData(xSubjectDicts);
        }
        // The bar gets the adapter and tab count for the list as it now stands, and its selection
        // is reset to tab 0.
        horizontalScrollView.setAdapter(tabAdapter, xSubjectDicts.size(), 0, 0, 0);
        horizontalScrollView.initSelectView(0);
    }

    private void initSubjectTabs() {
        horizontalScrollView = (CustomHorizontalScrollViewInLesson) rootView.findViewById(R.id.customHorizontalScrollView);
        // Created with the still-empty list; loadSubjects below fills the list and passes it on.
        tabAdapter = new SubjectListAdapter(this.context, xSubjectDicts);
        horizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Taps on the tab that is already selected are ignored.
                if (selectedIndex != arg2) {
                    int pos = arg2;
                    // Same window logic as handler message 0, but here the flow is moved to the
                    // tapped page and loading waits 800 ms.
                    if (pos == 0) {
                        if (!xSubjectDicts.get(pos).getSubName().equals("全部")) {
                            pageTag--;
                            xSubjectDicts.clear();
                            for (int i = pageTag * 30; i < allSubjectDicts.size(); i++) {
                                if (i < pageTag * 30 + 30) {
                                    xSubjectDicts.add(allSubjectDicts.get(i - pageTag));
                                }
                            }
                            tabAdapter.setData(xSubjectDicts);
                            rebuildChildViews();

                            selectedIndex = xSubjectDicts.size() - 1;
                            updateScrollState(selectedIndex);
                            viewFlow.moveSmoothScroll(selectedIndex);
                            scheduleSubViewLoad();
                        } else {
                            selectedIndex = arg2;
                            updateScrollState(arg2);
                            viewFlow.moveSmoothScroll(arg2);
                            scheduleSubViewLoad();
                        }
                    } else {
                        if (pos + 1 == xSubjectDicts.size()) {//当滑到最右边时
                            pageTag++;
                            if (pageTag < pageCount) {
                                xSubjectDicts.clear();
                                for (int i = pageTag * 30; i < allSubjectDicts.size(); i++) {
                                    if (i < pageTag * 30 + 30) {
                                        xSubjectDicts.add(allSubjectDicts.get(i - pageTag));
                                    }
                                }
                                tabAdapter.setData(xSubjectDicts);
                                rebuildChildViews();

                                selectedIndex = 0;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            } else if (pageTag == pageCount) {
                                xSubjectDicts.clear();
                                for (int i = pageTag * 30 - pageTag; i < allSubjectDicts.size(); i++) {
                                    if (i < pageTag * 30 + 30) {
                                        xSubjectDicts.add(allSubjectDicts.get(i));
                                    }
                                }
                                tabAdapter.setData(xSubjectDicts);
                                rebuildChildViews();

                                selectedIndex = 0;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            } else if (pageTag > pageCount) {
                                pageTag--;
                                selectedIndex = arg2;
                                updateScrollState(selectedIndex);
                                viewFlow.moveSmoothScroll(selectedIndex);
                                scheduleSubViewLoad();
                            }
                        } else {
                            // An ordinary tab moves the flow there. If the flow reports this
                            // switch, onSwitched sends nothing, because selectedIndex already
                            // matches.
                            selectedIndex = arg2;
                            updateScrollState(arg2);
                            viewFlow.moveSmoothScroll(arg2);
                            scheduleSubViewLoad();
                        }
                    }
                }
            }
        });
        // The saved "priCode" is used first; otherwise the first dictionary's code is used.
        String priCode = application.sPreferences.getString("priCode", "");
        if (priCode != null && (!"".equals(priCode))) {
            loadSubjects(application.sPreferences.getString("priCode", ""));
        } else {
            if (application.subjectDicts != null) {
                loadSubjects(application.subjectDicts.get(0).getPriCode());
            }
        }
    }

    private void rebuildChildViews() {
        // The flow's side buffer is set to the number of pages in the window.
        viewFlow.setSideBuffer(xSubjectDicts.size());
        // The new flags are all false, so each new page fetches its data the first time it is
        // selected.
        loaded = new boolean[xSubjectDicts.size()];
        // chidList is cleared and refilled in place, since flowAdapter is built from it once and
        // afterwards only notified.
        chidList.clear();
        for (int i = 0; i < xSubjectDicts.size(); i++) {
            Tab3ChildView tab3ChildView = new Tab3ChildView(this.context, currentPriCode, xSubjectDicts.get(i));
            chidList.add(tab3ChildView);
        }
        if (flowAdapter == null) {
            flowAdapter = new QuestionFlowAdapter(chidList);
            viewFlow.setAdapter(flowAdapter, 0);
        } else {
            flowAdapter.notifyDataSetChanged();
        }
    }

    private void initViewFlow() {
        viewFlow = (ViewFlow) rootView.findViewById(R.id.viewflow);
        viewFlow.setFixFlag(false);
        // The flow's touch slop is set to six times the system's scaled value for this context.
        viewFlow.setTouchSlop(6 * ViewConfiguration.get(this.context).getScaledTouchSlop());
        viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position, int oldPosition) {
                // A switch to the page already in selectedIndex sends nothing, which includes
                // moves this class starts after setting it; other switches go to handler as what
                // 0.
                if (selectedIndex != position) {
                    int pos = position;
                    handler.sendMessage(handler.obtainMessage(0, Integer.valueOf(pos)));
                }
            }
        });
        rebuildChildViews();
    }

    /**
     * Loads the current page only if it has not been loaded since the last rebuild.
     */
    public void getData() {
        getSubViewData();
    }

    /**
     * Does not force a reload, because a page already flagged in loaded is left as it is.
     */
    public void refreshData() {
        getData();
    }

    /**
     * Switches to another school by restarting at tab 0 of the first window, loading subjects for
     * dict's code, rebuilding the pages and fetching page 0 after the delay.
     */
    public void updateData(Dict dict) {
        selectedIndex = 0;
        pageTag = 0;
        priNameView.setText(dict.getDictName());
        loadSubjects(dict.getDictCode());
        rebuildChildViews();
        scheduleSubViewLoad();
    }

    /**
     * Needs pagerFlow, which only the three-argument constructor sets; both the tap path and the
     * swipe path call it.
     */
    public void updateScrollState(int pos) {
        horizontalScrollView.showSelectView(pos, 2);
        this.updateSelectState(pos);

        if (pos == 0) {
            decentMode = 1;
        } else {
            decentMode = 2;
        }
        pagerFlow.setForceDecent(decentMode);
    }

    /**
     * 标记选中的科目并刷新标签栏
     * */
    public void updateSelectState(int pos) {
        // Only tabs in the current window are touched, so entries outside it keep their flags.
        for (int i = 0; i < xSubjectDicts.size(); i++) {
            if (i == pos) {
                xSubjectDicts.get(i).selected = true;
            } else {
                xSubjectDicts.get(i).selected = false;
            }
        }
        tabAdapter.notifyDataSetChanged();
        horizontalScrollView.fullLayout();
    }
}
