/*
 * Scans a code with the HMS Scan Kit camera view and either hands the decoded result back to the
 * caller or, when the "flag" extra is "join", sends it as an invite code to join a course. In join
 * mode the layout also offers a text field, so a typed code, a camera frame and a gallery image
 * all end in joinCourse. The join request's callbacks post a text message to handler, which shows
 * it, returns RESULT_OK and finishes. In the other modes the first HmsScan is returned under
 * SCAN_RESULT at once. The lifecycle overrides forward each event to remoteView, which onCreate
 * must have built first.
 */
package com.talsarel.school.modules.scan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.talsarel.school.R;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.JoinCourseRequest;

import java.io.IOException;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 扫描
 */
public class CaptureActivity extends BaseActivity {
    
    /**
     * Built in onCreate; every lifecycle override below calls it, so it is non-null from then on.
     */
    private RemoteView remoteView;
    /**
     * Intent extra key under which the first decoded HmsScan is returned in every mode except
     * join.
     */
    public final static String SCAN_RESULT = "scanResult";
    
    // 1. 声明界面的布局
    private FrameLayout rimLayout; // 布局容器
    
    /**
     * Side of the square scan area in dp; onCreate multiplies it by screen density to get pixels.
     */
    final int scanBoxSize = 240;
    private ImageView scanLine;// 扫描线
    /**
     * Screen size in pixels, used only to centre the scan box.
     */
    int screenWidth, screenHeight;
    
    private Button sureButton; // 确定按钮
    private EditText codeEditText; // 验证码
    private String type; // 类型
    /**
     * Becomes null if the launching intent has no "flag" extra; every check is written as
     * "literal".equals(flag), so null falls into the default branch.
     */
    private String flag = "";// 判断是从加入课程跳转过来还是签到
    /**
     * Set on the first accepted camera result in join mode so later frames that decode the same
     * code do not send more join requests; nothing in this class clears it.
     */
    private boolean joinPending; // 扫码加入课程请求已发出
    private ObjectAnimator animator; // 扫描线动画
    
    /**
     * 请求相册Code
     */
    public static final int REQUEST_CODE_PHOTO = 0X1113;
    
