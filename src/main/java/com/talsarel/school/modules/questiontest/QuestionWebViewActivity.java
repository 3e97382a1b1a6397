/*
 * Shows one question page in a WebView and, for question type 3, lets the student send a text
 * answer with uploaded pictures. The page URL is built from the current user id and the question
 * record id. After each page finishes loading, its title is read back through a JavaScript bridge
 * and shown in the header. Pictures from the gallery or camera are compressed and uploaded one by
 * one, and each returned record goes into a shared list that submitAnswer reads when Send is
 * pressed. Once the submit request answers, the result page opens and this screen finishes;
 * resetTest lets a caller switch question or trigger the page's own commit.
 */
package com.talsarel.school.modules.questiontest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.h.exam.SubmitAnswerRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class QuestionWebViewActivity extends BaseWebViewActivity
        implements View.OnClickListener {

    private WebView webView;

    private TextView backButton;

    ViewGroup bottomLayout;

    private EditText answerInput;

    private String questionUrl;

    private PhotoHelper photoPicker = null;

    /**
     * Written from upload response callbacks and read in submitAnswer, so every access locks on
     * the list itself.
     */
    private List<UploadPicData> uploadPics = new ArrayList<UploadPicData>();

    private QuestionInfo questionInfo;

    private TextView titleView;

    private boolean unusedFlag;

    private Handler handler = new Handler();

    /**
     * Read from the "isInClass" extra with default 0; only the value 1 lets the Back key reach the
     * superclass handling in onKeyDown.
     */
    private int isInClass;

    /**
     * Copies the uploaded picture ids under the list lock, so an upload finishing meanwhile cannot
     * change the list mid-iteration; a picture whose upload has not answered yet is left out of
     * this answer.
     */
    private void submitAnswer() {
        List<String> pictureIds = new ArrayList<String>();
        synchronized (uploadPics) {
            if (uploadPics.size() != 0) {
                for (UploadPicData picData : uploadPics) {
                    pictureIds.add(picData.getId());
                }
            }
        }
        final SubmitAnswerRequest request = new SubmitAnswerRequest(appContext.getCurrentUserId(), questionInfo.getQuestionRecordId(), answerInput.getText().toString(), pictureIds);
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // The work is posted to the UI thread because it edits a view and starts an
                // activity.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        answerInput.setText("");
                        Intent i = new Intent(context, AskQuestionsResultActivity.class);
                        // With user "u1" and record "r9" this opens stuZgtResultUrl +
                        // "?id=u1&machineType=phone&questionRecordId=r9".
                        i.putExtra("url", ApiConfig.stuZgtResultUrl + "?id=" + appContext.getCurrentUserId() + "&machineType=phone&questionRecordId=" + questionInfo.getQuestionRecordId());
                        // CLEAR_TOP reuses a result screen already in the task, removing the
                        // activities above it, rather than stacking a second one.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Replaces the current question; cmd 2 keeps the page and calls its commitQuesAnswer() script,
     * and any other cmd reloads the detail URL. The bottom bar is set both ways here because a
     * previous question may have hidden it.
     */
    private void loadQuestion(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        if (questionInfo.getCmd() == 2) {
            webView.loadUrl("javascript:commitQuesAnswer()");
        } else {
            if (3 == questionInfo.getQuestionType()) {
                bottomLayout.setVisibility(View.VISIBLE);
                String url = ApiConfig.stuQuestionDetailUrl + "?id=" + appContext.getCurrentUserId() + "&machineType=phone&questionRecordId=" + questionInfo.getQuestionRecordId();
                webView.loadUrl(url);
            } else {
                bottomLayout.setVisibility(View.GONE);
                String url = ApiConfig.stuQuestionDetailUrl + "?id=" + appContext.getCurrentUserId() + "&machineType=phone&questionRecordId=" + questionInfo.getQuestionRecordId();
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Receives the path of the compressed copy, not the original picture.
     */
    private void handlePickedPicture(String pickedPhotoPath) {
        uploadPicture(pickedPhotoPath);
    }

    private void uploadPicture(String uploadImagePath) {
        final UploadPicRequest request = new UploadPicRequest(appContext.sUser.getId(), uploadImagePath, 5, null, null);
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // The casts expect an ObjectResponse carrying UploadPicData; any other response
                // type throws ClassCastException inside the callback.
                ObjectResponse objectResponse = (ObjectResponse) response;
                UploadPicData uploadPicData = (UploadPicData) objectResponse.data;
                synchronized (uploadPics) {
                    uploadPics.add(uploadPicData);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches compress to RGB_565, two bytes per pixel, before uploading; only gallery
        // pictures are also limited to a width of 480.
        if (requestCode == PhotoHelper.REQUEST_GALLERY) {

            if (resultCode == RESULT_OK) {
                // The gallery hands back a URI, which PicUtils turns into a file path for the
                // compressor.
                Uri uri = data.getData();
                String path = PicUtils.getInstance().getImageAbsolutePath(this,
                        uri);
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.config = Bitmap.Config.RGB_565;
                options.width = 480;
                Tiny.getInstance().source(path).asFile().withOptions(options)
                        .compress(new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile) {
                                if (isSuccess) {
                                    handlePickedPicture(outfile);
                                } else {
                                    // A failed compression only shows the NoSDcard message, and
                                    // nothing is uploaded.
                                    ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                                }
                            }
                        });
            }
        } else if (requestCode == PhotoHelper.REQUEST_CAMERA) {

            if (resultCode == RESULT_OK) {
                // The camera writes to the path PhotoHelper chose when it launched the capture, so
                // this must be the same photoPicker instance created in onCreate.
                String returnPath = photoPicker.getCameraPath();
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.config = Bitmap.Config.RGB_565;
                Tiny.getInstance().source(returnPath).asFile().withOptions(options)
                        .compress(new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile) {
                                if (isSuccess) {
                                    handlePickedPicture(outfile);
                                } else {
                                    ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two button ids route to picking a picture or sending; any other view does nothing.
        switch (v.getId()) {
            case R.id.imageButton:
                photoPicker.doPickPhotoAction();
                break;
            case R.id.sendButton:
                // Empty text is never sent, even when pictures are uploaded. The field is cleared
                // only once the answer is saved, so a failed send keeps the text.
                if (!TextUtils.isEmpty(answerInput.getText().toString())) {
                    submitAnswer();
                }
                break;
            default:
                break;
        }

    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_webview);
        isInClass = this.getIntent().getIntExtra("isInClass", 0);
        // questionInfo must be present in the intent, since the URL below and every later submit
        // read its record id.
        questionInfo = (QuestionInfo) getDataFromIntent("questionInfo");

        answerInput = (EditText) findViewById(R.id.askEditText);
        titleView = (TextView) findViewById(R.id.title_tv);
        // 返回键
        backButton = (TextView) findViewById(R.id.back_tv);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageButton).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);

        photoPicker = new PhotoHelper(this);
        webView = (WebView) findViewById(R.id.webView);
        initWebView(webView);
        // LOAD_NO_CACHE makes every load fetch the page from the network instead of the cache.
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);

        // 用WebViewClient，就不会启动浏览器程序去处理……
        webView.setWebViewClient(new WebViewClient() {
            // This client lasts only until the second setWebViewClient below replaces it, which
            // happens before the page loaded here reports back.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        bottomLayout = (ViewGroup) findViewById(R.id.bottomLayout);

        // For type 3 the bottom bar keeps the visibility given in the layout; other types hide it.
        if (3 == questionInfo.getQuestionType()) {
            String url = ApiConfig.stuQuestionDetailUrl + "?id=" + appContext.getCurrentUserId() + "&machineType=phone&questionRecordId=" + questionInfo.getQuestionRecordId();
            webView.loadUrl(url);
        } else {
            bottomLayout.setVisibility(View.GONE);
            String url = ApiConfig.stuQuestionDetailUrl + "?id=" + appContext.getCurrentUserId() + "&machineType=phone&questionRecordId=" + questionInfo.getQuestionRecordId();
            webView.loadUrl(url);
        }

        //添加js交互
        webView.addJavascriptInterface(new PageSourceBridge(), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sends the inner HTML of the first title element to showSource; on a page with no
                // title element the script fails and the header keeps its text.
                view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('title')[0].innerHTML);");
            }

            // Every link is loaded in this WebView and true is returned, so no outside browser is
            // started.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Outside a class (isInClass other than 1) Back is not passed to the superclass and false
        // is returned; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInClass == 1) {
                return super.onKeyDown(keyCode, event);
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callable from any thread: the handler belongs to the thread that built the activity, so
     * loadQuestion runs there and can touch views.
     */
    public void resetTest(final QuestionInfo questionInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadQuestion(questionInfo);
            }
        });
    }

    /**
     * Registered as window.local_obj, the name the onPageFinished script calls; page JavaScript
     * invokes it on a WebView thread, not the UI thread, so it hands the title to titleHandler
     * instead of setting it.
     */
    class PageSourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            // Every whitespace character is removed, so a title " Unit 1\n" becomes "Unit1".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            //生成一个Matcher对象
            Matcher m = p.matcher(html);
            //使用Matcher的replaceAll方法，把html中所有Pattern p的内容替换为""。
            //返回值类型为String
            String s = m.replaceAll("");
            // The what code 5 must match the check in titleHandler.
            Message msg = titleHandler.obtainMessage(5, s);
            titleHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the thread that created the activity; a null payload shows the default title "提问".
     */
    private Handler titleHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                if (msg.obj != null) {
                    titleView.setText((String) msg.obj);
                } else {
                    titleView.setText("提问");
                }
            }
        }
    };

}
