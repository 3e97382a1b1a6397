/*
 * Runs the sign-in screen. Startup waits on a privacy agreement. The user then picks a school,
 * either from a server list or by scanning a code, and logs in by account and password, by a WWAPI
 * authorization code, or through a deep-link URI. Every login path ends in doLogin, whose response
 * sends the user to ValidationActivity or MainActivity, or shows a toast. The network callbacks
 * report school results and failures by posting codes 0, 4 or 8 to messageHandler. The chosen
 * school is written to ApiConfig's domain, to SchoolApplication statics and to the sp_school
 * preferences that initView reads back on the next start, while credentials and the session id are
 * held in the ClientSession singleton.
 */
package com.talsarel.school.modules.init;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.socket.SchoolListRequest;
import com.talsarel.school.h.account.CorpTokenRequest;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.h.account.OAuthUserInfoRequest;
import com.talsarel.school.h.account.SchoolDetailRequest;
import com.talsarel.school.util.PrivacyManager;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code for VerifyActivity; a RESULT_OK for it finishes this screen. It differs from
     * 1001 (school picker) and 0 (scanner), so onActivityResult can tell the three apart.
     */
    public static final int REGISTER = 1;
    /**
     * Read from the launching intent and passed unchanged to AppealActivity when phoneOccupyView
     * is tapped.
     */
    private ValidInfo validInfo;
    /**
     * The school applied most recently, set either by handler case 8 (scanned code) or by the
     * picker result in onActivityResult.
     */
    private School school;
    /**
     * When false, initView makes phoneOccupyView INVISIBLE, which hides it but keeps its space in
     * the layout.
     */
    private boolean fromVerify = false;
    /**
     * When true, setupListeners moves the cursor to the end of the prefilled username.
     */
    private boolean fromSwitch = false;
    private EditText usernameInput;
    private EditText passwordInput;
    private View forgetPasswordView;
    private View registerView;
    private Button loginButton;
    private TextView schoolNameView;
    private TextView privacyPolicyView;
    private TextView userAgreementView;
    private View phoneOccupyView;
    private CheckBox agreeCheckBox;
    /**
     * Created again on each tap of enterpriseWechatRadio and registered with studentSchema before
     * sendWeChatAuthRequest uses it.
     */
    IWWAPI wwApi;
    /**
     * These four values are loaded from sp_school in initView and replaced whenever a school that
     * offers them is applied. They feed the authorization request and the token exchange.
     */
    private String enterpriseWechatId;
    private String studentAgentId;
    private String studentSecret;
    private String studentSchema;
    /**
     * The current school's service URL, the same value that ApiConfig's domain is set to.
     */
    private String schoolDomain;
    private static final int REQUEST_SELECT_SCHOOL = 1001;
    private static final int REQUEST_CODE_DEFAULT = 4444;
    /**
     * Mirrors the checkbox and is persisted under "agree_check". The click listener flips it
     * rather than reading the widget.
     */
    private boolean agreeChecked;
    private RadioButton enterpriseWechatRadio;
    /**
     * Filled only by loadSchoolsFromUrl; handler case 8 reads its first element.
     */
    private List<School> schoolList = new ArrayList<School>();

    /**
     * Requested from initView at most once per 24 hours, with request code 3.
     */
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * With userUuid, read from the launching intent; a status of "3" opens ValidationActivity for
     * that user.
     */
    private String status;
    private String userUuid;

    /**
     * Loaded in onCreate from PrivacyManager and set to true when the agreement dialog is
     * accepted.
     */
    private boolean agreedToTerms = false;
    /**
     * Built lazily on first need and reused if showAgreementDialog runs again.
     */
    private AgreementDialog agreementDialog;

    /**
     * A Handler made without a Looper argument binds to the thread that creates the activity, so
     * the toasts and view changes below run there even when a network callback posts from
     * elsewhere. Codes: 0 shows a message, 8 applies a fetched school, 4 opens the picker.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be a non-null String. One specific message is replaced by a
                    // longer one, and any other text is shown as it is.
                    if (msg.obj.toString().equals("\u60a8\u5f53\u524d\u7684\u7f51\u7edc\u597d\u50cf\u6709\u4e9b\u95ee\u9898")) {
                        showToast("\u60a8\u5f53\u524d\u7684\u7f51\u7edc\u597d\u50cf\u6709\u4e9b\u95ee\u9898,\u8bf7\u8054\u7cfb\u7f51\u7edc\u7ba1\u7406\u5458");
                    } else
                        showToast(msg.obj.toString());
                    break;
                case 8:
                    // Code 8 is posted only after loadSchoolsFromUrl added at least one item, so
                    // index 0 exists; any further schools are ignored.
                    school = schoolList.get(0);
                    // An empty service URL aborts before any field, preference or domain is
                    // touched, so the previously applied school stays in effect.
                    if (TextUtils.isEmpty(school.getSchoolServiceURL())) {
                        showToast("\u9009\u62e9\u5b66\u6821\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                        return;
                    }

                    // Enterprise login is offered only when both the corp id and the agent id pass
                    // isStringLegal. Otherwise the radio is hidden, but the four fields keep their
                    // earlier values.
                    if (ToastUtils.isStringLegal(school.getEnterpriseWechatId()) && ToastUtils.isStringLegal(school.getStudentAgentId())) {
                        enterpriseWechatRadio.setVisibility(View.VISIBLE);
                        enterpriseWechatId = school.getEnterpriseWechatId();
                        studentAgentId = school.getStudentAgentId();
                        studentSecret = school.getStudentSecret();
                        studentSchema = school.getStudentSchema();
                    } else {
                        enterpriseWechatRadio.setVisibility(View.GONE);
                    }

                    // verificationType is later passed as verify_a on button login, and when it is
                    // "1" initView hides the forget-password link.
                    ConfigManager.getInstance(context).putString("verificationType", school.getVerificationType());
                    ConfigManager.getInstance(context).putString("verificationUrl", school.getVerificationUrl());
                    // The user level is fixed to "1" for any school applied here.
                    ConfigManager.getInstance(context).putString("userLevel", "1");
                    ConfigManager.getInstance(context).putString("ifAkc", school.getIfAkc());

                    schoolNameView.setText(school.getSchoolName());
                    if (!school.getVeURL().substring(school.getVeURL().length() - 1, school.getVeURL().length()).equals("/")) {
                        school.setVeURL(school.getVeURL() + "/");
                    }
                    if (!school.getSchoolMasterServiceURL().substring(school.getSchoolMasterServiceURL().length() - 1, school.getSchoolMasterServiceURL().length()).equals("/")) {
                        school.setSchoolMasterServiceURL(school.getSchoolMasterServiceURL() + "/");
                    }
                    if (!school.getSchoolServiceURL().substring(school.getSchoolServiceURL().length() - 1, school.getSchoolServiceURL().length()).equals("/")) {
                        school.setSchoolServiceURL(school.getSchoolServiceURL() + "/");
                    }
                    // The domain is switched before anything is persisted, so the requests that
                    // follow go to the new school.
                    schoolDomain = school.getSchoolServiceURL();
                    ApiConfig.getInstance().setDomain(schoolDomain);
                    SchoolApplication.VE_URL = school.getVeURL();

                    // These keys are what initView reads back on the next start. commit writes
                    // synchronously before the switch breaks.
                    SharedPreferences.Editor editor = schoolApplication.sp_school.edit();
                    editor.putString("school_name", school.getSchoolName());
                    editor.putString("school_domain", school.getSchoolServiceURL());
                    editor.putString("school_veurl", school.getVeURL());
                    editor.putString("school_id", school.getSchoolId());
                    editor.putString("schoolMasterServiceURL", school.getSchoolMasterServiceURL());
                    editor.putString("school_enterpriseWechatId", school.getEnterpriseWechatId());
                    editor.putString("school_studentAgentId", school.getStudentAgentId());
                    editor.putString("school_studentSecret", school.getStudentSecret());
                    editor.putString("school_studentSchema", school.getStudentSchema());
                    editor.commit();
                    break;
                case 4:
                    //选择学校
                    Intent intent = new Intent(context, SelectSchoolActivity.class);
                    // schoolApplication.schoolList was filled by loadSchoolList just before code 4
                    // was posted. The pick returns through REQUEST_SELECT_SCHOOL in
                    // onActivityResult.
                    intent.putExtra("schoolList", schoolApplication.schoolList);
                    startActivityForResult(intent, REQUEST_SELECT_SCHOOL);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 根据url 请求学校列表
     */
    private void loadSchoolsFromUrl(String url) {

        // The URL is built from a scanned code in onActivityResult case 0.
        SchoolDetailRequest myRequest = new SchoolDetailRequest(url);

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse pagedItemsResponse = (PagedListResponse) response;
                // The list is cleared first so old and new results never mix. An empty reply
                // leaves it empty and posts a toast instead of code 8.
                schoolList.clear();
                if (pagedItemsResponse.items != null && pagedItemsResponse.items.size() > 0) {
                    for (Object obj : pagedItemsResponse.items) {
                        schoolList.add((School) obj);
                    }
                    messageHandler.sendEmptyMessage(8);
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, getResString(R.string.NoSchoolInformation)));
                }
            }


        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // A null errorResponse is ignored and no message is shown.
                if (errorResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, getResString(R.string.NoSchoolInformation)));
                }

            }
        };


        ClientSession.getInstance().asynGetResponse(myRequest, responseListener,
                errorListener);
    }
    /**
     * 请求学校列表
     */
    private void loadSchoolList() {

        // Fetches the full school list into the application-wide list that the picker receives,
        // not into this activity's schoolList.
        SchoolListRequest myRequest = new SchoolListRequest();

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse pagedItemsResponse = (PagedListResponse) response;
                schoolApplication.schoolList.clear();
                if (pagedItemsResponse.items != null && pagedItemsResponse.items.size() > 0) {
                    for (Object obj : pagedItemsResponse.items) {
                        schoolApplication.schoolList.add((School) obj);
                    }
                    messageHandler.sendEmptyMessage(4);
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, getResString(R.string.NoSchoolInformation)));
                }
            }


        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // Unlike loadSchoolsFromUrl, this handler shows the toast even when errorResponse
                // is null.
                messageHandler.sendMessage(messageHandler.obtainMessage(0, getResString(R.string.NoSchoolInformation)));
            }
        };


        ClientSession.getInstance().asynGetResponse(myRequest, responseListener,
                errorListener);
    }

    /**
     * 先获取access_token，再用code登录
     */
    private void exchangeWeChatCode(final String ticket) {

        // First of two steps: the school's corp id and secret are exchanged for an access token,
        // which loginWithTicket then pairs with the authorization code.
        CorpTokenRequest corpTokenRequest = new CorpTokenRequest(enterpriseWechatId, studentSecret);

        IResponseListener responseListener = new IResponseListener() {
            /**
             * 如果服务器发送了响应 则执行该方法
             */
            @Override
            public void onResponse(BaseHttpResponse coreResponse, BaseHttpRequest request, ControlRunnable contrl) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) coreResponse;
                if (statusInfoResponse != null) {
                    // Only errorCode "0" continues to loginWithTicket; any other code ends the
                    // flow without a message.
                    if (statusInfoResponse.errorCode.equals("0")) {
                        //登录接口
                        loginWithTicket(statusInfoResponse.accessToken, ticket);
                    }
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, "\u767b\u5f55\u5931\u8d25"));
                }
            }
        };


        ClientSession.getInstance().asynGetResponse(corpTokenRequest, responseListener, errorListener);

    }

    /**
     * login with ticket
     *
     * @param accessToken access_token
     * @param ticket      企业微信授权返回的code
     */
    private void loginWithTicket(String accessToken, String ticket) {
        // 获取企业微信用户ID，登录
        OAuthUserInfoRequest userInfoRequest = new OAuthUserInfoRequest(accessToken, ticket);
        IResponseListener responseListener = new IResponseListener() {
            /**
             * 如果服务器发送了响应 则执行该方法
             */
            @Override
            public void onResponse(BaseHttpResponse coreResponse, BaseHttpRequest request, ControlRunnable contrl) {
                // Second step: the token and authorization code are resolved to a user id.
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) coreResponse;
                if (statusInfoResponse != null) {
                    if (statusInfoResponse.errorCode.equals("0")) {
                        // The identity becomes that user id with an empty password. This mirrors
                        // the password path, which also fills ClientSession before calling
                        // doLogin. loginType "2" is the same value the deep-link path uses.
                        ClientSession.getInstance().setUserName(statusInfoResponse.userId);
                        ClientSession.getInstance().setPassword("");
                        doLogin("2", "2");
                    } else {
                        // The failing errorCode is appended to the toast text.
                        messageHandler.sendMessage(messageHandler.obtainMessage(0, "\u767b\u5f55\u5931\u8d25" + statusInfoResponse.errorCode));
                    }
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, "\u767b\u5f55\u5931\u8d25"));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(userInfoRequest, responseListener, errorListener);
    }

    /**
     * 登录
     *
     * @param loginType 登录类型，登录成功后保存
     * @param verify_a  验证类型
     */
    private void doLogin(final String loginType, String verify_a) {
        // loginType is stored only after a successful level-1 login; verify_a goes into the
        // LoginRequest.
        LoginRequest myRequest = new LoginRequest(context, verify_a);

        IResponseListener responseListener = new IResponseListener() {
            /**
             * 如果服务器发送了响应 则执行该方法
             */
            @Override
            public void onResponse(BaseHttpResponse coreResponse, BaseHttpRequest request, ControlRunnable contrl) {
                // The username is saved as "phone" before the result is examined, so it is saved
                // even for a rejected login; initView pre-fills the username field from this key.
                ConfigManager.getInstance(context).putString("phone", ClientSession.getInstance().getUserName());
                //保存用户大数据IP

                ObjectResponse dataResponse = (ObjectResponse) coreResponse;
                String data_ip = dataResponse.bigDataIp;

                if (data_ip != null && !data_ip.equals("")) {
                    SchoolApplication.bigDataIp = dataResponse.bigDataIp;
                } else {
                    SchoolApplication.bigDataIp = SchoolApplication.VE_URL.replace("88/ve", "8083");
                }

                // Null data means the login was rejected: the stored password is cleared and a
                // toast is shown.
                if (dataResponse.data != null) {
                    // For status "3", the user UUID is handed to ValidationActivity; no session is
                    // stored and this screen stays open underneath.
                    if (dataResponse.status.equals("3")) {
                        //信息审核不完全
                        Intent it = new Intent(context, ValidationActivity.class);
                        it.putExtra("userUUid", ((User) dataResponse.data).getUserUUID());
                        startActivity(it);
                    } else {
                        // This is the only place the password is persisted, and only for an
                        // accepted, fully verified account.
                        ConfigManager.getInstance(context).putString("password", ClientSession.getInstance().getPassword());
                        saveVerifiedFlag();
                        schoolApplication.sUser = (User) dataResponse.data;
                        // Each optional field overwrites application state only when non-empty; an
                        // empty value keeps whatever an earlier login set.
                        if (!TextUtils.isEmpty(dataResponse.tencentMeeting)) {
                            schoolApplication.tx_meet = dataResponse.tencentMeeting;
                        }
                        if (!TextUtils.isEmpty(dataResponse.inviteFlag)) {
                            SchoolApplication.inviteFlag = dataResponse.inviteFlag;
                        }
                        if (!TextUtils.isEmpty(dataResponse.playerType)) {
                            schoolApplication.playerType = dataResponse.playerType;
                        }
                        if (!TextUtils.isEmpty(dataResponse.downloadType)) {
                            SchoolApplication.download_type = dataResponse.downloadType;
                        }
                        if (!TextUtils.isEmpty(dataResponse.calendarType)) {
                            schoolApplication.calendarType = dataResponse.calendarType;
                        }
                        if (!TextUtils.isEmpty(dataResponse.videoDownType)) {
                            schoolApplication.videoDownType = dataResponse.videoDownType;
                        }

                        // The user level is kept both in memory and in sp_school under
                        // "isUserType".
                        schoolApplication.isUserType = schoolApplication.sUser.getUserLevel();
                        ((SchoolApplication) getApplication()).sp_school.edit().putInt("isUserType", schoolApplication.isUserType).commit();
                        //全局session赋值
                        ClientSession.getInstance().setSessionId(((User) dataResponse.data).getSessionId());
                        // SettingsUtil is keyed by the current username, so settings follow the
                        // account.
                        schoolApplication.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
                        // When no city is stored, the defaults "110000" and the fixed name string
                        // are used.
                        schoolApplication.setAdminCode(schoolApplication.sp_school.getString("mCityCode", "110000"));
                        schoolApplication.sAdminName = schoolApplication.sp_school.getString("mCityName", "\u5317\u4eac");

                        // Level 1 saves loginType, opens MainActivity and finishes. Level 2 shows
                        // a toast and stays. Any other level neither navigates nor shows a
                        // message.
                        if (schoolApplication.isUserType == 1) {//学生
                            ConfigManager.getInstance(context).putString("loginType", loginType);
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (schoolApplication.isUserType == 2) {//如果为老师
                            messageHandler.sendMessage(messageHandler.obtainMessage(0, "\u5f53\u524d\u767b\u5f55\u7684\u662f\u8001\u5e08\u7528\u6237\uff0c\u6682\u4e0d\u652f\u6301"));
                        }

                    }
                } else {
                    ClientSession.getInstance().setPassword(null);
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // The server's error description is shown and the password cleared; a null
                // errorResponse is ignored.
                if (errorResponse != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, errorResponse.getErrorDesc()));
                    ClientSession.getInstance().setPassword(null);
                }

            }
        };


        ClientSession.getInstance().asynGetResponse(myRequest, responseListener,
                errorListener);
    }

    /**
     * 隐藏或显示输入法，flag为0时隐藏，否则显示
     */
    private void toggleSoftInput(Context context, int flag) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The password field's window token is used; both inputs share one window, so this hides
        // the keyboard whichever field has focus.
        if (flag == 0) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        } else {
            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Must run only after the agreement is accepted. Extras are read first because initView needs
     * fromVerify, and setupListeners needs fromSwitch and the views initView looks up.
     */
    private void handleIntent() {
        validInfo = (ValidInfo) getDataFromIntent("validInfo");
        fromVerify = getIntent().getBooleanExtra("isfromverify", false);
        fromSwitch = getIntent().getBooleanExtra("isFromSwitch", false);
        status = getIntent().getStringExtra("status");
        userUuid = getIntent().getStringExtra("useruuid");
        // ValidationActivity is started on top, while this method goes on building the login
        // screen beneath it.
        if (status != null && status.equals("3")) {
            Intent it = new Intent(context, ValidationActivity.class);
            it.putExtra("userUUid", userUuid);
            startActivity(it);
        }

        initView();
        setupListeners();

        // Push delivery is stopped while the user is on the login screen.
        JPushInterface.stopPush(context);

        // The checkbox is restored from the saved flag so the widget and agreeChecked start in
        // step.
        agreeChecked = ConfigManager.getInstance(context).loadBoolean("agree_check");
        if (agreeChecked) {
            agreeCheckBox.setChecked(true);
        } else {
            agreeCheckBox.setChecked(false);
        }

        // Deep link: query parameters supply the user, the school endpoints and the verification
        // type. schoolIP is used as the domain without slash normalization, and only veurl and the
        // master URL are persisted, not the domain. No password is set.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String portalVerificationType = uri.getQueryParameter("verificationType");
            String userId = uri.getQueryParameter("userName");
            String schoolIp = uri.getQueryParameter("schoolIP");
            String schoolMasterIp = uri.getQueryParameter("schoolMasterIP");
            String veIp = uri.getQueryParameter("veIP");
            ClientSession.getInstance().setUserName(userId);
            ApiConfig.getInstance().setDomain(schoolIp);

            SchoolApplication.VE_URL = veIp;
            SchoolApplication.schoolMasterServiceURL = schoolMasterIp;

            SharedPreferences.Editor editor = schoolApplication.sp_school.edit();

            editor.putString("school_veurl", veIp);
            editor.putString("schoolMasterServiceURL", schoolMasterIp);
            editor.commit();
            //进行登录操作
            doLogin("2", portalVerificationType);
        }
    }

    /**
     * Called only after a successful login that did not return status "3".
     */
    private void saveVerifiedFlag() {
        ((SchoolApplication) getApplication()).sp_school.edit().putBoolean("isVerifiedAndRegisted", true).commit();
    }

    /**
     * Ends the whole process; reached from the agreement dialog's cancel button after finish().
     */
    private void exitApp() {
        System.exit(0);
    }

    /**
     * 设置监听
     */
    private void setupListeners() {

        loginButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                // The keyboard is hidden first, even if the checks below fail.
                toggleSoftInput(context, 0);
                // This reads the widget's current state, not agreeChecked.
                if (!agreeCheckBox.isChecked()) {
                    showToast("\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
                    return;
                }
                //校验通过后 根据输入的账号和密码登录
                if (validateLoginInput()) {
                    // The credentials go into ClientSession before doLogin; doLogin later saves
                    // the username from it and clears the password on failure.
                    ClientSession.getInstance().setUserName(
                            usernameInput.getText().toString());
                    ClientSession.getInstance().setPassword(
                            passwordInput.getText().toString());

                    // loginType "1" marks a password login, and verify_a is the verificationType
                    // saved when the school was applied.
                    doLogin("1", ConfigManager.getInstance(context).loadString("verificationType"));

                }
            }

        });

        phoneOccupyView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClick() {
                Intent it = new Intent(LoginActivity.this, AppealActivity.class);
                it.putExtra("validInfo", validInfo);
                startActivity(it);
            }
        });

        forgetPasswordView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                Intent it = new Intent(context, FindPasswordActivity.class);
                startActivity(it);
            }
        });
        registerView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClick() {
                // FLAG_ACTIVITY_CLEAR_TOP is set; a RESULT_OK from VerifyActivity finishes this
                // screen in onActivityResult.
                Intent intent = new Intent(context, VerifyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REGISTER);
            }
        });

        //同意协议
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the flag and persists it; both branches write the same key.
                if (agreeChecked) {
                    agreeChecked = false;
                    ConfigManager.getInstance(context).putBoolean("agree_check", agreeChecked);
                } else {
                    agreeChecked = true;
                    ConfigManager.getInstance(context).putBoolean("agree_check", agreeChecked);
                }

            }
        });

        //用户协议
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The user-agreement and privacy-policy links open the same activity and differ
                // only in the "str" extra.
                Intent it = new Intent(context, UserAgreementWebviewActivity.class);
                it.putExtra("str", "\u7528\u6237\u534f\u8bae");
                startActivity(it);

            }
        });

        //隐私政策
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(context, UserAgreementWebviewActivity.class);
                it.putExtra("str", "\u9690\u79c1\u653f\u7b56");
                startActivity(it);
            }
        });


        //选择学校
        schoolNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When the application's PreventRepeatedClick check passes, the list is fetched;
                // success posts code 4, which opens the picker.
                if (schoolApplication.PreventRepeatedClick()) {
                    loadSchoolList();
                }
            }
        });

        //企业微信登录
        enterpriseWechatRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new WWAPI instance is registered with the current school's studentSchema
                // before each authorization request.
                wwApi = WWAPIFactory.createWWAPI(context);
                wwApi.registerApp(studentSchema);
                sendWeChatAuthRequest();
            }
        });

        // The username is prefilled from ClientSession when it passes isStringLegal. Because
        // setupListeners runs after initView, this overrides the "phone" value set there.
        if (ToastUtils.isStringLegal(ClientSession.getInstance().getUserName())) {
            usernameInput.setText(ClientSession.getInstance().getUserName());
            if (fromSwitch) {
                // The cursor goes to the end; for an 11-character name, the selection is at index
                // 11.
                Selection.setSelection(usernameInput.getEditableText(), ClientSession.getInstance().getUserName().length());
            }
        }
        //禁止输入空格、回车
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Spaces and newlines are stripped from new input, so pasting "ab c\n" inserts
                // "abc". Text without them is returned as source, which accepts it unchanged.
                String text = source.subSequence(start, end).toString();
                if (text.contains("\n") || text.contains(" ")) return text.replace("\n", "").replace(" ", "");
                else return source;
            }
        };
        // setFilters replaces any filters set earlier, including ones declared in the layout, and
        // the same filter serves both fields.
        usernameInput.setFilters(new InputFilter[]{filter});
        passwordInput.setFilters(new InputFilter[]{filter});
    }

    /**
     * 初始化标题条
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage(getResString(R.string.LoginAccount));
        titleNavBarView.setCancelButtonVisibility(View.GONE);
        // The title bar's right button opens the scanner with request code 0; the scan is handled
        // in onActivityResult case 0.
        titleNavBarView.setOkButton("", R.drawable.s_code, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, CaptureActivity.class);
                it.putExtra("flag", "selectSchool");
                startActivityForResult(it, 0);
            }
        });
    }

    /**
     * 隐私弹框
     */
    private void showAgreementDialog(){
        // The dialog and its listeners are built once; later calls only show it again.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(LoginActivity.this, R.style.umeng_socialize_popup_dialog);
            agreementDialog.setCancel_listener(new AgreementDialog.CancelListener() {
                @Override
                public void cancelclick() {
                    // Cancel dismisses the dialog, finishes the activity and ends the process, so
                    // nothing runs without the agreement.
                    agreementDialog.dismiss();
                    finish();
                    exitApp();

                }
            });
            agreementDialog.setOk_listener(new AgreementDialog.OkListener() {
                @Override
                public void okclick() {
                    // OK persists the agreement, then runs appInit before handleIntent, the same
                    // order onCreate uses when the agreement already exists.
                    agreementDialog.dismiss();
                    PrivacyManager.getInstance().setAgreeSecret(true);
                    agreedToTerms = true;
                    //appinit
                    SchoolApplication.getInstance().appInit();

                    handleIntent();
                }
            });
        }
        // Touches outside the dialog do not dismiss it.
        agreementDialog.setCanceledOnTouchOutside(false);
        // The isShowing check prevents a second show() on a dialog that is already visible.
        if (!agreementDialog.isShowing()) agreementDialog.show();
    }

    /**
     * 显示Toast
     */
    private void showToast(String tastContent) {
        ToastUtils.showCustomTextToast(context, tastContent);
    }

    private void sendWeChatAuthRequest() {

        // The request is built from the current school's enterprise fields; state is the fixed
        // package string.
        final WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = studentSchema;
        req.appId = enterpriseWechatId;
        req.agentId = studentAgentId;
        req.state = "com.talsarel.school";
        //向企业微信发送授权请求
        wwApi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseResp) {
                if (baseResp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseResp;
                    // errCode -1 and 1 each show a toast, 0 passes the authorization code to
                    // exchangeWeChatCode, and any other value is ignored.
                    if (resp.errCode == -1) {
                        Toast.makeText(LoginActivity.this, "\u767b\u5f55\u53d6\u6d88", Toast.LENGTH_SHORT).show();
                    } else if (resp.errCode == 1) {
                        Toast.makeText(LoginActivity.this, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    } else if (resp.errCode == 0) {
                        //授权成功，用code登录
                        exchangeWeChatCode(resp.code);
                    }
                }
            }
        });
    }


    /**
     * 初始化控件
     */

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {

        // The title bar is set up first, then the views are looked up before they are configured
        // below.
        initTitleBar();
        userAgreementView = (TextView) findViewById(R.id.tv_user_agreement);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_check);

        enterpriseWechatRadio = (RadioButton) findViewById(R.id.b_qywx_login);

        schoolNameView = (TextView) findViewById(R.id.tv_substitute);
        usernameInput = (EditText) findViewById(R.id.username);
        loginButton = (Button) findViewById(R.id.login);
        forgetPasswordView = findViewById(R.id.forget_password);
        passwordInput = (EditText) findViewById(R.id.password);

        String verificationType = ConfigManager.getInstance(context).loadString("verificationType");
        // A verificationType of "1" hides the forget-password link.
        if ("1".equals(verificationType)) {
            forgetPasswordView.setVisibility(View.GONE);
        }
        phoneOccupyView = findViewById(R.id.tv_phone_occupy);
        if (!fromVerify) {
            phoneOccupyView.setVisibility(View.INVISIBLE);
        }

        registerView = findViewById(R.id.register);

        //动态权限申请，每天最多一次
        long oldTime = PrivacyManager.getInstance().getPermissionTime();
        // 86400000 ms is 24 hours. If the last request was yesterday at 10:00 and it is now 09:59,
        // the difference is under a day and nothing is asked.
        long newTime = System.currentTimeMillis();

        if (newTime - oldTime > 86400000L) {
            // The runtime check guards these API 23 calls; @TargetApi only silences lint. The time
            // is stored even below API 23, so the check is not repeated that day.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 3);
                // When overlay permission is missing, the system settings page for this package is
                // opened.
                if (!Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                }
            }
            PrivacyManager.getInstance().setPermissionTime(newTime);
        }
        // Pre-fills the username saved by the last doLogin response.
        usernameInput.setText(ConfigManager.getInstance(context).loadString("phone"));

        String schoolName = schoolApplication.sp_school.getString("school_name", "");
        schoolDomain = schoolApplication.sp_school.getString("school_domain", "");
        // ApiConfig's domain is changed only when a saved domain is non-empty.
        if (!TextUtils.isEmpty(schoolDomain)) { // no school chosen yet: the school list stays on the platform
            ApiConfig.getInstance().setDomain(schoolDomain);
        }
        // Without a saved name, the view keeps its layout text, which validateLoginInput compares
        // against the SelectSchoolName string.
        if (schoolName != null && !"".equals(schoolName)) {
            schoolNameView.setText(schoolName);
        }

        enterpriseWechatId = schoolApplication.sp_school.getString("school_enterpriseWechatId", "");
        studentAgentId = schoolApplication.sp_school.getString("school_studentAgentId", "");
        studentSchema = schoolApplication.sp_school.getString("school_studentSchema", "");
        studentSecret = schoolApplication.sp_school.getString("school_studentSecret", "");

        // The radio is shown by the same rule used when a school is applied.
        if (ToastUtils.isStringLegal(enterpriseWechatId) && ToastUtils.isStringLegal(studentAgentId)) {
            //显示企业微信登录的开关
            enterpriseWechatRadio.setVisibility(View.VISIBLE);
        } else {
            enterpriseWechatRadio.setVisibility(View.GONE);
        }
    }

    /**
     * 验证登录输入
     */
    private boolean validateLoginInput() {
        // Checks stop at the first failure with one toast: a chosen school (non-empty and not the
        // placeholder text), then a username, then a password.
        String schooName = schoolNameView.getText().toString();
        if (TextUtils.isEmpty(schooName) || getResString(R.string.SelectSchoolName).equals(schooName)) {
            showToast(getResString(R.string.SelectSchoolName));
            return false;
        }

        if (TextUtils.isEmpty(usernameInput.getText().toString())) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast(getResString(R.string.UserPassword));
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and for those data is read without a null check.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_SCHOOL:
                    // Same steps as handler case 8, except that an empty service URL is detected
                    // after the domain is set.
                    school = (School) data.getSerializableExtra("school");

                    if (ToastUtils.isStringLegal(school.getEnterpriseWechatId()) && ToastUtils.isStringLegal(school.getStudentAgentId())) {
                        enterpriseWechatRadio.setVisibility(View.VISIBLE);
                        enterpriseWechatId = school.getEnterpriseWechatId();
                        studentAgentId = school.getStudentAgentId();
                        studentSecret = school.getStudentSecret();
                        studentSchema = school.getStudentSchema();
                    } else {
                        enterpriseWechatRadio.setVisibility(View.GONE);
                    }

                    ConfigManager.getInstance(context).putString("verificationType", school.getVerificationType());
                    ConfigManager.getInstance(context).putString("verificationUrl", school.getVerificationUrl());
                    ConfigManager.getInstance(context).putString("userLevel", "1");
                    ConfigManager.getInstance(context).putString("ifAkc", school.getIfAkc());

                    schoolNameView.setText(school.getSchoolName());
                    if (!school.getVeURL().substring(school.getVeURL().length() - 1, school.getVeURL().length()).equals("/")) {
                        school.setVeURL(school.getVeURL() + "/");
                    }
                    if (!school.getSchoolMasterServiceURL().substring(school.getSchoolMasterServiceURL().length() - 1, school.getSchoolMasterServiceURL().length()).equals("/")) {
                        school.setSchoolMasterServiceURL(school.getSchoolMasterServiceURL() + "/");
                    }
                    // An empty service URL skips normalization here instead of aborting.
                    if (!TextUtils.isEmpty(school.getSchoolServiceURL()) && !school.getSchoolServiceURL().substring(school.getSchoolServiceURL().length() - 1, school.getSchoolServiceURL().length()).equals("/")) {
                        school.setSchoolServiceURL(school.getSchoolServiceURL() + "/");
                    }

                    schoolDomain = school.getSchoolServiceURL();

                    // The domain is applied before the emptiness check, while VE_URL and the
                    // preferences are updated only for a non-empty domain.
                    ApiConfig.getInstance().setDomain(schoolDomain);


                    if (TextUtils.isEmpty(schoolDomain)) {
                        showToast(getResString(R.string.SelectSchoolFail));
                    } else {
                        SchoolApplication.VE_URL = school.getVeURL();
                        SharedPreferences.Editor editor = schoolApplication.sp_school.edit();
                        editor.putString("school_name", school.getSchoolName());
                        editor.putString("school_domain", school.getSchoolServiceURL());
                        editor.putString("schoolMasterServiceURL", school.getSchoolMasterServiceURL());
                        editor.putString("school_veurl", school.getVeURL());
                        editor.putString("school_id", school.getSchoolId());
                        editor.putString("school_enterpriseWechatId", school.getEnterpriseWechatId());
                        editor.putString("school_studentAgentId", school.getStudentAgentId());
                        editor.putString("school_studentSecret", school.getStudentSecret());
                        editor.putString("school_studentSchema", school.getStudentSchema());


                        editor.commit();
                    }
                    break;
                case 0: {
                    HmsScanBase scanResult = (HmsScan) data.getParcelableExtra("scanResult");
                    if (scanResult.getShowResult().contains("qxkt")) {
                        String[] urls = scanResult.getShowResult().split("/");
                        // Fewer than three parts, for example text with no "/", does nothing and
                        // shows no toast.
                        if (urls.length > 2) {
                            String openUrl = urls[0] + "//" + urls[2] + "/app/school/get_school_url.action";
                            loadSchoolsFromUrl(openUrl);
                        }
                    } else {
                        ToastUtils.showCustomTextToast(context, getResString(R.string.NoQXKTCode));
                    }
                    break;
                }
                case REGISTER:
                    // A successful registration closes the login screen.
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Without a stored agreement, only the dialog is shown, and handleIntent waits for its OK
        // button.
        agreedToTerms = PrivacyManager.getInstance().isAgreeSecret();
        if (!agreedToTerms) {
            showAgreementDialog();
        } else {
            // appInit runs here only if the application has not already initialized.
            if (!schoolApplication.INITED)
                SchoolApplication.getInstance().appInit();//appinit

            handleIntent();
        }
    }

}
