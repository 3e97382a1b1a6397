/*
 * Logs the user in to the blackboard service, finds their active course and shows a running list
 * of entries: joined course codes, sent capture requests and the newest captured image, with a
 * full-screen panel for one image. Control starts in onCreate with login: on success the returned
 * id is kept in userId and loadCourseList runs, otherwise register creates the account and, on
 * success, calls login again. The course list is handed to handler message 1, which marks each
 * course with status "1" as active and starts a repeating timer that calls capture. A successful
 * capture adds an entry and, one second later, handler message 2 runs loadImages, which appends
 * the newest image. The fields courseActive, courseId, courseCode, remindTimer, remindInterval and
 * timerRunning are shared by these calls, by the activity results from the course and interval
 * screens, and by onDestroy.
 */
package com.talsarel.school.modules.blackboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;
import com.talsarel.school.entitys.okhttp.DatePicData;
import com.talsarel.school.entitys.okhttp.ResponseCallback;
import com.talsarel.school.entitys.okhttp.ResultData;
import com.talsarel.school.entitys.okhttp.ResultListData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.blackboard.adapter.ScreenShowAdapter;
import com.talsarel.school.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

import org.tbbj.framework.utils.ConfigManager;

public class BlackBoardActivity extends BaseActivity
{
    /**
     * Buttons on the image panel; they act on bitmap and selectedCourse, which showDetail sets for
     * the image currently shown.
     */
    private ImageView                                saveButton,
                                                     deleteButton,
                                                     shareButton;

    /** 判断用户身份 */
    private String                                   userId                        = "";
    /** 数据 */
    private List<BlackboardCourseDetail>             courses                       = new ArrayList<BlackboardCourseDetail>();
    /**
     * Rows of the list, shared with adapter: type 1 holds a course code, type 2 marks a sent
     * capture request, type 3 carries an image detail; only type 3 rows react to clicks.
     */
    private List<DatePicData>                        items                         = new ArrayList<DatePicData>();
    /**
     * True once a course with status "1" is loaded or a course is joined successfully; it gates
     * the screenshot button and the timer, and is cleared when the service reports the course as
     * ended or the join fails.
     */
    private boolean                                  courseActive                  = false;
    /**
     * courseId and courseCode come from the course list or from the join screen's result and are
     * sent with capture and image requests; schoolId is read from preferences in initData and
     * prefixes the login nickname.
     */
    private String                                   courseCode,
                                                     courseId,
                                                     schoolId;
    /**
     * Holds the "school_save" preferences, which supply schoolId in initData.
     */
    private SharedPreferences                        sharedPreferences;

    /**
     * Replaced by each startTimer call, since a cancelled Timer cannot be scheduled again;
     * cancelled when the course ends, when the interval is cleared and in onDestroy.
     */
    private Timer                                    remindTimer;

    /**
     * Interval in milliseconds last read by startTimer, 0 when none; onActivityResult compares a
     * newly saved interval with it to avoid restarting the timer for an unchanged value.
     */
    private long                                     remindInterval                = 0;
    /**
     * Set only after a task is actually scheduled, so cancel calls elsewhere run only when there
     * is a running schedule to stop.
     */
    private boolean                                  timerRunning                  = false;

    /**
     * Last image delivered by Glide in showDetail and written out by the save button; it stays
     * null until the first load completes.
     */
    private Bitmap                                   bitmap;
    /**
     * Detail shown in the panel; the delete button sends its id.
     */
    private BlackboardCourseDetail                   selectedCourse;
    /** 按钮 */
    private ImageView                                scanButton,
                                                     historyButton,
                                                     screenshotButton,
                                                     settingButton;
    /** 列表 */
    private PullToRefreshListView                    listView;
    /**
     * Receives items through setData after every addItem call.
     */
    private ScreenShowAdapter                        adapter;
    /** 大图 */
    private View                                     panelView;
    /**
     * Tapping the image hides the panel; the listener is set in showDetail.
     */
    private PhotoView                                photoView;
    private TextView                                 courseCodeText,
                                                     dateText;

