/*
 * Shows a paged list of homework entries for one course, fetched ten at a time and shown through
 * HomeworkListAdapter with audio playback support. onCreate reads type, title and course id from
 * the intent and asks for the first page. Pull-down, pull-up and a result for request code 101 ask
 * for further pages. Each network callback copies the returned items into a new list and posts it
 * to the handler, which replaces the list, appends to it or shows a toast. The fields start,
 * loadType and init are shared between the gesture callbacks and the response listener, and they
 * decide which page is asked for and how it is merged.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.adapter.HomeworkListAdapter;
import com.talsarel.school.modules.course.request.YuXiSchedulePageRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class HomeWorkActivity extends BaseActivity
  implements AudioRecorder.OnStateChangedListener
{
  private PullToRefreshListView listView;
  private ViewGroup rl_bottom;
  private AudioRecorder recorder;
  /**
   * Offset of the next page to request. The response listener adds 10 on every response, and
   * pull-down or a 101 result set it back to 0. For example, the first load asks for 0 and leaves
   * 10; a pull-up then asks for 10 and leaves 20.
   */
  private int start = 0;

  /**
   * Backing list shared with the adapter. Message 1 clears and refills it, while message 2 and
   * onActivityResult change it in place.
   */
  private List<YuXi> homeworks = new java.util.ArrayList();
  private HomeworkListAdapter adapter;
  /**
   * "down" makes a response replace the list and "up" makes it append. It also picks which
   * empty-page toast text is shown.
   */
  private String loadType = "down";
  private String course_id = "";
  private String titleName = "";
  private String type = "1";

  /**
   * True only until the first gesture or 101 result, and read in loadHomeworkData to choose the
   * asynGetResponse overload.
   */
  private boolean init = true;
  private DownloadHandoutsService downloadService;
  private ResizeLayout resizeLayout;

  /**
   * Created on the thread that builds the activity, so the list and adapter are only changed here
   * rather than in the network callbacks. What 1 replaces the list, 2 appends to it, and 3 shows
   * msg.obj as a toast. Each case ends the refresh animation.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        HomeWorkActivity.this.homeworks.clear();
        HomeWorkActivity.this.homeworks.addAll((java.util.ArrayList)msg.obj);

        // Each full reload builds a new adapter over the same homeworks list. Message 2 notifies
        // whichever adapter was last set, or builds one if none exists yet.
        HomeWorkActivity.this.adapter = null;
        HomeWorkActivity.this.adapter = new HomeworkListAdapter(HomeWorkActivity.this, HomeWorkActivity.this.homeworks, HomeWorkActivity.this.recorder, HomeWorkActivity.this.rl_bottom, (ListView)HomeWorkActivity.this.listView.getRefreshableView(), HomeWorkActivity.this.resizeLayout, HomeWorkActivity.this.titleName);
        HomeWorkActivity.this.listView.setAdapter(HomeWorkActivity.this.adapter);
        HomeWorkActivity.this.listView.onRefreshComplete();
        break;
      case 2:
        // Appends after the existing entries, so a pull-up page shows below what is already
        // loaded.
        java.util.ArrayList homes = (java.util.ArrayList)msg.obj;
        HomeWorkActivity.this.homeworks.addAll(homes);
        if (HomeWorkActivity.this.adapter == null) {
          HomeWorkActivity.this.adapter = new HomeworkListAdapter(HomeWorkActivity.this, HomeWorkActivity.this.homeworks, HomeWorkActivity.this.recorder, HomeWorkActivity.this.rl_bottom, (ListView)HomeWorkActivity.this.listView.getRefreshableView(), HomeWorkActivity.this.resizeLayout, HomeWorkActivity.this.titleName);
          HomeWorkActivity.this.listView.setAdapter(HomeWorkActivity.this.adapter);
        } else
          HomeWorkActivity.this.adapter.notifyDataSetChanged();
        HomeWorkActivity.this.listView.onRefreshComplete();
        break;
      // Last case, so no break is needed; other what values are ignored.
      case 3:
        ToastUtils.showCustomTextToast(HomeWorkActivity.this.context, msg.obj.toString());
        HomeWorkActivity.this.listView.onRefreshComplete();
      }
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_homework);

    // getStringExtra gives null for an absent extra, and that value is then passed into every
    // request.
    this.type = getIntent().getStringExtra("type");
    this.titleName = getIntent().getStringExtra("title");
    this.course_id = getIntent().getStringExtra("course_id");

    this.recorder = new AudioRecorder();
    this.recorder.setOnStateChangedListener(this);

    initView();

    setupTitleBar();

    setupPullRefresh();

    SoftKeyboardResizer.assistActivity(this);

    // First page: offset 0 with a null course_sched_id, while later requests pass an empty string.
    loadHomeworkData(this.schoolApplication.getCurrentUserId(), this.type, this.course_id, null, this.start);
  }

  private void initView() {
    this.listView = ((PullToRefreshListView)findViewById(R.id.contents_lv));
    // BOTH enables pull-down (reload from offset 0) and pull-up (next page), both handled in
    // setupPullRefresh.
    this.listView.setMode(PullToRefreshBase.Mode.BOTH);
    this.listView.setBackgroundColor(getResources().getColor(R.color.white));
    this.rl_bottom = ((ViewGroup)findViewById(R.id.rl_bottom));
    this.rl_bottom.setVisibility(View.GONE);

    this.resizeLayout = ((ResizeLayout)findViewById(R.id.resizeLayout));

    // Adds 40 dp of bottom padding when a navigation bar is shown, converted to pixels with the
    // application's display scale.
    if (NavigationBarUtil.isNavigationBarShow(getWindowManager()))
      this.resizeLayout.setPadding(0, 0, 0, DensityUtils.dip2px(40.0F, this.schoolApplication.scale));
  }

  /**
   * Builds a request for 10 items starting at the given offset and sends it asynchronously. Both
   * listeners report back only through handler messages. When the response has null items and
   * loadType is "up", the toast is NoMore plus the title; otherwise it is No plus the title.
   */
  private void loadHomeworkData(String userid, String type, String course_id, String course_sched_id, int start) {
    YuXiSchedulePageRequest schedulePageRequest = new YuXiSchedulePageRequest(userid, type, course_id, course_sched_id, start, 10);
    IResponseListener responseListener = new IResponseListener()
    {
      public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
      {
        PagedListResponse schedulePageRequest = (PagedListResponse)response;
        java.util.ArrayList homeworks = new java.util.ArrayList();

        // Advanced before items is checked, so an empty page still moves the offset forward by 10.
        HomeWorkActivity.this.start += 10;
        if (schedulePageRequest.items != null) {
          for (YuXi yuXi : (List<YuXi>)schedulePageRequest.items) {
            homeworks.add(yuXi);
          }
          if ("down".equals(HomeWorkActivity.this.loadType))
            HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(1, homeworks));
          else
            HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(2, homeworks));
        }
        else if ("up".equals(HomeWorkActivity.this.loadType)) {
          HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(3, HomeWorkActivity.this.getResources().getString(R.string.NoMore) + HomeWorkActivity.this.titleName));
        }
        else
          HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(3, HomeWorkActivity.this.getResources().getString(R.string.No) + HomeWorkActivity.this.titleName));
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {
      public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
        if (errorResponse != null)
          if (errorResponse.getErrorType() == 100005) {
            if ("up".equals(HomeWorkActivity.this.loadType))
              HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(3, HomeWorkActivity.this.getResources().getString(R.string.NoMore) + HomeWorkActivity.this.titleName));
            else
              HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(3, HomeWorkActivity.this.getResources().getString(R.string.No) + HomeWorkActivity.this.titleName));
          }
          else
            HomeWorkActivity.this.handler.sendMessage(HomeWorkActivity.this.handler.obtainMessage(3, errorResponse.getErrorDesc()));
      }
    };
    // The first load uses the three-argument overload. Every load after a gesture or a 101 result
    // passes null as a fourth argument.
    if (!this.init)
      ClientSession.getInstance().asynGetResponse(schedulePageRequest, responseListener, errorListener, null);
    else
      ClientSession.getInstance().asynGetResponse(schedulePageRequest, responseListener, errorListener);
  }

  private void setupPullRefresh()
  {
    this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      // Resets to the first page and marks the response for replacement through message 1.
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        HomeWorkActivity.this.loadType = "down";
        HomeWorkActivity.this.start = 0;
        HomeWorkActivity.this.init = false;
        HomeWorkActivity.this.loadHomeworkData(HomeWorkActivity.this.schoolApplication.getCurrentUserId(), HomeWorkActivity.this.type, HomeWorkActivity.this.course_id, "", HomeWorkActivity.this.start);
      }

      // Keeps the current offset, so this asks for the page after the last one received and
      // appends it through message 2.
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        HomeWorkActivity.this.loadType = "up";
        HomeWorkActivity.this.init = false;
        HomeWorkActivity.this.loadHomeworkData(HomeWorkActivity.this.schoolApplication.getCurrentUserId(), HomeWorkActivity.this.type, HomeWorkActivity.this.course_id, "", HomeWorkActivity.this.start);
      }
    });
  }

  private void setupTitleBar() {
    TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);

    titleNavBarView.setMessage(this.titleName);

    titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
    {
      public void onClick(View v) {
        HomeWorkActivity.this.finish();
      }
    });
    // 8 is View.GONE, so the OK button is hidden and takes no space.
    titleNavBarView.setOkButtonVisibility(8);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result is ignored.
    if (resultCode == RESULT_OK) {
      // A 102 result carries updated comments, a comment count and an entry id. Each entry with
      // that id gets its comment list replaced and its count set, and the adapter is then told to
      // redraw.
      if (requestCode == 102) {
        List comments = (List)data.getSerializableExtra("comments");
        String commentnums = data.getStringExtra("commentnums");
        String id = data.getStringExtra("courseEntry_id");

        for (int j = 0; j < this.homeworks.size(); j++) {
          // The courseEntry_id extra must be present, because equals is called on it.
          if (id.equals(((YuXi)this.homeworks.get(j)).getId())) {
            ((YuXi)this.homeworks.get(j)).getComments().clear();
            ((YuXi)this.homeworks.get(j)).getComments().addAll(comments);
            ((YuXi)this.homeworks.get(j)).setCommentNum(commentnums);
            this.adapter.notifyDataSetChanged();
          }
        }
      }
      // A 101 result reloads from the first page in the same way a pull-down does.
      if (requestCode == 101) {
        this.loadType = "down";
        this.start = 0;
        this.init = false;
        loadHomeworkData(this.schoolApplication.getCurrentUserId(), this.type, this.course_id, "", this.start);
      }
    }
  }

  public void onStateChanged(int state)
  {
  }

  /**
   * Called when playback finishes, and onError below does the same when it fails: both have the
   * adapter reset its image view.
   */
  public void onCompletion() {
    this.adapter.resetImageView();
  }

  public void onError(int error) {
    this.adapter.resetImageView();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Stops the recorder so it does not keep running after the screen is destroyed.
    if (this.recorder != null)
      this.recorder.stop();
  }
}
