/*
 * Shows a fixed list of Tasks handed over in the "task" intent extra through
 * HomeworkDetailsAdapter. It reuses the homework layout with pulling disabled and the bottom bar
 * hidden. It sends no requests. Leaving by the title bar's cancel button or by the back key both
 * finish with RESULT_OK. When audio playback completes or fails, the adapter resets its image
 * view.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Tasks;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.adapter.HomeworkDetailsAdapter;

import java.util.List;

public class HomeworksDetailsActivity extends BaseActivity
  implements AudioRecorder.OnStateChangedListener
{
  private PullToRefreshListView listView;
  private ViewGroup rl_bottom;
  private AudioRecorder recorder;
  private List<Tasks> tasks;
  private HomeworkDetailsAdapter adapter;
  private ResizeLayout resizeLayout;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_homework);

    // Used as is from the extra. initView builds the adapter on this list, so it must be set
    // before initView runs.
    this.tasks = ((List)getIntent().getSerializableExtra("task"));
    this.recorder = new AudioRecorder();
    this.recorder.setOnStateChangedListener(this);

    initView();

    setupTitleBar();
  }

  private void setupTitleBar() {
    TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);

    // Title text meaning "homework details".
    titleNavBarView.setMessage("作业详情");

    titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
    {
      public void onClick(View v) {
        HomeworksDetailsActivity.this.setResult(RESULT_OK);
        HomeworksDetailsActivity.this.finish();
      }
    });
    titleNavBarView.setOkButtonVisibility(8);
  }

  private void initView() {
    this.listView = ((PullToRefreshListView)findViewById(R.id.contents_lv));
    // DISABLED turns off both pull gestures, since this list never reloads.
    this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    this.listView.setBackgroundColor(getResources().getColor(R.color.white));
    this.rl_bottom = ((ViewGroup)findViewById(R.id.rl_bottom));
    this.rl_bottom.setVisibility(View.GONE);

    this.resizeLayout = ((ResizeLayout)findViewById(R.id.resizeLayout));

    this.adapter = new HomeworkDetailsAdapter(this, this.tasks, this.recorder, this.rl_bottom, this.listView.getRefreshableView(), this.resizeLayout, "作业");
    this.listView.setAdapter(this.adapter);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 4 is KeyEvent.KEYCODE_BACK. Consuming it here returns the same RESULT_OK as the cancel
    // button instead of the default cancelled result.
    if (keyCode == 4) {
      setResult(RESULT_OK);
      finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  public void onStateChanged(int state)
  {
  }

  public void onCompletion() {
    this.adapter.resetImageView();
  }

  public void onError(int error) {
    this.adapter.resetImageView();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Stops the recorder when the screen is destroyed.
    if (this.recorder != null)
      this.recorder.stop();
  }
}