    /** 0: 提示信息, 1: 课程列表已加载, 2: 加载最新截图 */
    private Handler                                  handler                       = new Handler() {

                                                                                       // The handler is created with the no-argument
                                                                                       // constructor, so it is bound to the thread that
                                                                                       // builds the activity and its messages run there,
                                                                                       // whichever thread sends them.
                                                                                       @Override
                                                                                       public void handleMessage(Message msg)
                                                                                       {
                                                                                           super.handleMessage(msg);
                                                                                           switch (msg.what)
                                                                                           {
                                                                                               case 0:
                                                                                                   // msg.obj must be non-null; every sender passes the
                                                                                                   // toast text through obtainMessage(0, text).
                                                                                                   ToastUtils.showCustomTextToast(context, msg.obj.toString());
                                                                                                   break;
                                                                                               case 1:
                                                                                                   // Each course with status "1" is processed, so with
                                                                                                   // two active courses two type-1 rows are added and
                                                                                                   // startTimer runs twice; the second call cancels the
                                                                                                   // first timer, leaving courseId and courseCode
                                                                                                   // pointing at the later course.
                                                                                                   for (int i = 0; i < courses.size(); i++)
                                                                                                   {
                                                                                                       if (courses.get(i).getStatus().equals("1"))
                                                                                                       {
                                                                                                           courseActive = true;
                                                                                                           courseCode = courses.get(i).getCourseCode();
                                                                                                           courseId = courses.get(i).getId();
                                                                                                           addItem(1, courseCode, null);

                                                                                                           // Uses the field value, which is true here; with no
                                                                                                           // interval saved the timer is created but nothing is
                                                                                                           // scheduled.
                                                                                                           startTimer(courseActive);
                                                                                                       }
                                                                                                   }
                                                                                                   break;
                                                                                               case 2:
                                                                                                   loadImages();
                                                                                                   break;
                                                                                           }
                                                                                       }
                                                                                   };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_black_board);

        // initViews must run before initData, which attaches the adapter to listView, and before
        // bindListeners; login needs schoolId, which initData reads.
        initViews();
        initTitleBar();
        initData();
        bindListeners();

        login();
    }

    /**
     * Posts {"userId": userId} to getList; only on code "200" are courses replaced by the result
     * and message 1 posted so the handler walks them. Any other code leaves the screen unchanged.
     */
    private void loadCourseList()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/getList").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultListData<BlackboardCourseDetail>>(context)
        {
            @Override
            public void onResponse(ResultListData<BlackboardCourseDetail> list, int id)
            {
                if (list.getCode().equals("200"))
                {
                    courses = list.getResult();
                    // The handler, not this callback, sets the course fields and starts the timer.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Creates the account under the same nickname and password that login sends, e.g. schoolId
     * "12" and user id "345" give nickname "12_345"; on code "200" it calls login again, on any
     * other code or error it stops.
     */
    private void register()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nickName", schoolId + "_" + schoolApplication.getCurrentUserId());
        map.put("password", ConfigManager.getInstance(context).loadString("password"));

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/addUser").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultData<String>>(context)
        {
            @Override
            public void onResponse(ResultData<String> info, int id)
            {
                if (info.getCode().equals("200"))
                {
                    login();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);

                System.out.println(e + "------");
            }
        });

    }

    /**
     * On code "200" the result string becomes userId, which every later request and the history
     * and join screens use; on any other code or on a request error it calls register.
     */
    private void login()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nickName", schoolId + "_" + schoolApplication.getCurrentUserId());
        map.put("password", ConfigManager.getInstance(context).loadString("password"));

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/loginUser").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultData<String>>(context)
        {
            @Override
            public void onResponse(ResultData<String> info, int id)
            {
                if (info.getCode().equals("200"))
                {
                    // userId stays "" until this line runs, so buttons pressed earlier pass an
                    // empty id.
                    userId = info.getResult();
                    loadCourseList();
                }
                else
                {
                    register();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                System.out.println(e + "------");

                register();
            }
        });
    }

    /**
     * Fetches the user's images for the current course and shows the newest. The last entry of the
     * result is taken as the newest; an empty result adds nothing.
     */
    private void loadImages()
    {
        // The request carries the user, the current course and type "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("courseId", courseId);
        map.put("type", "1");

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/myImgList").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultListData<BlackboardCourseDetail>>(null)
        {
            @Override
            public void onResponse(ResultListData<BlackboardCourseDetail> info, int id)
            {
                // The body runs on the UI thread because it adds list rows and may change the
                // panel.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        if (info.getCode().equals("200"))
                        {
                            List<BlackboardCourseDetail> list = info.getResult();
                            if (list.isEmpty())
                            {
                                return;
                            }
                            // The last element is taken as newest: with a result of three images,
                            // index 2 is appended as a type-3 row.
                            addItem(3, "", list.get(list.size() - 1));

                            // If the panel is already open it switches to the new image; a closed
                            // panel stays closed.
                            if (panelView.getVisibility() == View.VISIBLE)
                            {
                                showDetail(list.get(list.size() - 1));
                            }
                        }
                        else
                        {
                            handler.sendMessage(handler.obtainMessage(0, "获取图片失败"));
                        }
                    }
                });

            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                handler.sendMessage(handler.obtainMessage(0, "获取图片失败"));
            }
        });

    }

    /**
     * Called from the screenshot button and from the timer task, which runs on the Timer's own
     * thread; the result handling is moved onto the UI thread with runOnUiThread. On code "200" it
     * adds a type-2 row and asks for the image one second later through handler message 2.
     */
    private void capture()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("courseId", courseId);
        map.put("courseCode", courseCode);
        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/capture").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultData<String>>(null)
        {

            @Override
            public void onResponse(ResultData<String> info, int id)
            {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        if (info.getCode().equals("200"))
                        {
                            addItem(2, "", null);
                            // Message 2 runs loadImages after 1000 ms, so the image list is
                            // fetched after the capture request has been accepted.
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        else
                        {
                            // A failure message naming the course as ended switches capturing off:
                            // courseActive is cleared so the button only shows a toast, and a
                            // running timer is cancelled so no further captures are sent.
                            if (info.getMsg().contains("课程已结束"))
                            {
                                courseActive = false;

                                if (timerRunning)
                                {
                                    remindTimer.cancel();
                                    timerRunning = false;
                                }

                                handler.sendMessage(handler.obtainMessage(0, "课程已结束"));
                            }
                            else
                            {
                                handler.sendMessage(handler.obtainMessage(0, "抓屏失败"));
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                handler.sendMessage(handler.obtainMessage(0, "抓屏失败"));
            }
        });
    }

    private void initViews()
    {
        scanButton = (ImageView) findViewById(R.id.scanthecode);
        historyButton = (ImageView) findViewById(R.id.historicalrecord);
        screenshotButton = (ImageView) findViewById(R.id.screenshots);
        settingButton = (ImageView) findViewById(R.id.iv_blackboard_setting);
        /** 列表 */
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh is turned off; the list changes only through addItem.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        /** 大图 */
        panelView = findViewById(R.id.include);
        photoView = (PhotoView) findViewById(R.id.touchImageView);
        courseCodeText = (TextView) findViewById(R.id.tv_courseCode);
        dateText = (TextView) findViewById(R.id.tv_date);

        saveButton = (ImageView) findViewById(R.id.iv_save);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        // The image view is given parameters that fill its parent in both directions.
        photoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initData()
    {
        // With no saved school id, schoolId is "" and the nickname sent by login and register
        // starts with "_".
        sharedPreferences = getSharedPreferences("school_save", Context.MODE_PRIVATE);
        schoolId = sharedPreferences.getString("school_id", "");

        // The adapter and this activity share the same items list.
        adapter = new ScreenShowAdapter(context, items);
        listView.setAdapter(adapter);
    }

    private void bindListeners()
    {
        // Only type-3 rows carry a detail, so other rows ignore taps.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position1, long id)
            {
                if (items.get(position1).getType() == 3)
                {
                    panelView.setVisibility(View.VISIBLE);
                    showDetail(items.get(position1).getDetail());
                }
            }
        });

        // Request code 1 marks the interval screen in onActivityResult.
        settingButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, TimeIntervalActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Request code 0 marks the join screen, which gets the current userId.
        scanButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, AddBlackBoardCourseActivity.class);
                intent.putExtra("userId", userId);
                startActivityForResult(intent, 0);
            }
        });
        historyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, HistoricalRecordActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        screenshotButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // courseActive is true only after an active course is found or joined and before
                // the course is reported as ended.
                if (courseActive == true)
                {
                    capture();
                }
                else
                {
                    ToastUtils.showCustomTextToast(context, "您还没有加入课程，无法使用抓屏功能");
                }

            }
        });

        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Saves whichever image Glide delivered last.
                ToastUtils.savePic2Camera(context, bitmap);
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // selectedCourse is set by showDetail, which runs before the panel with this
                // button is shown.
                deleteNote(selectedCourse.getId());
            }
        });

    }

    /**
     * The image URL is the service base URL followed by detail.getImgUrl(); Glide loads it
     * asynchronously, so the texts change at once while photoView and bitmap update only when the
     * bitmap arrives.
     */
    private void showDetail(BlackboardCourseDetail detail)
    {
        selectedCourse = detail;

        Glide.with(context).asBitmap().load(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + detail.getImgUrl()).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                photoView.setImageBitmap(resource);
                bitmap = resource;
            }
        });

        courseCodeText.setText("课程号:" + detail.getCourseCode());
        dateText.setText("日期:" + detail.getCreateTime());

        // The listener is set again on every call; it only hides the panel.
        photoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                panelView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts {"id": id} to deleteMyBiji; on code "200" it shows a toast and hides the panel, but
     * the matching row stays in items.
     */
    private void deleteNote(String id)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/deleteMyBiji").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultData<String>>(context)
        {

            @Override
            public void onResponse(ResultData<String> info, int id)
            {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        if (info.getCode().equals("200"))
                        {
                            ToastUtils.showCustomTextToast(context, "删除成功");
                            panelView.setVisibility(View.GONE);
                        }
                        else
                        {
                            ToastUtils.showCustomTextToast(context, "删除失败");
                        }
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                ToastUtils.showCustomTextToast(context, "删除失败");
            }
        });
    }

    private void initTitleBar()
    {
        TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setMessage("黑板");
        titleBar.setCancelButtonVisibility(View.VISIBLE);
        // The title bar's cancel button closes the screen.
        titleBar.setCancelButton("", -1, new OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as the user backing out, change nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 0)
            {
                // data must carry a "status" extra; only its two known values change state, any
                // other value is ignored.
                String status = data.getStringExtra("status");
                if (status.equals("成功"))
                {
                    courseId = data.getStringExtra("courseId");
                    courseCode = data.getStringExtra("courseCode");
                    // Joining adds the course row and restarts capturing with the saved interval,
                    // as the course list does for an active course.
                    courseActive = true;
                    addItem(1, courseCode, null);
                    startTimer(courseActive);
                }
                else if (status.equals("失败"))
                {
                    courseActive = false;
                    courseId = "";
                    courseCode = "";
                }
            }
            else if (requestCode == 1)
            {
                // 设置了时间间隔
                long remindTime = schoolApplication.time_interval_sp.getLong("remind_time", 0);
                if (remindTime != 0 && courseActive)
                {

                    // Same value as the running interval, e.g. 60000 saved twice, so the existing
                    // schedule is kept.
                    if (remindTime == remindInterval)
                    {
                        // 不执行操作
                    }
                    else
                    {
                        if (timerRunning)
                        {
                            remindTimer.cancel();
                            timerRunning = false;
                        }

                        // startTimer reads the same preference again and stores it in
                        // remindInterval.
                        startTimer(courseActive);
                    }
                }
                else
                {
                    // 未设置时间间隔
                    if (timerRunning)
                    {
                        remindTimer.cancel();
                        timerRunning = false;
                    }
                    // Reset so a later non-zero interval never matches and always starts a new
                    // schedule.
                    remindInterval = 0;
                }
            }
        }
    }

    /**
     * Appends one row, pushes the whole list to the adapter and scrolls to the last row so the
     * newest entry is visible.
     */
    private void addItem(int type, String content, BlackboardCourseDetail detail)
    {
        DatePicData item = new DatePicData();
        item.setContent(content);
        item.setType(type);
        item.setDetail(detail);
        items.add(item);
        adapter.setData(items);
        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
    }

    /**
     * The parameter shadows the field of the same name. The previous timer is cancelled and a new
     * one made before scheduling. With a saved interval of 60000 the task calls capture at once
     * (delay 0) and then every 60 seconds; with courseActive false or an interval of 0, nothing is
     * scheduled and timerRunning keeps its value.
     */
    private void startTimer(boolean courseActive)
    {
        if (remindTimer != null)
        {
            remindTimer.cancel();
            remindTimer = null;
            remindTimer = new Timer();
        }
        else
        {
            remindTimer = new Timer();
        }

        final TimerTask task = new TimerTask() {

            public void run()
            {
                // Runs on the Timer thread.
                capture();
            }
        };

        if (courseActive)
        {
            long remindTime = schoolApplication.time_interval_sp.getLong("remind_time", 0);
            remindInterval = remindTime;
            if (remindTime != 0)
            {
                timerRunning = true;
                remindTimer.schedule(task, 0, remindTime);
            }
        }
    }

    /**
     * Back first closes an open image panel and consumes the key; with the panel closed it
     * finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if (panelView.getVisibility() == View.VISIBLE)
            {
                panelView.setVisibility(View.GONE);
                return true;
            }
            else
            {
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancelling stops the timer task from calling capture after the screen is gone.
        if (remindTimer != null)
        {
            remindTimer.cancel();
            timerRunning = false;
        }

        remindTimer = null;
    }
}
