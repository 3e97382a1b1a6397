/*
 * Shows a list of teacher videos narrowed by a type and a category taken from the launching
 * intent, and by a school year the user can switch. On creation it requests the school years for
 * the signed-in user. The network callbacks only build lists and post them to the handler, which
 * changes the views. When the years arrive, the handler picks a year code, fills the names for the
 * drop-down, and only then requests the videos, so videos always load after years. Choosing a
 * different year in the popup stores its code and reloads the videos, and tapping a video opens
 * the playback screen with its URL.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.entitys.SchoolYearData;
import com.talsarel.school.h.famous.FamousCourseVideoRequest;
import com.talsarel.school.request.SchoolYearRequest;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.modules.find.adapter.TeacherVideoAdapter;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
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

public class TeacherCompetitionActivity
  extends BaseActivity
{
  private PullToRefreshListView listView;
  private TextView schoolYearText;
  private LinearLayout schoolYearLayout;
  private ImageView downArrow;
  private String type;
  private String title;
  private String category;
  /**
   * Code of the year whose videos are shown. The handler sets it from the years list and the popup
   * changes it, and each call to loadVideos sends it as the third value.
   */
  private String selectedYearCode;
  TeacherVideoAdapter adapter;
  /**
   * Backing list for both the adapter and the item click handler, so a tapped position indexes
   * straight into it.
   */
  private List<FindTeacherVideoData> videos = new ArrayList();
  /**
   * Parallel to schoolYearNames: both are filled in the same loop and order, so a popup position
   * picks the matching entry here.
   */
  private List<SchoolYearData> schoolYears = new ArrayList();
  private List<String> schoolYearNames = new ArrayList();
  /**
   * Keeps the latest popup so its own item click can dismiss it; each showYearPopup call replaces
   * it.
   */
  private PopupWindow popupWindow;
  // 1: videos loaded, 2: show error text, 3: school years loaded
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
        // The list is refilled in place rather than replaced, so the click handler keeps the same
        // reference.
        TeacherCompetitionActivity.this.videos.clear();
        // msg.obj is the fresh ArrayList built in the loadVideos response callback, so an empty
        // response leaves the screen with an empty list.
        TeacherCompetitionActivity.this.videos.addAll((ArrayList)msg.obj);
        // A new adapter is built on every load instead of refreshing the old one.
        TeacherCompetitionActivity.this.adapter = new TeacherVideoAdapter(TeacherCompetitionActivity.this.context, TeacherCompetitionActivity.this.videos);
        TeacherCompetitionActivity.this.listView.setAdapter(TeacherCompetitionActivity.this.adapter);
        break;
      case 2: 
        info = msg.obj.toString();
        if (info != null) {
          ToastUtils.showCustomTextToast(TeacherCompetitionActivity.this.context, msg.obj.toString());
        }
        break;
      case 3: 
        // msg.obj is the list built in the loadSchoolYears callback. It never holds null entries,
        // but it may be empty.
        TeacherCompetitionActivity.this.schoolYears.clear();
        TeacherCompetitionActivity.this.schoolYears.addAll((ArrayList)msg.obj);
        // With no years, nothing is selected, no video request is made and the popup never opens,
        // because schoolYearNames stays empty.
        if ((TeacherCompetitionActivity.this.schoolYears.size() == 0) || (TeacherCompetitionActivity.this.schoolYears == null)) {
          return;
        }
        // Every year is scanned. If more than one has status "1", the last one wins because each
        // match overwrites the code. For example, statuses "0","1","1" select index 2.
        for (int i = 0; i < TeacherCompetitionActivity.this.schoolYears.size(); i++)
        {
          if (((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(i)).getYearStatus().equals("1"))
          {
            TeacherCompetitionActivity.this.selectedYearCode = ((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(i)).getCode();
            TeacherCompetitionActivity.this.schoolYearText.setText(((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(i)).getName());
          }
          TeacherCompetitionActivity.this.schoolYearNames.add(((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(i)).getName());
        }
        // If no year had status "1", the first year becomes the fallback. For example, statuses
        // "0","0" select index 0. Both branches then load the videos for the chosen code.
        if ((TeacherCompetitionActivity.this.selectedYearCode == null) || (TeacherCompetitionActivity.this.selectedYearCode.equals("")))
        {
          TeacherCompetitionActivity.this.selectedYearCode = ((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(0)).getCode();
          TeacherCompetitionActivity.this.schoolYearText.setText(((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(0)).getName());
          TeacherCompetitionActivity.this.loadVideos(TeacherCompetitionActivity.this.type, TeacherCompetitionActivity.this.category, TeacherCompetitionActivity.this.selectedYearCode);
        }
        else
        {
          TeacherCompetitionActivity.this.loadVideos(TeacherCompetitionActivity.this.type, TeacherCompetitionActivity.this.category, TeacherCompetitionActivity.this.selectedYearCode);
        }
        break;
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_competition_teacher);
    initView();
    setupTitleBar();
  }
  
  private void initView()
  {
    this.listView = ((PullToRefreshListView)findViewById(R.id.listview));
    this.schoolYearLayout = ((LinearLayout)findViewById(R.id.ll_schoolyear));
    this.schoolYearText = ((TextView)findViewById(R.id.tv_schoolyear));
    this.downArrow = ((ImageView)findViewById(R.id.iv_down));
    // Pull gestures are off, so the list only reloads when a different year is picked.
    this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    this.title = getIntent().getStringExtra("name");
    this.type = getIntent().getStringExtra("type");
    this.category = getIntent().getStringExtra("category");
    
    // Starts the load chain: years, then handler case 3, then loadVideos. It needs
    // appContext.sUser to be set, since getId is called on it directly.
    loadSchoolYears(this.appContext.sUser.getId());
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent(TeacherCompetitionActivity.this.context, FindPlayBackIJKActivity.class);
        // The position indexes videos directly, which the adapter shows in the same order.
        intent.putExtra("Teacher_url", ((FindTeacherVideoData)TeacherCompetitionActivity.this.videos.get(position)).getPlay_url());
        intent.putExtra("type", "2");
        TeacherCompetitionActivity.this.context.startActivity(intent);
      }
    });
    this.schoolYearText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The text and the arrow both open the popup, and only once at least one year name has
        // been loaded.
        if ((TeacherCompetitionActivity.this.schoolYearNames.size() != 0) && (TeacherCompetitionActivity.this.schoolYearNames != null)) {
          TeacherCompetitionActivity.this.showYearPopup(TeacherCompetitionActivity.this.schoolYearNames);
        }
      }
    });
    this.downArrow.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if ((TeacherCompetitionActivity.this.schoolYearNames.size() != 0) && (TeacherCompetitionActivity.this.schoolYearNames != null)) {
          TeacherCompetitionActivity.this.showYearPopup(TeacherCompetitionActivity.this.schoolYearNames);
        }
      }
    });
  }
  
  private void loadSchoolYears(String userId)
  {
    SchoolYearRequest request = new SchoolYearRequest(userId, "1");
    IResponseListener responseListener = new IResponseListener()
    {
      @Override
      public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
      {
        // Each item is cast to SchoolYearData. A null item list yields an empty list, which the
        // handler treats as having no years.
        PagedListResponse actionResponse = (PagedListResponse)response;
        
        ArrayList<SchoolYearData> datas = new ArrayList();
        List<?> list = actionResponse.items;
        if (list != null) {
          for (Object object : list) {
            datas.add((SchoolYearData)object);
          }
        }
        TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(3, datas));
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {
      @Override
      public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable)
      {
        // A null error posts nothing, so the user sees no message. For error type 100005 a fixed
        // text replaces the server's description.
        if (error != null) {
          if (error.getErrorType() == 100005) {
            TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(2, "暂无学期数据"));
          } else {
            TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(2, error.getErrorDesc()));
          }
        }
      }
    };
    // Returns at once; the results reach the screen only through the handler messages posted by
    // the listeners.
    ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
  }
  
  private void loadVideos(String type, String category, String schoolYear)
  {
    FamousCourseVideoRequest request = new FamousCourseVideoRequest(type, category, schoolYear);
    IResponseListener responseListener = new IResponseListener()
    {
      @Override
      public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
      {
        // Items are cast to FindTeacherVideoData. A null item list posts an empty list, which
        // clears the shown videos.
        PagedListResponse actionResponse = (PagedListResponse)response;
        // Items are collected here and copied into the shared list on the main thread.
        ArrayList<FindTeacherVideoData> datas = new ArrayList();
        List<?> list = actionResponse.items;
        if (list != null) {
          for (Object object : list) {
            datas.add((FindTeacherVideoData)object);
          }
        }
        TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(1, datas));
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {
      @Override
      public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable)
      {
        // Same handling as in loadSchoolYears: a null error is ignored, and type 100005 swaps in a
        // fixed message.
        if (error != null) {
          if (error.getErrorType() == 100005) {
            TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(2, "暂无数据"));
          } else {
            TeacherCompetitionActivity.this.handler.sendMessage(TeacherCompetitionActivity.this.handler.obtainMessage(2, error.getErrorDesc()));
          }
        }
      }
    };
    ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
  }
  
  private void setupTitleBar()
  {
    TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
    titleNavBarView.setMessage(this.title);
    titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        TeacherCompetitionActivity.this.finish();
      }
    });
    // This screen has no OK button.
    titleNavBarView.setOkButtonVisibility(View.GONE);
  }
  
  private void showYearPopup(final List<String> schoolYears)
  {
    // The popup content is inflated fresh on each call and lists the given names through a
    // SimpleTextAdapter.
    View view = View.inflate(this.context, R.layout.item_opencourse_date, null);
    ListView lv = (ListView)view.findViewById(R.id.pop_lv);
    
    lv.setAdapter(new SimpleTextAdapter(this.context, schoolYears));
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Picking the year already shown, matched by its displayed name, only closes the popup and
        // does not reload.
        if (!TeacherCompetitionActivity.this.schoolYearText.getText().toString().equals(schoolYears.get(position)))
        {
          TeacherCompetitionActivity.this.schoolYearText.setText((CharSequence)schoolYears.get(position));
          // The popup position indexes the schoolYears field, not the names parameter, which works
          // because both lists were filled in the same order.
          TeacherCompetitionActivity.this.selectedYearCode = ((SchoolYearData)TeacherCompetitionActivity.this.schoolYears.get(position)).getCode();
          TeacherCompetitionActivity.this.loadVideos(TeacherCompetitionActivity.this.type, TeacherCompetitionActivity.this.category, TeacherCompetitionActivity.this.selectedYearCode);
        }
        TeacherCompetitionActivity.this.popupWindow.dismiss();
      }
    });
    // The width is 200dp converted to pixels with the app's scale, and -2 is WRAP_CONTENT for the
    // height. The last argument makes the popup focusable.
    this.popupWindow = new PopupWindow(view, DensityUtils.dip2px(200.0F, this.appContext.scale), -2, true);
    this.popupWindow.setTouchable(true);
    // A transparent background drawable is set so the popup can be dismissed by touching outside
    // it.
    this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    this.popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
    // The popup opens just below the school-year row.
    this.popupWindow.showAsDropDown(this.schoolYearLayout);
  }
}
