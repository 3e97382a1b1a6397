/*
 * Plays two live streams, teacher and course, on SurfaceViews through the NetDecode and NetDecode1
 * decoders. onCreate reads the server address and the ZFLiveUrl entries from the extras and builds
 * one protocol string per stream from each entry's video type. It then starts both decoders on a
 * background thread and requests the live status. That reply arrives through the handler and
 * decides which decoder flag is on. onPause stops both decoders, and onResume restarts them and
 * the status request. The full-screen checkboxes switch to landscape with one stream enlarged, and
 * back leaves full screen before closing.
 */
package com.talsarel.school.modules.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsarel.school.R;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.live.request.LiveInfoRequest;
import com.drasalin.sdk.NetDecode;
import com.drasalin.sdk.NetDecode1;
import com.drasalin.sdk.decoder.Decoder;
import com.drasalin.sdk.decoder.Decoder1;
import com.drasalin.sdk.net.NetWork;
import com.drasalin.sdk.net.NetWork1;

import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PlayZFActivity extends BaseActivity implements Handler.Callback, CompoundButton.OnCheckedChangeListener,
LiveConstants {

    /**
     * Ten seconds before touched stream controls are hidden again.
     */
    private static final int HIDE_DELAY_MS = 10000;

    private WaitDialog loadingDialog;
    private String zfIp;
    private String teacherName;
    /**
     * False while in landscape full screen. Both the back key and the checkbox handling branch on
     * it.
     */
    private boolean isPortrait;
    private TitleNavBarView titleBar;
    private SurfaceView teacherView;
    private SurfaceView courseView;
    private LinearLayout.LayoutParams fullParams,smallParams,halfParams;
    private CheckBox teacherFullCheck,courseFullCheck;
    private RelativeLayout teacherControls;
    private RelativeLayout courseControls;
    /**
     * After the loop in bindViews this holds the last entry, and startDecode uses its transport
     * port for both streams.
     */
    private ZFLiveUrl currentUrl;
    private RelativeLayout teacherContainer,courseContainer;
    private ArrayList<ZFLiveUrl> urlList;
    /**
     * Only sets the list's initial capacity (3 - 1 = 2). The ArrayList still grows past it.
     */
    private final int urlLimit;
    private String teacherStreamUrl,courseStreamUrl;
    private View divider;
    /**
     * Set in onPause so that onResume restarts decoding only after an actual pause.
     */
    private boolean decodersStopped;

    public PlayZFActivity() {
        urlLimit = 3;
        isPortrait = true;
        urlList = new ArrayList(urlLimit-1);
    }

    /**
     * Field initializers run before the constructor body. The handler takes the activity as its
     * callback, so status messages end up in handleMessage.
     */
    private Handler handler = new Handler(this);
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching a surface shows its own controls and posts another hide. Earlier posted
            // hides are not cancelled, so the controls vanish when the oldest pending one runs.
            // Returning false leaves the touch unconsumed.
            if (v.getId() == teacherView.getId()) {
                if (teacherControls.getVisibility() != View.VISIBLE) {
                    teacherControls.setVisibility(View.VISIBLE);
                }
                scheduleHide(teacherControls, HIDE_DELAY_MS);
            } else if (v.getId() == courseView.getId()) {
                if (courseControls.getVisibility() != View.VISIBLE) {
                    courseControls.setVisibility(View.VISIBLE);
                }
                scheduleHide(courseControls, HIDE_DELAY_MS);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_zf);
        // The order matters. bindViews needs urlList and zfIp to build the stream strings,
        // startDecode needs those strings and the surfaces, and setupListeners needs the dialog
        // created in bindViews.
        readExtras();
        bindViews();
        startDecode();
        setupListeners();
        requestLiveInfo();
    }

    private void readExtras() {
        Intent intent = getIntent();
        teacherName = intent.getStringExtra("teacher_name");
        Bundle bundle = getIntent().getExtras();
        zfIp = bundle.getString("zfip");

        urlList.clear();
        // Scans the numeric keys "0", "1", … up to the total extra count. Example: extras zfip,
        // teacher_name, "0" and "1" give size 4, so keys "0" to "3" are checked and two entries
        // are found.
        int maxIndex = bundle.size();
        for (int index = 0; index < maxIndex; index++) {
            String key = String.valueOf(index);
            if (bundle.containsKey(key)) {
                // Each numbered extra must hold a ZFLiveUrl, otherwise this cast throws.
                ZFLiveUrl url = (ZFLiveUrl) bundle.get(key);
                urlList.add(url);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout params are rebuilt on every start. The checkbox handler and exitFullscreen
        // need them set.
        initLayoutParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.show();
        // This is skipped on the first resume because onCreate has already started decoding.
        if (decodersStopped) {
            decodersStopped = false;
            startDecode();
            requestLiveInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both decoders whenever the activity leaves the foreground.
        NetDecode.StopNetDecode(teacherView);
        NetDecode1.StopNetDecode(courseView);
        decodersStopped = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on the handler, such as the delayed dialog dismissal. Hides
        // posted by scheduleHide go to the views, not this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void initLayoutParams() {
        fullParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        halfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        // Weight 1 on both containers splits the height equally in portrait.
        halfParams.weight = 1F;

        // Zero height with no weight collapses the non-enlarged stream in full screen.
        smallParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
    }

    private void bindViews() {
        titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        setupTitleBar();

        teacherView = (SurfaceView) findViewById(R.id.teacher_sv);
        courseView = (SurfaceView) findViewById(R.id.course_sv);
        divider = findViewById(R.id.view);

        loadingDialog = new WaitDialog(PlayZFActivity.this, R.style.ShadowCustomDialog);

        teacherFullCheck = (CheckBox) findViewById(R.id.cbx_tfull);
        courseFullCheck = (CheckBox) findViewById(R.id.cbx_cfull);
        teacherFullCheck.setOnCheckedChangeListener(this);
        courseFullCheck.setOnCheckedChangeListener(this);

        teacherControls = (RelativeLayout) findViewById(R.id.rl_control_tea);
        courseControls = (RelativeLayout) findViewById(R.id.rl_control_course);

        teacherContainer = (RelativeLayout) findViewById(R.id.teacher_rl);
        courseContainer = (RelativeLayout) findViewById(R.id.course_rl);

        // Starts the timers so that controls visible at launch disappear after ten seconds.
        scheduleHide(teacherControls, HIDE_DELAY_MS);
        scheduleHide(courseControls, HIDE_DELAY_MS);

        // Type "2" entries feed the teacher stream and type "3" entries the course stream. Other
        // types are ignored, and when a type repeats, the last entry wins.
        int len = urlList.size();
        for (int i = 0; i < len; i++) {
            currentUrl = urlList.get(i);
            String type = currentUrl.video_type_id;
            if (type.equals("2")) {
                teacherStreamUrl = buildLiveUrl(zfIp,type,currentUrl);
            } else if (type.equals("3")) {
                courseStreamUrl = buildLiveUrl(zfIp,type,currentUrl);
            }
        }

        // Posted through the handler so that onDestroy can remove it. It closes the loading dialog
        // after five seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 5000);
    }

    private void scheduleHide(final View target, int delay) {
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.setVisibility(View.INVISIBLE);
            }
        }, delay);
    }

    /**
     * The device IP is chosen by type: FLAG_ON "1" gives the student IP, "2" the teacher IP and
     * "3" the VGA IP. Any other type leaves it empty. The result is colon-separated name:value
     * pairs, with the channel fixed at 1.
     */
    private String buildLiveUrl(String ip,String type,ZFLiveUrl url) {
        String ipAdd = "";
        if (type.equals(FLAG_ON))
            ipAdd = url.getStu_ip();
        else if (type.equals("2"))
            ipAdd = url.getTea_ip();
        else if (type.equals("3"))
            ipAdd = url.getVga_ip();

        String url_str = "PxTransLiveProtocol:TransIP:"+ip+":TransPort:"+url.getTransPort()+":DeviceIP:" +
                ipAdd + ":DevicePort:" + url.getDevicePort()+":DeviceChannel:1:DeviceCompany:"+url.getDeviceCompany()+
                ":DeviceType:" + url.getDeviceType() + ":User:" + url.getDevcieUsername() + ":Psd:" +
                url.getDevicePwd() + ":EncryptionMode:" + url.getEncryptionMode();
        return url_str;
    }

    /**
     * Any running decode is stopped first, so calling this again restarts cleanly. Decoder.flag
     * starts on and Decoder1.flag off until the status reply in handleMessage sets them.
     */
    private void startDecode() {
        NetDecode.StopNetDecode(teacherView);
        NetDecode1.StopNetDecode(courseView);
        NetWork.mRunning = true;
        NetWork1.mRunning = true;
        Decoder.flag = true;
        Decoder1.flag = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs off the UI thread after the 500 ms wait. If no entries were passed,
                // currentUrl is null here, and a non-numeric port makes parseInt throw.
                NetDecode.InitNetDecode(teacherView,zfIp,Integer.parseInt(currentUrl.getTransPort()),
                        teacherStreamUrl);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                NetDecode1.InitNetDecode(courseView,zfIp,Integer.parseInt(currentUrl.getTransPort()),
                        courseStreamUrl);
            }
        }).start();
    }

    private void setupTitleBar() {
        titleBar.setMessage("直播");
        titleBar.setCancelButtonVisibility(View.VISIBLE);
        titleBar.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayZFActivity.this.finish();
            }
        });
        titleBar.setOkButtonVisibility(View.GONE);
    }

    private void setupListeners() {
        // The key cancel only dismisses the dialog. Decoding carries on.
        loadingDialog.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {
            @Override
            public void onKeyCancelListener() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
        teacherView.setOnTouchListener(touchListener);
        courseView.setOnTouchListener(touchListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full screen, back first restores the split portrait view, and only a second back
            // closes the activity.
            if (isPortrait) {
                PlayZFActivity.this.finish();
            } else {
                exitFullscreen();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 3){
            if(msg.obj != null){
                msg.obj.equals(FLAG_ON);
            }
        }else if(msg.what == 10000){
            // 根据状态选择启用哪一路解码器
            if(msg.obj != null) {
                String status = ((String) msg.obj).trim();
                if (status.equals("1")) {
                    Decoder.flag = true;
                    Decoder1.flag = false;
                } else {
                    Decoder.flag = false;
                    Decoder1.flag = true;
                }
            }else{
                Decoder.flag = true;
                Decoder1.flag = false;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    private void requestLiveInfo() {
        LiveInfoRequest req = new LiveInfoRequest();
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse resp = (StatusInfoResponse) response;
                if (resp != null) {
                    String flag = resp.status;
                    // The status goes through the handler so that the decoder flags are set on the
                    // handler's thread rather than in the listener's callback. A null response is
                    // ignored and leaves the flags as startDecode set them.
                    handler.sendMessage(handler.obtainMessage(10000, flag));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(req, listener, null);
    }

    /**
     * Container sizes are not changed here. Callers set them right after this returns.
     */
    private void enterFullscreen() {
        isPortrait = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    private void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        teacherContainer.setLayoutParams(halfParams);
        courseContainer.setLayoutParams(halfParams);
        titleBar.setVisibility(View.VISIBLE);
        teacherContainer.setVisibility(View.VISIBLE);
        courseContainer.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // isPortrait becomes true only after the unchecks. Unchecking a checked box therefore
        // re-enters onCheckedChanged in landscape and runs this method once more, nested. The
        // nested call finds both boxes already unchecked and stops there.
        teacherFullCheck.setChecked(false);
        courseFullCheck.setChecked(false);
        isPortrait = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int which = -1;
        // The handler acts only when a box is checked in portrait or unchecked in full screen.
        // Other combinations leave which at -1, which matches no case, for example the unchecks
        // made inside exitFullscreen once portrait is restored.
        if ((isChecked && isPortrait) || (!isChecked && !isPortrait)) {
            which = buttonView.getId();
        }
        switch (which) {
            case R.id.cbx_cfull:
                if (isPortrait) {
                    enterFullscreen();
                    // Example: checking the course box in portrait collapses the teacher container
                    // to zero height and lets the course stream fill the landscape screen.
                    teacherContainer.setLayoutParams(smallParams);
                    courseContainer.setLayoutParams(fullParams);
                } else {
                    exitFullscreen();
                }
                break;
            case R.id.cbx_tfull:
                if (isPortrait) {
                    enterFullscreen();
                    teacherContainer.setLayoutParams(fullParams);
                    courseContainer.setLayoutParams(smallParams);
                } else {
                    exitFullscreen();
                }
                break;
        }
    }
}
