/*
 * Lets a teacher review one fault report, change its handling state and mode, and watch live video
 * from the device's location. onCreate reads the ProcessData from the launching Intent and
 * prefills the form in showRecordDetails, which also starts loadVideoUrls. It then wires click and
 * touch listeners and loads the ijk player libraries. Network replies from loadVideoUrls and
 * submitProcess come back as messages to messageHandler, which plays the teacher stream, shows
 * toasts, hides the playback tab bar or closes the page. The form choices live in selectedState
 * and selectedReason, which only onClick sets, and the confirm button submits them with the
 * description text.
 */
package com.talsarel.school.teacher.operations.warning.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.entitys.ServerConfig;
import com.talsarel.school.teacher.net.request.FaultHandleRequest;
import com.talsarel.school.teacher.net.request.LiveUrlsRequest;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

public class WarnDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds which stream is playing: 1 teacher, 2 student, 3 courseware. onClick uses it to skip
     * reloading the stream already shown.
     */
    private int currentTab = 1;
    private TextView teacherTab;
    private TextView studentTab;
    private TextView coursewareTab;
    private IjkVideoView videoView;
    private LinearLayout playTypeLayout;
    private CheckBox reasonBox1;
    private CheckBox reasonBox2;
    private CheckBox reasonBox3;
    private CheckBox reasonBox4;
    private CheckBox reasonBox5;
    /**
     * Filled in initView in the order rb_1 to rb_5, so selectReason can walk the boxes as one
     * single-choice group.
     */
    private List<CheckBox> reasonBoxes = new ArrayList<>();//理由选择数组
    private RelativeLayout processRecordLayout;
    private RadioButton toProcessButton;
    private RadioButton processingButton;
    private RadioButton processedButton;
    /**
     * Holds the three state buttons in state order 1 to 3, which selectState walks the same way.
     */
    private List<RadioButton> stateButtons = new ArrayList<>();
    private TitleNavBarView titleNavBar;
    private ProcessData processData;
    private TextView classroomView;
    private TextView timeView;
    private TextView descView;
    private Button confirmButton;
    private ImageView faultGradeIcon;
    /**
     * An empty string means no state is chosen. b_sure submits only once both this and
     * selectedReason are non-empty.
     */
    private String selectedState = "";//选择要修改的状态
    private String selectedReason = "";//选择的理由
    private EditText faultDescInput;
    /**
     * handleMode and handleDetails hold the prefilled mode and note for the stored state, and are
     * read once in showRecordDetails.
     */
    private String handleMode;//处理方式
    private String handleDetails;//备注的描述
    /**
     * Starts as an empty object, so tab taps before the URL reply arrives call getters on a
     * non-null value. The reply replaces it in message 3.
     */
    private ServerConfig videoUrls = new ServerConfig();//教师端、学生端、课件端Url

    /**
     * Only codes 4 and 5 are named here. Codes 1 (submit reply), 2 (URL request failed) and 3
     * (URLs received) are used as literals.
     */
    final private int failMsgWhat = 4;
    final private int hideControlsWhat = 5;

    /**
     * Created together with the activity on its main thread, so every case below does its view
     * work there, whichever thread the network listeners post from.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // obj is the status number from the submit reply. The page closes only when it
                    // equals "1"; any other value leaves it open with no message.
                    if (message.obj.equals("1")) {
                        finish();
                    }
                    break;
                case failMsgWhat:
                    ToastUtils.showCustomTextToast(WarnDetailsActivity.this.context, "处理失败");
                    break;
                case hideControlsWhat:
                    playTypeLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(WarnDetailsActivity.this.context, "暂无视频界面");
                    break;
                case 3:
                    // A fresh URL set always restarts on the teacher stream and resets the tab
                    // highlight to match, whatever tab was chosen before.
                    videoUrls = (ServerConfig) message.obj;
                    playVideo(videoUrls.getTeacher_url());

                    teacherTab.setTextColor(Color.BLUE);
                    studentTab.setTextColor(Color.WHITE);
                    coursewareTab.setTextColor(Color.WHITE);
                    currentTab = 1;
                    break;
            }
        }
    };


    /**请求处理故障*/
    private void submitProcess(String id, String deviceId, String state, String mode,
                               String remark) {

        // id and deviceId come from processData, state and mode are the code strings set in
        // onClick, and remark is the description text. The request is sent asynchronously, and its
        // outcome is handled only through messageHandler: a reply posts what 1 carrying its
        // number, and an error posts failMsgWhat.
        FaultHandleRequest accompanyRequest = new FaultHandleRequest(id, deviceId, state, mode,
                remark);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable cr) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) baseResponse;
                // A null response posts nothing, so the page neither closes nor shows a toast. The
                // same holds for a null errorResponse below.
                if (statusInfoResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, statusInfoResponse.number));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable cr) {
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(failMsgWhat);
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(accompanyRequest, responseListener, errorListener,
                null);
    }

    /**
     * Besides looking up views, this reads processData from the Intent. showRecordDetails and
     * initTitleBar dereference processData, so the page expects a "process" extra.
     */
    private void initView() {
        coursewareTab = findViewById(R.id.tv_courseware);
        studentTab = findViewById(R.id.tv_student);
        teacherTab = findViewById(R.id.tv_teacher);
        videoView = findViewById(R.id.video1);
        playTypeLayout = findViewById(R.id.ll_playtype);

        reasonBox1 = findViewById(R.id.rb_1);
        reasonBox2 = findViewById(R.id.rb_2);
        reasonBox3 = findViewById(R.id.rb_3);
        reasonBox4 = findViewById(R.id.rb_4);
        reasonBox5 = findViewById(R.id.rb_5);
        processRecordLayout = findViewById(R.id.rl_process_record);
        reasonBoxes.add(reasonBox1);
        reasonBoxes.add(reasonBox2);
        reasonBoxes.add(reasonBox3);
        reasonBoxes.add(reasonBox4);
        reasonBoxes.add(reasonBox5);
        toProcessButton = findViewById(R.id.rb_to_process);
        processingButton = findViewById(R.id.rb_processing);
        processedButton = findViewById(R.id.rb_already_process);
        stateButtons.add(toProcessButton);
        stateButtons.add(processingButton);
        stateButtons.add(processedButton);

        classroomView = findViewById(R.id.tv_classroom);
        timeView = findViewById(R.id.tv_time);

        descView = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.b_sure);

        faultGradeIcon = findViewById(R.id.iv_fault_grade);
        faultDescInput = findViewById(R.id.et_fault_desc);

        Intent intent = getIntent();
        processData = (ProcessData) intent.getSerializableExtra("process");
    }

    /**请求视频url*/
    private void loadVideoUrls(String deviceId) {

        // The ID passed in is the device position ID, not the device ID. A reply posts what 3 with
        // its data, and an error posts what 2 for the no-video toast.
        LiveUrlsRequest liveUrlsRequest = new LiveUrlsRequest(deviceId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable cr) {
                ObjectResponse objectResponse = (ObjectResponse) baseResponse;
                if (objectResponse != null) {
                    // data must be a ServerConfig, because case 3 casts it without checking.
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, objectResponse.data));

                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable cr) {
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(liveUrlsRequest, responseListener, errorListener,
                null);
    }

    private void playVideo(String url) {
        // Skips playback when the URL is null, or when onDestroy has already released and cleared
        // videoView, which a late what 3 message can still reach.
        if (url != null && videoView != null) {
            // Sets the new path and starts at once. The error and prepared listeners are attached
            // again after start on every call.
            videoView.setVideoPath(url);
            videoView.requestFocus();
            videoView.setSoundEffectsEnabled(false);
            videoView.start();

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

            });


        }
    }


    private void cancelHideControls() {
        messageHandler.removeMessages(hideControlsWhat);
    }


    private void cancelFailMessage() {

        messageHandler.removeMessages(failMsgWhat);
    }

    /**选择理由*/
    private void selectReason(CheckBox choiceBox) {
        // Compares by view ID, so only the clicked box ends checked and green while the rest
        // become unchecked and black. This turns independent CheckBoxes into a single choice.
        for (int i = 0; i < reasonBoxes.size(); i++) {
            if (choiceBox.getId() == reasonBoxes.get(i).getId()) {
                reasonBoxes.get(i).setChecked(true);
                reasonBoxes.get(i).setTextColor(
                        getResources().getColor(R.color.green_159C5A));
            } else {
                reasonBoxes.get(i).setChecked(false);
                reasonBoxes.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void showRecordDetails() {
        // Grade ID "1" shows the grade icon, and any other accepted value hides it. A rejected
        // value leaves the layout's default visibility.
        if (ToastUtils.isStringLegal(processData.getDEVICE_FAULT_GRADE_ID())) {
            if (processData.getDEVICE_FAULT_GRADE_ID().equals("1")) {
                faultGradeIcon.setVisibility(View.VISIBLE);
            } else {
                faultGradeIcon.setVisibility(View.GONE);
            }
        }
        if (ToastUtils.isStringLegal(processData.getDEVICE_POSITION())) {
            classroomView.setText(processData.getDEVICE_POSITION());
        }
        if (ToastUtils.isStringLegal(processData.getINPUT_ITME())) {
            timeView.setText(processData.getINPUT_ITME());
        }
        if (ToastUtils.isStringLegal(processData.getDEVICE_FAULT_DESCRIBE())) {
            descView.setText(processData.getDEVICE_FAULT_DESCRIBE());
        }

        // The stored state picks which mode and note fields prefill the form. "1" uses the PENDING
        // fields and hides the record section, "2" uses the IN_PROCESSING fields and shows the
        // section without reason 1, and "3" uses the FINISH fields and shows all five reasons. Any
        // other value leaves handleMode and handleDetails null.
        if (ToastUtils.isStringLegal(processData.getHANDLE_STATE())) {
            if (processData.getHANDLE_STATE().equals("1")) {
                toProcessButton.setChecked(true);
                handleMode = processData.getPENDING_MODE();
                handleDetails = processData.getPENDING_DETAILS();
                processRecordLayout.setVisibility(View.GONE);
            } else if (processData.getHANDLE_STATE().equals("2")) {
                processingButton.setChecked(true);
                handleMode = processData.getIN_PROCESSING_MODE();
                handleDetails = processData.getIN_PROCESSING_DETAILS();
                processRecordLayout.setVisibility(View.VISIBLE);
                reasonBox1.setVisibility(View.GONE);
            } else if (processData.getHANDLE_STATE().equals("3")) {
                processedButton.setChecked(true);
                handleMode = processData.getFINISH_MODE();
                handleDetails = processData.getFINISH_DETAILS();
                processRecordLayout.setVisibility(View.VISIBLE);
                reasonBox1.setVisibility(View.VISIBLE);
            }

        }
        // Only checks the matching box and sets neither selectedReason nor selectedState. The
        // confirm button therefore does nothing until the user taps both a state and a reason.
        if (ToastUtils.isStringLegal(handleMode)) {
            if (handleMode.equals("1")) {
                reasonBox1.setChecked(true);
            } else if (handleMode.equals("2")) {
                reasonBox2.setChecked(true);
            } else if (handleMode.equals("3")) {
                reasonBox3.setChecked(true);
            } else if (handleMode.equals("4")) {
                reasonBox4.setChecked(true);
            } else if (handleMode.equals("5")) {
                reasonBox5.setChecked(true);
            }
        }
        if (ToastUtils.isStringLegal(handleDetails)) {
            faultDescInput.setText(handleDetails);
        }
        // Started last, after the form is filled. The reply arrives later through messageHandler.
        loadVideoUrls(processData.getDEVICE_POSITION_ID());
    }

    private void bindListeners() {
        reasonBox1.setOnClickListener(this);
        reasonBox2.setOnClickListener(this);
        reasonBox3.setOnClickListener(this);
        reasonBox4.setOnClickListener(this);
        reasonBox5.setOnClickListener(this);
        toProcessButton.setOnClickListener(this);
        processingButton.setOnClickListener(this);
        processedButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        coursewareTab.setOnClickListener(this);
        studentTab.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
        // Each touch shows the tab bar and queues another hide message for 5000 ms later without
        // removing earlier ones, so the first queued message to come due hides the bar. Returning
        // false lets the video view still handle the touch.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                playTypeLayout.setVisibility(View.VISIBLE);
                Message msg = Message.obtain();
                msg.what = hideControlsWhat;
                messageHandler.sendMessageDelayed(msg, 5000);
                return false;
            }

        });
    }

    /**选择状态*/
    private void selectState(RadioButton radioButton) {

        // Walks the buttons by view ID like selectReason, leaving only the tapped state checked
        // and green.
        for (int i = 0; i < stateButtons.size(); i++) {
            if (radioButton.getId() == stateButtons.get(i).getId()) {
                stateButtons.get(i).setChecked(true);
                stateButtons.get(i).setTextColor(getResources().getColor(R.color.green_159C5A));
            } else {
                stateButtons.get(i).setChecked(false);
                stateButtons.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void initTitleBar() {
        titleNavBar = findViewById(R.id.titleNavBarView);
        // The title is the device name, so initView must already have set processData.
        titleNavBar.setMessage(processData.getDEVICE_NAME());
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnDetailsActivity.this.finish();
            }
        });
        titleNavBar.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warndetails);
        // Order matters: initView sets the views and processData, showRecordDetails needs both,
        // bindListeners needs the views, and initTitleBar needs processData.
        initView();
        showRecordDetails();
        bindListeners();
        initTitleBar();
        // Loading the libraries after loadVideoUrls has started is still early enough. Its reply
        // is handled on this thread only after onCreate returns, so playVideo cannot run first.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        Message msg = new Message();
        msg.what = hideControlsWhat;
        // The tab bar starts visible and hides itself after 3000 ms.
        messageHandler.sendMessageDelayed(msg, 3000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teacher:
                // Tapping the tab that is already playing does nothing. Otherwise the stream
                // switches and the tapped tab turns blue.
                if (currentTab != 1) {
                    videoView.setRender(2);
                    currentTab = 1;
                    playVideo(videoUrls.getTeacher_url());
                    teacherTab.setTextColor(Color.BLUE);
                    studentTab.setTextColor(Color.WHITE);
                    coursewareTab.setTextColor(Color.WHITE);
                }
                break;
            case R.id.tv_student:
                if (currentTab != 2) {
                    videoView.setRender(2);
                    currentTab = 2;
                    playVideo(videoUrls.getStudent_url());
                    teacherTab.setTextColor(Color.WHITE);
                    studentTab.setTextColor(Color.BLUE);
                    coursewareTab.setTextColor(Color.WHITE);
                }
                break;
            case R.id.tv_courseware:
                if (currentTab != 3) {
                    videoView.setRender(2);
                    currentTab = 3;
                    playVideo(videoUrls.getCourseware_url());
                    teacherTab.setTextColor(Color.WHITE);
                    studentTab.setTextColor(Color.WHITE);
                    coursewareTab.setTextColor(Color.BLUE);
                }
                break;
            // Each reason box maps to the mode code "1" to "5" that is submitted as the handling
            // mode.
            case R.id.rb_1:
                selectReason(reasonBox1);
                selectedReason = "1";
                break;
            case R.id.rb_2:
                selectReason(reasonBox2);
                selectedReason = "2";
                break;
            case R.id.rb_3:
                selectReason(reasonBox3);
                selectedReason = "3";
                break;
            case R.id.rb_4:
                selectReason(reasonBox4);
                selectedReason = "4";
                break;
            case R.id.rb_5:
                selectReason(reasonBox5);
                selectedReason = "5";
                break;
            // State codes "1" to "3" match showRecordDetails: to-process hides the record section,
            // processing hides reason 1, and processed shows reason 1 again.
            case R.id.rb_to_process:
                selectState(toProcessButton);
                selectedState = "1";
                processRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_processing:
                selectState(processingButton);
                selectedState = "2";
                processRecordLayout.setVisibility(View.VISIBLE);
                reasonBox1.setVisibility(View.GONE);
                break;
            case R.id.rb_already_process:
                selectState(processedButton);
                selectedState = "3";
                processRecordLayout.setVisibility(View.VISIBLE);
                reasonBox1.setVisibility(View.VISIBLE);
                break;
            case R.id.b_sure:
                // Both choices are required, and a missing one makes the tap do nothing, with no
                // message shown. The description is sent exactly as typed, even when empty.
                if (!selectedState.equals("")) {
                    if (!selectedReason.equals("")) {
                        submitProcess(processData.getID(), processData.getDEVICE_ID(), selectedState, selectedReason,
                                faultDescInput.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then clears the field. A handler message delivered after
        // destroy then finds null in playVideo and skips playback.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        videoView = null;
        // Closes the profile that onCreate opened with native_profileBegin.
        IjkMediaPlayer.native_profileEnd();
    }



}
