/*
 * Shows a screenshot read from a fixed path on external storage, lets the user type note text, and
 * on finish uploads that screenshot and then submits a note that references it. onCreate calls
 * initViews, which decodes the file, compresses it to RGB_565 through Tiny and puts the result in
 * the ImageView. Tapping the finish button starts a two-step asynchronous chain: uploadPicture
 * sends the file, and its response listener builds an UploadNoteParam from the typed text and the
 * returned picture id, then calls submitNote. The note response shows a toast, sets RESULT_OK and
 * closes the screen.
 */
package com.talsarel.school.modules.classroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.entitys.UploadNoteParam;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.request.MultipartUploadRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.Tiny;
import tiny.tiny.callback.BitmapCallback;

/**
 * 发送笔记界面
 */
public class SendNoteActivity extends BaseRecordActivity {

    private LinearLayout parentLayout;
    private EditText contentEditText;

    private void initViews() {
        //点击空白处，关闭软键盘
        final ImageView imageView = (ImageView) findViewById(R.id.iv_pic);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        // The listener reads contentEditText only when a touch happens, so assigning that field at
        // the end of initViews is enough as long as touches come after initViews returns.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        try {
                            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the layout's normal touch
                // handling still runs after the keyboard is hidden.
                return false;
            }
        });

        //下面这段代码是加载截屏的图片
        try {
            // This path must match the one that onFinish uploads. If the file is absent, the
            // FileNotFoundException is caught below and the ImageView simply stays empty, with no
            // toast.
            FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()
                    + File.separator + "GaoJiao/Download/viewshot.png");
            Tiny.BitmapCompressOptions options = new Tiny.FileCompressOptions();
            BufferedInputStream bis = new BufferedInputStream(fis);
            Bitmap bitmap;
            try {
                // The stream is closed in the finally block whether or not decoding succeeds, and
                // any close failure is only printed.
                bitmap = BitmapFactory.decodeStream(bis);
            } finally {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so the displayed
            // preview takes about half the memory.
            options.config = Bitmap.Config.RGB_565;
            Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap) {
                    if (isSuccess) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // The compression callback is the only place where a failure is reported
                        // to the user, using the NoSDcard string.
                        ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        contentEditText = (EditText) findViewById(R.id.et_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStatue) {
        super.onCreate(savedInstanceStatue);
        setContentView(R.layout.activity_send_note);
        initViews();
    }

    /**
     * 处理取消 Button
     */
    public void onCancel(View view) {
        // Cancel also reports RESULT_OK, so the caller cannot tell cancel from a successful submit
        // by the result code alone.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 处理完成 Button
     */
    public void onFinish(View view) {

        // This is the same screenshot path that initViews previews, so the file that is uploaded
        // is the one the user saw.
        String attach_uri = Environment.getExternalStorageDirectory() + File.separator
                + "GaoJiao/Download/viewshot.png";
        //上传图片请求
        uploadPicture(attach_uri);
    }

    /**
     * 提交笔记
     *
     * @param uploadNoteParam：笔记所对应的参数
     */

    private void submitNote(final UploadNoteParam uploadNoteParam) {
        // User, course and group ids come from the shared application state. Only content and
        // picIds are set by uploadPicture, so file and voiceTime keep whatever defaults
        // UploadNoteParam gives them.
        BaseHttpRequest baseHttpResponse = new MultipartUploadRequest(
                schoolApplication.sUser.getId(),
                schoolApplication.curCourseId,
                schoolApplication.curGID,
                uploadNoteParam.content, uploadNoteParam.picIds, uploadNoteParam.file,
                uploadNoteParam.voiceTime, "2", "");
        IResponseListener asynResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                // The listener does not inspect the response; any response delivered here is
                // treated as success and closes the screen.
                ToastHelper.getHandlerToastUI(context, "添加笔记成功");
                setResult(RESULT_OK);
                finish();
            }
        };
        // The call passes no error listener, so the only path out of the screen after a submit is
        // this success callback.
        ClientSession.getInstance().asynGetResponse(baseHttpResponse, asynResponseListener);
    }

    // 上传图片
    private void uploadPicture(String file) {
        System.out.println("开始上传图片.");
        BaseHttpRequest baseHttpResponse = new UploadPicRequest(schoolApplication.sUser.getId(), file,
                4, null, null);
        IResponseListener asynResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest baseHttpRequest,
                                   ControlRunnable controlRunnable) {
                System.out.println("产生了结果.");
                // The casts assume the upload reply is an ObjectResponse whose data is
                // UploadPicData.
                ObjectResponse resp = (ObjectResponse) httpResponse;
                UploadPicData uploadPicData = (UploadPicData) resp.data;
                UploadNoteParam param = new UploadNoteParam();
                // Empty text leaves content at its default rather than sending an empty string.
                if (!contentEditText.getText().toString().equals("")) {
                    param.content = contentEditText.getText().toString();
                }
                // This id links the uploaded screenshot to the note that submitNote sends.
                param.picIds = uploadPicData.getId();
                submitNote(param);
            }
        };
        ClientSession.getInstance().asynGetResponse(baseHttpResponse, asynResponseListener);
    }

}
