/*
 * Lists paged homework for one course section, with two tabs that switch between the user's own
 * homework and all homework. Tab clicks, pull gestures and each onResume set the shared
 * refreshMode, scope and pageIndex fields and then call loadHomework, which captures them for the
 * request and its callbacks. The callbacks drop replies whose scope is no longer current, then
 * post to the handler: what 1 replaces the rows and rebuilds the adapter, what 2 appends a page,
 * and what 3 shows a toast. The AudioRecorder is created in onCreate, passed to each adapter and
 * stopped in onDestroy.
 */
package com.talsarel.school.modules.course.chapter.homework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.chapter.homework.adapter.ChapterHomeWorkAdapter;
import com.talsarel.school.modules.course.request.YuXiListRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ChapterHomeWorkActivity extends BaseActivity implements
        AudioRecorder.OnStateChangedListener {
    private ResizeLayout resizeLayout;
    private TextView myHomeworkTab;
    private TextView allHomeworkTab;
    private TextView chapterNameView;
    private TextView homeworkCountView;
    private PullToRefreshListView listView;
    private ViewGroup bottomLayout;
    private ChapterHomeWorkAdapter adapter;
    private List<YuXi> homeworks = new ArrayList<>();
    private AudioRecorder recorder;
    /**
     * "down" means replace from page 0 (tab click, pull down, resume); "up" means append the next
     * page.
     */
    private String refreshMode = "down";
    /**
     * Either "my" or "all". It is sent with the request and also used to discard replies meant for
     * the previously selected tab.
     */
    private String scope = "my";
    /**
     * Zero-based index of the page last requested. A pull up raises it before sending, and a
     * failed append may roll it back.
     */
    private int pageIndex = 0;
    /**
     * Server total from the last non-null reply, or 0 after an empty replace. The handler displays
     * this value rather than the row count.
     */
    private int homeworkCount;
    private String  sectionId;
    private String  courseId;
    private String  chapterName;
    /**
     * Created on the UI thread at field init, so handleMessage runs there and is the only place
     * the homeworks field and the list views change.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    homeworks.clear();
                    homeworks.addAll((ArrayList<YuXi>) msg.obj);
                    // Each replace builds a new adapter that captures the current scope and the
                    // shared homeworks list; append messages reuse it.
                    adapter = new ChapterHomeWorkAdapter(context, homeworks, recorder,
                            bottomLayout, listView.getRefreshableView(),
                            resizeLayout, sectionId, scope);
                    homeworkCountView.setText("作业总数: "+homeworkCount+"份");
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();

                    break;
                case 2:
                    // Appends without clearing. If no replace has built an adapter yet, the rows
                    // are added but not shown until one is.
                    homeworks.addAll((ArrayList<YuXi>) msg.obj);
                    homeworkCountView.setText("作业总数: "+homeworkCount+"份");
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 加载作业信息
     */
    private void loadHomework(String course_id, String section_id, String scope,
            int pageIndex) {
        YuXiListRequest yuXiListRequest = new YuXiListRequest(
                schoolApplication.getCurrentUserId(), course_id, section_id, scope,
                pageIndex);
        // requestScope and requestPage let the callbacks tell whether the tab or the page has
        // moved on since this request was sent.
        final String requestMode = refreshMode;
        final String requestScope = scope;
        final int requestPage = pageIndex;

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                // A reply for a tab that is no longer selected is dropped whole, including its
                // count and toast. Older replies for the same scope still pass this check.
                if (!requestScope.equals(ChapterHomeWorkActivity.this.scope)) {
                    return;
                }
                PagedListResponse resp = (PagedListResponse) response;
                // This local list shadows the field, which is only changed inside the handler.
                ArrayList<YuXi> homeworks = new ArrayList<>();

                List<?> item = resp.items;
                if (item != null) {
                    homeworkCount = resp.total;
                    for (YuXi homework : (List<YuXi>) item) {
                        homeworks.add(homework);
                    }
                    // refreshMode is captured when the request is sent, so it reflects the pull or
                    // tab click that sent this request.
                    if ("down".equals(requestMode)) {
                        handler.sendMessage(handler.obtainMessage(1, homeworks));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, homeworks));
                    }
                }else{
                    // A null items list on a replace clears the rows; otherwise it leaves the
                    // current rows in place. Either way a toast is shown.
                    // An empty list is sent as what 1 and clears the list.
                    if ("down".equals(requestMode)) {
                        homeworkCount = 0;
                        handler.sendMessage(handler.obtainMessage(1, new ArrayList<YuXi>()));
                    }
                    handler.sendMessage(handler.obtainMessage(3, "暂无作业"));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse movieErrorResponse,
                                BaseHttpRequest request, ControlRunnable runnable) {
                // Rolls back a failed append only if the same tab and page are still current. For
                // example, a pull up from page 0 sends page 1; if that fails while pageIndex is
                // still 1, it drops back to 0, so the next pull asks for page 1 again. A newer
                // request that has already moved pageIndex on is left alone.
                if (!"down".equals(requestMode)
                        && requestScope.equals(ChapterHomeWorkActivity.this.scope)
                        && ChapterHomeWorkActivity.this.pageIndex == requestPage) {
                    ChapterHomeWorkActivity.this.pageIndex = requestPage - 1;
                }
                // A null error response posts nothing beyond the rollback above.
                if (movieErrorResponse != null) {
                    // Error type 100005 shows "no more homework". On a replace it also clears
                    // the list; otherwise the list is left as it is.
                    if (movieErrorResponse.getErrorType() == 100005) {
                        // The scope check keeps an error from the old tab from clearing the
                        // current tab's rows, though its toast is still shown.
                        if ("down".equals(requestMode)
                                && requestScope.equals(ChapterHomeWorkActivity.this.scope)) {
                            homeworkCount = 0;
                            handler.sendMessage(handler.obtainMessage(1, new ArrayList<YuXi>()));
                        }
                        handler.sendMessage(handler.obtainMessage(3,
                                "暂无更多作业"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3,movieErrorResponse
                                .getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(yuXiListRequest,
                responseListener, errorListener);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("作业");
        titleNavBarView.setOkButtonVisibility(View.VISIBLE);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        myHomeworkTab = (TextView) findViewById(R.id.tv_my_homework);
        allHomeworkTab = (TextView) findViewById(R.id.tv_all_homework);
        chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        homeworkCountView = (TextView) findViewById(R.id.tv_homework_num);

        chapterNameView.setText(chapterName);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        bottomLayout = (ViewGroup) this.findViewById(R.id.rl_bottom);
        bottomLayout.setVisibility(View.GONE);
        resizeLayout = (ResizeLayout) this.findViewById(R.id.resizeLayout);
        // Extra bottom padding is applied only when the navigation bar is reported as shown.
        if(NavigationBarUtil.isNavigationBarShow(getWindowManager())){
            resizeLayout.setPadding(0, 0, 0, 126);
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshMode = "down";
                pageIndex = 0;
                loadHomework(courseId, sectionId, scope, pageIndex);
                // The request is asynchronous, so the pull indicator closes right away instead of
                // when the reply arrives; the handler closes it again on a replace.
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshMode = "up";
                // Raised before sending, so the request asks for the next page; the error listener
                // undoes this on failure.
                pageIndex++;
                loadHomework(courseId, sectionId, scope, pageIndex);
                listView.onRefreshComplete();
            }

        });
        // Each tab click restyles both tabs, switches scope and reloads page 0 in replace mode.
        // Replies for the other tab are then dropped by the scope check.
        myHomeworkTab.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                myHomeworkTab.setTextColor(context.getResources().getColor(
                        R.color.white));
                allHomeworkTab.setTextColor(context.getResources().getColor(
                        R.color.black000));
                myHomeworkTab.setBackgroundResource(R.drawable.iv_select1);
                allHomeworkTab.setBackgroundResource(R.drawable.iv_noselect2);
                scope = "my";
                refreshMode = "down";
                pageIndex = 0;
                loadHomework(courseId, sectionId, scope, pageIndex);
            }
        });
        allHomeworkTab.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                myHomeworkTab.setTextColor(context.getResources().getColor(
                        R.color.black000));
                allHomeworkTab.setTextColor(context.getResources().getColor(
                        R.color.white));
                myHomeworkTab.setBackgroundResource(R.drawable.iv_noselect1);
                allHomeworkTab.setBackgroundResource(R.drawable.iv_select2);
                scope = "all";
                refreshMode = "down";
                pageIndex = 0;
                loadHomework(courseId, sectionId, scope, pageIndex);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_homework);
        SoftKeyboardResizer.assistActivity(this);
        courseId = this.getIntent().getStringExtra("course_id");
        sectionId = this.getIntent().getStringExtra("sectionId");
        chapterName = this.getIntent().getStringExtra("chapterName");

        // Created before the first load in onResume, so every adapter built by the handler
        // receives this recorder.
        recorder = new AudioRecorder();
        recorder.setOnStateChangedListener(this);
        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder that was shared with the adapters when the screen is destroyed.
        if(recorder != null){
            recorder.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, which makes it the initial load (page 0, replace). Later
        // resumes reload from page 0 in replace mode.
        refreshMode = "down";
        pageIndex = 0;
        loadHomework(courseId, sectionId, scope, pageIndex);
    }

    /**
     * The listener interface requires these recorder callbacks; they do nothing here.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onCompletion() {

    }

    /**
     * Shows the number of rows currently held rather than the server total. The size argument is
     * not read.
     */
    public void setHomeWorkSize(int size){
        homeworkCountView.setText("作业总数: "+homeworks.size()+"份");
    }
}
