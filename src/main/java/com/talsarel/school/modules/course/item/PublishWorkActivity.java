/*
 * Lets a user compose and publish a course work: a typed or recorded-voice description, photos, at
 * most one video, up to four attachments, and an optional academic display item. Picking media
 * goes through startActivityForResult and onActivityResult, which compress the file or save a
 * frame from it, then start an asynchronous upload through ClientSession. Each upload callback
 * posts a message to uiHandler, which stores the server's PicInfo or WordInfo in picList or
 * wordList, raises the matching counter and rebuilds that scroll view's adapter. The finish button
 * checks for content, then buildUploadParam joins the collected IDs into comma-separated strings
 * for submitWork. A video needs two uploads in a fixed order: first a saved frame, then the video
 * itself once the frame's ID has come back.
 */
package com.talsarel.school.modules.course.item;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.UploadWorkParam;
import com.talsarel.school.entitys.WordInfo;
import com.talsarel.school.entitys.XueYeZhanShi;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.MultipartSubmitRequest;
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
import com.talsarel.school.modules.course.WheelSelectDialog;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.adapter.UploadWordAdapter;
import com.talsarel.school.modules.course.request.UploadWorkFileRequest;
import com.talsarel.school.modules.course.request.AcademicDisplayRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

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

// 发布作品
public class PublishWorkActivity extends BaseRecordActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. VIDEO_SD_WITH_DATA and FILE_SD_WITH_DATA are case
     * labels in onActivityResult next to PhotoHelper's request codes, so they cannot share a value
     * with those.
     */
    public static final int VIDEO_WITH_DATA = 3024;
    public static final int VIDEO_SD_WITH_DATA = 3025; // 视频
    public static final int FILE_SD_WITH_DATA = 3026;
    private LinearLayout voiceLayout; // 语音控件布局
    private ImageView audioButton; // 录音按钮
    private TextView audioText; // 录音文字
    private EditText contentEdit; // 文本编辑控件
    private LinearLayout playbackLayout; // 播放布局
    private TextView lengthText; // 音频秒数
    private TextView deleteText; // 删除语音
    private ImageView playIcon; // 播放按钮图标
    private Button finishButton; // 完成按钮
    /**
     * Holds 0 for text input or 1 for voice input; onClick flips it and switchInputMode applies it
     * to the views.
     */
    private int audioMode; // 音频模式，点击一次切换一次
    private WindowManager windowManager;
    private View popupView;
    private Button xyzsButton; // 学业展示项选择按钮
    private TextView xyzsText; // 学业展示项名称
    private Button addPicButton; // 添加图片按钮
    private Button addFileButton; // 添加附件按钮
    private CustomHorizontalScrollViewInLesson picScrollView; // 图片放置控件
    private CustomHorizontalScrollViewInLesson fileScrollView; // 附件放置控件
    private UploadImageAdapter picAdapter;
    private UploadWordAdapter fileAdapter;
    private LessonCourse lessonCourse; // 课程信息
    /**
     * Set by onRecordFinished. buildUploadParam reads it only while the playback layout is
     * visible.
     */
    private String voicePath; // 录音文件路径
    private long startTime;
    private final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); // sdcard路径
    private String lastPath;
    private PhotoHelper photoHelper = null;
    private List<PicInfo> picList = new ArrayList<PicInfo>(); // 选择的图片路径
    private List<WordInfo> wordList = new ArrayList<WordInfo>(); // 选择的附件路径
    /**
     * Static, so the pixel value set by any instance's initView is shared by every instance. It
     * starts at 80 and becomes 80dp converted to pixels.
     */
    private static int thumbSize = 80;
    /**
     * Counters kept in step with picList and wordList. uiHandler raises them when an upload
     * succeeds and the delete listeners lower them; they enforce the limits of 9 photos (8 with a
     * video), 1 video and 4 attachments.
     */
    private int picCount = 0;
    private int videoCount = 0;
    private int docCount = 0;
    private WheelSelectDialog selectDialog;// 选择框
    /**
     * Path of the JPEG frame written by saveVideoFrame. It is deleted once the video upload
     * succeeds or fails.
     */
    private String cameraPhotoPath = ""; // 缩略图路径
    /**
     * Server ID of the uploaded video frame. Message 4 sets it, a failed or removed video clears
     * it, and it is sent only when not empty.
     */
    private String videoThumbId = ""; // 视频缩略图ID
    /**
     * ID of the chosen display item. While it is empty, buildUploadParam leaves the param's workId
     * unset.
     */
    private String workId = ""; // 作品ID
    private String isTeacher = "";
    /**
     * Refilled from the server each time the item button is pressed. The dialog's OK handler maps
     * the selected name back to an ID through this list.
     */
    private List<XueYeZhanShi> xyzsList = new ArrayList<XueYeZhanShi>(); // 学业展示项数据对象
    private String courseId; // 课程ID
    private String courseSchedId; // 课程安排ID

    /**
     * Network callbacks pass results here by message code: 0 photo, 1 submit status, 2 video, 3
     * attachment, 4 video thumbnail, 5 items loaded, 6 toast text, 7 video upload failed. The
     * lists and views are changed only inside handleMessage.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {// 图片上传成功
                    // The thumbnail is built from the local compressed file. Inserting at index 0
                    // puts the newest item first in the row.
                    picCount++;
                    PicInfo picInfo = (PicInfo) msg.obj;
                    picInfo.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(picInfo.getAbsultepath()), thumbSize, thumbSize));
                    picList.add(0, picInfo);
                    refreshPicList(); // 刷新图片列表
                }
                break;
                case 1: // 作品发布成功
                    String status = (String) msg.obj;
                    // Only status "0" closes the screen. Any other status leaves it open and shows
                    // nothing.
                    if ("0".equals(status)) {
                        ToastUtils.showCustomTextToast(context, "发布成功");
                        // RESULT_OK tells the launching screen that a work was published.
                        PublishWorkActivity.this.setResult(RESULT_OK);
                        PublishWorkActivity.this.finish();
                    }
                    break;
                case 2: {// 视频上传成功
                    videoCount++;
                    PicInfo picInfo = (PicInfo) msg.obj;
                    // The row thumbnail is taken from a frame of the local video file, not from
                    // the saved snapshot, which is deleted right after.
                    picInfo.setThumbnail(createVideoThumb(picInfo.getAbsultepath(), thumbSize, thumbSize));
                    picList.add(0, picInfo);
                    refreshPicList(); // 刷新图片列表
                    deleteFileIfExists(cameraPhotoPath); // 删除视频截图
                }
                break;
                case 3: {// 附件上传成功
                    docCount++;
                    WordInfo wordInfo = (WordInfo) msg.obj;
                    wordList.add(wordInfo);
                    refreshDocumentList(); // 刷新附件列表
                }
                break;
                case 4: // 视频缩略图上传成功
                    PicInfo thumbInfo = (PicInfo) msg.obj;
                    // Second step of a video upload: keep the frame's ID for submission, then
                    // upload the video. getAbsultepath here holds the video path that
                    // uploadVideoThumb stored on the response.
                    videoThumbId = thumbInfo.getId();
                    uploadVideo(thumbInfo.getAbsultepath());
                    break;
                case 5: // 加载学业展示项成功
                    // The response listener has already refilled xyzsList before it sends this
                    // message.
                    showWorkItemDialog(xyzsList);
                    break;
                case 6: // 错误提示
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 7: // 视频上传失败
                    // Clearing the ID keeps a frame without its video out of the submission.
                    // videoCount was never raised for this video, so the one-video limit stays
                    // free.
                    videoThumbId = "";
                    deleteFileIfExists(cameraPhotoPath); // 删除视频截图
                    ToastUtils.showCustomTextToast(context, "上传视频失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传压缩好的图片
     *
     * @param outfile
     */
    private void uploadCompressedPic(String outfile) {
        // A compressed picture from the gallery or the camera goes through the same upload as any
        // photo.
        uploadPhoto(outfile); // 上传压缩后的位图
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    private void deleteFileIfExists(String filePath) {
        // A missing path or a directory is left alone, and the result of delete is not checked.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 添加图片
     */
    private void showSelectPicDialog() {
        SelectNoteDialog upSelectPicDialog = SelectNoteDialog.getUpSelectPicDialog(this);
        // 拍照
        upSelectPicDialog.setCameraOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断数量是否达到上限
                int maxCount = 9;
                // Example: with no video, up to 9 photos are allowed; once a video is in the row,
                // only 8, so the row holds at most 9 items. picCount rises only when an upload's
                // success message arrives.
                if (videoCount == 0) {
                    maxCount = 9;
                } else {
                    maxCount = 8;
                }
                if (picCount >= maxCount) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                    return;
                }
                // 判断是否存在SD卡
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photoHelper.doTakePhoto(context);
                } else {
                    ToastHelper.getHandlerToastUI(PublishWorkActivity.this, getResString(R.string.NoSDcard));
                }
            }
        });
        // 从相册选一张
        upSelectPicDialog.setGalleryPicOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断数量是否达到上限
                int maxCount = 9;
                // Same limit as for the camera: 9 photos, or 8 when a video has been uploaded.
                if (videoCount == 0) {
                    maxCount = 9;
                } else {
                    maxCount = 8;
                }
                if (picCount >= maxCount) {
                    ToastHelper.getHandlerToastUI(context, "图片已到达上限");
                    return;
                }
                // 判断是否存在SD卡
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photoHelper.doPickPhotoFromGallery();
                } else {
                    ToastHelper.getHandlerToastUI(PublishWorkActivity.this, getResString(R.string.NoSDcard));
                }

            }
        });
        // 从视频中选择一个视频
        upSelectPicDialog.setGalleryVideoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 最多添加一个视频
                if (videoCount >= 1) {
                    ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
                    return;
                }
                // 判断是否存在SD卡
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    openVideoPicker();
                } else {
                    ToastHelper.getHandlerToastUI(PublishWorkActivity.this, getResString(R.string.NoSDcard));
                }
            }
        });
        // The labels are given in the same order as the camera, album and video listeners set
        // above.
        upSelectPicDialog.setShowText(getResString(R.string.Camera), getResString(R.string.ChooseFromAlbum), getResString(R.string.Video));
        upSelectPicDialog.show();
    }

    /**
     * 创建视频缩略图
     *
     * @param videoPath 视频路径
     * @param width     宽度
     * @param height    高度
     * @return
     */
    private Bitmap createVideoThumb(String videoPath, int width, int height) {
        // getVideoThumbnail returns null when no frame can be read. Its result goes straight to
        // extractThumbnail, scaled to width by height with 2 as the last argument.
        Bitmap bitmap = getVideoThumbnail(videoPath);
        bitmap = ThumbnailUtils2.extractThumbnail(bitmap, width, height, 2);
        return bitmap;
    }

    /**
     * 加载视频
     */
    private void openVideoPicker() {
        // The picker returns the chosen file in a "path" extra, which onActivityResult reads under
        // VIDEO_SD_WITH_DATA.
        Intent intent = new Intent(PublishWorkActivity.this, AllVideosActivity.class);
        startActivityForResult(intent, VIDEO_SD_WITH_DATA);
    }

    /**
     * 加载学业展示项
     */
    private void loadXyzsItems(String courseId) {
        // The request uses the current user and the course ID taken from the launching intent.
        AcademicDisplayRequest mRequest = new AcademicDisplayRequest(SchoolApplication.getInstance().getCurrentUserId(), courseId);
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                PagedListResponse resp = (PagedListResponse) response;
                // The list is cleared on every response, so an empty result leaves no stale items
                // and shows a toast instead of the dialog.
                xyzsList.clear();
                List items = resp.items;
                if (items != null && items.size() > 0) {
                    for (Object work : resp.items) {
                        xyzsList.add((XueYeZhanShi) work);
                    }

                    uiHandler.sendEmptyMessage(5);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(6, getResString(R.string.NoIntroduction)));
                }

            }
        };
        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errResp, BaseHttpRequest arg1, ControlRunnable arg2) {
                // Only a non-null error shows a toast, with the same text as an empty result.
                if (errResp != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(6, getResString(R.string.NoIntroduction)));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(mRequest, responseListener, errorListener);
    }

    /**
     * 显示语音输入框
     */
    private void showRecordPanel() {
        // Hiding the recorded clip makes isContentValid and buildUploadParam go back to the typed
        // text.
        playbackLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        resetAudioHint();
    }

    /**
     * 判断内容是否为空
     *
     * @return
     */
    private boolean isContentValid() {
        // Example: empty text with a recorded clip showing is valid; empty text with no clip shows
        // a toast and returns false, so onClick sends nothing.
        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            return true;
        } else if (playbackLayout.getVisibility() != View.GONE) {
            return true;
        }
        ToastUtils.showCustomTextToast(context, "请添加作品说明");
        return false;
    }

    /**
     * 播放视频 String videoUrl
     */
    private void playVideo(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String videoType = "";
        // The MIME subtype comes from the file extension, ignoring case; "/a/Clip.MOV" gives
        // "video/mov". Any other extension leaves the subtype empty, giving "video/".
        if (videoUrl.toLowerCase().endsWith(".mp4")) {
            videoType = "mp4";
        } else if (videoUrl.toLowerCase().endsWith(".3gp")) {
            videoType = "3gp";
        } else if (videoUrl.toLowerCase().endsWith(".mov")) {
            videoType = "mov";
        } else if (videoUrl.toLowerCase().endsWith(".wmv")) {
            videoType = "wmv";
        }
        intent.setDataAndType(Uri.fromFile(new File(videoUrl)), "video/" + videoType);
        try {
            // If no app can handle the intent, ActivityNotFoundException is caught and nothing is
            // opened.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可用的视频播放器，不打开
        }
    }

    /**
     * 刷新附件列表
     */
    private void refreshDocumentList() {
        // Each refresh creates a new adapter over wordList, so the delete and click listeners must
        // be registered again every time.
        fileAdapter = new UploadWordAdapter(context, wordList, fileScrollView);
        fileScrollView.setAdapter(fileAdapter, fileAdapter.getCount(), 0, 0, 0);
        fileAdapter.setDeleteOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                docCount--;
                // The tag holds the item's index in wordList. Removing an item shifts the later
                // ones, and the rebuild gives every view a fresh tag.
                int position = (Integer) v.getTag();
                wordList.remove(position);
                // 刷新附件列表
                refreshDocumentList();
            }
        });
        fileAdapter.setOnWordClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 刷新图片列表
     */
    private void refreshPicList() {
        // As with attachments, a new adapter is built on every change and its three listeners are
        // set again.
        picAdapter = new UploadImageAdapter(context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picAdapter.setDeleteOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Tag "1" marks a photo, as set in uploadPhoto; any other tag is counted as the
                // video. Clearing videoThumbId keeps the removed video's frame out of the
                // submission.
                if ("1".equals(picList.get(position).getTag())) {
                    picCount--;
                } else {
                    videoCount--;
                    videoThumbId = "";
                }
                // 从缓冲区删除图片
                picList.remove(position);
                // 刷新图片列表
                refreshPicList();
            }
        });
        picAdapter.setOnPicClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When PreventRepeatedClick returns false, the tap is dropped, so quick repeat
                // taps do not open the viewer twice.
                if (!SchoolApplication.getInstance().PreventRepeatedClick()) {
                    return;
                }
                int clickIndex = (Integer) v.getTag();
                // The viewer gets only photos, so the index is lowered by each non-photo before
                // the tapped item. Example: with picList [video, photoA, photoB] and photoB tapped
                // at index 2, pics is [photoA, photoB] and position drops from 2 to 1, which is
                // photoB.
                int position = clickIndex;
                ArrayList<Pic> pics = new ArrayList<Pic>();
                for (int i = 0; i < picList.size(); i++) {
                    PicInfo picInfo = picList.get(i);
                    if ("1".equals(picInfo.getTag())) {// 图片
                        Pic pic = new Pic();
                        pic.setId(picInfo.getId());
                        pic.setUrl("file://" + picInfo.getAbsultepath());
                        pics.add(pic);
                    } else if (clickIndex > i) {
                        position--;
                    }
                }
                Intent intent = new Intent(PublishWorkActivity.this.context, BigPictureActivity.class);
                intent.putExtra("Pics", pics);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        picAdapter.setOnVideoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the index in picList; the local copy of the video is played.
                int position = (Integer) v.getTag();
                playVideo(picList.get(position).getAbsultepath());
            }
        });
    }

    /**
     * 暂停语音播放动画
     */
    private void stopVoiceAnimation() {
        if (null != playIcon) {
            // The background must be an AnimationDrawable. It is stopped and put back to frame 0,
            // the image is cleared, and the resource is set again so the next playback starts from
            // a fresh drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getBackground();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            playIcon.setImageDrawable(null);
            playIcon.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    /**
     * 获取视频的某一帧图片并保存
     *
     * @return true/false 是否截图成功
     */
    private boolean saveVideoFrame(String filePath) {
        // Returns false when no frame can be read or the write fails. cameraPhotoPath is updated
        // before the null check, so it holds the new name even when nothing is written.
        boolean state = false;
        // 获取在某一时间获取视频帧
        Bitmap map = getVideoThumbnail(filePath);
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeName = simpleDateFormat.format(date);
        // The file name is the current time in yyyyMMddHHmmss form plus ".jpg", placed in the root
        // of external storage. Two frames saved within the same second get the same name.
        cameraPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/" + timeName + ".jpg";
        File picFileName = new File(cameraPhotoPath);
        if (map == null) {
            return state;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picFileName);
            // The frame is written as a JPEG at quality 100.
            map.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            state = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    /**
     * 实例化组件
     */
    private void initView() {
        // 语音相关组件
        bindAudioViews();
        // 图片
        addPicButton = (Button) findViewById(R.id.addpic_btn);
        // 附件
        addFileButton = (Button) findViewById(R.id.addfile_btn);
        // 完成
        finishButton = (Button) findViewById(R.id.finish_btn);

        // These three buttons are handled by this activity's onClick, which switches on the view
        // ID.
        addPicButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Converts 80dp to pixels for this screen. It must run before any upload message builds a
        // thumbnail.
        thumbSize = ToastUtils.dipToPx(context, 80);// 初始化缩略图大小
        // photoHelper must exist before the camera and gallery listeners can run.
        photoHelper = new PhotoHelper(this);

        // 事项
        picScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
        fileScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.file_view);
        xyzsButton = (Button) findViewById(R.id.xyzs_btn);
        xyzsText = (TextView) findViewById(R.id.xyzs_tv);
        xyzsButton.setOnClickListener(this);

        // setupAdapters needs both scroll views, so it runs after they are looked up.
        setupAdapters();
    }

    private void setupAdapters() {
        // Empty adapters make both rows exist before any upload. refreshPicList and
        // refreshDocumentList replace them later.
        picAdapter = new UploadImageAdapter(this.context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picScrollView.initSelectView(0);

        fileAdapter = new UploadWordAdapter(this.context, wordList, fileScrollView);
        fileScrollView.setAdapter(fileAdapter, fileAdapter.getCount(), 0, 0, 0);
    }

    private void bindAudioViews() {
        // BaseRecordActivity's customDialogView receives audioText once all the voice views are
        // bound.
        voiceLayout = (LinearLayout) findViewById(R.id.yuyin_ll);
        audioButton = (ImageView) findViewById(R.id.audio_btn);
        audioText = (TextView) findViewById(R.id.audio_tv);
        contentEdit = (EditText) findViewById(R.id.text_et);
        playbackLayout = (LinearLayout) findViewById(R.id.luyin_ll);
        lengthText = (TextView) findViewById(R.id.length_tv);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        playIcon = (ImageView) findViewById(R.id.play_iv);

        audioButton.setOnClickListener(this);
        customDialogView(audioText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_btn:
                // 切换音频模式
                audioMode = ++audioMode % 2;
                switchInputMode(audioMode);
                break;

            case R.id.addpic_btn:
                // 添加图片
                showSelectPicDialog();
                break;
            case R.id.addfile_btn:
                // 判断文件数量
                if (docCount >= 4) {
                    ToastHelper.getHandlerToastUI(context, "只能上传4个附件");
                    return;
                }
                // 选择类型
                Intent intent = new Intent(context, WordTypeActivity.class);
                startActivityForResult(intent, FILE_SD_WITH_DATA);
                break;
            case R.id.finish_btn:
                if (isContentValid()) {
                    // The isTeacher value from the launching intent is passed to the param
                    // unchanged.
                    submitWork(buildUploadParam(isTeacher));
                }
                break;
            case R.id.xyzs_btn:
                // 事项名称
                loadXyzsItems(courseId);
                break;
            default:
                break;
        }
    }

    /**
     * 设置顶部导航栏
     */
    private void setupTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(getResString(R.string.ReleaseWorks));
        // Cancel closes the screen without setting a result.
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * 显示播放语音布局
     */
    private void showVoiceRecorded(final AudioRecorder recorder) {
        voiceLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.audio_play_ll);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoiceAnimation();
                // The background is fetched after stopVoiceAnimation has reset it, so the fresh
                // drawable is the one started and it plays from its first frame.
                final AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getBackground();
                playIcon.setImageDrawable(null);
                animationDrawable.start();
                recorder.startPlayback();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording is deleted first, and then showRecordPanel hides the playback
                // layout, so content falls back to text.
                recorder.delete();
                showRecordPanel();
            }
        });

        // Lengths of 0 or 1 are shown as 1. The ” suffix is stripped again in buildUploadParam.
        if (recorder.sampleLength() <= 1) {
            lengthText.setText("1" + "”");
        } else {
            lengthText.setText(recorder.sampleLength() + "”");
        }
        if (windowManager != null && popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置语音提示
     */
    private void resetAudioHint() {
        // Restores the hold-to-talk hint, its colour and its background, and hides the popup if
        // one exists.
        audioText.setText(getResString(R.string.Holddownthetalk));
        audioText.setTextColor(getResources().getColor(R.color.text_color_green_72D73E));
        audioText.setBackgroundResource(R.drawable.add_record_remind);
        if (windowManager != null && popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择学业展示项
     *
     * @param wlist 学业展示项列表
     */
    private void showWorkItemDialog(List<XueYeZhanShi> wlist) {
        // The dialog is created once and reused. Its message, OK listener and data are set again
        // on each show.
        if (selectDialog == null) {
            selectDialog = new WheelSelectDialog(this, R.style.ShadowCustomDialog);
        }
        selectDialog.setMessage("选择作品展示事项");
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.setOkButton(getResString(R.string.often_ok), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String name = selectDialog.getSelectValue();
                xyzsText.setText(name);

                // The loop does not stop at a match: if several items share a name, the last one's
                // ID wins. With no match, workId keeps its earlier value.
                for (XueYeZhanShi xyzs : xyzsList) {
                    if (name.equals(xyzs.getName())) {
                        workId = xyzs.getId();
                    }
                }
            }
        });

        selectDialog.setData(wlist);
        selectDialog.show();
    }

    private void switchInputMode(int mode) {
        // Only modes 0 and 1 change the views. onClick's modulo keeps audioMode in that range.
        switch (mode) {
            case 0: // 文本输入模式
                audioButton.setImageResource(R.drawable.add_note_record);
                contentEdit.setVisibility(View.VISIBLE);
                audioText.setVisibility(View.GONE);
                break;
            case 1: // 语音输入模式
                audioButton.setImageResource(R.drawable.add_note_key);
                contentEdit.setVisibility(View.GONE);
                audioText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 上传文档
     *
     * @param path
     * @param name
     * @param type
     */
    private void uploadDocument(String path, final String name, final String type) {
        File mFile = new File(path);
        // Passes "2" as the second argument. Photos pass "1", videos "3" and video frames "4".
        UploadWorkFileRequest mRequest = new UploadWorkFileRequest(SchoolApplication.getInstance().sUser.getId(), "2", mFile, null);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                // The response is a PicInfo, copied into a WordInfo. The name and type come from
                // the picker, not from the server.
                PicInfo info = (PicInfo) objectResponse.data;
                WordInfo wordInfo = new WordInfo();
                wordInfo.setId(info.getId());
                wordInfo.setUrl(info.getUrl());
                wordInfo.setAbslutepath(info.getAbsultepath());
                wordInfo.setName(name);
                wordInfo.setType(type);
                uiHandler.sendMessage(uiHandler.obtainMessage(3, wordInfo));
            }
        };
        // Only a response listener is registered for attachment uploads.
        ClientSession.getInstance().asynGetResponse(mRequest, iResponseListener);
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadPhoto(final String path) {
        File mFile = new File(path);
        UploadWorkFileRequest mRequest = new UploadWorkFileRequest(SchoolApplication.getInstance().sUser.getId(), "1", mFile, null);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                PicInfo picInfo = (PicInfo) objectResponse.data;
                // The server's path is replaced with the local compressed path, so the thumbnail
                // can be read from disk.
                picInfo.setAbsultepath(path);
                // Tag "1" is how the delete handler, the viewer and buildUploadParam tell photos
                // apart from the video.
                picInfo.setTag("1");
                uiHandler.sendMessage(uiHandler.obtainMessage(0, picInfo));
            }
        };
        ClientSession.getInstance().asynGetResponse(mRequest, iResponseListener);
    }

    /**
     * 上传视频
     *
     * @param path
     */
    private void uploadVideo(final String path) {
        File mFile = new File(path);
        UploadWorkFileRequest mRequest = new UploadWorkFileRequest(SchoolApplication.getInstance().sUser.getId(), "3", mFile, null);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                PicInfo picInfo = (PicInfo) objectResponse.data;
                // Stores the local video path, used for the thumbnail and for playback.
                picInfo.setAbsultepath(path);
                picInfo.setTag("2");// 1代表图片，2代表视频
                uiHandler.sendMessage(uiHandler.obtainMessage(2, picInfo));
            }
        };
        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errResp, BaseHttpRequest arg1, ControlRunnable arg2) {
                // Any error sends message 7, which clears videoThumbId and deletes the saved
                // frame.
                uiHandler.sendEmptyMessage(7);
            }
        };
        ClientSession.getInstance().asynGetResponse(mRequest, iResponseListener, iErrorListener);
    }

    /**
     * 上传视频缩略图
     *
     * @param filePath     缩略图路径
     * @param absolutePath 视频路径
     */
    private void uploadVideoThumb(final String filePath, final String absolutePath) {
        File file = new File(filePath);
        UploadWorkFileRequest mRequest = new UploadWorkFileRequest(SchoolApplication.getInstance().sUser.getId(), "4", file, null);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                PicInfo picInfo = (PicInfo) objectResponse.data;
                // absolutePath is the video's path, carried forward so that message 4 can start
                // uploadVideo with it.
                picInfo.setAbsultepath(absolutePath);
                uiHandler.sendMessage(uiHandler.obtainMessage(4, picInfo));
            }
        };
        ClientSession.getInstance().asynGetResponse(mRequest, iResponseListener);
    }

    /**
     * 提交作品
     *
     * @param mUploadWorkParam
     */
    private void submitWork(UploadWorkParam mUploadWorkParam) {
        // Every value comes from buildUploadParam. Fields it did not set keep UploadWorkParam's
        // defaults.
        MultipartSubmitRequest mRequest = new MultipartSubmitRequest(SchoolApplication.getInstance().sUser.getId(),
                mUploadWorkParam.isTeacher, mUploadWorkParam.courseId, mUploadWorkParam.courseSchedId,
                mUploadWorkParam.content, mUploadWorkParam.picIds, mUploadWorkParam.voicefile,
                mUploadWorkParam.voiceTime, mUploadWorkParam.documentIds, mUploadWorkParam.videoIds,
                mUploadWorkParam.videoThumbIds, mUploadWorkParam.workId);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest mRequest, ControlRunnable runnable) {
                StatusInfoResponse resp = (StatusInfoResponse) response;
                if (resp != null) {
                    // 0成功
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, resp.status));
                }
            }
        };

        IErrorListener iErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errResp, BaseHttpRequest arg1, ControlRunnable arg2) {
                if (errResp != null) {
                    // Only error type 135 shows a toast. Any other error sends no message, so the
                    // screen stays open.
                    if (errResp.getErrorType() == 135) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(6, "该学业展示项采集时间已过"));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(mRequest, iResponseListener, iErrorListener);
    }

    /**
     * 构造上传参数
     *
     * @param isTeacher
     * @return
     */
    protected UploadWorkParam buildUploadParam(String isTeacher) {
        UploadWorkParam mUploadWorkParam = new UploadWorkParam();
        // isTeacher
        mUploadWorkParam.isTeacher = isTeacher;
        // courseId
        mUploadWorkParam.courseId = courseId;
        // courseSchedId
        mUploadWorkParam.courseSchedId = courseSchedId;
        // Voice takes priority. While a recorded clip is showing, only the voice file and length
        // are sent, and typed text is ignored.
        if (playbackLayout.getVisibility() == View.VISIBLE) {// 语音
            mUploadWorkParam.voicefile = new File(voicePath);
            // Removes the suffix added by showVoiceRecorded; "5”" becomes "5".
            mUploadWorkParam.voiceTime = lengthText.getText().toString().replace("”", "");
        } else {
            mUploadWorkParam.content = contentEdit.getText().toString();
        }

        if (picList.size() > 0) {
            // Example: picList [photo 12, video 7, photo 34] gives picIds "12,34," cut to "12,34",
            // and videoIds "7," cut to "7".
            mUploadWorkParam.picIds = "";
            mUploadWorkParam.videoIds = "";
            for (PicInfo info : picList) {
                if ("1".equals(info.getTag())) {
                    mUploadWorkParam.picIds += info.getId() + ",";
                } else {
                    mUploadWorkParam.videoIds += info.getId() + ",";
                }
            }
            // The length check covers a list with no photos: picIds then stays "" and is not cut.
            if (mUploadWorkParam.picIds.length() > 1) {
                mUploadWorkParam.picIds = mUploadWorkParam.picIds.substring(0,
                        mUploadWorkParam.picIds.length() - 1);

            }

            if (mUploadWorkParam.videoIds.length() > 1) {
                mUploadWorkParam.videoIds = mUploadWorkParam.videoIds.substring(0,
                        mUploadWorkParam.videoIds.length() - 1);

            }
        }

        // documentIds
        // 附件ID
        if (wordList.size() > 0) {
            // Example: attachments 3 and 8 give "3,8,", cut to "3,8". The list is not empty here,
            // so there is always a trailing comma to cut.
            mUploadWorkParam.documentIds = "";
            for (WordInfo info : wordList) {
                mUploadWorkParam.documentIds += info.getId() + ",";
            }
            mUploadWorkParam.documentIds = mUploadWorkParam.documentIds.substring(0,
                    mUploadWorkParam.documentIds.length() - 1);
        }
        // The frame ID and the display item ID are set only when not empty; otherwise the param
        // keeps its defaults.
        if (!"".equals(videoThumbId)) {// 视频缩略图ID
            mUploadWorkParam.videoThumbIds = videoThumbId;
        }

        if (!"".equals(workId)) {// 学业展示项ID
            mUploadWorkParam.workId = workId;
        }

        return mUploadWorkParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTitleBar and initView look up their views.
        setContentView(R.layout.activity_addwork);
        // course_id is used by the display item request and by the submission. isTeacher is passed
        // on unchanged.
        courseId = getIntent().getStringExtra("course_id");
        isTeacher = getIntent().getStringExtra("isTeacher");
        setupTitleBar();
        initView();
    }

    @Override
    public void onCompletion() {
        // Both playback completion and playback error reset the voice animation.
        super.onCompletion();
        Log.e("publishwork", "onCompletion");
        stopVoiceAnimation();
    }

    @Override
    public void onError(int what) {
        super.onError(what);
        Log.e("publishwork", "onError");
        stopVoiceAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent content) {
        super.onActivityResult(requestCode, resultCode, content);

        // Cancelled picks are ignored. On RESULT_OK, the data intent is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoHelper.REQUEST_GALLERY: {// 从相册中选择
                    // The gallery URI is turned into a file path, which Tiny can read.
                    Uri imageUri = content.getData();
                    String imagePath = PicUtils.getInstance().getImageAbsolutePath(this, imageUri);

                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;
                    // Gallery pictures are scaled to width 480 in RGB_565. Camera photos below use
                    // RGB_565 with no width set.
                    options.width = 480;
                    // Only a successful compression is uploaded. A failure is dropped without a
                    // message.
                    Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            // return the compressed file path if isSuccess
                            if (isSuccess) {
                                uploadCompressedPic(outfile);
                            }
                        }
                    });
                }
                break;
                case PhotoHelper.REQUEST_CAMERA: {// 相机拍照
                    // The camera photo is read from the path that photoHelper kept when it started
                    // the camera.
                    String currentImagePath = photoHelper.getCameraPath();

                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;
                    Tiny.getInstance().source(currentImagePath).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            // return the compressed file path if isSuccess
                            if (isSuccess) {
                                uploadCompressedPic(outfile);
                            }
                        }
                    });
                }
                break;
                case VIDEO_SD_WITH_DATA: {// 视频
                    String videoPath = content.getStringExtra("path");
                    // 录好视频后将其缩略图传到服务器上
                    boolean state = saveVideoFrame(videoPath);
                    if (state) {
                        uploadVideoThumb(cameraPhotoPath, videoPath);
                    }

                }
                break;

                case FILE_SD_WITH_DATA: {// 文件
                    String path = content.getStringExtra("path");
                    String name = content.getStringExtra("name");
                    String type = content.getStringExtra("type");

                    // 发送
                    if (path != null && !"".equals(path)) {
                        uploadDocument(path, name, type);
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is removed at once only when both references are set; any exception from the
        // removal is caught and logged.
        if (windowManager != null && popupView != null) {
            try {
                windowManager.removeViewImmediate(popupView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRecordFinished(AudioRecorder recorder) {
        System.out.println("-----------kuyin");
        // Stored for buildUploadParam, which sends this file when the playback layout is visible.
        voicePath = recorder.getRecorderFile();
        showVoiceRecorded(recorder);
    }

    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        // getFrameAtTime with no arguments lets the retriever choose the frame. The method returns
        // null when reading fails, and the finally block releases the retriever in every case.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }

}
