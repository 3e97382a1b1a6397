/*
 * Collects a repair fault report and sends it to the server. The user picks a device location
 * through SelectDeviceActivity, which triggers a fetch of that location's devices. The user then
 * picks a device (or types a name for "其他"), one severity, one fault type, a text description or
 * voice note, and up to nine photos. Each photo is compressed and uploaded on its own as soon as
 * it is picked. Submitting joins the server ids of the listed photos into one comma-separated
 * string and sends it with the form fields. Every network callback posts to messageHandler using
 * what codes 0–4, so list and view changes run on the handler's thread, the one that created the
 * activity.
 */
package com.talsarel.school.teacher.operations.repairs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.AllVideosActivity;
import com.talsarel.school.modules.course.SelectNoteDialog;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.net.request.DeviceTreeRequest;
import com.talsarel.school.teacher.net.request.FaultReportRequest;
import com.talsarel.school.teacher.net.request.FaultImageUploadRequest;
import com.talsarel.school.teacher.operations.device.DeviceSelectDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * Extends BaseRecordActivity, which supplies customDialogView and the recording and playback
 * callbacks overridden below. The activity itself is the click listener that setClickListeners
 * attaches to every form view.
 */
public class FailureReportActivity extends BaseRecordActivity implements OnClickListener {
    public static final int VIDEO_WITH_DATA = 3024;//视频录制
    /**
     * Request code passed by openVideoPicker and matched in onActivityResult. It must differ from
     * 0 and from the PhotoHelper request codes so the result switch routes each result to the
     * right case.
     */
    public static final int VIDEO_SD_WITH_DATA = 3025;//从SD卡选择视频

    private TitleNavBarView titleNavBar;
    private RelativeLayout deviceLocationLayout, deviceNameLayout, elseDeviceNameLayout;//选择设备位置和名称布局
    private TextView deviceLocationText, deviceNameText;//选择设备位置和名称布局
    private EditText elseNameEditText, faultDetailEditText;
    private Button addPicButton, reportButton;
    private RadioButton levelVeryImportantButton, levelImportantButton, levelNormalButton;//严重程度
    private CheckBox faultType1, faultType2, faultType3, faultType4, faultType5, faultType6;//故障类型
    private List<CheckBox> faultTypeList = new ArrayList<CheckBox>();
    private List<RadioButton> levelList = new ArrayList<RadioButton>();
    /**
     * deviceId comes from the location picker result and is sent as the box id. levelId and
     * faultTypeId stay "" until the user taps a choice, and submit refuses to send while either is
     * "".
     */
    private String deviceId, levelId = "", faultTypeId = "", levelName = "", faultTypeName = "";

    /**
     * Holds the devices of the current location plus an "其他" entry appended last by
     * messageHandler; submit reads the chosen entry by selectedDeviceIndex.
     */
    private List<DeviceLocationData> deviceList = new ArrayList<DeviceLocationData>();
    private DeviceSelectDialog deviceDialog;
    private String deviceLocation;
    /**
     * Index into deviceList taken from the dialog's OK button; it stays 0 until a device is
     * chosen.
     */
    private int selectedDeviceIndex;

    //添加图片
    private PhotoHelper photoHelper = null;
    private CustomHorizontalScrollViewInLesson picScrollView;
    private UploadImageAdapter picAdapter;
    private List<PicInfo> picList = new ArrayList<PicInfo>();
    /**
     * Width and height in pixels of the thumbnail that handler case 4 builds for each uploaded
     * image.
     */
    private static int thumbnailSize = 80;
    /**
     * Holds the ids of the uploaded images still in picList, comma-separated. It is gathered on
     * submit and sent as the photo ids of the report.
     */
    private String uploadId = "";
    /**
     * imageCount goes up in handler case 4 and down when an item tagged "1" is deleted; the picker
     * limits read it together with videoCount.
     */
    private int imageCount = 0;
    private int videoCount = 0;
    /**
     * Target path written by saveVideoThumbnail.
     */
    private String photoPath = "";
    private String videoPath = "";
    PhotoHelper videoThumbnailHelper = new PhotoHelper();


