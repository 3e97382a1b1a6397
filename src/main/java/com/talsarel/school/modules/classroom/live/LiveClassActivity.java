/*
 * Runs a live class screen. On create it requests the room details over HTTP for the timetable id
 * passed in the intent, and the handler parses the JSON reply into a ResearchDetails that fills
 * the header and opens the socket connection. Socket events arrive in the inner
 * SocketEventListener, which adds chat and system lines, updates the listener count, shows exit
 * dialogs and turns shared PDF pages, downloading a document first when FileManager has no cached
 * copy. Presenter arrivals and departures reach onUserChanged and start or stop the stream in the
 * player view. The title bar hides itself after 20 seconds through a delayed handler message, and
 * a tap on the PDF view toggles it.
 */
package com.talsarel.school.modules.classroom.live;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.artifex.mupdfdemo.MuPDFCustomView;
import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchChat;
import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.entitys.ResearchError;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.entitys.SocketControlCmd;
import com.talsarel.school.entitys.SocketMainScreenCmd;
import com.talsarel.school.entitys.SocketRegisteredReturnInfo;
import com.talsarel.school.entitys.SocketResourceCmd;
import com.talsarel.school.entitys.TeachingResearchResourceInfo;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchScreenShare;
import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchWholeSilent;
import com.talsarel.school.modules.classroom.live.filter.DownloadCallback;
import com.talsarel.school.modules.classroom.live.filter.UserChangeListener;
import com.talsarel.school.modules.classroom.live.helper.FileManager;
import com.talsarel.school.modules.classroom.live.helper.ResourceDownloader;
import com.talsarel.school.modules.classroom.live.helper.UserManager;
import com.talsarel.school.modules.classroom.live.request.ResearchDetailsRequest;
import com.talsarel.school.modules.classroom.live.cmd.AbstractSocket;
import com.talsarel.school.modules.classroom.live.cmd.CompositeSocket;
import com.talsarel.school.modules.classroom.live.cmd.Packet;
import com.talsarel.school.modules.classroom.live.cmd.SocketClient;
import com.talsarel.school.modules.classroom.live.cmd.CmdJsonBuilder;
import com.talsarel.school.modules.classroom.live.cmd.SocketUserFilter;
import com.talsarel.school.modules.classroom.live.util.GsonUtil;
import com.talsarel.school.modules.classroom.live.util.CollectionUtils;
import com.talsarel.school.modules.classroom.live.util.Logger;
import com.talsarel.school.modules.classroom.live.widget.JydNodePlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.BaseJSONRsponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Implements UserChangeListener so presenter changes reach onUserChanged, and DownloadCallback so
 * ResourceDownloader can report the outcome of a PDF download back here.
 */
public class LiveClassActivity extends BaseActivity implements UserChangeListener, DownloadCallback {

    private View titleBar;
    private JydNodePlayerView playView;
    private ListView chatListView;
    private ChatAdapter chatAdapter;
    private TextView infoText;
    private MuPDFCustomView pdfView;
    private TranslateAnimation titleInAnim;
    private TranslateAnimation titleOutAnim;
    /**
     * Upper bound for a trimmed chat message at send time; the input field itself accepts 20 more
     * characters, see the filters in initView.
     */
    private final int maxChatLength = 100;
    /**
     * Null until the room-details reply is parsed; initHeader, connectSocket, onConnected and
     * onUserChanged all read it.
     */
    private ResearchDetails details;
    private com.talsarel.school.modules.classroom.live.helper.CallStateController phoneStateMonitor;
    private com.talsarel.school.modules.classroom.live.helper.LiveRoomClient socketConnector;
    private SocketEventListener socketListener = new SocketEventListener();
    private EditText messageInput;
    private String timeTableId;
    private String userName;
    private String userUuid;
    /**
     * Uri of the document currently loaded in pdfView; showPdf compares against it to avoid
     * reloading the same file.
     */
    private Uri pdfUri;
    /**
     * URL of a PDF whose download is in progress; cleared by either download callback, so repeat
     * requests for that URL are dropped meanwhile.
     */
    private String pdfUrl;

