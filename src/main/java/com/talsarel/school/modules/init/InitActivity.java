/*
 * Launch screen: on first start it makes the user accept the privacy agreement, then after a delay
 * it either opens login or logs in with stored credentials and routes to the student or teacher
 * main screen. Acceptance is stored through PrivacyManager, and app init runs only once it is
 * given. Routing reads flags and server addresses from the app's shared preferences and saved
 * credentials from ConfigManager, then writes the login result into SchoolApplication fields. A 4
 * second minimum splash is kept by sleeping before the switch, and back or the dialogs' exit
 * buttons end the process.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.PrivacyManager;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.util.ActivityTransition;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.teacher.MainTeacherActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class InitActivity extends BaseActivity {
    private Bundle extras;
    /**
     * Start time in ms from onCreate, used to keep the splash on screen for at least 4000 ms.
     */
    private long mls;
    /**
     * Filled from the launch intent's "notice" extra and forwarded to the main screen only when
     * non-empty; getString gives null when the key is absent.
     */
    private String noticeText = "";

    private boolean agreeSecrect = false;

    private AgreementDialog agreementDialog;

    private void initView() {
    	
    }
    /**
     * FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
     */
    private View createFitImageView(int res){
    	ImageView imageView = new ImageView(this);
    	imageView.setImageResource(res);
    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	return imageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity lies below this one in its task, this launch closes at once and
        // the existing stack stays.
        if (!InitActivity.this.isTaskRoot()) {
            finish();
            return;
        }
        // Lets the window extend outside the screen for a full-bleed splash.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_init);

        extras = getIntent().getExtras();
        if (extras != null) {
            noticeText = extras.getString("notice");
        }
        
        mls = System.currentTimeMillis();

        initView();

        agreeSecrect = PrivacyManager.getInstance().isAgreeSecret();

        if (agreeSecrect) {
        	// appInit is skipped when the application reports it has already run.
        	if(!schoolApplication.INITED){
        		SchoolApplication.getInstance().appInit();
        	}
            startAfterAgreement();
        } else {
            showAgreementDialog();
        }
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 with a String in obj shows a tip dialog whose only button ends the
            // process; returning false lets the Handler's own handling run as well.
            if (msg.what == 0) {
                CustomAlertDialog customAlertDialog = CustomAlertDialog.getCustomAlertDialog(context, R.style.ShadowCustomDialog)
                        .setTitle(
                        -1,
                        context.getResources().getString(R.string.often_tips))
                        .setMessage((String) msg.obj)
                        .setOkButton(
                                context.getResources().getString(R.string.often_ok),
                                -1, new OnSingleClickListener() {
                                    @Override
                                    public void onClick() {
                                        exitApp();
                                    }
                                });
                if (!customAlertDialog.isShowing()) {
                    customAlertDialog.show();
                }
            }
            return false;
        }
    });

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down ends the whole process instead of finishing the screen; returning true
        // stops default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitApp();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitApp() {
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void startAfterAgreement() {
        JPushInterface.stopPush(InitActivity.this);
        // Timer runs the task on its own background thread 1500 ms later, so the sleeps in routing
        // don't block the UI thread.
        new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				checkLoginAndRoute();
			}
		}, 1500);

        SharedPreferences.Editor editor = schoolApplication.sp_school.edit();
        editor.putBoolean("isGetOrderCount", true);
        editor.putBoolean("isGetOrderCountInMain", true);
        editor.commit();
        // 30 * 1000L is 30000 ms passed to the message service.
        schoolApplication.startMessageService(30 * 1000L);

        readUmengChannel();
    }

    /**
     * 已注册 跳转登录
     */
    private void tosslabSuccess(String status, String useruuid) {
        Intent intent = null;
        intent = new Intent(this, LoginActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("useruuid", useruuid);
        ActivityTransition.set(android.R.anim.fade_in, android.R.anim.fade_out);
        //防止启动图片一闪而过
        long mlstwo = System.currentTimeMillis() - mls;
        if (mlstwo < 4000) {
            try {
                Thread.sleep(4000 - mlstwo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * 已注册 登录
     */
    private void loginSuccess(final String phone, final String password, final String vericationType) {

        // Credentials go into ClientSession before the request is built; LoginRequest itself takes
        // only the context and type.
        ClientSession.getInstance().setUserName(phone);
        ClientSession.getInstance().setPassword(password);
        BaseHttpRequest request = new LoginRequest(context, vericationType);

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse t, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                Intent intent;
                ObjectResponse<User> loginResponse = (ObjectResponse<User>) t;
                if (loginResponse.data != null) {
                    //状态值,判断登录是否成功
                    if (loginResponse.status.equals("3")) {
                        ConfigManager.getInstance(context).putString("password", null);
                        tosslabSuccess(loginResponse.status, loginResponse.data.getUserUUID());
                    } else {
                        schoolApplication.sUser = loginResponse.data;
                        ClientSession.getInstance().setSessionId(loginResponse.data.getSessionId());
                        //大数据服务地址(同 LoginActivity)与智慧运维服务地址(设置)
                        SchoolApplication.bigDataIp = TextUtils.isEmpty(loginResponse.bigDataIp) ? SchoolApplication.VE_URL.replace("88/ve", "8083") : loginResponse.bigDataIp;
                        SchoolApplication.smartOperationIp = ConfigManager.getInstance(context).loadString("SmartOperationServiceURL");
                        // Each optional field overwrites the application value only when
                        // non-empty, so an absent field keeps the earlier value.
                        if (!TextUtils.isEmpty(loginResponse.inviteFlag)) {
                            schoolApplication.inviteFlag = loginResponse.inviteFlag;
                        }
                        if (!TextUtils.isEmpty(loginResponse.tencentMeeting)) {
                            schoolApplication.tx_meet = loginResponse.tencentMeeting;
                        }
                        if (!TextUtils.isEmpty(loginResponse.inviteFlag)) {
                            schoolApplication.inviteFlag = loginResponse.inviteFlag;
                        }
                        if (!TextUtils.isEmpty(loginResponse.playerType)) {
                            schoolApplication.playerType = loginResponse.playerType;
                        }
                        if (!TextUtils.isEmpty(loginResponse.downloadType)) {
                            schoolApplication.download_type = loginResponse.downloadType;
                        }
                        if (!TextUtils.isEmpty(loginResponse.calendarType)) {
                            schoolApplication.calendarType = loginResponse.calendarType;
                        }

                        //控制视频是否显示下载
                        if (!TextUtils.isEmpty(loginResponse.videoDownType)) {
                            schoolApplication.videoDownType = loginResponse.videoDownType;
                        }
                        // Kept in memory and in preferences; level 1 routes to MainActivity, any
                        // other level to MainTeacherActivity.
                        schoolApplication.isUserType = schoolApplication.sUser.getUserLevel();
                        ((SchoolApplication) getApplication()).sp_school.edit()
                                .putInt("isUserType", schoolApplication.isUserType).commit();

                        schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());

                        //行政区默认值
                        schoolApplication.setAdminCode(schoolApplication.sp_school.getString("mCityCode", "110000"));
                        schoolApplication.sAdminName = schoolApplication.sp_school.getString("mCityName", "北京");

                        if (schoolApplication.isUserType == 1) {
                            if (noticeText != null && !noticeText.equals("")) {
                                intent = new Intent(context, MainActivity.class);
                                intent.putExtra("notice", noticeText);
                                startActivity(intent);
                            } else {
                                intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            if (noticeText != null && !noticeText.equals("")) {
                                intent = new Intent(context, MainTeacherActivity.class);
                                intent.putExtra("notice", noticeText);
                                startActivity(intent);
                            } else {
                                intent = new Intent(context, MainTeacherActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                } else {
                    // A reply without data clears the password and opens login with empty status
                    // and UUID.
                    ClientSession.getInstance().setPassword(null);
                    tosslabSuccess("", "");
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // With a null response nothing happens and the splash stays.
                if (response != null) {
                    ClientSession.getInstance().setPassword(null);
                    tosslabSuccess("", "");
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
    }

    private void checkLoginAndRoute() {
        if (!schoolApplication.sp_school.getBoolean("isVerifiedAndRegisted", false)) {       //没有验证+注册，跳登录
            Intent intent = null;
            intent = new Intent(this, LoginActivity.class);
            // The minimum-splash wait applies only when schoolList is empty; otherwise login opens
            // right after the 1500 ms timer.
            if (schoolApplication.schoolList.size() == 0) {
                //防止启动图片一闪而过
                long mlstwo = System.currentTimeMillis() - mls;
                if (mlstwo < 4000) {
                    try {
                        Thread.sleep(4000 - mlstwo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            startActivity(intent);
            finish();
        } else {
            //已验证+注册过,验证存储的密码是否存在
            String domain = schoolApplication.sp_school.getString("school_domain", "");
            String veurl = schoolApplication.sp_school.getString("school_veurl", "");
            //配置校本服务URL
            String masterServiceURL = schoolApplication.sp_school.getString("schoolMasterServiceURL", "");
            // Each stored address overrides the default only when non-empty.
            if (domain != null && !"".equals(domain)) {
                ApiConfig.getInstance().setDomain(domain);
            }
            if (veurl != null && !"".equals(veurl)) {
                SchoolApplication.VE_URL = veurl;
            }
            if (masterServiceURL != null && !"".equals(masterServiceURL)) {
                SchoolApplication.schoolMasterServiceURL = masterServiceURL;
            }
            // loginType "2" logs in with stored phone and password and type "2" without the
            // emptiness check; otherwise an empty phone or password opens login, and else login
            // uses the stored verification type.
            if (ConfigManager.getInstance(context).loadString("loginType").equals("2")) {
            	loginSuccess(ConfigManager.getInstance(context).loadString("phone"), ConfigManager.getInstance(context).loadString("password"), "2");
            }else if (ConfigManager.getInstance(context).loadString("phone").equals("") || ConfigManager.getInstance(context).loadString("password").equals("")) {
                tosslabSuccess("", "");
            } else {
                loginSuccess(ConfigManager.getInstance(context).loadString("phone"), ConfigManager.getInstance(context).loadString("password"), ConfigManager.getInstance(context).loadString("verificationType"));
            }
        }
    }

    // 读取友盟渠道，结果未使用
    private void readUmengChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAgreementDialog() {
        // Created once and reused on later calls, so listeners are attached only at creation.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this, R.style.umeng_socialize_popup_dialog);
            agreementDialog.setCancel_listener(new AgreementDialog.CancelListener() {
                @Override
                public void cancelclick() {
                    agreementDialog.dismiss();
                    finish();
                    // Declining ends the process.
                    exitApp();
                }
            });
            agreementDialog.setOk_listener(new AgreementDialog.OkListener() {
                @Override
                public void okclick() {
                    agreementDialog.dismiss();
                    // Saved before appInit, so later launches take the agreed branch in onCreate.
                    PrivacyManager.getInstance().setAgreeSecret(true);
                    agreeSecrect = true;
                    SchoolApplication.getInstance().appInit();
                    startAfterAgreement();
                }
            });
        }
        // Outside taps can't dismiss it, so the user must press one of the two buttons.
        agreementDialog.setCanceledOnTouchOutside(false);

        if (!agreementDialog.isShowing())
            agreementDialog.show();
    }
}