    // 1. 加入课程
    private void joinCourse(String sUserUUID, String inviteCode) {
        // The request runs asynchronously; both listeners only post a what=1 message with a text,
        // so the toast and finish happen in handler.
        final JoinCourseRequest request = new JoinCourseRequest(sUserUUID, inviteCode);
        IResponseListener responListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                ControlRunnable runnable) {
                if (null != response) {
                    final StatusInfoResponse res = (StatusInfoResponse) response;
                    // Status "0" is success, "1" to "8" choose a failure text, and any other value
                    // gets the generic failure text; for example "6" shows "already joined,
                    // failed", yet the screen still closes with RESULT_OK.
                    if ("0".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "加入课程成功"));
                    } else if ("1".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                    } else if ("2".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                    } else if ("3".equals(res.status)) {
                        handler.sendMessage(
                            handler.obtainMessage(1, "课程course表数据未生成,加入课程失败"));
                    } else if ("4".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "用户不存在,加入课程失败"));
                    } else if ("5".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "课程已结束,加入课程失败"));
                    } else if ("6".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "已加入该课程,加入课程失败"));
                    } else if ("7".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "参数异常,加入课程失败"));
                    } else if ("8".equals(res.status)) {
                        handler.sendMessage(handler.obtainMessage(1, "分组id不存在,加入课程失败"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                    }
                } else {
                    // A null response counts as a failure.
                    handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                }
                
            }
        };
        
        IErrorListener errListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errMsg, BaseHttpRequest httpRequest,
                ControlRunnable runnable) {
                // Only a non-null error posts a message.
                if (null != errMsg) {
                    handler.sendMessage(handler.obtainMessage(1, "加入课程失败"));
                }
            }
        };
        
        ClientSession.getInstance().asynGetResponse(request, responListener, errListener);
    }
    
    /**
     * 
     * 此方法描述的是： 点击确定提交表单
     */
    private void submitJoinCode() {
        // Trimming makes input of only spaces count as empty.
        String code = codeEditText.getText().toString().trim();
        if ("".equals(code) || code == null) {
            // Empty input shows a prompt and sends no request.
            ToastUtils.showCustomTextToast(context, "请输入课程校验码");
        } else {
            // 进行点击确定后的网络请求
            joinCourse(schoolApplication.sUser.getUserUUID(), code);
        }
    }
    
    private void initTitleBar() {
        TitleNavBarView titlenavbarview = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        
        // "join" gets the join title, "sign" a string resource, "deblocking" the unlock title, and
        // anything else, null included, the choose-school title.
        if (!"join".equals(flag)) {
            if ("sign".equals(flag)) {
                titlenavbarview.setMessage(getResources().getString(R.string.ScanSign));
            } else if ("deblocking".equals(flag)) {
                titlenavbarview.setMessage("扫码解锁");
            } else {
                titlenavbarview.setMessage("扫码选学校");
            }
            
        } else {// join代表加入课程
            titlenavbarview.setMessage("扫码加入");
        }
        
        titlenavbarview.setCancelButton("", -1, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the cancel button stays visible.
        titlenavbarview.setOkButtonVisibility(View.GONE);
    }
    
    /**
     * 显示加入课程结果并返回
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message with what=1 ends the screen with RESULT_OK and the launching intent,
            // whether the join succeeded or failed.
            if (msg.what == 1) {
                ToastUtils.showCustomTextToast(context, msg.obj.toString());
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选择结果回调
        
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            // getBitmap can throw IOException, which is caught below and reported as "no QR code
            // recognised".
            try {
                // 获取选择照片的数据视图
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    data.getData());
                // 从相册获取二维码图片，并解码
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, // 当前上下文环境
                    bitmap,// 需要解析的二维码图片
                    new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                // 处理解码结果
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null
                    && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    // In join mode the decoded showResult becomes the invite code; otherwise the
                    // whole HmsScan goes back to the caller.
                    if ("join".equals(flag)) {// 加入课程
                        joinCourse(schoolApplication.sUser.getUserUUID(), hmsScans[0].showResult);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(SCAN_RESULT, hmsScans[0]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showCustomTextToast(context, "未识别到二维码");
            }
        }
    }
    
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because it decides which layout to inflate.
        flag = getIntent().getStringExtra("flag");
        if (!"join".equals(flag)) {// 其它
            setContentView(R.layout.activity_capture1);
        } else {// join代表加入课程
            type = getIntent().getStringExtra("type");
            setContentView(R.layout.activity_join);
            sureButton = (Button) findViewById(R.id.sure_btn);
            codeEditText = (EditText) findViewById(R.id.code_et);
            
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitJoinCode();
                }
            });
        }
        // Called after setContentView because it looks up the title bar in the chosen layout.
        initTitleBar();
        // 2. 找到布局容器
        rimLayout = findViewById(R.id.rim);
        scanLine = findViewById(R.id.capture_scan_line);
        // Moves the scan line from 0 to DensityUtils.dip2px(250) over 1.5 s; a repeat count of -1
        // is ValueAnimator.INFINITE, so with RESTART it jumps back to the top forever until
        // onDestroy cancels it.
        animator = ObjectAnimator.ofFloat(scanLine, View.TRANSLATION_Y, 0.0F,
            DensityUtils.dip2px(250.0F, schoolApplication.scale));
        animator.setDuration(1500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 设置扫描框位置
        // 参数分别表示 screenWidth/2 - boxSize/2 ：距离左边框的距离；
        // screenWidth/2 + boxSize/2 ，  距离右边的位置；
        // screenHeight/2 - boxSize/2 ， 距离顶部的位置
        Rect rect = new Rect();
        // Example: density 3 on a 1080x1920 screen gives w=720, so left=180, right=900, top=600,
        // bottom=1320; for an odd w, integer division makes the box one pixel narrower.
        int w = (int) (scanBoxSize * density);
        rect.left = screenWidth/2-w/2;
        rect.right = screenWidth/2+w/2;
        rect.top = screenHeight/2-w/2;
        rect.bottom = screenHeight/2+w/2;
        // 此处可设置所扫描条码格式
        remoteView = new RemoteView.Builder().setContext(this)
            .setBoundingBox(rect).setFormat(0)
            .build();
        // 闪光灯监听
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            // Left empty; the flash light state is not used.
            public void onVisibleChanged(boolean visible) {
                // 闪光灯开关状态回调
            }
        });
        // 扫码回调监听
        remoteView.setOnResultCallback(new OnResultCallback() {
            // 查看处理回调结果
            @Override
            public void onResult(HmsScan[] result) {
                // Ignores empty results, and once a join is pending ignores every later frame; an
                // accepted scan vibrates for 100 ms, which needs the VIBRATE permission.
                if (result != null && result.length > 0 && result[0] != null
                    && !TextUtils.isEmpty(result[0].getOriginalValue()) && !joinPending) {
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(100L);
                    if ("join".equals(flag)) {// 加入课程
                        // Set before the request is sent so that frames arriving while it is in
                        // flight are ignored.
                        joinPending = true;
                        joinCourse(schoolApplication.sUser.getUserUUID(), result[0].showResult);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(SCAN_RESULT, result[0]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Passes the saved state to the scan view before it is attached; the overrides below
        // forward the remaining lifecycle events in order.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills the container; scanning is limited to the bounding box set above.
        rimLayout.addView(remoteView, params);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here because an infinite animator would otherwise keep running after the
        // screen is gone.
        animator.cancel();
        remoteView.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle event is forwarded after the superclass call so the camera view pauses,
        // resumes, starts and stops with the activity.
        remoteView.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
