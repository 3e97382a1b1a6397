/*
 * Teacher screen that shows a question or test page in a WebView, with a title-bar button whose
 * action depends on the flag extra. Starting makes a server request and announces the start over
 * the socket. It then polls statistics on examTimer and shows a countdown or count-up dialog.
 * Stopping cancels the timer, sends a stop packet, and after 3 s opens a result screen. Timer and
 * network callbacks reach the dialogs through messageHandler or MainThreadHandler. Outside class
 * time (curGID null or "0"), some flags run a local dialog flow that sends no requests or packets.
 */
package com.talsarel.school.teacher.home.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.h.request.IdQueryRequest;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.dialog.AssignScoreDialog;
import com.talsarel.school.modules.base.dialog.CountTimeDialog;
import com.talsarel.school.modules.base.dialog.CountdownDialog;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.TestEndTimeDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.response.StudentCountResponse;
import com.talsarel.school.photo.StateAlert;
import com.talsarel.school.teacher.entitys.ExamRecordInfo;
import com.talsarel.school.teacher.entitys.QuestionRecordInfo;
import com.talsarel.school.teacher.entitys.SubmitStatistics;
import com.talsarel.school.teacher.exam.request.ExamEndTimeRequest;
import com.talsarel.school.teacher.exam.request.ExamScheduleRequest;
import com.talsarel.school.teacher.question.ExamRecordQuestionRequest;
import com.talsarel.school.teacher.question.QuestionRecordScoreRequest;
import com.talsarel.school.teacher.question.QuestionScoreRequest;
import com.talsarel.school.teacher.question.QuestionScoreSubmitRequest;
import com.talsarel.school.teacher.home.test.activity.TeaTestDetailsActivity;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ToastUtils;
import socket.SocketPacket;

