/*
 * Screen for writing a course discussion post made of text or a recorded voice clip, plus up to
 * nine pictures. Photos from the camera or gallery are compressed with Tiny and uploaded one at a
 * time; each successful upload appends its UploadPicData to uploadedPics and then posts message 0,
 * which adds a thumbnail to bitmaps and rebuilds the preview strip. Recording is run by the base
 * class, which calls onRecordFinished to show the finished clip. The done button validates the
 * input, builds an UploadNoteParam and sends a CourseVoiceUploadRequest. Network callbacks reach
 * the UI only through handler, which finishes on success or shows a toast on failure.
 */
package com.talsarel.school.modules.course.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.UploadNoteParam;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.ImagePreviewAdapter;
import com.talsarel.school.modules.course.request.CourseVoiceUploadRequest;

import java.io.File;
import java.util.ArrayList;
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
 * 课堂讨论发送评论界面
 */
public class SendCourseDiscussActivity extends BaseRecordActivity implements View.OnClickListener {

    private CustomHorizontalScrollViewInLesson imageScrollView;
    /**
     * Square thumbnail edge in pixels; init overwrites it with 100dp converted to pixels, for
     * example 200 px on a screen whose density is 2.0.
     */
    private static int thumbnailSize = 100;
    private ImagePreviewAdapter imageAdapter;
    /**
     * Checked against shown thumbnails plus uploads still in flight, not against bitmaps alone.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    private PhotoHelper photoHelper = null;
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Incremented in uploadPic before the request starts, and decremented either in message 0 or
     * in the upload error listener.
     */
    private int pendingUploads = 0;// 已选择、尚未上传完的图片数
    /**
     * Stays index-aligned with bitmaps: each success appends here before queueing the thumbnail,
     * and a delete removes the same index from both lists.
     */
    private List<UploadPicData> uploadedPics = new ArrayList<>();
    private View addLayout;
    private ImageView tagImageView;
    private TextView recordText;
    private EditText contentEdit;
    private View doneLayout;
    private TextView durationText;
    private TextView deleteText;
    private long time;
    /**
     * 0 shows the text box and 1 shows the hold-to-talk button; onClick flips it and
     * switchInputMode applies it.
     */
    private int inputMode;
    private WindowManager windowManager;
    private View recordWindowView;
    private Button doneButton;
    private String recordFilePath;
    private ImageView playImage;
    private String courseId;
    private String courseSchId;
    private String sectionId;
    /**
     * Created on the thread that builds the activity, so messages from upload, compression and
     * post callbacks are handled there. what 0 carries a compressed file path, 1 means the post
     * succeeded, and 2 carries toast text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    pendingUploads--;
                    // The thumbnail is decoded from the same compressed file that was uploaded,
                    // sized thumbnailSize by thumbnailSize.
                    bitmaps.add(ThumbnailUtils2
                            .setThumbnailBitmap(new File((String) msg.obj), thumbnailSize, thumbnailSize));
                    refreshImages();
                    break;
                case 1:
                    SendCourseDiscussActivity.this.setResult(RESULT_OK);
                    SendCourseDiscussActivity.this.finish();
                    break;
                case 2: //创建失败
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }

        ;
    };

    private boolean checkInput() {
        // Input fails only when the text is empty and no finished recording is shown. Text typed
        // before switching to voice mode still counts, because hiding the box does not clear it.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && doneLayout.getVisibility() == View.GONE) {
            ToastUtils.showCustomTextToast(context, "请添加笔记说明");
            return false;
        }
        return true;
    }

    private void refreshImages() {
        // A new adapter is built on every change, so the delete listener has to be attached again
        // each time.
        imageAdapter = new ImagePreviewAdapter(context, bitmaps);
        imageScrollView.setAdapter(imageAdapter, imageAdapter.getCount(), 10, 10, 1);
        imageAdapter.setDeleteOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete view carries its position as an Integer tag. Removing that index from
                // both lists keeps thumbnails and picture ids matched.
                int index = (Integer) v.getTag();
                bitmaps.remove(index);
                uploadedPics.remove(index);
                refreshImages();
            }
        });
    }

    private void stopPlayAnimation() {
        // Resets the animation to its first frame and reinstalls the background resource, so the
        // next playback starts from a fresh AnimationDrawable. It runs before each playback and
        // when playback completes or fails.
        if (playImage != null) {
            AnimationDrawable animation = (AnimationDrawable) playImage
                    .getBackground();
            animation.stop();
            animation.selectDrawable(0);
            playImage.setImageDrawable(null);
            playImage.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    private void initRecordWindow() {
        // Inflates the recording overlay and starts its gif. showRecordDone, resetRecordButton and
        // onDetachedFromWindow only act on this view when it is non-null.
        recordWindowView = View.inflate(context, R.layout.window_add_record, null);
        GifView gifView = (GifView) recordWindowView.findViewById(R.id.gif);
        gifView.setGifImage(R.drawable.gif_recordind);
    }

    private void initImageAdapter() {
        imageAdapter = new ImagePreviewAdapter(context, bitmaps);
        imageScrollView.setAdapter(imageAdapter, imageAdapter.getCount(), ToastUtils.dipToPx(context, 100), ToastUtils.dipToPx(context, 100), 1);
    }

    private void initViews() {
        addLayout = findViewById(R.id.ll_add);
        tagImageView = (ImageView) findViewById(R.id.iv_tag);
        recordText = (TextView) findViewById(R.id.tv_record);
        contentEdit = (EditText) findViewById(R.id.et_record);
        doneLayout = findViewById(R.id.ll_done);
        durationText = (TextView) findViewById(R.id.tv_done);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        tagImageView.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);
        customDialogView(recordText);
        //禁止输入框中不能输入换行和空格
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an insertion only when it is exactly one newline or one space. Pasted text
                // such as "a b" passes through unchanged.
                if (TextUtils.equals(source, "\n") || TextUtils.equals(source, " ")) {
                    return "";
                }
                return source;
            }
        };
        contentEdit.setFilters(new InputFilter[]{filter});
    }

    private void initTitle() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("新建讨论");
        // finish without setResult, so the caller receives RESULT_CANCELED.
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * Swaps the add layout for the done layout. That visibility is what checkInput and
     * buildUploadParam later use to treat the post as voice.
     */
    private void showRecordDone(final AudioRecorder recorder) {
        addLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        ViewGroup playLayout = (ViewGroup) findViewById(R.id.playLayout);
        playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPlayAnimation();
                AnimationDrawable animation = (AnimationDrawable) playImage
                        .getBackground();
                playImage.setImageDrawable(null);
                animation.start();
                // The animation is stopped again through onCompletion or onError when playback
                // ends.
                recorder.startPlayback();

            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The recording is deleted and the add layout returns, so the post falls back to
                // its text.
                recorder.delete();
                resetRecord();
            }
        });
        // The duration is shown as a whole number with a ” suffix, and anything at or below 1 is
        // shown as 1: 0 becomes "1”" and 7 becomes "7”". buildUploadParam parses this text back
        // into voiceTime.
        if (recorder.sampleLength() <= 1) {
            durationText.setText("1\u201D");
        } else {
            durationText.setText(recorder.sampleLength() + "\u201D");
        }
        if (windowManager != null && recordWindowView != null) {

            recordWindowView.setVisibility(View.GONE);

        }
    }

    private void resetRecordButton() {
        recordText.setText(getResString(R.string.Holddownthetalk));
        recordText.setTextColor(getResources().getColor(R.color.text_color_green_72D73E));
        recordText.setBackgroundResource(R.drawable.add_record_remind);

        if (windowManager != null && recordWindowView != null) {

            recordWindowView.setVisibility(View.GONE);

        }
    }

    private void switchInputMode(int index) {
        // Index values other than 0 and 1 leave the views unchanged.
        switch (index) {
            case 0:
                tagImageView.setImageResource(R.drawable.add_note_record);
                contentEdit.setVisibility(View.VISIBLE);
                recordText.setVisibility(View.GONE);
                break;
            case 1:
                tagImageView.setImageResource(R.drawable.add_note_key);
                contentEdit.setVisibility(View.GONE);
                recordText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void sendDiscuss(UploadNoteParam param) {
        // Fields that were not set stay null: content for a voice post, file and voiceTime for a
        // text post, and picIds when no pictures are uploaded.
        CourseVoiceUploadRequest request = new CourseVoiceUploadRequest(schoolApplication.sUser.getId(), courseId, courseSchId, param.content,
                param.picIds, param.file, param.voiceTime, sectionId);

        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse httpResponse,
                                   BaseHttpRequest currentRequest, ControlRunnable controlRunnable) {
                // UI work is not done in the listener. Message 1 makes the handler set RESULT_OK
                // and finish.
                handler.sendEmptyMessage(1);
            }
        };
        // 错误监听
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest currentRequest, ControlRunnable controlRunnable) {
                // A null errorResponse produces no toast.
                if (null != errorResponse) {
                    handler.sendMessage(handler.obtainMessage(2, "创建失败"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    private void uploadPic(final String filePath) {
        // Counted before the request starts, so the nine-image check already includes this picture
        // while it uploads.
        pendingUploads++;
        UploadPicRequest request = new UploadPicRequest(schoolApplication.sUser.getId(), filePath, 4, null, null);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest currentRequest, ControlRunnable controlRunnable) {
                ObjectResponse response = (ObjectResponse) httpResponse;
                UploadPicData picData = (UploadPicData) response.data;
                uploadedPics.add(picData);
                // The path goes with the message so the handler can decrement pendingUploads and
                // decode the thumbnail together.
                handler.sendMessage(handler.obtainMessage(0, filePath));
            }

        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest currentRequest, ControlRunnable controlRunnable) {
                // Frees the slot on failure. No bitmap or id is added, so both lists stay aligned.
                pendingUploads--;
                handler.sendMessage(handler.obtainMessage(2, "上传失败"));
            }
        };

        ClientSession.getInstance().asynGetResponse(
                request, listener, errorListener);
    }

    private void handleCompressedImage(String path) {
        uploadPic(path);
    }

    private void resetRecord() {
        doneLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        resetRecordButton();
    }

    /**
     * initViews must run before anything that uses its views. imageScrollView must be found and
     * thumbnailSize set before initImageAdapter.
     */
    private void init() {
        initTitle();
        initViews();
        thumbnailSize = ToastUtils.dipToPx(context, 100);
        photoHelper = new PhotoHelper(this);
        imageScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
        initImageAdapter();
        findViewById(R.id.addImageLayout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Images still uploading count too, because bitmaps grows only in
                        // message 0.
                        if (bitmaps.size() + pendingUploads >= MAX_IMAGE_COUNT) {
                            ToastHelper
                                    .getHandlerToastUI(context, "最多只能上传" + MAX_IMAGE_COUNT
                                            + "张图片");
                        } else {
                            photoHelper.doPickPhotoAction();
                        }

                    }
                });
        playImage = (ImageView) findViewById(R.id.playImage);
    }

    @Override
    protected void onRecordFinished(AudioRecorder recorder) {
        // Kept so that buildUploadParam can attach the clip when the post is sent.
        recordFilePath = recorder.getRecorderFile();
        showRecordDone(recorder);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as a cancelled picker, are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case PhotoHelper.REQUEST_CAMERA:
                    String filePath = photoHelper.getCameraPath();
                    // Camera shots are compressed to RGB_565 without a width limit. Gallery picks
                    // are also limited to width 480.
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;

                    Tiny.getInstance()
                            .source(filePath)
                            .asFile()
                            .withOptions(options)
                            .compress(new FileCallback() {
                                @Override
                                public void callback(boolean isSuccess, String outfile) {
                                    if (isSuccess) {
                                        handleCompressedImage(outfile);
                                    } else {
                                        ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                                    }
                                }
                            });
                    break;
                case PhotoHelper.REQUEST_GALLERY:
                    Uri selectedImageUri = data.getData();

                    PicUtils.getInstance();
                    // Turns the returned content Uri into a file path, because the compressor is
                    // given a path.
                    String selectedPath = PicUtils.getImageAbsolutePath(this, selectedImageUri);
                    Tiny.FileCompressOptions options2 = new Tiny.FileCompressOptions();
                    options2.config = Bitmap.Config.RGB_565;
                    options2.width = 480;

                    Tiny.getInstance()
                            .source(selectedPath)
                            .asFile()
                            .withOptions(options2)
                            .compress(new FileCallback() {
                                @Override
                                public void callback(boolean isSuccess, String outfile) {
                                    if (isSuccess) {
                                        handleCompressedImage(outfile);
                                    } else {
                                        ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                                    }
                                }
                            });
                    break;

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tag:
                // Flips between the two modes: 0 becomes 1 and 1 becomes 0.
                inputMode = (inputMode + 1) % 2;
                switchInputMode(inputMode);
                break;
            case R.id.bt_done:
                if (checkInput()) {
                    // Repeated taps send again, because nothing here disables the button while a
                    // post is in flight.
                    sendDiscuss(buildUploadParam());

                }
                break;
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        Log.e("addNote", "onCompletion");
        stopPlayAnimation();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discuss);
        courseId = getIntent().getStringExtra("courseid");// 课程id
        courseSchId = getIntent().getStringExtra("courseSchid");
        sectionId = getIntent().getStringExtra("sectionId");
        // Used only to hide or remove recordWindowView.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowManager != null && recordWindowView != null) {
            try {
                // Exceptions, such as when the view was never added to the window, are caught and
                // printed, so teardown goes on.
                windowManager.removeViewImmediate(recordWindowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        super.onError(errorCode);
        Log.e("addNote", "onError");
        stopPlayAnimation();
    }


    protected UploadNoteParam buildUploadParam() {
        UploadNoteParam param = new UploadNoteParam();
        // A shown recording takes precedence, and any typed text is then left out of the post.
        if (doneLayout.getVisibility() == View.VISIBLE) {
            param.file = recordFilePath;
            // Strips the ” suffix and parses the number, so "12”" becomes 12.
            param.voiceTime = Integer.parseInt(durationText.getText().toString().replace("”", ""));
        } else {
            param.content = contentEdit.getText().toString();
        }
        if (uploadedPics.size() > 0) {
            // Ids are joined with a trailing comma that is cut off afterwards: ids 5 and 8 give
            // "5,8," and then "5,8".
            param.picIds = "";
            for (UploadPicData picData : uploadedPics) {
                param.picIds += picData.getId() + ",";
            }
            param.picIds = param.picIds.substring(0, param.picIds.length() - 1);
        }
        return param;
    }

}
