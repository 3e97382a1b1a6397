/*
 * Builds and sends a chapter homework submission: a typed or recorded description, up to nine
 * pictures (eight when a video is attached), one video and up to three document attachments. Each
 * picked item is uploaded at once through ClientSession, and each response listener posts a
 * Message to messageHandler. The handler's what code decides how the returned server record is
 * counted and added to the pics or words list. A video takes two steps: its cover frame is
 * uploaded first (what 4), then the video itself (what 2). The publish button checks the
 * description, turns the YuXi from the intent plus the collected ids into an UploadYuXiParam, and
 * sends it; a "0" status closes the screen with RESULT_OK.
 */
package com.talsarel.school.modules.course.chapter.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.UploadYuXiParam;
import com.talsarel.school.entitys.WordInfo;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.AllVideosActivity;
import com.talsarel.school.modules.course.SelectNoteDialog;
import com.talsarel.school.modules.course.WordTypeActivity;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.adapter.UploadWordAdapter;
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.course.request.VoiceUploadRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * Overrides the recording callbacks of BaseRecordActivity; context, schoolApplication and
 * customDialogView are used unqualified and so come from its inherited members.
 */
public class SubmitChapterHomeWorkActivity extends BaseRecordActivity implements OnClickListener {

    private LinearLayout addAccessoryLayout;// 添加附件
    /**
     * Request code for AllVideosActivity; its result carries the chosen video's path in the "path"
     * extra.
     */
    public static final int VIDEO_SD_WITH_DATA = 3025;
    private UploadImageAdapter picAdapter;
    private UploadWordAdapter wordAdapter;
    /**
     * Despite the name, holds the local path of the extracted cover frame, not the video; case 2
     * of messageHandler deletes this file once the video upload returns.
     */
    private String videoPath = "";// 视频第一帧图片的本地路径
    /**
     * Request code for WordTypeActivity, whose result supplies "path", "name" and "type" extras
     * for a document attachment.
     */
    public static final int FILE_SD_WITH_DATA = 3026;

    /**
     * Taken from the "data" intent extra; supplies courseId, id, fz, group id and group name, so
     * it must be present before publishing.
     */
    private YuXi currentYuXi;// 当期预习、讨论、笔记、作业、疑问
    /**
     * Flipped between 0 and 1 by onClick and applied through switchInputMode.
     */
    private int inputMode = 0;// 输入方式 0 代表文字输入 1代表语音输入
    // 输入模式相关变量start
    private EditText contentEdit;// 说明
    private TextView deleteAudioView;// 删除录音
    private ImageView voiceToggleIcon;// 转换语音/文字输入按钮
    private Button addVoiceButton;// 添加语音按钮
    private ImageView playIcon;// 播放录音图片
    private TextView lengthText; // 显示录音长短
    private LinearLayout audioPlayLayout; // 录音后显示录音
    // 输入模式相关变量end
    private LinearLayout addPictureLayout;// 添加图片
    /**
     * These three counters go up only in messageHandler after a successful upload, and down only
     * in the delete listeners; the selection limits in onClick and showPicSelectDialog read them.
     */
    private int picCount = 0;// 上传成功的图片个数
    private int videoCount = 0; // 上传成功的视频个数
    private int attachmentCount = 0;// 上传成功的附件个数

    private View popupView;
    private WindowManager windowManager;
    private CustomHorizontalScrollViewInLesson picView;// 照片列表

    /**
     * Holds pictures (tag "1") and the video (tag "2") together; new items go in at index 0, so
     * the newest is first.
     */
    private List<PicInfo> pics = new ArrayList<PicInfo>();;// 上传照片集合
    private List<WordInfo> words = new ArrayList<WordInfo>();// 上传附件集合

    /**
     * Used as both width and height for the picture and video thumbnails built in messageHandler.
     */
    private static int thumbnailSize = 80;
    private CustomHorizontalScrollViewInLesson fileView;// 附件列表

    /*
     * --------------临时变量-----------------
     */

    private PhotoHelper mediaHelper = null;
    /**
     * Set in onRecordFinished; buildUploadParam reads it only while audioPlayLayout is visible.
     */
    private String recordFilePath;// 录音文件路径

