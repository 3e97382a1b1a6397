/*
 * Runs a timed exam inside a WebView and sends the student to the answer sheet when time runs out
 * or the page reports the answers saved. onCreate picks the exam page from the platform version,
 * the exam id and the testType extra. Outside a class, it also asks the server for the current
 * time so startCountdown can work out the seconds left. A Timer posts a tick each second to
 * messageHandler, which formats and counts down remainingSeconds and, at zero, records the exam as
 * saved and opens AnswerSheetActivity. The saved record id is kept in the "IsAnswerResult"
 * preferences, and the Back key and finish button compare it with the current exam to decide
 * whether to warn before leaving.
 */
package com.talsarel.school.modules.questiontest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.h.request.IdQueryRequest;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.HorizontalProgressBarWithNumber;
import com.talsarel.school.modules.mine.AnswerSheetActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TestActivity extends BaseActivity {

    private WebView webView;

    private SchoolApplication app;

    private ImageView finishButton;

    private TextView titleView;

    private TextView clockView;

    private String courseId;

    private TestInfo testInfo;

    /**
     * Holds "questionRecordId" and "userId" of the last exam known to be saved; the exit checks
     * treat the current exam as done only when the stored id equals its record id.
     */
    private SharedPreferences answerPrefs;

    private SharedPreferences.Editor prefsEditor;

    private Handler handler = new Handler();

    private boolean submitted;

    private CustomAlertDialog unsavedDialog;

    /**
     * Created by startCountdown and cancelled and nulled on expiry, on the save signal, on cmd 2
     * and in onDestroy.
     */
    Timer timer = null;

    private HorizontalProgressBarWithNumber progressBar;

    /**
     * In onCreate, null or "true" selects the static exam page and any other value selects the
     * detail page.
     */
    private String testType;

    /**
     * Seconds left; formatRemainingTime lowers it by one on every tick.
     */
    private int remainingSeconds = 0;


    /**
     * Created on the UI thread, so the Timer's ticks (what 1) and the switch to the answer sheet
     * (what 2) both run there.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String clock = formatRemainingTime();

                    // An empty string means no unit above zero is left, which also covers a
                    // negative count when the exam was already over at start.
                    if (clock.equals("")) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Marks this exam as saved, so later Back or finish presses close the
                        // screen without the unsubmitted warning.
                        prefsEditor.putString("questionRecordId", testInfo.getExamRecordId());
                        prefsEditor.putString("userId", app.sUser.getId());
                        prefsEditor.commit();

                        testInfo.getExamRecordId();

                        clockView.setVisibility(View.GONE);
                        messageHandler.sendEmptyMessage(2);
                    }
                    // When time is up the clock is already hidden, so the empty text set here is
                    // not seen.
                    clockView.setText("剩余时间：" + clock);
                    break;
                case 2:
                    // The sheet always gets the exam record id; in class three more extras are
                    // added.
                    Intent intent = new Intent(context, AnswerSheetActivity.class);
                    intent.putExtra("examRecordId", testInfo.getExamRecordId());
                    if (isInClass == 1) {
                        intent.putExtra("isformdetails", 1);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("isInClass", 1);
                    }
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Starts the countdown from the server clock when the reply carries a non-empty timestamp,
     * otherwise from the device clock; the server value must be in the same milliseconds as
     * System.currentTimeMillis for startCountdown's subtraction to hold.
     */
    private void fetchServerTime() {
        IdQueryRequest request = new IdQueryRequest(app.getCurrentUserId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {

                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        StatusInfoResponse timeStamp = (StatusInfoResponse) response;
                        if (timeStamp != null && timeStamp.timestamp != null && !timeStamp.timestamp.equals("")) {
                            startCountdown(timeStamp.timestamp);
                        } else {
                            String nowDateLong = System.currentTimeMillis() + "";
                            startCountdown(nowDateLong);
                        }
                    }
                });

            }
        };
        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error response starts no countdown, leaving the clock as it is.
                if (response != null) {
                    String nowDateLong = System.currentTimeMillis() + "";
                    startCountdown(nowDateLong);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * Applied once in onCreate before the first load; JavaScript must be on for the javascript:
     * call in loadExam to run.
     */
    private void configureWebView(WebView webView) {
        // 允许JS
        webView.getSettings().setJavaScriptEnabled(true);
        // 用于设置webview放大、缩小
        webView.getSettings().setSupportZoom(true);
        // 不显示内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 设置字体大小，默认是100
        webView.getSettings().setTextZoom(100);
        // 设置编码方式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // 取消的密码保存
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAppCacheEnabled(false);
    }

    /**
     * For cmd 2 the exam is first marked saved and the clock stopped, then the page's
     * commitAnswer() script runs. Any other cmd loads the new exam page, chosen as in onCreate but
     * without the testType check and without restarting the countdown.
     */
    private void loadExam(TestInfo testInfo) {
        this.testInfo = testInfo;
        String testInfoId = testInfo.getExamRecordId();
        String userId = app.getCurrentUserId();
        if (testInfo.getCmd() == 2) {
            prefsEditor.putString("questionRecordId", testInfo.getExamRecordId());
            prefsEditor.putString("userId", app.sUser.getId());
            prefsEditor.commit();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            clockView.setVisibility(View.GONE);
            webView.loadUrl("javascript:commitAnswer()");
        } else {
            if (app.platformVersion >= 4101) {
                System.out.println(ApiConfig.examHtmlBaseUrl + "exam_" + testInfo.getExamId() + ".html?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                // An empty exam id falls back to the detail page. With examId "42", user "u1" and
                // record "r9" the other branch loads examHtmlBaseUrl +
                // "exam_42.html?id=u1&machineType=phone&examRecordId=r9".
                if (testInfo.getExamId().equals("")) {
                    webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                } else {
                    webView.loadUrl(ApiConfig.examHtmlBaseUrl + "exam_" + testInfo.getExamId() + ".html?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                }
            } else {
                System.out.println(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());

            }
        }

    }

    /**
     * Example: a start of 1,000,000 ms, a timestamp of 1,090,000 ms and an exam time of "30"
     * minutes give 90,000 ms spent and 1800 − 90 = 1710 seconds left. All three strings are parsed
     * here, so a non-numeric one throws NumberFormatException.
     */
    private void startCountdown(String timeStamp) {
        long startTime = Long.parseLong(testInfo.getStartTime());    //得到开始时间
        long overTime = Long.parseLong(timeStamp);
        // The millisecond gap is cast to int, which keeps its value only up to Integer.MAX_VALUE,
        // about 24.8 days.
        int executesTime = (int) (overTime - startTime);                //计算得到已经执行的时间
        // 倒计时
        int time = Integer.parseInt(testInfo.getExamTime()) * 60 - executesTime / 1000;
        remainingSeconds = time;
        // Exactly zero hides the clock and schedules nothing; a negative value still shows the
        // clock and schedules ticks, and the first tick ends the exam.
        if (time != 0)
            clockView.setVisibility(View.VISIBLE);
        else
            clockView.setVisibility(View.GONE);

        // Any earlier Timer is cancelled first, so a repeated call never leaves two timers
        // ticking.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        TimerTask tt = new TimerTask() {

            public void run() {
                // Runs on the Timer's own thread; only a message is sent, so the view work happens
                // on the UI thread.
                messageHandler.sendEmptyMessage(1);
            }
        };

        // The first tick runs at once, then every 1000 ms.
        if (time != 0)
            timer.schedule(tt, 0, 1000);
    }

    /**
     * Formats the remaining seconds and then lowers them by one, so it is the countdown step and
     * must be called once per tick. Example: 3725 s gives 1 hour, 2 minutes and 5 seconds,
     * "1小时2分钟5秒"; units at zero are left out, so 3600 s gives "1小时".
     */
    private String formatRemainingTime() {
        // remainingSeconds * 1000 is computed in int before widening to long, so it holds only up
        // to about 2,147,483 seconds.
        long time = remainingSeconds * 1000;
        long day = time / 86400000;
        long hour = time / 3600000 - day * 24;
        long minute = time / 60000 - day * 24 * 60 - hour * 60;
        long second = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        String clock = "";
        if (day > 0) {
            clock = clock + day + "天";
        }
        if (hour > 0) {
            clock = clock + hour + "小时";
        }
        if (minute > 0) {
            clock = clock + minute + "分钟";
        }
        if (second > 0) {
            clock = clock + second + "秒";
        }
        remainingSeconds--;
        return clock;
    }

    /**
     * The dialog is built on first use and only reshown later. Confirming passes testInfo to
     * showShareTPBtn on the application's curBaseActivity and closes this screen; cancelling only
     * dismisses the dialog.
     */
    private void showUnsubmittedDialog() {
        if (unsavedDialog == null) {
            unsavedDialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
            unsavedDialog.setTitle(-1, context.getResources().getString(R.string.often_tips)).setMessage("您还有一套测验未提交，确定退出么？").setOkButton(context.getResources().getString(R.string.often_ok), -1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    app.curBaseActivity.showShareTPBtn(testInfo, null);
                    unsavedDialog.dismiss();
                    finish();
                }
            }).setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unsavedDialog.dismiss();
                }

            }).show();
        } else if (!unsavedDialog.isShowing()) {
            unsavedDialog.show();
        }

    }

    /**
     * Read from the "isInClass" extra with default 0; the value 1 skips the countdown, lets Back
     * and the finish button close at once and adds class extras to the answer sheet.
     */
    private int isInClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = (SchoolApplication) getApplicationContext();

        titleView = (TextView) findViewById(R.id.title_tv);
        clockView = (TextView) findViewById(R.id.clock_tv);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        progressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.horizontalProgressBar);


        // The preferences are private to the app and outlive this activity, so a save recorded
        // earlier still counts when the screen is opened again.
        answerPrefs = getSharedPreferences("IsAnswerResult", Context.MODE_PRIVATE);
        prefsEditor = answerPrefs.edit();

        courseId = this.getIntent().getStringExtra("courseid");
        testType = this.getIntent().getStringExtra("testType");

        titleView.setText("测验");
        isInClass = this.getIntent().getIntExtra("isInClass", 0);
        finishButton.setVisibility(View.VISIBLE);
        // Follows the same exit rule as the Back key. It steps back in page history first;
        // otherwise it closes, except that outside a class an empty or different stored record id
        // brings up the unsubmitted warning. For example, stored "r9" with exam record "r9"
        // closes, and stored "" warns.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (isInClass == 1) {
                        finish();
                    } else {
                        String questionRecordId = answerPrefs.getString("questionRecordId", "");
                        if (questionRecordId.equals("")) {

                            showUnsubmittedDialog();
                        } else {
                            if (testInfo == null || !questionRecordId.equals(testInfo.getExamRecordId())) {

                                showUnsubmittedDialog();

                            } else {
                                finish();
                            }
                        }
                    }
                }

            }
        });

        webView = (WebView) findViewById(R.id.webView);

        if (getDataFromIntent("testInfo") != null) {
            testInfo = (TestInfo) getDataFromIntent("testInfo");
        }

        configureWebView(webView);

        // Without testInfo, a detail page with record id 1 is loaded only below version 4101; from
        // 4101 on nothing is loaded.
        if (testInfo == null) {
            if (!(app.platformVersion >= 4101)) {
                webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + 1);
            }
        } else {
            // The countdown needs testInfo's start time and exam length, and in class it is not
            // started at all.
            if (isInClass != 1){
                fetchServerTime();
            }

            if (app.platformVersion >= 4101) {
                System.out.println(ApiConfig.examHtmlBaseUrl + "exam_" + testInfo.getExamId() + ".html?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                if (testInfo.getExamId().equals("")) {
                    webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                } else {
                    // Here a testType that is set and not "true" picks the detail page; null or
                    // "true" keeps the static exam page.
                    if (testType != null && !testType.equals("true")) {
                        webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                    } else {
                        webView.loadUrl(ApiConfig.examHtmlBaseUrl + "exam_" + testInfo.getExamId() + ".html?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                    }
                }
            } else {
                System.out.println(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
                webView.loadUrl(ApiConfig.stuExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examRecordId=" + testInfo.getExamRecordId());
            }
        }

        webView.setWebViewClient(new WebViewClient() {

            // Every URL is handled here and true returned; ordinary links load in this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面通知答案已保存
                if (url.startsWith("gaojiao://exam?action=saveResult")) {
                    // This path reads testInfo, so it relies on testInfo being set. It records the
                    // save, stops the clock and sends what 2, the same steps as running out of
                    // time.
                    prefsEditor.putString("questionRecordId", testInfo.getExamRecordId());
                    prefsEditor.putString("userId", app.sUser.getId());
                    prefsEditor.commit();

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    clockView.setVisibility(View.GONE);

                    messageHandler.sendEmptyMessage(2);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops its thread from posting ticks after the screen is gone, and
        // dismissing the dialog keeps its window from outliving the activity.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (unsavedDialog != null) {
            unsavedDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true, following the same rule as the finish button;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isInClass == 1) {
                    finish();
                } else {
                    String questionRecordId = answerPrefs.getString("questionRecordId", "");
                    if (questionRecordId.equals("")) {
                        showUnsubmittedDialog();
                    } else {
                        if (testInfo == null || !questionRecordId.equals(testInfo.getExamRecordId())) {
                            showUnsubmittedDialog();
                        } else {
                            finish();
                        }
                    }

                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Posts to the handler made on the UI thread, so loadExam, which touches views and the
     * WebView, runs there whatever thread calls this.
     */
    public void resetTest(final TestInfo testInfo) {
        handler.post(new Runnable() {
            public void run() {
                loadExam(testInfo);
            }
        });

    }

}
