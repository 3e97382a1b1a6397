/*
 * Lets the user type a short barrage message and send it to the class currently in session. Input
 * is limited to letters, digits, underscore and common CJK characters, capped at 100 characters,
 * and a counter shows the current length. Sending first asks the server asynchronously which
 * course schedule the user is in. If there is one, the text is packed into a socket packet and
 * sent over the application's socket; otherwise a notice is shown. User-facing results are posted
 * to resultHandler so they run on the thread that created it.
 */
package com.talsarel.school.modules.course;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import socket.SocketPacket;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 弹幕界面
 */
public class SendBarrageActivity extends BaseActivity{
    private EditText          inputEditText;
    private TextView          numberText;

    /**
     * Created as a field while the activity is constructed on the main thread, so toasts and view
     * updates run on the UI thread whatever thread posts to it. what 0 clears the input and
     * reports success, what 1 reports that no class is in session, and other values are ignored.
     */
    private Handler           resultHandler  = new Handler() {
                                                 public void handleMessage(Message msg) {
                                                     super.handleMessage(msg);
                                                     switch (msg.what) {
                                                         case 0:
                                                             inputEditText.setText("");
                                                             ToastUtils.showCustomTextToast(context, "发送成功");
                                                             break;
                                                         case 1:
                                                             ToastUtils.showCustomTextToast(context, "目前不在上课时间");
                                                             break;
                                                     }
                                                 }
                                             };

    /**
     * 查询当前课程后通过长连接发送弹幕
     */
    private void sendBarrage() {
        
        // The request is keyed by the current user id, and the reply's data is cast to SocketInfo.
        SocketInfoRequest socketInfoRequest = new SocketInfoRequest(schoolApplication.getCurrentUserId());
        
        ClientSession.getInstance().asynGetResponse(socketInfoRequest,
                new IResponseListener() {

                    @Override
                    public void onResponse(BaseHttpResponse response,
                            BaseHttpRequest request, ControlRunnable runnable) {
                        
                        ObjectResponse repl = (ObjectResponse)response;
                        SocketInfo socketInfo = (SocketInfo)repl.data;
                        // A missing SocketInfo ends the send silently, with no toast.
                        if (socketInfo == null) return;
                        
                        // A schedule id of "0" means no class is in session and leads to message
                        // 1. equals is called on getCourseSchedId(), so it must be non-null.
                        if(!socketInfo.getCourseSchedId().equals("0")){
                            SocketPacket socketPacket = new SocketPacket();

                            // The packet text is built by concatenation: FLAG '11', GID set to the
                            // schedule id and SUBJECT set to the input with newlines removed, then
                            // a fixed suffix and a line break. For schedule id 42 and input "hi",
                            // the body begins {'FLAG':'11','GID':'42','SUBJECT':'hi'}.
                            socketPacket.pack("{'FLAG':'11','GID':'"+socketInfo.getCourseSchedId()+"','SUBJECT':'"+inputEditText.getText().toString().replace("\n", "")+"'}abcdefghijklmnopqrstuvwxyz\n");
                            // This path does not post message 0; clearing the input and the
                            // success toast happen only when setEditText is called.
                            schoolApplication.socketUser.send(socketPacket);
                        }else{
                            resultHandler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    private void initTitleBar() {

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("弹幕");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the soft keyboard before finishing so it does not stay up over the
                // previous screen.
                ToastUtils.hideSoftKeyboard(context, inputEditText);
                finish();
            }
        });

        titleNavBarView.setOkButton("发送", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an exactly empty string is rejected; the input filter already keeps spaces
                // and newlines out.
                if(inputEditText.getText().toString().equals("")){
                    ToastUtils.showCustomTextToast(context, "您还没有输入内容");
                }else{
                    sendBarrage();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_barrage);

        inputEditText = (EditText) findViewById(R.id.et_text);
        numberText = (TextView) findViewById(R.id.tv_num);
        initTitleBar();

        // The emoji filter runs before the length filter. Disallowed text is rejected first, then
        // anything that would push the field past 100 characters is trimmed.
        InputFilter[] filters = { emojiFilter, new InputFilter.LengthFilter(100) };
        inputEditText.setFilters(filters);
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the length after every change, for example "12" for twelve characters; the
                // length filter keeps it at 100 or less.
                numberText.setText(s.toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    public void setEditText() {

        // Posts message 0 so that clearing the field and the success toast run on the UI thread.
        resultHandler.sendEmptyMessage(0);
    }
    
    /**
     * Initialised with the instance, before onCreate runs, so it exists when setFilters is called.
     */
    InputFilter emojiFilter = new InputFilter() {

                                // Matches any single character outside ASCII letters, digits,
                                // underscore and the CJK range U+4E00 to U+9FA5.
                                Pattern pattern  = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

                                @Override
                                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                                    Matcher matcher = pattern.matcher(source);
                                    // The whole inserted chunk is judged at once: returning null
                                    // keeps it, returning "" drops all of it. Pasting "你好!" drops
                                    // all three characters because "!" matches, and a typed space
                                    // is dropped the same way.
                                    if (!matcher.find()) {
                                        return null;
                                    } else {

                                        ToastUtils.showCustomTextToast(context, "暂不支持输入表情");
                                        return "";
                                    }
                                }
                            };
}