    /**
     * Compared against requestCode in onActivityResult; the camera and gallery launches themselves
     * go through mediaHelper.
     */
    private static final int PICTURE_SRC_CAMERA = 3023;
    private static final int PICTURE_SRC_GALLERY = 3021;
    private final String externalStoragePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /**
     * Server id of the uploaded cover frame; set in case 4, cleared when the video is removed, and
     * sent as videoThumbIds only when non-empty.
     */
    private String videoThumbId = "";// 视频第一帧的ID
    /**
     * From the "sectionId" intent extra; sent to the server as jxrl_id.
     */
    private String sectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_chapter_homework);
        // Intent extras are read before any view setup so later callbacks can use currentYuXi and
        // sectionId.
        currentYuXi = (YuXi) getIntent().getSerializableExtra("data");
        sectionId = getIntent().getStringExtra("sectionId");

        // initView has to run before bindClickListeners and initAdapters, because both dereference
        // the views it looks up.
        initTitleBar();
        initView();

        bindClickListeners();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.mediaHelper = new PhotoHelper(this);
        initAdapters();
    }

    private void bindClickListeners() {
        voiceToggleIcon.setOnClickListener(this);
        addPictureLayout.setOnClickListener(this);
        addAccessoryLayout.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) this
                .findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("交作业");
        titleNavBarView.setOkButtonVisibility(View.VISIBLE);
        titleNavBarView.setCancelButton("", -1, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Publishing sends type "2" and is blocked by isContentValid when there is neither text
        // nor a recording.
        titleNavBarView.setOkButton("发布", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContentValid()) {
                    submitHomework(buildUploadParam("2"));
                }
            }
        });
    }

    @Override
    protected void onRecordFinished(AudioRecorder r) {
        // Keeps the file path first so buildUploadParam can attach it later as the voice file.
        recordFilePath = r.getRecorderFile();
        showRecordedAudio(r);
    }

    @Override
    public void onCompletion() {
        // Playback ended; the play icon animation is reset so the next click starts from the first
        // frame.
        super.onCompletion();
        Log.e("addNote", "onCompletion");
        stopPlayingAnimation();
    }

    @Override
    public void onError(int error) {
        // A playback error resets the icon the same way as a normal completion.
        super.onError(error);
        Log.e("addNote", "onError");
        stopPlayingAnimation();
    }

    /**
     * 初始化数据
     */
    private void initAdapters() {

        // Binds the still-empty lists; later changes rebuild the adapters in refreshPicList and
        // refreshWordList rather than reusing these.
        picAdapter = new UploadImageAdapter(context, pics, picView);
        picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picView.initSelectView(0);

        wordAdapter = new UploadWordAdapter(context, words, fileView);
        fileView.setAdapter(wordAdapter, wordAdapter.getCount(), 0, 0, 0);
    }

    /**
     * 停止动画
     */
    private void stopPlayingAnimation() {
        // The play icon's background must be the AnimationDrawable from anim_play_record; it is
        // stopped, rewound to frame 0 and the background resource is set again, so a later start
        // runs from the beginning.
        if (this.playIcon != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) playIcon.getBackground();
            frameAnimation.stop();
            frameAnimation.selectDrawable(0);
            this.playIcon.setImageDrawable(null);
            this.playIcon.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_change_voice_text) {
            // Pre-increment then modulo alternates the mode: 0 becomes 1, 1 becomes 0.
            inputMode = (++inputMode) % 2;
            switchInputMode(inputMode);

        } else if (i == R.id.ll_add_picture) {
            showPicSelectDialog();

        } else if (i == R.id.ll_add_accessory) {
            // PreventRepeatedClick filters rapid double taps; with three attachments already
            // uploaded the picker is not opened.
            if (schoolApplication.PreventRepeatedClick()) {
                if (attachmentCount >= 3) {
                    ToastHelper.getHandlerToastUI(context, "只能上传3个附件");
                } else {
                    Intent intent = new Intent(context, WordTypeActivity.class);
                    startActivityForResult(intent, FILE_SD_WITH_DATA);
                }
            }
        }

    }

    /********************* 显示选择照片对话框 ************************/
    /**
     * 显示附加照片对话框
     */
    private void showPicSelectDialog() {
        SelectNoteDialog mySelectPicDialog = SelectNoteDialog.getUpSelectPicDialog(this);
        mySelectPicDialog.setVideoVisibility();
        // 通过相机拍照
        mySelectPicDialog.setCameraOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The picture limit shares room with the video: with videoCount 0 up to 9 pictures
                // are allowed, with one video only 8, so picCount 8 then blocks further pictures.
                int iTemp = 0;
                if (videoCount == 0) {
                    iTemp = 9;
                } else {
                    iTemp = 8;
                }
                if (picCount >= iTemp) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                    return;
                }

                mediaHelper.doTakePhoto(SubmitChapterHomeWorkActivity.this.context);
            }
        });
        // 从图库中选取照片
        mySelectPicDialog.setGalleryPicOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Same 9 or 8 limit as the camera option, checked before opening the gallery.
                int iTemp = 0;
                if (videoCount == 0) {
                    iTemp = 9;
                } else {
                    iTemp = 8;
                }
                if (picCount >= iTemp) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                    return;
                }

                mediaHelper.doPickPhotoFromGallery();

            }
        });

        mySelectPicDialog.setGalleryVideoOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one video can be attached; videoCount only drops when the video is
                // deleted from the list.
                if (videoCount >= 1) {
                    ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
                    return;
                } else {
                    openVideoSelector();
                }
            }
        });

        mySelectPicDialog.setShowText("通过相机拍照", "从手机图库中选取图片", "视频");
        mySelectPicDialog.show();
        return;
    }

    /**
     * 跳转视频选择区
     */
    private void openVideoSelector() {
        Intent intent = new Intent(this, AllVideosActivity.class);
        this.startActivityForResult(intent, VIDEO_SD_WITH_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICTURE_SRC_GALLERY:
                    // The gallery Uri is resolved to a file path, then compressed to RGB_565 at
                    // width 480; the upload starts only if compression succeeds, and a failure is
                    // dropped without a message.
                    Uri originalUri = data.getData();
                    PicUtils util = PicUtils.getInstance();
                    String filePath = util.getImageAbsolutePath((Activity) context,
                            originalUri);
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;
                    options.width = 480;
                    Tiny
                            .getInstance()
                            .source(filePath)
                            .asFile()
                            .withOptions(options)
                            .compress(
                                    new FileCallback() {

                                        @Override
                                        public void callback(boolean isSuccess,
                                                             String outfile) {

                                            if (isSuccess) {
                                                uploadPicture(outfile);
                                            }

                                        }
                                    });

                    break;

                case PICTURE_SRC_CAMERA:

                    // 1.把照片添加到集合中
                    String picPath = this.mediaHelper.getCameraPath();

                    // Camera photos are compressed with RGB_565 but no width, unlike gallery
                    // picks, and then uploaded the same way.
                    Tiny.FileCompressOptions cameraoptions = new Tiny.FileCompressOptions();
                    cameraoptions.config = Bitmap.Config.RGB_565;
                    Tiny
                            .getInstance()
                            .source(picPath)
                            .asFile()
                            .withOptions(cameraoptions)
                            .compress(
                                    new FileCallback() {

                                        @Override
                                        public void callback(boolean isSuccess,
                                                             String outfile) {

                                            if (isSuccess) {
                                                uploadPicture(outfile);
                                            }
                                        }

                                    });
                    break;
                case FILE_SD_WITH_DATA:
                    String path = data.getStringExtra("path");
                    String name = data.getStringExtra("name");
                    String type = data.getStringExtra("type");

                    // A null or empty path means nothing usable came back, so no upload starts.
                    if (path != null && !"".equals(path)) {
                        uploadDocument(path, name, type);
                    }
                    break;

                case VIDEO_SD_WITH_DATA:
                    // 获取返回的视频路径
                    String videoPath = data.getStringExtra("path");
                    // 上传视频第一帧artwork
                    String videoCoverPath = mediaHelper.saveVideoPic(videoPath);
                    // A cover frame is extracted from the video first; if none is produced,
                    // neither the cover nor the video is uploaded.
                    if (videoCoverPath != null) {
                        this.videoPath = videoCoverPath;
                        // 开始上传artwork
                        uploadVideoCover(videoCoverPath, videoPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示录好的语音
     */
    private void showRecordedAudio(final AudioRecorder r) {

        // Switches the voice area from "record" to "play or delete" for the finished recording.
        addVoiceButton.setVisibility(View.GONE);
        deleteAudioView.setVisibility(View.VISIBLE);
        audioPlayLayout.setVisibility(View.VISIBLE);

        audioPlayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any running animation is reset first so each click restarts the animation and
                // playback from the start.
                stopPlayingAnimation();
                AnimationDrawable frameAnimation = (AnimationDrawable) playIcon
                        .getBackground();
                playIcon.setImageDrawable(null);
                frameAnimation.start();
                r.startPlayback();
            }
        });
        deleteAudioView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Deletes the recording through the recorder, then restores the record button.
                r.delete();
                restoreVoiceInput();
            }

        });

        // Recordings of 0 or 1 seconds display as 1”; longer ones show their length, e.g. 12”.
        // buildUploadParam strips the ” mark to get voiceTime.
        if (r.sampleLength() <= 1)
        {
            lengthText.setText(1 + "”");
        } else
        {
            lengthText.setText(r.sampleLength() + "”");
        }
        if (windowManager != null && popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding audioPlayLayout is what makes buildUploadParam and isContentValid treat the recording
     * as gone; recordFilePath itself keeps its old value.
     */
    private void restoreVoiceInput() {
        audioPlayLayout.setVisibility(View.GONE);
        deleteAudioView.setVisibility(View.GONE);

        addVoiceButton.setVisibility(View.VISIBLE);

        if (windowManager != null && popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }


    /**
     * Mode 0 shows the text box and hides every voice control; mode 1 hides the text box and shows
     * only the add-voice button.
     */
    private void switchInputMode(int type) {
        switch (type) {
            case 0:
                voiceToggleIcon.setImageResource(R.drawable.iv_chat_voice);
                contentEdit.setVisibility(View.VISIBLE);
                addVoiceButton.setVisibility(View.GONE);
                audioPlayLayout.setVisibility(View.GONE);
                deleteAudioView.setVisibility(View.GONE);
                break;
            case 1:
                voiceToggleIcon.setImageResource(R.drawable.iv_chat_keyboard);
                contentEdit.setVisibility(View.GONE);
                addVoiceButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /* *****************************************************
     * ******************上传文件************************
	 * *******************************************************
	 */

    private void submitHomework(UploadYuXiParam param) {
        // The request combines the current user id, every field of param, and the group id and
        // name from currentYuXi.
        VoiceUploadRequest request = new VoiceUploadRequest(schoolApplication.sUser.getId(),
                param.type, param.courseId, param.id, param.fz, param.jxrl_id, param.content, param.picIds,
                param.voicefile, param.voiceTime, param.documentIds, param.videoIds, param.videoThumbIds,
                currentYuXi.getGroupId(), currentYuXi.getGroupName());
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                StatusInfoResponse statusResponse = (StatusInfoResponse) response;
                // The status is sent to messageHandler as what 1, so the screen changes run on the
                // handler's thread; a null response does nothing.
                if (statusResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(
                            1, statusResponse.status));
                }
            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Uploads one compressed picture; the reply is tagged "1" and given the local path so
     * messageHandler can build the thumbnail from the file on the device.
     */
    private void uploadPicture(final String path) {
        PicUploadRequest request = new PicUploadRequest(
        		schoolApplication.sUser.getId(), path, 4, null, null);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {

                ObjectResponse objResponse = (ObjectResponse) response;
                PicInfo shot = (PicInfo) objResponse.data;
                shot.setAbsultepath(path);
                shot.setTag("1");// 1代表图片,2代表视频
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        0, shot));
            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Uploads the video file; the reply is tagged "2" and carries the local video path, which case
     * 2 uses to make the thumbnail.
     */
    private void uploadVideo(final String path) {
        PicUploadRequest request = new PicUploadRequest(
                schoolApplication.sUser.getId(), path, 6, null, null);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {

                ObjectResponse objResponse = (ObjectResponse) response;
                PicInfo shot = (PicInfo) objResponse.data;
                shot.setAbsultepath(path);
                shot.setTag("2");// 1代表图片,2代表视频
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        2, shot));
            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    // 上传视频第一帧图片
    private void uploadVideoCover(final String localPath, final String path) {
        PicUploadRequest request = new PicUploadRequest(
                schoolApplication.sUser.getId(), localPath, 8, null, null);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                PicInfo shot = (PicInfo) ((ObjectResponse) response).data;
                shot.setAbsultepath(path);
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        4, shot));

            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * The server reply only provides id, url and path; the display name and type from the picker
     * are added to form the WordInfo posted as what 3.
     */
    private void uploadDocument(String path, String name, String type) {
        PicUploadRequest request = new PicUploadRequest(
        		schoolApplication.sUser.getId(), path, 7, null, null);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                ObjectResponse objResponse = (ObjectResponse) response;
                PicInfo pic = (PicInfo) objResponse.data;
                WordInfo word = new WordInfo();
                word.setId(pic.getId());
                word.setUrl(pic.getUrl());
                word.setAbslutepath(pic.getAbsultepath());
                word.setName(name);
                word.setType(type);

                messageHandler.sendMessage(messageHandler.obtainMessage(
                        3, word));
            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Runs all list, counter and view changes for the upload and publish replies; the what codes
     * are 0 picture, 1 publish status, 2 video, 3 document, 4 video cover.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A picture counts toward the limit only once its upload has returned.
                    picCount++;
                    PicInfo shot = (PicInfo) msg.obj;

                    Bitmap picThumbnail = ThumbnailUtils2.setThumbnailBitmap(new File(shot.getAbsultepath()), thumbnailSize, thumbnailSize);
                    shot.setThumbnail(picThumbnail);
                    // Inserted at the front, then the adapter is rebuilt so the new item appears
                    // first.
                    pics.add(0, shot);
                    refreshPicList();
                    break;
                case 1:
                    // Only status "0" counts as success; any other status leaves the screen open
                    // with no message.
                    if ("0".equals((String) msg.obj))
                    {
                        ToastUtils.showCustomTextToast(context, "发布成功");
                        // 返回并刷新
                        SubmitChapterHomeWorkActivity.this.setResult(RESULT_OK);
                        SubmitChapterHomeWorkActivity.this.finish();
                    }
                    break;
                case 2:
                    videoCount++;
                    PicInfo picInfo = (PicInfo) msg.obj;
                    // The thumbnail comes from the local video file; the temporary cover frame at
                    // videoPath is then deleted.
                    Bitmap thumbnail = mediaHelper.getVideoThumbnail(picInfo.getAbsultepath(), thumbnailSize, thumbnailSize);
                    picInfo.setThumbnail(thumbnail);
                    pics.add(0, picInfo);
                    refreshPicList();
                    mediaHelper.deleteVideoPic(videoPath);
                    break;

                case 3:
                    attachmentCount++;
                    WordInfo word = (WordInfo) msg.obj;
                    // Attachments are appended at the end, unlike pictures.
                    words.add(word);
                    refreshWordList();
                    break;
                case 4:
                    PicInfo submitpic = (PicInfo) msg.obj;
                    // The cover id is kept for buildUploadParam, and the video upload starts only
                    // after the cover upload has returned.
                    videoThumbId = submitpic.getId();
                    // 上传视频
                    uploadVideo(submitpic.getAbsultepath());

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Converts the current screen state into the publish parameters; fields with nothing to send
     * stay unset.
     */
    protected UploadYuXiParam buildUploadParam(String type) {
        UploadYuXiParam param = new UploadYuXiParam();
        param.type = type;
        param.courseId = currentYuXi.getCourseId();
        param.jxrl_id = sectionId;
        param.id = currentYuXi.getId();
        param.fz = currentYuXi.getIs_fz();
        // The voice or text choice follows audioPlayLayout visibility, so a submission carries
        // either a voice file or text content, never both.
        if (audioPlayLayout.getVisibility() == View.VISIBLE)
        {// 语音
            param.voicefile = new File(recordFilePath);
            // For example a label of 12” becomes voiceTime "12".
            param.voiceTime = lengthText.getText().toString().replace("”", "");// 秒
        } else
        {// 文字
            param.content = contentEdit.getText().toString();
        }

        // Ids are split by tag and comma-joined: for pics tagged [2,1,1] with ids a,b,c, videoIds
        // becomes "a" and picIds "b,c" after the trailing comma is cut.
        if (pics.size() > 0)
        {
            param.picIds = "";
            param.videoIds = "";
            for (PicInfo pic : pics)
            {
                if ("1".equals(pic.getTag()))
                {
                    param.picIds += pic.getId() + ",";
                } else
                {
                    param.videoIds += pic.getId() + ",";
                }
            }
            // The trailing comma is removed only when something was added; a list with no entries
            // stays "".
            if (param.picIds.length() > 1)
            {
                param.picIds = param.picIds.substring(0, param.picIds.length() - 1);
            }
            if (param.videoIds.length() > 1)
            {
                param.videoIds = param.videoIds.substring(0, param.videoIds.length() - 1);
            }
        }

        if (words.size() > 0)
        {
            param.documentIds = "";
            for (WordInfo word : words)
            {
                param.documentIds += word.getId() + ",";
            }
            // words is non-empty here, so there is always a trailing comma to cut.
            param.documentIds = param.documentIds.substring(0, param.documentIds.length() - 1);
        }
        if (!"".equals(videoThumbId))
        {
            param.videoThumbIds = videoThumbId;
        }
        return param;
    }

    /**
     * voiceToggleIcon starts hidden, so the screen opens in text mode with inputMode 0.
     */
    private void initView() {
        contentEdit = (EditText) this.findViewById(R.id.et_content);
        voiceToggleIcon = (ImageView) this.findViewById(R.id.iv_change_voice_text);
        voiceToggleIcon.setVisibility(View.GONE);
        addVoiceButton = (Button) this.findViewById(R.id.b_add_voice);
        addPictureLayout = (LinearLayout) this.findViewById(R.id.ll_add_picture);
        addAccessoryLayout = (LinearLayout) this.findViewById(R.id.ll_add_accessory);

        audioPlayLayout = (LinearLayout) this.findViewById(R.id.audio_play_ll);
        playIcon = (ImageView) this.findViewById(R.id.play_iv);
        lengthText = (TextView) this.findViewById(R.id.length_tv);
        deleteAudioView = (TextView) this.findViewById(R.id.tv_delete_audio);
        picView = (CustomHorizontalScrollViewInLesson) this.findViewById(R.id.pic_view);
        fileView = (CustomHorizontalScrollViewInLesson) this.findViewById(R.id.file_view);

        // Passes the add-voice button to the inherited customDialogView.
        customDialogView(addVoiceButton);
    }

    /**
     * Valid when there is text or a recording whose play layout is visible; otherwise a toast asks
     * for the homework description.
     */
    private boolean isContentValid()
    {
        if (TextUtils.isEmpty(contentEdit.getText().toString())
                && audioPlayLayout.getVisibility() == View.GONE) {

            ToastUtils.showCustomTextToast(context, "请添加作业说明");
            return false;
        }
        return true;
    }

    /**
     * Each refresh makes a new adapter and sets all three listeners again; view tags carry the
     * item's position in pics.
     */
    private void refreshPicList() {
        picAdapter = new UploadImageAdapter(context, pics, picView);
        picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picAdapter.setDeleteOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Removing an item lowers the matching counter, and removing the video also clears
                // videoThumbId so no cover id is sent.
                if ("1".equals(pics.get(position).getTag())) {
                    picCount--;
                } else {
                    videoCount--;
                    videoThumbId = "";
                }
                pics.remove(position);
                refreshPicList();
            }
        });
        picAdapter.setOnPicClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (schoolApplication.PreventRepeatedClick()) {
                    int clickIndex = (Integer) v.getTag();
                    // The picture viewer receives only pictures, so each video before the clicked
                    // item lowers the index: with pics [video, pic, pic] and a click at 2, index
                    // becomes 1.
                    int index = clickIndex;
                    ArrayList<Pic> bigPic = new ArrayList<>();
                    Pic pic = null;
                    for (int i = 0; i < pics.size(); i++) {
                        PicInfo picInfo = pics.get(i);
                        if ("1".equals(picInfo.getTag())) {
                            pic = new Pic();
                            pic.setId(picInfo.getId());
                            // 在大视图上手动加路径标记
                            pic.setUrl("file://" + picInfo.getAbsultepath());
                            bigPic.add(pic);
                            pic = null;
                        } else {
                            if (clickIndex > i) {
                                index--;
                            }
                        }
                    }
                    Intent intent = new Intent(context, BigPictureActivity.class);
                    intent.putExtra("Pics", bigPic);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }

            }
        });
        picAdapter.setOnVideoClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Video items open the local file through mediaHelper rather than the server copy.
                mediaHelper.openVideo(pics.get(position).getAbsultepath(), context);
            }
        });
    }

    /**
     * Rebuilds the attachment adapter so the row matches words after each add or delete.
     */
    private void refreshWordList() {
        wordAdapter = new UploadWordAdapter(context, words, fileView);
        fileView.setAdapter(wordAdapter, wordAdapter.getCount(), 0, 0, 0);
        wordAdapter.setDeleteOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lowering the count frees a slot under the three-attachment limit in onClick.
                attachmentCount--;
                int position = (Integer) v.getTag();
                words.remove(position);
                refreshWordList();
            }
        });

        // Clicking an attachment has no action; the listener is empty.
        wordAdapter.setOnWordClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

}