import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaQuestionDetailsActivity extends BaseWebViewActivity {
    /**
     * Countdown dialog of the current test, or of the local flow. Both countdown methods replace
     * it, and messageHandler writes submission counts into it. It stays null until a countdown
     * starts.
     */
    CountdownDialog countdownDialog;
    public String examQuestionId;
    private String url;
    private String courseId;
    private String questionName;
    /**
     * Compared with "1" to "4" to choose the title and the result screen. setupTitleBar calls
     * equals on it for flags 0, 1 and 4, so those flags need the questionType extra.
     */
    public String questionType;
    public String courseSchedId;
    private TitleNavBarView titleNavBar;

    private int flag = 0;// 0、1、4 为答题，2、3、5 为测验，6 为下发测验

    /**
     * Read from the intent, and set once a start request is sent. When true, the title bar shows
     * a label whose click does nothing instead of a start button.
     */
    private boolean isStart = false;//true 正在进行
    CountDownTimer countDownTimer;
    /**
     * Countdown length in minutes. It starts at 1, and startExam overwrites it with the value
     * parsed from examInfo. It also fills the startTime or examTime fields of the socket packets.
     */
    public int examTime = 1;
    ExamRecordInfo examInfo;
    /**
     * One polling timer shared by the test and question flows. Each start cancels and replaces it,
     * because a cancelled java.util.Timer cannot schedule again. The stop paths and onDestroy
     * cancel it.
     */
    Timer examTimer;
    /**
     * Stop-button label. The stop handlers act only while it equals 结束收卷, which both countdown
     * methods assign before showing their dialog.
     */
    String stopButtonText = "结束收卷";

    /** The inherited stateAlert for the helpers of this package (QuestionStopListener, NavigateToResultRunnable). */
    StateAlert stateAlert() {
        return stateAlert;
    }
    /**
     * Count-up dialog of a running question; messageHandler writes the what=4 counts into it.
     */
    private CountTimeDialog questionDialog;

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * activity. Timer and network callbacks post here to update the dialogs. what=1 carries
     * SubmitStatistics from refreshNumStats. what=3 carries error text to toast. what=4 carries a
     * total count in obj and a student count in arg1 from pollQuestionStats.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SubmitStatistics submitStatistics = (SubmitStatistics) msg.obj;
                    String successNum = submitStatistics.getSuccessNum();
                    String submitNum = submitStatistics.getSubmitNum();
                    String totalNum = submitStatistics.getTotalNum();
                    // The null checks cover statistics that arrive before the matching dialog has
                    // been created.
                    if (countdownDialog != null) {
                        countdownDialog.setNumText(successNum, submitNum, totalNum);
                    }
                    break;
                case 2:
                    String str = (String) msg.obj;
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;
                case 4:
                    String count = (String) msg.obj;
                    int studentNum = msg.arg1;
                    if (questionDialog != null) {
                        questionDialog.setNumText("" + studentNum, count);
                    }
                    break;
            }
        }
    };

    /**
     * 自定义提示框
     **/
    private void showNotInClassDialog(final int flag) {
        // The flag parameter, not the field, decides what OK does. Flags 1 and 4 open the count-up
        // dialog with an empty record id, and flags 2 and 5 start a 10-minute local countdown. Any
        // other flag only closes the dialog's action path. Neither branch sends a request or
        // packet.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this.context, R.style.CustomDialog);
        customAlertDialog.setTitle(-1, "温馨提示");
        customAlertDialog.setMessage("注意，现在是非上课时间，学生不会收到发题信息!");
        customAlertDialog.setOkButton("确定", -1, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag == 1 || flag == 4)
                    showEndQuestionDialog("");
                else if (flag == 2 || flag == 5)
                    startQuestionCountdown(10, "");
            }
        });
        customAlertDialog.show();
    }

    /**
     * 下发测验
     **/
    private void showPublishTestDialog() {
        TestEndTimeDialog testEndTimeDialog = new TestEndTimeDialog(context, R.style.ShadowCustomDialog);
        testEndTimeDialog.setOkButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An end time equal to the prompt text counts as no choice and only shows a toast.
                // Otherwise every space is removed before publishTest, so "a b c" would become
                // "abc".
                String endTime = testEndTimeDialog.getTime();
                if (endTime.equals("请选择结束时间")) {
                    ToastUtils.showCustomTextToast(context, "请选择结束时间");
                } else {
                    publishTest(endTime.replace(" ", ""));
                }
            }
        });
        testEndTimeDialog.show();
    }

    /**
     * Posts the 3000 ms waits between a stop action and opening its result screen. It is created
     * with the activity, so these runnables run on the main thread and may start activities.
     */
    Handler delayHandler = new Handler();

    /**
     * 开始倒计时
     **/
    private void startTestCountdown(int minute, final String examRecordId) {
        // Shows the test countdown dialog and runs a CountDownTimer of minute minutes that ticks
        // once a second. For example, minute 10 gives 10 * 60 * 1000 = 600000 ms. Expiry and the
        // stop button run the same stop sequence, so a change to one must be copied to the other.
        countdownDialog = new CountdownDialog(context, R.style.CustomDialog);
        stopButtonText = "结束收卷";
        countdownDialog.setShowTestNum(true);
        countdownDialog.show();
        countdownDialog.setButtonText(stopButtonText);
        countDownTimer = new CountDownTimer(minute * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String time = DateUtils.formatTime(millisUntilFinished);
                countdownDialog.setTimeText(time);
            }

            @Override
            public void onFinish() {
                // Stop sequence: show the wait dialog, cancel the one-second refreshNumStats
                // polling, and close the dialog and the countdown. Then send cmd 2 on FLAG 3 for
                // this examRecordId, and after 3000 ms open the test statistics screen for the
                // same record.
                if ("结束收卷".equals(stopButtonText)) {
                    stateAlert.showWaitDialog("正在收卷,请稍后...");
                    examTimer.cancel();
                    countdownDialog.dismiss();
                    countDownTimer.cancel();
                    SocketPacket socketPacket = new SocketPacket();
                    // cmd 2 ends the exam record that startExam announced with cmd 1. Here both
                    // startTime and examTime carry the minute count.
                    socketPacket.pack("{'STATUS':'0','FLAG':'3','GID':'" + schoolApplication.curGID
                            + "','SUBJECT':{'cmd':'2','examRecordId':'" + examRecordId + "','startTime':'" + examTime
                            + "', 'examTime':'" + examTime + "'},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n");
                    schoolApplication.socketUser.send(socketPacket);
                    delayHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            stateAlert.hidenWaitDialog();
                            Intent intent = new Intent(context, TeaTestDetailsActivity.class);
                            intent.putExtra("title", "测验统计");
                            intent.putExtra("examRecordId", examRecordId);
                            startActivity(intent);
                        }
                    }, 3000);
                }
            }
        };
        countDownTimer.start();
        countdownDialog.startCountDown(countDownTimer);
        countdownDialog.setCancelCountdown(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onFinish above, triggered early by the teacher.
                if ("结束收卷".equals(stopButtonText)) {
                    stateAlert.showWaitDialog("正在收卷,请稍后...");
                    examTimer.cancel();
                    countdownDialog.dismiss();
                    countDownTimer.cancel();
                    SocketPacket socketPacket = new SocketPacket();
                    socketPacket.pack("{'STATUS':'0','FLAG':'3','GID':'" + schoolApplication.curGID
                            + "','SUBJECT':{'cmd':'2','examRecordId':'" + examRecordId + "','startTime':'" + examTime
                            + "', 'examTime':'" + examTime + "'},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n");
                    schoolApplication.socketUser.send(socketPacket);
                    delayHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            stateAlert.hidenWaitDialog();
                            Intent intent = new Intent(context, TeaTestDetailsActivity.class);
                            intent.putExtra("title", "测验统计");
                            intent.putExtra("examRecordId", examRecordId);
                            startActivity(intent);
                        }
                    }, 3000);

                }

            }

        });
    }

    /**
     * 开始倒计时
     **/
    private void startQuestionCountdown(int minute, final String examRecordId) {
        // Local variant reached from showNotInClassDialog. The dialog looks the same with counts
        // reset to 0/0/0, but there is no polling and no packet. Expiry just cancels and dismisses
        // the dialog. The stop button waits 3000 ms and then opens the statistics screen with
        // examRecordId "1".
        countdownDialog = new CountdownDialog(context, R.style.CustomDialog);
        stopButtonText = "结束收卷";
        countdownDialog.setShowTestNum(true);
        countdownDialog.show();
        countdownDialog.setNumText("0", "0", "0");
        countdownDialog.setButtonText(stopButtonText);
        countDownTimer = new CountDownTimer(minute * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String time = DateUtils.formatTime(millisUntilFinished);
                countdownDialog.setTimeText(time);
            }

            @Override
            public void onFinish() {
                cancel();
                countdownDialog.dismiss();
            }
        };
        countDownTimer.start();
        countdownDialog.startCountDown(countDownTimer);
        countdownDialog.setCancelCountdown(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("结束收卷".equals(stopButtonText)) {
                    countdownDialog.dismiss();
                    countDownTimer.cancel();
                    stateAlert.showWaitDialog("正在收卷,请稍后...");
                    delayHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            stateAlert.hidenWaitDialog();
                            Intent intent = new Intent(context, TeaTestDetailsActivity.class);
                            intent.putExtra("title", "测验统计");
                            intent.putExtra("examRecordId", "1");
                            startActivity(intent);
                        }
                    }, 3000);

                }

            }

        });
    }

    /**
     * 下发测验
     **/
    private void publishTest(String endTime) {
        // Sends the chosen end time for examQuestionId in courseId. On success it posts a toast
        // and finish() to the UI thread. On error it sends the description as what=3 so
        // messageHandler shows it as a toast. A null ErrorResponse posts nothing.
        ClientSession.getInstance().asynGetResponse(
                new ExamEndTimeRequest(schoolApplication.getCurrentUserId(), courseId, examQuestionId, endTime),
                new IResponseListener() {

                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable runner) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void run() {
                                ToastUtils.showCustomTextToast(context, "下发测验成功");
                                finish();
                            }
                        });
                    }
                }, new IErrorListener() {

                    @Override
                    public void onError(ErrorResponse responseHeader, BaseHttpRequest request, ControlRunnable runner) {
                        if (responseHeader != null) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(3, responseHeader.getErrorDesc()));
                        }
                    }
                });
    }

    /**
     * 开始测试
     **/
    private void startExam(String timeStamp) {
        // Integer.parseInt throws NumberFormatException unless examInfo's exam time is a whole
        // number. For example, "45" gives a 45-minute countdown and fills the packet's examTime
        // field.
        examTime = Integer.parseInt(examInfo.getExamTime());
        // FLAG 3：测验
        SocketPacket sendPacket = new SocketPacket();
        // cmd 1 on FLAG 3 announces the start of this exam record with the given start timestamp;
        // the stop sequence later sends cmd 2 for the same record.
        sendPacket.pack("{'STATUS':'0','FLAG':'3','GID':'" + schoolApplication.curGID
                + "','SUBJECT':{'cmd':'1','examRecordId':'" + examInfo.getExamRecordId() + "','startTime':'" + timeStamp
                + "', 'examTime':'" + examTime + "'},'INFO':'fafd'}" + "abcdefghijklmnopqrstuvwxyz\n");
        schoolApplication.socketUser.send(sendPacket);
        // Any earlier timer is cancelled first so only one polling task runs. A fresh Timer is
        // needed because a cancelled one rejects schedule calls.
        if (examTimer != null) {
            examTimer.cancel();
            examTimer = null;
            examTimer = new Timer();
        } else {
            examTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                refreshNumStats(examInfo.getExamRecordId());
            }

        };
        // With delay 0 and period 1000, refreshNumStats runs at once and then every second on the
        // Timer's own thread, until a stop path or onDestroy cancels it.
        examTimer.schedule(task, 0, 1000);
        startTestCountdown(examTime, examInfo.getExamRecordId());
    }

    /**
     * 开始测试
     **/
    private void startTest() {
        // Set before the request so that the setupTitleBar call right after this method already
        // shows the 测验中 label instead of the start button.
        isStart = true;
        ClientSession.getInstance()
                .asynGetResponse(new ExamScheduleRequest(schoolApplication.getCurrentUserId(), courseSchedId,
                        examQuestionId), new IResponseListener() {

                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable runner) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                ObjectResponse objectResponse = (ObjectResponse) response;
                                // examInfo must be stored before requestExamInfo, because its
                                // callback leads to startExam, which reads examInfo.
                                examInfo = (ExamRecordInfo) objectResponse.data;
                                requestExamInfo();
                            }
                        });
                    }

                }, new IErrorListener() {

                    @Override
                    public void onError(ErrorResponse responseHeader, BaseHttpRequest request, ControlRunnable runner) {
                        if (responseHeader != null) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(3, responseHeader.getErrorDesc()));
                        }
                    }
                });
    }

    /**
     * 开始答题
     **/
    private void startQuestion(int score) {
        // Sends the score from showPointNumberDialog (0 when no score is asked) to create a
        // question record. The returned record id feeds the answering dialog, the FLAG 4 cmd 1
        // start packet, and the polling task. Only a response listener is passed to this request.
        isStart = true;
        ClientSession.getInstance()
                .asynGetResponse(
                        new QuestionScoreRequest(schoolApplication.getCurrentUserId(), courseSchedId, examQuestionId, score),
                        new IResponseListener() {

                            @Override
                            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                                   ControlRunnable runner) {
                                MainThreadHandler.getHandlerPostUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        ObjectResponse objectResponse = (ObjectResponse) response;
                                        final QuestionRecordInfo questionInfo = (QuestionRecordInfo) objectResponse.data;
                                        // The dialog is shown before examTimer is replaced, but
                                        // both happen in this one UI runnable. So a click on its
                                        // stop button, handled later, finds the new timer.
                                        showAnsweringDialog(questionInfo.getQuestionRecordId());
                                        SocketPacket sendPacket = new SocketPacket();
                                        // FLAG 4 是答疑
                                        sendPacket.pack("{'STATUS':'0','FLAG':'4','GID':'" + schoolApplication.curGID
                                                + "','SUBJECT':{'cmd':'1','questionRecordId':'"
                                                + questionInfo.getQuestionRecordId() + "','startTime':'" + examTime
                                                + "', 'questionName':'" + questionName + "', 'questionType':'"
                                                + questionType + "'},'INFO':'fafd'}"
                                                + "abcdefghijklmnopqrstuvwxyz\n");
                                        schoolApplication.socketUser.send(sendPacket);
                                        if (examTimer != null) {
                                            examTimer.cancel();
                                            examTimer = null;
                                            examTimer = new Timer();
                                        } else {
                                            examTimer = new Timer();
                                        }
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                pollQuestionStats(questionInfo.getQuestionRecordId());
                                            }

                                        };
                                        // Polls pollQuestionStats at once and then every 2000 ms,
                                        // twice the interval of the test polling.
                                        examTimer.schedule(task, 0, 2000);
                                    }
                                });
                            }
                        });
    }

    /**
     * 提交答题记录
     **/
    final void submitAnswerRecord(String questionId, String courseSchedId, String questionRecordId) {
        // Called by NavigateToResultRunnable when a question stops. It uses sUser's id rather than
        // getCurrentUserId and passes no error listener. Its response listener has an empty body,
        // so the caller never sees the outcome.
        QuestionScoreSubmitRequest request = new QuestionScoreSubmitRequest(schoolApplication.sUser.getId(), questionId,
                courseSchedId, questionRecordId);
        IResponseListener responsel = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runner) {
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responsel, null);
    }

    /**
     * 开始计时
     **/
    private void showAnsweringDialog(final String questionRecordId) {
        // Count-up dialog for a question that has a server record. Its stop button is a
        // QuestionStopListener bound to this record id, which ends the question and later opens
        // the result screen.
        questionDialog = new CountTimeDialog(context, R.style.CustomDialog);
        questionDialog.setButtonText("结束提问");
        questionDialog.show();
        questionDialog.startCountTime();
        questionDialog.setCancelCountdown(new QuestionStopListener(this, questionRecordId));
    }

    /**
     * 开始计时
     **/
    private void showEndQuestionDialog(final String questionRecordId) {
        // Local counterpart reached from showNotInClassDialog. Counts start at 0/0, and stopping
        // sends nothing. It shows the wait dialog, then after 3000 ms opens the result screen for
        // questionType with record id "1".
        questionDialog = new CountTimeDialog(context, R.style.CustomDialog);
        questionDialog.setButtonText("结束提问");
        questionDialog.show();
        questionDialog.startCountTime();
        questionDialog.setNumText("0", "0");
        questionDialog.setCancelCountdown(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateAlert.showWaitDialog("正在收题,请稍后...");
                delayHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stateAlert.hidenWaitDialog();
                        // Same type-to-screen choice as NavigateToResultRunnable; a type outside
                        // "1" to "4" opens nothing after the dialog hides.
                        if ("1".equals(questionType) || "2".equals(questionType)) {
                            Intent intent = new Intent(context, TeaSingleTopicQuestionActivity.class);
                            intent.putExtra("QuestionRecordId", "1");
                            startActivity(intent);
                        } else if ("3".equals(questionType)) {
                            Intent intent = new Intent(context, TeaQuestionSubjectiveResultActivity.class);
                            intent.putExtra("QuestionRecordId", "1");
                            startActivity(intent);
                        } else if ("4".equals(questionType)) {
                            Intent intent = new Intent(context, TeaVoteTopicQuestionActivity.class);
                            intent.putExtra("QuestionRecordId", "1");
                            startActivity(intent);
                        }
                    }
                }, 3000);

            }

        });
    }

    // 轮询查询答题统计
    private void pollQuestionStats(String examRecordId) {
        // Receives the question record id from startQuestion's timer task and runs on the Timer
        // thread. The response is cast to StudentCountResponse and sent as what=4 (total in obj,
        // studentNum in arg1) for questionDialog. Errors that have a header go out as what=2 text.
        ClientSession.getInstance()
                .asynGetResponse(
                        new QuestionRecordScoreRequest(schoolApplication.getCurrentUserId(), examRecordId),
                        new IResponseListener() {
                            @Override
                            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                                   ControlRunnable runner) {
                                if (response != null) {
                                    StudentCountResponse scorePagedResponse = (StudentCountResponse) response;
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = scorePagedResponse.total;
                                    msg.arg1 = scorePagedResponse.studentNum;
                                    messageHandler.sendMessage(msg);
                                }
                            }

                        }, new IErrorListener() {

                            @Override
                            public void onError(ErrorResponse responseHeader, BaseHttpRequest request,
                                                ControlRunnable runner) {
                                if (responseHeader != null) {
                                    messageHandler.sendMessage(messageHandler.obtainMessage(2,
                                            responseHeader.getErrorType() + "----" + responseHeader.getErrorDesc()));
                                }
                            }
                        }, null);
    }

    // 查询考试信息
    private void requestExamInfo() {
        // Uses the status response only for its timestamp, which becomes startExam's start time.
        // If the server gives none or an empty one, the device clock in milliseconds is used. An
        // error with a header also falls back to the device clock; with a null header the exam is
        // never started.
        ClientSession.getInstance().asynGetResponse(new IdQueryRequest(schoolApplication.getCurrentUserId()),
                new IResponseListener() {
                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable runner) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                StatusInfoResponse statusInfo = (StatusInfoResponse) response;
                                // 有服务器时间则作为开始时间，否则用本地时间
                                if (statusInfo != null && statusInfo.timestamp != null
                                        && !statusInfo.timestamp.equals("")) {
                                    startExam(statusInfo.timestamp);
                                } else {
                                    startExam("" + System.currentTimeMillis());
                                }
                            }
                        });
                    }
                }, new IErrorListener() {
                    @Override
                    public void onError(ErrorResponse responseHeader, BaseHttpRequest request, ControlRunnable runner) {
                        if (responseHeader != null) {
                            startExam("" + System.currentTimeMillis());
                        }
                    }
                });
    }

    /***
     * 定时刷新提交人数
     **/
    private void refreshNumStats(String examRecordId) {
        // Called each second from the test's examTimer task. Only the first entry of the paged
        // list is read, cast to SubmitStatistics, and sent as what=1 for countdownDialog. A null
        // response sends nothing.
        ExamRecordQuestionRequest request = new ExamRecordQuestionRequest(examRecordId,
                schoolApplication.getCurrentUserId());
        IResponseListener responsel = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runner) {
                PagedListResponse pagedResponse = (PagedListResponse) response;
                if (pagedResponse != null) {

                    SubmitStatistics submitStatistics = (SubmitStatistics) pagedResponse.items.get(0);
                    if (submitStatistics != null) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(1, submitStatistics));
                    }
                }
            }
        };
        IErrorListener errorl = new IErrorListener() {
            @Override
            public void onError(ErrorResponse responseHeader, BaseHttpRequest request, ControlRunnable runner) {
                if (responseHeader != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(2,
                            responseHeader.getErrorType() + "----" + responseHeader.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responsel, errorl, null);
    }

    /**
     * Rebuilds the title and OK button from flag, questionType and isStart. Start clicks call it
     * again after isStart becomes true, so the button turns into a label with an empty click
     * handler. Outside class time, flags 0 and 3 refuse with a toast, while 1, 2, 4 and 5 open the
     * not-in-class dialog and its local flow.
     */
    private void setupTitleBar() {
        titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        switch (flag) {
            case 0:
                // A questionType outside "1" to "4" leaves the title message unchanged.
                if (questionType.equals("1"))
                    titleNavBar.setMessage("单选题");
                else if (questionType.equals("2"))
                    titleNavBar.setMessage("多选题");
                else if (questionType.equals("3"))
                    titleNavBar.setMessage("主观题");
                else if (questionType.equals("4"))
                    titleNavBar.setMessage("投票题");
                if (!isStart) {
                    titleNavBar.setOkButton("开始", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                ToastHelper.getHandlerToastUI(context, "目前不在上课时间，还不能开始！");
                            } else {
                                // Flag 0 starts every question type with score 0 and never asks
                                // for a score.
                                startQuestion(0);
                                setupTitleBar();
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("答题中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            case 1:
                if (questionType.equals("1"))
                    titleNavBar.setMessage("单选题");
                else if (questionType.equals("2"))
                    titleNavBar.setMessage("多选题");
                else if (questionType.equals("3"))
                    titleNavBar.setMessage("主观题");
                else if (questionType.equals("4"))
                    titleNavBar.setMessage("投票题");
                if (!isStart) {
                    titleNavBar.setOkButton("开始", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                showNotInClassDialog(1);
                                // isStart is still false on this path, so the redraw keeps the 开始
                                // button available.
                                setupTitleBar();
                            } else {
                                // Types "1" and "2" ask for a score first. showPointNumberDialog
                                // starts the question and redraws the bar after a valid entry, so
                                // no redraw happens here.
                                if (questionType.equals("1") || questionType.equals("2")) {
                                    showPointNumberDialog();
                                } else {
                                    startQuestion(0);
                                    setupTitleBar();
                                }
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("答题中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            case 6:
                titleNavBar.setMessage("测验");

                // Flag 6 does not look at isStart; its button always opens the end-time picker for
                // publishing.
                titleNavBar.setOkButton("下发测验", -1, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showPublishTestDialog();

                    }
                });
                break;
            case 2:
                titleNavBar.setMessage("测验");
                if (!isStart) {
                    titleNavBar.setOkButton("开始测验", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Unlike flag 3 below, flag 2 offers the local countdown when no class
                            // is in session.
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                showNotInClassDialog(2);
                                setupTitleBar();
                            } else {
                                startTest();
                                setupTitleBar();
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("测验中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            case 3:
                titleNavBar.setMessage("测验");
                if (!isStart) {
                    titleNavBar.setOkButton("开始测验", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                ToastHelper.getHandlerToastUI(context, "目前不在上课时间，还不能开始！");
                            } else {
                                startTest();
                                setupTitleBar();
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("测验中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            case 4:
                if (questionType.equals("1"))
                    titleNavBar.setMessage("单选题");
                else if (questionType.equals("2"))
                    titleNavBar.setMessage("多选题");
                else if (questionType.equals("3"))
                    titleNavBar.setMessage("主观题");
                else if (questionType.equals("4"))
                    titleNavBar.setMessage("投票题");
                if (!isStart) {
                    titleNavBar.setOkButton("开始", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                showNotInClassDialog(4);
                                setupTitleBar();
                            } else {
                                if (questionType.equals("1") || questionType.equals("2")) {
                                    showPointNumberDialog();
                                } else {
                                    startQuestion(0);
                                    setupTitleBar();
                                }
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("答题中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            case 5:
                titleNavBar.setMessage("测验");
                if (!isStart) {
                    titleNavBar.setOkButton("开始测验", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (schoolApplication.curGID == null || schoolApplication.curGID.equals("0")) {
                                showNotInClassDialog(5);
                                setupTitleBar();
                            } else {
                                startTest();
                                setupTitleBar();
                            }
                        }
                    });
                } else {
                    titleNavBar.setOkButton("测验中...", -1, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                }
                break;
            default:
                break;
        }
        // Every flag gets a cancel button that closes the screen; onDestroy then cancels the
        // timers.
        titleNavBar.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 分配分数对话框
     **/
    private void showPointNumberDialog() {
        // The entry is parsed with Integer.parseInt. For example, "5" starts the question with
        // score 5. An empty, non-numeric or out-of-range entry throws NumberFormatException, shows
        // a toast, and returns without starting.
        final AssignScoreDialog assignScoreDialog = new AssignScoreDialog(this.context, R.style.ShadowCustomDialog);
        assignScoreDialog.setOkButton("确定", -1, new OnClickListener() {

            @Override
            public void onClick(View v) {
                int score;
                try {
                    score = Integer.parseInt(assignScoreDialog.getPointNumber());
                } catch (NumberFormatException e) {
                    ToastUtils.showCustomTextToast(context, "请输入分数");
                    return;
                }
                startQuestion(score);
                setupTitleBar();
            }
        });
        assignScoreDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        // All extras are read before setupTitleBar, which depends on flag, isStart and
        // questionType. A missing flag defaults to 0 and a missing isStart to false.
        flag = getIntent().getIntExtra("flag", 0);
        questionName = getIntent().getStringExtra("name");
        isStart = getIntent().getBooleanExtra("isStart", false);
        courseSchedId = getIntent().getStringExtra("courseSchedId");
        examQuestionId = getIntent().getStringExtra("examQuestionId");
        questionType = getIntent().getStringExtra("questionType");
        url = getIntent().getStringExtra("url");
        courseId = getIntent().getStringExtra("courseId");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();

        // -1 is WebSettings.LOAD_DEFAULT, the standard cache behaviour.
        ws.setCacheMode(-1);
        webView.loadUrl(url);
        initWebView(webView);

        setupTitleBar();
    }

    @Override
    protected void onDestroy() {
        // Stops the statistics polling and the countdown ticks so neither keeps updating this
        // screen's dialogs after it is destroyed.
        if (examTimer != null) {
            examTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