    //录音
    private ImageView audioButton;
    private TextView audioButtonText, deleteTextView, audioLengthTextView;
    /**
     * onClick toggles this between 0 and 1, and switchAudioMode shows the matching input.
     */
    private int audioMode;//0代表文字输入模式,1代表语音模式
    private LinearLayout audioInputLinearLayout, playbackLinearLayout;
    private ImageView playImageView;
    /**
     * Set in onCreate; it is checked together with recordDialogView before that view is hidden.
     */
    private WindowManager wm;
    private View recordDialogView;
    private String audioPath;//录音音频路径

    /**
     * Only RESULT_OK results are handled, and the cases read data without a null check, so each
     * launcher must return an Intent. Case 0 is the location picker: a non-empty device id starts
     * a device fetch, while a null or empty id goes straight to the free-text "其他" name field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    deviceLocation = data.getStringExtra("device_location");
                    deviceId = data.getStringExtra("device_id");
                    deviceLocationText.setText(deviceLocation);
                    if (deviceId != null && !deviceId.equals("")) {
                        deviceNameText.setText("请选择设备");
                        // The old list is cleared before the new request, so the dialog cannot
                        // show or index devices from the previous location while the new list
                        // loads.
                        deviceList.clear();
                        elseDeviceNameLayout.setVisibility(View.GONE);
                        requestDeviceList(deviceId);
                    } else {
                        deviceNameText.setText("其他");
                        deviceList.clear();
                        elseDeviceNameLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case PhotoHelper.REQUEST_GALLERY://从图库选择图片
                    Uri uri = data.getData();
                    String imagePath = PicUtils.getInstance().getImageAbsolutePath(FailureReportActivity.this, uri);
                    // Gallery images are compressed to RGB_565 at width 480 before upload.
                    // uploadImage runs only if compression succeeds, so a failed compression adds
                    // nothing to the grid.
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;
                    options.width = 480;
                    Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            if (isSuccess) {
                                uploadImage(outfile);
                            }
                        }
                    });
                    break;
                case PhotoHelper.REQUEST_CAMERA://拍照
                    // PhotoHelper records the camera output path when doTakePhoto starts. This
                    // photo is compressed with no width limit, unlike gallery picks.
                    String cameraImagePath = photoHelper.getCameraPath();
                    Tiny.FileCompressOptions cameraOptions = new Tiny.FileCompressOptions();
                    cameraOptions.config = Bitmap.Config.RGB_565;
                    Tiny.getInstance().source(cameraImagePath).asFile().withOptions(cameraOptions).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            if (isSuccess) {
                                uploadImage(outfile);
                            }
                        }
                    });
                    break;
                case VIDEO_SD_WITH_DATA:
                    // This local shadows the videoPath field; the picker returns the chosen file
                    // path under the "path" extra.
                    String videoPath = data.getStringExtra("path");
                    saveVideoThumbnail(videoPath);
                    break;
            }
        }
    }

    /**
     * Message codes: 0 delivers a device list, 1 means the device request failed, 2 carries the
     * report status number, 3 means the report request failed, 4 carries an uploaded PicInfo.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //返回指定区域下的装置列表
                    deviceList.clear();
                    // The cast relies on requestDeviceList posting its response items. The
                    // appended "其他" entry is always last, so the dialog always offers the
                    // free-text option, and showDeviceDialog checks that name to reveal the edit
                    // box.
                    deviceList.addAll((ArrayList<DeviceLocationData>) msg.obj);
                    DeviceLocationData deviceLocationData = new DeviceLocationData();
                    deviceLocationData.setDEVICE_NAME("其他");
                    deviceList.add(deviceLocationData);
                    break;

                case 1:
                    ToastUtils.showCustomTextToast(context, "暂无数据");
                    break;
                case 2: //故障上报返回的结果
                    // Only the value "1" is treated as success and closes the screen; any other
                    // number leaves the form open without a message.
                    if (msg.obj.equals("1")) {
                        ToastUtils.showCustomTextToast(context, "故障上报成功");
                        finish();
                    }
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, "故障上报失败");
                    break;
                case 4:
                    // The thumbnail is cut from the compressed local file. The item is inserted at
                    // index 0, so the newest upload shows first and the submitted ids run newest
                    // to oldest.
                    imageCount++;
                    PicInfo picInfo = (PicInfo) msg.obj;
                    Bitmap bitmap = ThumbnailUtils2.setThumbnailBitmap(new File(picInfo.getAbsultepath()), thumbnailSize, thumbnailSize);
                    picInfo.setThumbnail(bitmap);
                    picList.add(0, picInfo);
                    refreshPicGrid();
                    break;
            }
        }
    };

    @Override
    protected void onRecordFinished(AudioRecorder recorder) {
        // Keeps the finished recording's file path and swaps the voice input row for the playback
        // row.
        audioPath = recorder.getRecorderFile();
        showRecordPlayback(recorder);
    }

    /**
     * Makes the three severity buttons behave as one group by comparing view ids: the matching
     * button is checked and colored green, and every other button is unchecked and set to black.
     * It relies on each button having a distinct id.
     */
    private void checkLevelRadio(RadioButton radioButton) {
        for (int i = 0; i < levelList.size(); i++) {
            if (radioButton.getId() == levelList.get(i).getId()) {
                levelList.get(i).setChecked(true);
                levelList.get(i).setTextColor(getResources().getColor(R.color.green_159C5A));
            } else {
                levelList.get(i).setChecked(false);
                levelList.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Turns the six fault-type checkboxes into a single choice by using the same id comparison.
     * Because the match is always set checked, tapping the already selected box keeps it selected
     * instead of clearing it.
     */
    private void checkFaultCheckBox(CheckBox checkBox) {
        for (int i = 0; i < faultTypeList.size(); i++) {
            if (checkBox.getId() == faultTypeList.get(i).getId()) {
                faultTypeList.get(i).setChecked(true);
                faultTypeList.get(i).setTextColor(getResources().getColor(R.color.green_159C5A));
            } else {
                faultTypeList.get(i).setChecked(false);
                faultTypeList.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Binds the empty photo list at startup. The delete and preview listeners are attached only
     * when refreshPicGrid rebuilds the adapter after the first upload.
     */
    private void initPicList() {
        picAdapter = new UploadImageAdapter(context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picScrollView.initSelectView(0);
    }


    /**
     * Sends every form view to onClick; it must run after initView has looked up these views.
     */
    private void setClickListeners() {
        deviceLocationLayout.setOnClickListener(this);
        deviceNameLayout.setOnClickListener(this);
        levelVeryImportantButton.setOnClickListener(this);
        levelImportantButton.setOnClickListener(this);
        levelNormalButton.setOnClickListener(this);
        faultType1.setOnClickListener(this);
        faultType2.setOnClickListener(this);
        faultType3.setOnClickListener(this);
        faultType4.setOnClickListener(this);
        faultType5.setOnClickListener(this);
        faultType6.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
    }

    /**
     * The cancel button closes the screen and discards the form.
     */
    private void initTitleNavBar() {
        titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("设备信息");
        titleNavBar.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBar.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the devices under a location asynchronously. A success posts the item list as what
     * 0; an error posts what 1 only when an ErrorResponse object is present.
     */
    private void requestDeviceList(String equipmentID) {
        DeviceTreeRequest request = new DeviceTreeRequest(equipmentID);
        IResponseListener l = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // Assumes the response is a PagedListResponse whose items are DeviceLocationData;
                // the empty list created on the line below is replaced by the items.
                PagedListResponse devieTreeResponse = (PagedListResponse) response;
                List<DeviceLocationData> deviceList = new ArrayList<>();
                deviceList = devieTreeResponse.items;
                messageHandler.sendMessage(messageHandler.obtainMessage(0, deviceList));
            }
        };
        IErrorListener e = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(1);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, l, e, null);
    }

    /**
     * A new dialog is built on every call, with the current name text passed in. The OK button
     * stores the dialog's item id as the index that submit later uses in deviceList, and choosing
     * "其他" shows the free-text name field.
     */
    private void showDeviceDialog(List<DeviceLocationData> list, String sourceDevice) {
        deviceDialog = new DeviceSelectDialog(context, R.style.umeng_socialize_popup_dialog, (ArrayList<DeviceLocationData>) list, sourceDevice);
        if (!deviceDialog.isShowing()) {
            deviceDialog.setOkButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDeviceIndex = deviceDialog.getItemId();
                    String deviceName = deviceDialog.getDeviceName();
                    deviceNameText.setText(deviceName);
                    if (deviceName.equals("其他")) {
                        elseDeviceNameLayout.setVisibility(View.VISIBLE);
                    } else {
                        elseDeviceNameLayout.setVisibility(View.GONE);
                    }
                }
            });
            deviceDialog.setCanceledOnTouchOutside(true);
            deviceDialog.show();
        }
    }

    /**
     * Sends all fourteen report fields in one request. A non-null response posts its number as
     * what 2, and an error posts what 3, so the outcome is shown on the handler's thread.
     */
    private void submitReport(String deviceZl, String boxID, String boxAddress, String deviceName, String deviceChangJia, String deviceSize, String controller, String controllerPhone,
                              String levelID, String levelName, String faultTypeID, String faultTypeName, String faultDesc, String photoIDs) {
        FaultReportRequest request = new FaultReportRequest(deviceZl, boxID, boxAddress, deviceName, deviceChangJia, deviceSize, controller, controllerPhone, levelID, levelName, faultTypeID, faultTypeName, faultDesc, photoIDs);
        IResponseListener l = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
                if (statusInfoResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(2, statusInfoResponse.number));
                }
            }
        };
        IErrorListener e = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(3);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, l, e, null);
    }

    /**
     * Stops and rewinds the play animation, then sets the background resource again so the next
     * playback starts from a fresh first frame. The cast requires that background to be an
     * AnimationDrawable.
     */
    private void stopAudioAnimation() {
        if (playImageView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) playImageView.getBackground();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            playImageView.setImageDrawable(null);
            playImageView.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    /**
     * Uploads one compressed local file; the parameter is a file path, not a remote address. A
     * status of "0" yields a PicInfo tagged "1" (image) that carries the server id from result,
     * posted as what 4. No error listener is given, so a failed upload leaves no entry.
     */
    private void uploadImage(String url) {
        FaultImageUploadRequest request = new FaultImageUploadRequest(url);
        IResponseListener l = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
                if (statusInfoResponse != null && "0".equals(statusInfoResponse.status)) {
                    PicInfo picInfo = new PicInfo();
                    picInfo.setAbsultepath(url);
                    picInfo.setTag("1");
                    picInfo.setId(statusInfoResponse.result);
                    messageHandler.sendMessage(messageHandler.obtainMessage(4, picInfo));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, l);
    }

    /**
     * Looks up all views and fills levelList and faultTypeList, which the selection helpers loop
     * over. The photo helper and picScrollView must exist before initPicList binds the adapter.
     */
    private void initView() {
        deviceLocationLayout = (RelativeLayout) findViewById(R.id.rl_device_location);
        deviceNameLayout = (RelativeLayout) findViewById(R.id.rl_devicename);
        elseDeviceNameLayout = (RelativeLayout) findViewById(R.id.rl_else_devicename);
        deviceLocationText = (TextView)findViewById(R.id.tv_device_location) ;
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        elseNameEditText = (EditText) findViewById(R.id.et_else_name);
        faultDetailEditText = (EditText) findViewById(R.id.et_fault_detail);
        reportButton = (Button) findViewById(R.id.b_report);

        levelVeryImportantButton = (RadioButton) findViewById(R.id.rb_very_yanzhong);
        levelImportantButton = (RadioButton) findViewById(R.id.rb_yanzhong);
        levelNormalButton = (RadioButton) findViewById(R.id.rb_yiban);
        levelList.add(levelVeryImportantButton);
        levelList.add(levelImportantButton);
        levelList.add(levelNormalButton);

        faultType1 = (CheckBox) findViewById(R.id.cb_1);
        faultType2 = (CheckBox) findViewById(R.id.cb_2);
        faultType3 = (CheckBox) findViewById(R.id.cb_3);
        faultType4 = (CheckBox) findViewById(R.id.cb_4);
        faultType5 = (CheckBox) findViewById(R.id.cb_5);
        faultType6 = (CheckBox) findViewById(R.id.cb_6);
        faultTypeList.add(faultType1);
        faultTypeList.add(faultType2);
        faultTypeList.add(faultType3);
        faultTypeList.add(faultType4);
        faultTypeList.add(faultType5);
        faultTypeList.add(faultType6);

        audioButton = (ImageView) findViewById(R.id.audio_btn);
        audioButtonText = (TextView) findViewById(R.id.audio_tv);
        audioInputLinearLayout = (LinearLayout) findViewById(R.id.yuyin_ll);
        playbackLinearLayout = (LinearLayout) findViewById(R.id.luyin_ll);
        playImageView = (ImageView) findViewById(R.id.play_iv);
        deleteTextView = (TextView) findViewById(R.id.delete_tv);
        audioLengthTextView = (TextView) findViewById(R.id.length_tv);
        customDialogView(audioButtonText);
        addPicButton = (Button) findViewById(R.id.addpic_btn);
        picScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
        photoHelper = new PhotoHelper(this);
        initPicList();
    }

    /**
     * Runs in order: initView fills the view fields, then setClickListeners and initTitleNavBar
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_report);
        initView();
        setClickListeners();
        initTitleNavBar();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        SoftKeyboardResizer.assistActivity(this);
    }

    /**
     * Form taps set a selection id plus its label text. The location and device rows drive the
     * device-picking flow, the report button validates and submits, and the last two cases handle
     * voice mode and photos.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.rb_very_yanzhong:
                checkLevelRadio(levelVeryImportantButton);
                // Severity ids are "1", "2" and "3", in order from most to least severe. The name
                // is taken from the button's own text so it matches the label the user saw.
                levelId = "1";
                levelName = levelVeryImportantButton.getText().toString();
                break;
            case R.id.rb_yanzhong:
                checkLevelRadio(levelImportantButton);
                levelId = "2";
                levelName = levelImportantButton.getText().toString();
                break;
            case R.id.rb_yiban:
                checkLevelRadio(levelNormalButton);
                levelId = "3";
                levelName = levelNormalButton.getText().toString();
                break;
            case R.id.cb_1:
                checkFaultCheckBox(faultType1);
                faultTypeId = "1";
                faultTypeName = faultType1.getText().toString();
                break;
            case R.id.cb_2:
                checkFaultCheckBox(faultType2);
                faultTypeId = "2";
                faultTypeName = faultType2.getText().toString();
                break;
            case R.id.cb_3:
                checkFaultCheckBox(faultType3);
                faultTypeId = "3";
                faultTypeName = faultType3.getText().toString();
                break;
            case R.id.cb_4:
                checkFaultCheckBox(faultType4);
                faultTypeId = "4";
                faultTypeName = faultType4.getText().toString();
                break;
            case R.id.cb_5:
                checkFaultCheckBox(faultType5);
                faultTypeId = "5";
                faultTypeName = faultType5.getText().toString();
                break;
            case R.id.cb_6:
                checkFaultCheckBox(faultType6);
                faultTypeId = "6";
                faultTypeName = faultType6.getText().toString();
                break;
            case R.id.rl_device_location:
                // Request code 0 matches case 0 in onActivityResult.
                Intent intent = new Intent(context, SelectDeviceActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_devicename:
                // The device row is blocked while the location text is empty or still the
                // placeholder. The dialog opens only if the list has loaded, so taps during the
                // fetch or after a failed fetch do nothing.
                if (deviceLocationText.getText().toString().equals("") || deviceLocationText.getText().toString().equals("请选择设备位置")) {
                    ToastUtils.showCustomTextToast(context, "您还没有选择设备位置");
                } else {
                    if (deviceList.size() != 0 && deviceList != null) {
                        showDeviceDialog(deviceList, deviceNameText.getText().toString());
                    }
                }
                break;
            case R.id.b_report:
                // Rebuilt on each submit from every picList entry. For example, ids 12 then 7 give
                // "12,7", and an empty list gives "".
                uploadId = "";
                for (PicInfo picInfo : picList) {
                    uploadId += (uploadId.equals("") ? "" : ",") + picInfo.getId();
                }
                String boxAddress = deviceLocationText.getText().toString();
                String deviceName = deviceNameText.getText().toString();
                // Both texts must differ from their placeholders, and a severity and a fault type
                // must both be chosen before anything is sent.
                if (boxAddress.equals("") || boxAddress.equals("请选择设备位置") || deviceName.equals("") || deviceName.equals("请选择设备") || levelId.equals("") || faultTypeId.equals("")) {
                    ToastUtils.showCustomTextToast(context, "请完善设备细信息");
                } else {
                    // For "其他" the typed name replaces the device name, the device-specific fields
                    // go out empty, and an empty typed name blocks the submit.
                    if (deviceName.equals("其他")) {
                        if (elseNameEditText.getText().toString().equals("")) {
                            ToastUtils.showCustomTextToast(context, "请输入设备名称");
                        } else {
                            submitReport("", deviceId, boxAddress, elseNameEditText.getText().toString(), "", "",
                                    "", "", levelId, levelName, faultTypeId, faultTypeName, faultDetailEditText.getText().toString(), uploadId);
                        }
                    } else {
                        // A listed device supplies its id, maker, size and controller details from
                        // the deviceList entry chosen in the dialog.
                        submitReport(deviceList.get(selectedDeviceIndex).getID(), deviceId, boxAddress, deviceName, deviceList.get(selectedDeviceIndex).getChangJia(), deviceList.get(selectedDeviceIndex).getSizeNum(),
                                deviceList.get(selectedDeviceIndex).getController(), deviceList.get(selectedDeviceIndex).getController_phone(),
                                levelId, levelName, faultTypeId, faultTypeName, faultDetailEditText.getText().toString(), uploadId);
                    }
                }
                break;
            case R.id.audio_btn:
                // Flips the mode 0 → 1 → 0 on each tap.
                audioMode = (++audioMode) % 2;
                switchAudioMode(audioMode);
                break;
            case R.id.addpic_btn:
                showUploadPicDialog();
                break;
        }
    }

    /**
     * The camera and gallery options allow 9 images, or 8 while videoCount is not 0; the video
     * option allows one video.
     */
    private void showUploadPicDialog() {
        SelectNoteDialog selectNoteDialog = SelectNoteDialog.getUpSelectPicDialog(this);
        selectNoteDialog.setVideoVisibility();
        selectNoteDialog.setCameraOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, with videoCount 0 and imageCount 9 the limit is 9 and a toast shows
                // instead of the camera; with videoCount 1 the limit drops to 8.
                int fileCount = videoCount == 0 ? 9 : 8;
                if (imageCount >= fileCount) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                } else {
                    photoHelper.doTakePhoto(context);//拍照上传
                }
            }
        });

        selectNoteDialog.setGalleryPicOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int fileCount = videoCount == 0 ? 9 : 8;
                if (imageCount >= fileCount) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                } else {
                    photoHelper.doPickPhotoFromGallery();//选择图片
                }
            }
        });

        selectNoteDialog.setGalleryVideoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoCount >= 1) {
                    ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
                } else {
                    openVideoPicker();//选择视频
                }
            }
        });

        selectNoteDialog.setShowText("通过相机拍照", "从手机图库中选取图片", "视频");
        selectNoteDialog.show();
    }

    /**
     * 打开视频选择页面
     */
    private void openVideoPicker() {
        Intent intent = new Intent(this, AllVideosActivity.class);
        startActivityForResult(intent, VIDEO_SD_WITH_DATA);
    }

    /**
     * Mode 0 shows the description field with the record icon; mode 1 hides it and shows the
     * press-to-talk text. In voice mode no typed text is shown for the description.
     */
    private void switchAudioMode(int audioModeTemp) {
        switch (audioModeTemp) {
            case 0:
                audioButton.setImageResource(R.drawable.add_note_record);
                faultDetailEditText.setVisibility(View.VISIBLE);
                audioButtonText.setVisibility(View.GONE);
                break;
            case 1:
                audioButton.setImageResource(R.drawable.add_note_key);
                faultDetailEditText.setVisibility(View.GONE);
                audioButtonText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the press-to-talk text and background, and hides the recording overlay if one was
     * created.
     */
    private void showVoiceInputHint() {
        audioButtonText.setText("按住说话");
        audioButtonText.setTextColor(getResources().getColor(R.color.text_color_green_72D73E));
        audioButtonText.setBackgroundResource(R.drawable.add_record_remind);
        if (wm != null && recordDialogView != null) {
            recordDialogView.setVisibility(View.GONE);
        }
    }

    /**
     * Goes back from playback to the recording row; it is used after a recording is deleted.
     */
    private void showVoiceInput() {
        playbackLinearLayout.setVisibility(View.GONE);
        audioInputLinearLayout.setVisibility(View.VISIBLE);
        showVoiceInputHint();
    }

    /**
     * Both listeners capture this recorder. Each tap stops and rewinds the animation before
     * starting it, so a replay begins at the first frame. The length label shows at least 1:
     * sampleLength 0 or 1 gives 1”, and 5 gives 5”.
     */
    private void showRecordPlayback(AudioRecorder audio) {
        audioInputLinearLayout.setVisibility(View.GONE);
        playbackLinearLayout.setVisibility(View.VISIBLE);
        ViewGroup audioLinearLayout = (ViewGroup) findViewById(R.id.audio_play_ll);
        audioLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudioAnimation();
                AnimationDrawable animationDrawable = (AnimationDrawable) playImageView.getBackground();
                playImageView.setImageDrawable(null);
                animationDrawable.start();
                audio.startPlayback();
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio.delete();
                showVoiceInput();
            }
        });
        if (audio.sampleLength() > 1) {
            audioLengthTextView.setText(audio.sampleLength() + "”");
        } else {
            audioLengthTextView.setText("1”");
        }
        if (wm != null && recordDialogView != null) {
            recordDialogView.setVisibility(View.GONE);
        }
    }

    //录音播放结束
    @Override
    public void onCompletion() {
        super.onCompletion();
        stopAudioAnimation();
    }

    //录音播放错误
    @Override
    public void onError(int i) {
        super.onError(i);
        stopAudioAnimation();
    }

    /**
     * Rebuilds the adapter on every change and reattaches the listeners, which use each view's tag
     * as the index into picList. The delete handler lowers imageCount for tag "1" and videoCount
     * for any other tag, then removes the item and redraws.
     */
    private void refreshPicGrid() {
        picAdapter = new UploadImageAdapter(context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picAdapter.setDeleteOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = (Integer) v.getTag();
                if ("1".equals(picList.get(temp).getTag())) {
                    imageCount--;
                } else {
                    videoCount--;
                }
                picList.remove(temp);
                refreshPicGrid();
            }
        });
        picAdapter.setOnPicClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview receives only items tagged "1". Its start position is the clicked
                // index minus the non-image items before it. For example, with [video, image,
                // image] and a click on index 2, two pictures are sent and position 1 is opened.
                if (schoolApplication.PreventRepeatedClick()) {
                    int clickIndex = (Integer) v.getTag();
                    int temp = clickIndex;
                    ArrayList<Pic> pics = new ArrayList<Pic>();
                    for (int i = 0; i < picList.size(); i++) {
                        PicInfo picInfo = picList.get(i);
                        if ("1".equals(picInfo.getTag())) {
                            Pic pic = new Pic();
                            pic.setId(picInfo.getId());
                            pic.setUrl("file://" + picInfo.getAbsultepath());
                            pics.add(pic);
                        } else if (clickIndex > i) {
                            temp = temp - 1;
                        }
                    }
                    Intent intent = new Intent(context, BigPictureActivity.class);
                    intent.putExtra("Pics", pics);
                    intent.putExtra("position", temp);
                    startActivity(intent);
                }
            }
        });
        picAdapter.setOnVideoClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int temp = (Integer) v.getTag();
            }
        });
    }

    /**
     * Takes a frame of the video and writes it as a JPEG at quality 100 to the external storage
     * root, named by the current time to the second. Two calls within the same second write the
     * same file. It returns false if the file cannot be opened or written.
     */
    private boolean saveVideoThumbnail(String path) {
        Bitmap oldBitmap = videoThumbnailHelper.getVideoThumbnail(path);
        long dataTake = System.currentTimeMillis();
        Date date = new Date(dataTake);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageName = dataFormat.format(date);
        this.photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + imageName + ".jpg";
        File file = new File(this.photoPath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the path only when it exists and is a regular file, so directories and missing paths
     * are left alone; the delete result is not checked.
     */
    private void deleteLocalFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }
}
