/*
 * Lists teacher videos of the type given in the launching intent and filters them by teacher name
 * as the user types. The list is requested once on creation with an empty category and year. The
 * response callback refills the shared videos list and posts it to the handler, which builds the
 * adapter around it. Search text swaps the adapter's list between the full list and a filtered
 * copy. Item clicks read from the adapter, so they follow whatever is currently shown.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.h.famous.FamousCourseVideoRequest;
import com.talsarel.school.modules.find.adapter.TeacherVideoAdapter2;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeacherVideoActivity
  extends BaseActivity
{
  private TextView cancelButton;
  private TextView titleView;
  private EditText searchEdit;
  private PullToRefreshListView listView;
  private String type;
  TeacherVideoAdapter2 adapter;
  /**
   * Holds the full, unfiltered result. filterVideos builds copies and never changes it, so
   * clearing the search can restore every video.
   */
  private List<FindTeacherVideoData> videos = new ArrayList();
  // 1: videos loaded, 2: show error text
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      String info;
      switch (msg.what)
      {
      case 1: 
        // The adapter wraps the videos field itself; msg.obj is that same list and is not read
        // here.
        TeacherVideoActivity.this.adapter = new TeacherVideoAdapter2(TeacherVideoActivity.this.context, TeacherVideoActivity.this.videos);
        TeacherVideoActivity.this.listView.setAdapter(TeacherVideoActivity.this.adapter);
        break;
      case 2: 
        // msg.obj is the message string posted by the error listener.
        info = msg.obj.toString();
        if (info != null) {
          ToastUtils.showCustomTextToast(TeacherVideoActivity.this.context, msg.obj.toString());
        }
        break;
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_teacher_lecture);
    initView();
  }
  
  private void initView()
  {
    this.cancelButton = ((TextView)findViewById(R.id.cancelTextView));
    this.titleView = ((TextView)findViewById(R.id.cancelTextView));
    this.searchEdit = ((EditText)findViewById(R.id.et_search));
    this.listView = ((PullToRefreshListView)findViewById(R.id.listview));
    this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    this.type = getIntent().getStringExtra("type");
    this.cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        TeacherVideoActivity.this.finish();
      }
    });
    this.searchEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      @Override
      public void afterTextChanged(Editable s)
      {
        // the adapter only exists once the list has been loaded
        if (TeacherVideoActivity.this.adapter == null) {
          return;
        }
        // Text that is only whitespace counts as empty and restores the full list, but filtering
        // uses the untrimmed text. For example, "ab " matches only names that contain "ab"
        // followed by a space.
        if (s.toString().trim().equals("")) {
          TeacherVideoActivity.this.adapter.setList(TeacherVideoActivity.this.videos);
        } else {
          TeacherVideoActivity.this.filterVideos(s.toString());
        }
      }
    });
    // Text typed before this load finishes does nothing, because the watcher returns while adapter
    // is null.
    loadVideos(this.type, "");
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent(TeacherVideoActivity.this.context, FindPlayBackIJKActivity.class);
        // Reads through the adapter rather than videos, so a position in a filtered list maps to
        // the right video.
        intent.putExtra("Teacher_url", ((FindTeacherVideoData)TeacherVideoActivity.this.adapter.getItem(position)).getPlay_url());
        intent.putExtra("type", "2");
        TeacherVideoActivity.this.context.startActivity(intent);
      }
    });
  }
  
  private void loadVideos(String type, String category)
  {
    // The category comes in as an empty string from initView, and the year code is always empty.
    FamousCourseVideoRequest request = new FamousCourseVideoRequest(type, category, "");
    IResponseListener responseListener = new IResponseListener()
    {
      @Override
      public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
      {
        PagedListResponse actionResponse = (PagedListResponse)response;
        // The shared list is cleared and refilled inside the callback, then the same list is
        // posted. A null item list leaves it empty.
        TeacherVideoActivity.this.videos.clear();
        List<?> list = actionResponse.items;
        if (list != null) {
          for (Object object : list) {
            TeacherVideoActivity.this.videos.add((FindTeacherVideoData)object);
          }
        }
        TeacherVideoActivity.this.handler.sendMessage(TeacherVideoActivity.this.handler.obtainMessage(1, TeacherVideoActivity.this.videos));
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {
      @Override
      public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable)
      {
        // A null error posts nothing. For error type 100005 a fixed text replaces the server's
        // description.
        if (error != null) {
          if (error.getErrorType() == 100005) {
            TeacherVideoActivity.this.handler.sendMessage(TeacherVideoActivity.this.handler.obtainMessage(2, "暂无数据"));
          } else {
            TeacherVideoActivity.this.handler.sendMessage(TeacherVideoActivity.this.handler.obtainMessage(2, error.getErrorDesc()));
          }
        }
      }
    };
    ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
  }
  
  private void filterVideos(String name)
  {
    // Keeps the videos whose teacher name contains the text, case-sensitively and in their
    // original order. For example, names "AB" and "BC" both match "B", and neither matches "b".
    List<FindTeacherVideoData> temp = new ArrayList();
    for (int i = 0; i < this.videos.size(); i++) {
      if (((FindTeacherVideoData)this.videos.get(i)).getFamousTeacherName().contains(name)) {
        temp.add(this.videos.get(i));
      }
    }
    // Only the adapter gets the filtered copy; videos stays whole for when the search is cleared.
    this.adapter.setList(temp);
  }
}
