/*
 * Collects up to nine photos for one photo-wall topic and then publishes them together. A photo
 * from the gallery or camera arrives in onActivityResult and is compressed with Tiny. The
 * compressed copy is uploaded by uploadPic, and each success reaches the handler as message 0,
 * which adds the picture to picList and rebuilds the strip. publish sends the ids of all held
 * pictures, and message 1 either finishes the activity with refresh=true or shows a failure toast.
 * Network callbacks only post messages, so the list and views change only on the handler's thread.
 */
package com.talsarel.school.modules.course.picturewall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.photowall.RelPhotoWallImagesRequest;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.request.PicUploadRequest;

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
 * 照片墙-上传照片: 拍照或从图库选取, 每张选好即上传, 发布时把图片id交给主题(topicid),
 * 发布成功后返回 refresh=true
 */
public class UploadPicActivity extends BaseActivity {

    /**
     * Read from the "topicid" extra and sent with the publish request.
     */
    private String topicId;
    private PhotoHelper photoHelper;
    private CustomHorizontalScrollViewInLesson picView;
    private UploadImageAdapter picAdapter;
    /**
     * Only pictures the server has accepted land here, newest first because each one is inserted
     * at index 0.
     */
    private List<PicInfo> picList = new ArrayList<PicInfo>();
    private int maxPicCount = 9;
    /**
     * Starts at 80 and is replaced in onCreate by dipToPx(context, 80); it sets the edge of the
     * square thumbnails built in the handler.
     */
    private static int thumbSize = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pic);
        topicId = getIntent().getStringExtra("topicid");
        thumbSize = ToastUtils.dipToPx(context, 80);
        photoHelper = new PhotoHelper(this);

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("上传照片");
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButton("发布", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        picView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
        refreshPicList();
        findViewById(R.id.pic_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before picking starts, so with nine pictures held the
                // picker does not open.
                if (picList.size() >= maxPicCount) {
                    ToastUtils.showCustomTextToast(context, "最多只能上传" + maxPicCount + "张图片");
                    return;
                }
                photoHelper.doPickPhotoAction();
            }
        });
    }

    private void refreshPicList() {
        // A new adapter is built over the same picList each time, so every change to the list must
        // be followed by this call to show it.
        picAdapter = new UploadImageAdapter(context, picList, picView);
        picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picAdapter.setDeleteOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete view's tag is the Integer position, and the (int) cast selects
                // remove(int index) rather than remove(Object).
                picList.remove((int) (Integer) v.getTag());
                refreshPicList();
            }
        });
    }

    /**
     * 已上传图片的id, 以逗号分隔
     */
    private String getPicIds() {
        String ids = "";
        for (PicInfo pic : picList) {
            // The separator is added only once ids is non-empty, so ids 12 and 15 give "12,15".
            ids += ("".equals(ids) ? "" : ",") + pic.getId();
        }
        return ids;
    }

    private void publish() {
        // An empty list is stopped here, so getPicIds is never sent as an empty string.
        if (picList.isEmpty()) {
            ToastUtils.showCustomTextToast(context, "请添加照片");
            return;
        }
        RelPhotoWallImagesRequest request = new RelPhotoWallImagesRequest(schoolApplication.sUser.getId(),
                schoolApplication.sUser.getRealName(), topicId, getPicIds());
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable c) {
                StatusInfoResponse statusResponse = (StatusInfoResponse) response;
                // The status is passed to the handler rather than acted on here, so the UI changes
                // on the thread where the handler was created.
                handler.sendMessage(handler.obtainMessage(1, statusResponse.status));
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorInfo, BaseHttpRequest request, ControlRunnable c) {
                // A network error posts null, which the handler's "0".equals check treats as a
                // failed publish.
                handler.sendMessage(handler.obtainMessage(1, null));
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    private void uploadPic(final String filePath) {
        PicUploadRequest request = new PicUploadRequest(schoolApplication.sUser.getId(), filePath, 4, null, null);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable c) {
                PicInfo pic = (PicInfo) ((ObjectResponse) response).data;
                // The server response supplies the picture's id, and the local compressed path is
                // kept so that the handler can build the thumbnail from that file.
                pic.setAbsultepath(filePath);
                pic.setTag("1");
                handler.sendMessage(handler.obtainMessage(0, pic));
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * 0 图片上传成功, 1 发布结果(状态"0"为成功)
     */
    private Handler handler = new Handler() {
        // What 0 carries an uploaded PicInfo, and what 1 carries the publish status, or null after
        // an error.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PicInfo pic = (PicInfo) msg.obj;
                    // The thumbnail is decoded from the local file at thumbSize by thumbSize
                    // before the picture is added to the front of the list.
                    pic.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(pic.getAbsultepath()), thumbSize, thumbSize));
                    picList.add(0, pic);
                    refreshPicList();
                    break;
                case 1:
                    if ("0".equals(msg.obj)) {
                        ToastUtils.showCustomTextToast(context, "发布成功");
                        Intent intent = new Intent();
                        intent.putExtra("refresh", true);
                        // RESULT_OK with refresh=true is returned only when the status is "0".
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showCustomTextToast(context, "发布失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo returns here and leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imagePath = null;
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        // Gallery images are resolved from the returned content URI and compressed to a width of
        // 480. Camera photos use PhotoHelper's path and get no width set.
        if (requestCode == PhotoHelper.REQUEST_GALLERY) {
            imagePath = PicUtils.getInstance().getImageAbsolutePath(this, data.getData());
            options.width = 480;
        } else if (requestCode == PhotoHelper.REQUEST_CAMERA) {
            imagePath = photoHelper.getCameraPath();
        }
        // The path stays null for any other request code or for a URI that cannot be resolved, and
        // then nothing is uploaded.
        if (imagePath == null) {
            return;
        }
        // The compressed copy is uploaded, not the original file; if compression fails, the
        // NoSDcard message is shown.
        Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    uploadPic(outfile);
                } else {
                    ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                }
            }
        });
    }
}
