/*
 * Shows a course's discussion notes as a paged list that loads 10 notes at a time and can be
 * pulled from either end. loadNotes sends a LessonNoteRequest through ClientSession, and its
 * listeners post the parsed notes or a message text to the handler. The handler then replaces or
 * appends to the notes list that the LessonNoteAdapter shares, on the main thread. The pageOffset,
 * refreshMode and firstLoad fields decide which page is requested and how the reply is merged.
 * After a new discussion is posted, or a note's comments change, the list is reloaded or patched
 * from the returned result.
 */
package com.talsarel.school.teacher.course.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.adapter.LessonNoteAdapter;
import com.talsarel.school.modules.course.item.SendCourseDiscussActivity;
import com.talsarel.school.modules.course.request.LessonNoteRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ToastUtils;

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
 * Acts as the AudioRecorder listener, so the adapter's image views are reset whenever recording or
 * playback ends or fails.
 */
public class TeaDiscussActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener {

    private PullToRefreshListView pullListView;
    private LessonNoteAdapter noteAdapter;
    private ViewGroup bottomLayout;
    private ResizeLayout resizeLayout;
    private AudioRecorder audioRecorder;
    /**
     * Start offset for the next request. Every successful response adds 10 to it, and it is reset
     * to 0 on pull-down and after posting. For example, the first load asks for 0, the first
     * pull-up asks for 10 and the next one asks for 20.
     */
    private int pageOffset = 0;
    /**
     * The adapter gets this same instance, so it must only be cleared and refilled, never
     * reassigned.
     */
    private List<LessonNote> notes = new ArrayList<LessonNote>();

    public static final String SORT_HOT = "hot";
    public static final String SORT_TIME = "time";
    /**
     * Set to "down" to replace the list and to "up" to append. It is read when the response
     * arrives, not when the request is sent.
     */
    private String refreshMode = "down";

    private String courseId = "";
    private String courseSchId = "";