    /**
     * Fills the header with course, teacher and time from details, wires the back arrow to the
     * exit confirmation and arms the title hide timer; details must already be set.
     */
    @SuppressLint("SetTextI18n")
    private void initHeader() {
        final ImageView back = (ImageView) findViewById(R.id.iv_back);
        final TextView course = (TextView) findViewById(R.id.tv_course);
        final TextView teacher = (TextView) findViewById(R.id.tv_teacher);
        final TextView date = (TextView) findViewById(R.id.tv_date);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        course.setText("课程：" + details.courseName);
        teacher.setText("老师：" + details.teacherName);
        date.setText("上课时间：" + details.teachTime);
        resetHideTimer();
    }

    /**
     * Runs from the handler once the room JSON parses; details is stored first because both the
     * header and the socket set-up read it.
     */
    private void applyDetails(ResearchDetails researchDetails) {
        details = researchDetails;
        userName = researchDetails.userName;
        initHeader();
        connectSocket();
    }

    /**
     * Hands the room details and stream URL to the player, then registers the phone state receiver
     * of the call state controller built around playView.
     */
    private void startPlayer(String url) {
        playView.initNodePlayer(details, url);
        phoneStateMonitor.registerPhoneReceiver();
    }

    /**
     * Opens the document at page step from the local cache when FileManager finds it, otherwise
     * downloads it into the file from makePdfFile, with this activity receiving the result.
     */
    private void openOrDownloadPdf(@NonNull String url, int step) {
        // Drops a request for the URL already being downloaded, so repeated screen or resource
        // commands for one document start a single download.
        if (url.equals(pdfUrl)) {
            Logger.e("openOrDownLoad  downloadUrl == url");
            return;
        }
        Uri uri = FileManager.fromDownLoad(context, url);
        Logger.d("openOrDownLoad  uri = " + uri);
        if (uri != null) {
            // 从缓存中获取
            showPdf(uri, step);
        } else {
            // Set before the download starts so duplicates are ignored until onDownLoadSuccess or
            // onDownLoadFailure clears it.
            pdfUrl = url;
            File file = FileManager.makePdfFile(context, url);
            ResourceDownloader mDownloader = new ResourceDownloader(context, file, this);
            mDownloader.download(url);
        }
    }

    /**
     * Loads a document only when its Uri differs from the one shown, releasing the old one first;
     * for the same Uri it only turns the page. Example: commands for one file at page 3 then page
     * 5 load it once and then move to page 5.
     */
    private void showPdf(@NonNull Uri uri, int step) {
        Logger.d(uri.getEncodedSchemeSpecificPart() + "   " + uri.getSchemeSpecificPart());
        if (!uri.equals(pdfUri)) {
            pdfView.release();
            pdfUri = uri;
            pdfView.initPDF(uri);
        }
        pdfView.setPage(step);
    }

    /**
     * Adds the inner listener to the shared socket dispatcher before opening the connection; both
     * filters passed to the connector are keyed on the current user's uuid.
     */
    private void connectSocket() {
        AbstractSocket.instance().add(socketListener);
        SocketUserFilter connectFilter = new SocketUserFilter(userUuid);
        socketConnector.openSocket(details, new UserMessageFilter(userUuid), connectFilter);
    }