    /**
     * Chooses which asynGetResponse overload is used: the three-argument form until the user first
     * pulls the list, then the four-argument form with null.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        courseId = getIntent().getStringExtra("course_id");
        courseSchId = getIntent().getStringExtra("courseSch_id");
        // Created before initView because the adapter's constructor takes the recorder.
        audioRecorder = new AudioRecorder();
        audioRecorder.setOnStateChangedListener(this);

        initView();
        initTitleBar();
        initRefresh();
        SoftKeyboardResizer.assistActivity(this);

        // The first load uses offset 0 with refreshMode "down", so its result replaces the empty
        // list.
        loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset);

    }

    private void initView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.contents_lv);
        // BOTH enables pull-down and pull-up, which initRefresh maps to reload and load-more.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
        // Hidden at start. The adapter receives this view along with the list view and the resize
        // layout.
        bottomLayout.setVisibility(View.GONE);
        resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);

        // The cast is valid because notes is always created as an ArrayList.
        noteAdapter = new LessonNoteAdapter(context, (ArrayList<LessonNote>) notes, bottomLayout,
                pullListView.getRefreshableView(), resizeLayout, audioRecorder);

        pullListView.setAdapter(noteAdapter);
    }

    // 1: replace list, 2: append list, 3: show toast
    Handler handler = new Handler() {
        // The no-argument Handler is bound to the main looper, because the field is set up while
        // the activity is built. Network callbacks therefore touch the list and adapter only
        // through here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clearing and refilling keeps the list object the adapter already holds.
                    notes.clear();
                    notes.addAll((ArrayList<LessonNote>) msg.obj);
                    noteAdapter.setData((ArrayList<LessonNote>) notes);
                    break;

                case 2:
                    notes.addAll((ArrayList<LessonNote>) msg.obj);
                    if (noteAdapter != null) {
                        noteAdapter.setData((ArrayList<LessonNote>) notes);
                    }
                    break;

                case 3:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The parameter hides the pageOffset field. The request asks for "10" items starting at that
     * offset, with both values sent as strings.
     */
    private void loadNotes(String userId, String courseId, int pageOffset) {
        LessonNoteRequest lnRequest = new LessonNoteRequest(userId, pageOffset + "", "10", courseId, "");
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                PagedListResponse lnResponse = (PagedListResponse) baseHttpResponse;
                // The offset moves by 10 even when fewer items come back, or when items is null. A
                // reply with 3 notes still moves it from 10 to 20.
                TeaDiscussActivity.this.pageOffset = TeaDiscussActivity.this.pageOffset + 10;
                // This local list hides the notes field. Only the handler copies it into the
                // shared list.
                ArrayList<LessonNote> notes = new ArrayList<LessonNote>();
                // A null item list only shows the "no discussions" toast and leaves the list as it
                // is. An empty list still replaces the current one, or appends nothing to it.
                if (lnResponse.items != null) {
                    for (Object info : lnResponse.items) {
                        notes.add((LessonNote) info);
                    }
                    if ("down".equals(refreshMode)) {
                        handler.sendMessage(handler.obtainMessage(1, notes));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, notes));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(3, "暂无课堂讨论"));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    // Error type 100005 gets a fixed "no more discussions" text, while other
                    // errors show the server's description. A null errorResponse is ignored.
                    if (errorResponse.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(3, "暂无更多课堂讨论"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
                    }
                }
            }
        };

        if (!firstLoad) {
            ClientSession.getInstance().asynGetResponse(lnRequest, responseListener, errorListener, null);
        } else {
            ClientSession.getInstance().asynGetResponse(lnRequest, responseListener, errorListener);
        }
    }

    private void initRefresh() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = "down";
                // Resetting to 0 makes the reload fetch the first page, which case 1 then puts in
                // place of the list.
                pageOffset = 0;
                firstLoad = false;
                loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset);
                // The pull indicator is closed as soon as the request is sent, not when the reply
                // arrives.
                pullListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = "up";
                firstLoad = false;
                // Reuses the offset that earlier responses have already advanced, so the next page
                // is appended.
                loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset);
                pullListView.onRefreshComplete();
            }
        });
    }

    private void initTitleBar() {
        TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setMessage("讨论");
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOkButton2("写讨论", R.drawable.icon_fayuxi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The writing screen opens only when PreventRepeatedClick returns true.
                if (schoolApplication.PreventRepeatedClick()) {
                    Intent intent = new Intent(TeaDiscussActivity.this, SendCourseDiscussActivity.class);
                    intent.putExtra("courseid", courseId);
                    intent.putExtra("courseSchid", courseSchId);
                    // Request code 100 is matched in onActivityResult, which reloads the list
                    // after a post.
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // This reload resets refreshMode and the pageOffset field, so its result replaces the list.
        if (requestCode == 100) {
            // 发送讨论成功,刷新数据
            refreshMode = "down";
            pageOffset = 0;
            loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset);
        }
        // Request code 2 returns one note's new comments, its comment count and its entry id, and
        // the matching note is patched in place without a reload.
        if (requestCode == 2) {
            List comments = (List) data
                    .getSerializableExtra("comments");
            String commentNum = data.getStringExtra("commentnums");
            String courseEntry_id = data.getStringExtra("courseEntry_id");
            for (int i = 0; i < notes.size(); i++) {
                // The returned courseEntry_id is the receiver of equals, so the result must carry
                // that extra. The loop checks every note and calls notify for each match.
                if (courseEntry_id.equals(notes.get(i).getId())) {
                    notes.get(i).getComments().clear();
                    notes.get(i).getComments().addAll(comments);
                    notes.get(i).setCommentNum(commentNum);
                    noteAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder so audio does not outlive the screen.
        if (audioRecorder != null)
            audioRecorder.stop();
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onError(int error) {
        noteAdapter.resetImageView();
    }

    @Override
    public void onCompletion() {
        noteAdapter.resetImageView();
    }
}