    /**
     * Message-only dialog, used for room request errors and a JSON parse failure.
     */
    private void showMessageDialog(String message) {
        final CustomQuitDialog dialog = new CustomQuitDialog(this, R.style.Theme_UMDialog);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Dialog with the left button hidden and a single exit button that finishes the activity; used
     * when the class ends or the account is logged in elsewhere.
     */
    private void showExitDialog(String message) {
        CustomQuitDialog dialog = new CustomQuitDialog(this, R.style.Theme_UMDialog);
        dialog.hideLeftButton();
        dialog.setCancelButton("退出", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Cancels any pending hide, animates the bar in, then re-arms the timer, so the bar stays a
     * full 20 seconds after each show.
     */
    private void showTitle() {
        handler.removeMessages(HIDE_TITLE_WHAT);
        if (titleInAnim == null) {
            titleInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.title_top_in);
        }
        titleBar.setVisibility(View.VISIBLE);
        titleBar.startAnimation(titleInAnim);
        resetHideTimer();
    }

    /**
     * Returns true only when a packet was sent; the editor action handler uses this to decide
     * whether the key event is consumed.
     */
    private boolean sendChatMessage() {
        // Whitespace-only input trims to empty and is refused with a toast.
        String msg = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showCustomTextToast(this, "发送内容不能为空哦");
            return false;
        }
        // Checked after trimming: 100 characters padded with spaces still pass, while 101
        // characters after trimming are refused.
        if (msg.length() > maxChatLength) {
            ToastUtils.showCustomTextToast(this, "发言不能超过" + maxChatLength + "个字符");
            return false;
        }
        // The chat JSON carries the timetable id, the text, the sender uuid and the display name
        // from the room details; the input is cleared only after the packet is sent.
        String content = CmdJsonBuilder.getInstance().getChatInfo(timeTableId, msg, userUuid, userName);
        Packet packet = new Packet(content);
        SocketClient.instance().send(packet);
        messageInput.setText("");
        return true;
    }

    /**
     * Creates the adapter on the first message, then appends and scrolls to the newest entry.
     */
    private void appendChat(ResearchChat chat) {
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this);
            chatListView.setAdapter(chatAdapter);
        }
        // 用户名形如 “前缀-名字” 时只显示名字
        String name = chat.userName;
        // Only names that split into exactly two parts are shortened: "a-b" becomes "b", while
        // "a-b-c" or a name with no dash stays as is. The chat object itself is changed.
        if (name != null) {
            String[] sections = name.split("-");
            if (sections.length == 2) {
                chat.userName = sections[1];
            }
        }
        chatAdapter.append(chat);
        // Selecting the last position keeps the newest message in view.
        chatListView.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * An empty text puts an icon at the start side of the view; any non-empty text removes all
     * compound drawables.
     */
    private void setInfoText(String info) {
        infoText.setText(info);
        if (TextUtils.isEmpty(info)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cc_select);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            infoText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            infoText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Looks the count view up on each call and shows the number of listeners.
     */
    @SuppressLint("SetTextI18n")
    private void setListenerCount(int userCount) {
        final TextView num = (TextView) findViewById(R.id.tv_num);
        num.setText("听课人数：" + userCount);
    }

    /**
     * Builds an entry under the system sender name and posts it to the UI thread, so socket
     * callbacks on other threads can call it.
     */
    private void appendSystemMessage(final String msg) {
        final ResearchChat chat = new ResearchChat();
        chat.userName = "系统消息";
        chat.msg = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appendChat(chat);
            }
        });
    }

    /**
     * Confirmation used by both the back arrow and the back key; only its exit button finishes the
     * activity.
     */
    private void exit() {
        CustomQuitDialog dialog = new CustomQuitDialog(this, R.style.Theme_UMDialog);
        dialog.setOkButton("退出", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Back never closes the screen directly; it goes through the same confirmation as the back
     * arrow.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Called by the PDF view when a document cannot be shown: deletes a zero-length file at the
     * path of pdfUri, forgets pdfUri so the same Uri loads afresh next time, and tells the user
     * the document is empty or missing.
     */
    private MuPDFCustomView.OnInfoListener pdfInfoListener = new MuPDFCustomView.OnInfoListener() {
        @Override
        public void onDocumentInfo(Throwable handle) {
            if (pdfUri != null) {
                File file = new File(pdfUri.toString());
                if (file.exists() && file.length() == 0) {
                    boolean delete = file.delete();
                    Logger.d("删除空文件: " + delete + "  " + pdfUri);
                }
                pdfUri = null;
            }
            ToastUtils.showCustomTextToast(context, "文档为空或不存在");
        }
    };
    /**
     * A tap on the PDF toggles the title bar; showing it also restarts the hide timer.
     */
    private View.OnClickListener toggleTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleBar.getVisibility() == View.VISIBLE) {
                hideTitle();
            } else {
                showTitle();
            }
        }
    };

    /**
     * Binds the views and sets up the chat input; must run before initSocket, which hands playView
     * to the call state controller.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        titleBar = findViewById(R.id.title);
        infoText = (TextView) findViewById(R.id.tv_info);
        pdfView = (MuPDFCustomView) findViewById(R.id.pdf);
        pdfView.setOnInfoListener(pdfInfoListener);
        pdfView.setOnClickListener(toggleTitleListener);
        messageInput = (EditText) findViewById(R.id.edt_msg);
        // Only logs when a single change inserts more than the send limit, such as a paste of 150
        // characters; the text is left alone.
        messageInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > maxChatLength) {
                    Logger.d("onTextChanged: count: " + count);
                }
            }
        });
        // Sends only on a key-down event; editor actions that arrive with a null event return
        // false and send nothing.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getAction() == KeyEvent.ACTION_DOWN && sendChatMessage();
            }
        });
        messageInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.setSingleLine(false);
        // The length filter caps the field at maxChatLength + 20 = 120 characters, so text of 101
        // to 120 characters can be typed but is refused with a toast when sent.
        messageInput.setFilters(new InputFilter[]{charFilter, new InputFilter.LengthFilter(maxChatLength + 20)});
        TextView send = (TextView) findViewById(R.id.tv_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });
        chatListView = (ListView) findViewById(R.id.lv_chat);
        playView = (JydNodePlayerView) findViewById(R.id.play_view);
    }

    /**
     * Whole-insertion filter: if any inserted character is outside the allowed set the entire
     * insertion becomes empty, while returning null keeps the input as typed.
     */
    private InputFilter charFilter = new InputFilter() {
        // Negated character class matching any single character that is not an ASCII letter or
        // digit, a basic-range CJK ideograph, or one of the listed ASCII and full-width
        // punctuation marks.
        private Pattern pattern = Pattern
                .compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜\ufe41\ufe42｀．]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: inserting "hi☺" finds the emoji, so none of the three characters is
            // inserted, while "hi!" is kept.
            Matcher matcher = this.pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Null check lets onDestroy call it even if the player view was never bound.
     */
    private void releasePlayer() {
        if (playView != null) {
            playView.stop();
            playView.release();
        }
    }

    /**
     * Releases the open document and forgets its Uri, so the next showPdf loads whatever Uri it
     * gets.
     */
    private void releasePdf() {
        if (pdfView != null) {
            pdfView.release();
        }
        pdfUri = null;
    }

    /**
     * Requests room details asynchronously; both listeners forward results to handler, what 0
     * carrying the JSON text and what 10000 an error text, so parsing and dialogs happen in
     * handleMessage.
     */
    private void fetchRoomInfo() {
        ResearchDetailsRequest request = new ResearchDetailsRequest(userUuid, timeTableId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse resp, BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {
                // The raw response content string is passed on unparsed; handleMessage turns it
                // into ResearchDetails.
                final BaseJSONRsponse resMsg = (ListResponse) resp;
                Message message = handler.obtainMessage(0);
                message.obj = resMsg.getResponseContent();
                handler.sendMessage(message);
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {
                // Error type 100007 produces no message; 100003 maps to a timeout text, 100004 to
                // an unhandled server exception text, and any other type to a general network
                // text.
                if (errorResponse.getErrorType() != 100007) {
                    Message msg = handler.obtainMessage(10000);
                    switch (errorResponse.getErrorType()) {
                        case 100003:
                            msg.obj = "连接服务器超时。";
                            break;
                        case 100004:
                            msg.obj = "服务器发生未处理的异常。";
                            break;
                        default:
                            msg.obj = "您当前的网络好像有些问题";
                            break;
                    }
                    handler.sendMessage(msg);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * Shares handler with codes 0 and 10000 from fetchRoomInfo, so it must stay distinct from
     * them.
     */
    private static final int HIDE_TITLE_WHAT = 31;

    /**
     * Hides the bar at once and plays the slide-out animation; it does not cancel pending hide
     * messages, which showTitle and resetHideTimer do.
     */
    private void hideTitle() {
        if (titleOutAnim == null) {
            titleOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.title_top_out);
        }
        titleBar.setVisibility(View.GONE);
        titleBar.startAnimation(titleOutAnim);
    }

    /**
     * Replaces any pending hide with one 20000 ms ahead, so each call restarts the 20 second
     * countdown.
     */
    private void resetHideTimer() {
        handler.removeMessages(HIDE_TITLE_WHAT);
        handler.sendEmptyMessageDelayed(HIDE_TITLE_WHAT, 20000);
    }

    /**
     * Handles code 0 with the room JSON, 10000 with an error text and HIDE_TITLE_WHAT; every
     * message is reported as handled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    Logger.e(str);
                    // A null result from GsonUtil shows a parse failure dialog; otherwise the
                    // details drive the header and socket set-up.
                    ResearchDetails details = GsonUtil.fromJson(str, ResearchDetails.class);
                    if (details == null) {
                        showMessageDialog("json解析失败");
                    } else {
                        applyDetails(details);
                    }
                    break;
                case 10000:
                    String strMsg = (String) msg.obj;
                    // An empty error text shows nothing.
                    if (!TextUtils.isEmpty(strMsg)) {
                        showMessageDialog(strMsg);
                    }
                    break;
                case HIDE_TITLE_WHAT:
                    hideTitle();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Built without a Looper while the activity is constructed, so it uses that thread's looper;
     * handlerCallback is declared above and is already set when this initializer runs.
     */
    private Handler handler = new Handler(handlerCallback);

    /**
     * Creates the connector used by connectSocket, onConnected and onDestroy, initialises
     * UserManager for this user, and builds the call state controller around playView, so it needs
     * initView and the uuid first.
     */
    private void initSocket() {
        socketConnector = new com.talsarel.school.modules.classroom.live.helper.LiveRoomClient();
        UserManager.init(this, userUuid);
        phoneStateMonitor = new com.talsarel.school.modules.classroom.live.helper.CallStateController(this, playView);
    }

    /**
     * The room reply is delivered through handler on the main thread, so it is handled after
     * onCreate returns, by which time initSocket has set socketConnector and phoneStateMonitor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("LiveClassActivity onCreate");
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_class);
        initView();
        userUuid = schoolApplication.sUser.getUserUUID();
        timeTableId = getIntent().getStringExtra("time_table_id");
        fetchRoomInfo();
        initSocket();
    }

    /**
     * Restarts playback if it is not running and shows the title bar, which also restarts its hide
     * timer.
     */
    @Override
    protected void onResume() {
        if (!playView.isPlaying()) {
            playView.start();
        }
        super.onResume();
        showTitle();
    }

    /**
     * Tears down in order: phone receiver, socket listener, connection, user tracking, player,
     * then the open document.
     */
    @Override
    protected void onDestroy() {
        Logger.d("LiveClassActivity onDestroy");
        phoneStateMonitor.unregisterPhoneReceiver();
        AbstractSocket.instance().remove(socketListener);
        socketConnector.shutDown();
        com.talsarel.school.modules.classroom.live.helper.UserManager.onDestroy();
        releasePlayer();
        releasePdf();
        super.onDestroy();
    }

    /**
     * Clearing pdfUrl lets the same URL be requested and downloaded again.
     */
    @Override
    public void onDownLoadFailure(Throwable e) {
        pdfUrl = null;
    }

    /**
     * The downloaded file opens at page 1, whatever page the command that started the download
     * named.
     */
    @Override
    public void onDownLoadSuccess(Uri uri) {
        pdfUrl = null;
        showPdf(uri, 1);
    }

    /**
     * Pauses playback when the screen leaves the foreground; onResume starts it again.
     */
    @Override
    protected void onStop() {
        Logger.d("LiveClassActivity onStop");
        if (playView.isPlaying()) {
            playView.pause();
        }
        super.onStop();
    }

    /**
     * For change type 1 the first presenter in the list starts the stream, for type 2 the first
     * presenter stops it; other types and lists without a presenter do nothing.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public void onUserChanged(int changeType, ArrayList<ResearchUser> users) {
        if (changeType == 1) {
            for (ResearchUser user : users) {
                if (user.isPresenter()) {
                    // 主持人上线
                    String url = details.subRtmpPath + "/" + user.userID;
                    Logger.e("主持人上线 url: " + url);
                    // Both branches clear the info text, which shows the start icon instead.
                    setInfoText("");
                    startPlayer(url);
                    return;
                }
            }
        } else if (changeType == 2) {
            for (ResearchUser user : users) {
                if (user.isPresenter()) {
                    // 主持人下线
                    Logger.e("主持人下线 userID: " + user.userID);
                    setInfoText("");
                    playView.stop();
                    return;
                }
            }
        }
    }

    /**
     * Turns dispatched socket events into dialogs, chat lines, listener counts and document
     * changes, and keeps connection state between calls to avoid repeating status lines.
     */
    private class SocketEventListener extends CompositeSocket {

        private static final String NETWORK_ERROR_TEXT = "网络连接不可用，请检查网络设置";
        /**
         * Starts at 0, the connecting value, until the first state arrives.
         */
        private int lastConnState;
        /**
         * Non-null once the unreachable-network notice has been shown; cleared on a successful
         * connection so the notice can appear again after it.
         */
        private String networkErrorShown;

        @Override
        protected void onControl(SocketControlCmd command) {
            // Control command "9" ends the session with the exit-only dialog.
            if ("9".equals(command.cmd)) {
                showExitDialog("直播课结束。");
            }
        }

        @Override
        protected void onError(ResearchError cmd) {
            // Error code "300" forces exit with the logged-in-elsewhere message.
            if ("300".equals(cmd.errcode)) {
                showExitDialog("您已在其它设备登录。");
            }
        }

        /**
         * Once connected, registers the local user from UserManager with the room using the room
         * details.
         */
        @Override
        protected void onConnected() {
            Logger.v("onRegister....");
            ResearchUser user = com.talsarel.school.modules.classroom.live.helper.UserManager.getMySelf();
            socketConnector.registerSelf(details, user);
        }

        @Override
        protected void onWholeSilent(ResearchWholeSilent cmd) {
        }

        /**
         * Null chat commands are ignored.
         */
        @Override
        protected void onWordChat(ResearchChat cmd) {
            if (cmd != null) {
                appendChat(cmd);
            }
        }

        protected void onScreenShare(ResearchScreenShare cmd) {
        }

        /**
         * Resource command "2" closes the current document; "1" opens a shared file at its
         * position, only when the type is loadSharedFile and a mobile URL is present.
         */
        @Override
        protected void onResource(SocketResourceCmd cmd) {
            if ("2".equals(cmd.cmd)) {
                releasePdf();
            } else if ("1".equals(cmd.cmd)) {
                TeachingResearchResourceInfo info = cmd.subject;
                String state = info.type;
                String url = info.mobileUrl;
                Logger.d("onResource  url = " + url);
                if ("loadSharedFile".equals(state) && !TextUtils.isEmpty(url)) {
                    int position = cmd.subject.getPosition();
                    openOrDownloadPdf(url, position);
                }
            }
        }

        @Override
        protected void onScreen(SocketMainScreenCmd cmd) {
            // Opens the main screen document at the given position, falling back to page 1 when
            // parseInt throws on a null or non-numeric value.
            String url = cmd.mainScreenDocUrl;
            Logger.d("onMainScreenChange  url = " + url);
            if (!TextUtils.isEmpty(url)) {
                int position = 1;
                try {
                    position = Integer.parseInt(cmd.mainScreenDocPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openOrDownloadPdf(url, position);
            }
        }

        @Override
        protected void onUserOnLine(SocketRegisteredReturnInfo cmd) {
            // The listener count changes only for a non-empty list, so an empty one leaves the old
            // count shown.
            ArrayList<ResearchUser> now = cmd.subject_now;
            com.talsarel.school.modules.classroom.live.helper.UserManager.updateOnLineUsers(now, null);
            if (CollectionUtils.isNotEmpty(now)) {
                setListenerCount(now.size());
            }
        }

        /**
         * Adds a system line for connected, for connecting and for the first of consecutive
         * reconnect states; close and idle only log. Example: states 2, 2, 2 give one reconnect
         * line, while 2, 1, 2 give reconnect, success, reconnect.
         */
        @Override
        public void onConnState(int state) {
            String desc = "<UNKNOWN>";
            String change = null;
            switch (state) {
                case 1:
                    desc = "STATE_CONNECTED";
                    change = "连接成功";
                    networkErrorShown = null;
                    break;
                case 0:
                    desc = "STATE_CONNECTING";
                    change = "正在连接通信服务器";
                    break;
                case 2:
                    desc = "STATE_RE_CONNECTING";
                    if (lastConnState != 2) {
                        change = "重新连接服务器中...";
                    }
                    break;
                case 4:
                    desc = "STATE_CLOSE";
                    break;
                case -1:
                    desc = "STATE_IDLE";
                    break;
            }
            // Stored for every state, unknown ones included, so the reconnect check compares with
            // the state just before.
            lastConnState = state;
            if (!TextUtils.isEmpty(change)) {
                appendSystemMessage(change);
            }
            Logger.v("[LiveClassActivity] - onConnectState: " + desc);
        }

        @Override
        public void onConnectedError(Exception e) {
            String msg = e.getMessage();
            if ("Network is unreachable".equalsIgnoreCase(msg)) {
                if (networkErrorShown == null) {
                    networkErrorShown = NETWORK_ERROR_TEXT;
                    appendSystemMessage(NETWORK_ERROR_TEXT);
                }
            } else {
                appendSystemMessage("与服务器断开连接");
            }
        }
    }

}
