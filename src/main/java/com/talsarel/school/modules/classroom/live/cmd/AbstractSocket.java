/*
 * Receives raw socket callbacks on any thread, moves them onto the main thread through a Handler,
 * and turns each JSON text message into one typed callback. onResponse, onConnError and
 * onConnState post messages. handleMessage then either reports a connect reply, or reads the
 * command's flag with parseFlag, lets the filter drop the command, and routes it through
 * dispatchByFlag to a parser that calls one abstract on* method. instance() returns one shared
 * CompositeSocket, whose listener list holds the other AbstractSocket objects that callbacks are
 * fanned out to.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.talsarel.school.entitys.BaseSocketCmd;
import com.talsarel.school.entitys.ResearchChat;
import com.talsarel.school.entitys.ResearchError;
import com.talsarel.school.entitys.SocketChatCmd;
import com.talsarel.school.entitys.SocketControlCmd;
import com.talsarel.school.entitys.SocketMainScreenCmd;
import com.talsarel.school.entitys.SocketRegisteredReturnInfo;
import com.talsarel.school.entitys.SocketResourceCmd;
import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchWholeSilent;
import com.talsarel.school.modules.classroom.live.connection.SocketConnListener;
import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.SocketCodes;
import com.talsarel.school.modules.classroom.live.util.GsonUtil;
import com.talsarel.school.modules.classroom.live.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractSocket implements SocketConnListener, Handler.Callback {
    /**
     * Message what codes that tell handleMessage which kind of event a posted Message carries.
     */
    private static final int MSG_DATA = 50;

    private static final int MSG_CONN_ERROR = 51;

    private static final int MSG_STATE = 52;

    /**
     * onResponse removes this exact 26-letter run only where it appears whole; single letters and
     * partial runs stay, so "xabcdefghijklmnopqrstuvwxyzy" becomes "xy".
     */
    private static final String LOWER_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    /**
     * CompositeSocket forwards callbacks to these listeners. The copy-on-write list lets add or
     * remove run during a forwarding loop without ConcurrentModificationException, and the loop
     * sees the list as it was when the loop began.
     */
    final CopyOnWriteArrayList<AbstractSocket> listeners = new CopyOnWriteArrayList<>();

    /**
     * Created lazily by instance(), which then returns it on every later call.
     */
    private static AbstractSocket sInstance;

    /**
     * Bound to the main looper, so handleMessage and every on* callback it triggers run on the
     * main thread, whatever thread delivered the socket event.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * parseFlag consults this for every parsed command; setFilter replaces it.
     */
    private SocketCmdFilter filter = SocketCmdFilter.NO_CMD_FILTER;

    /**
     * Flags are compared as whole strings, so "04" or " 4" fall to the default branch and are only
     * logged. Flags 1, 3, 7 and 8 are accepted but produce no callback.
     */
    private void dispatchByFlag(String flag, String jsonData) {
        switch (flag) {

            case "4":
                dispatchWordChat(jsonData);//文字聊天

                break;

            case "5":
                dispatchControl(jsonData);//音频和视频控制
                break;

            case "6":
                dispatchScreen(jsonData);//桌面共享
                break;

            case "2":
                dispatchResource(jsonData);//资源
                break;

            case "-1":
                dispatchError(jsonData);
                break;

            // 不处理的标志位
            case "1":
            case "3":
            case "7":
            case "8":
                break;

            case "0":

                dispatchUserOnLine(jsonData);
                break;

            case "10":

                dispatchWholeSilent(jsonData);
                break;

            default:
                Logger.e("[AbstractSocket] INVALID flag: " + flag);
                break;
        }
    }

    private void dispatchError(String jsonData) {
        try {
            // Each dispatch method parses the whole message again into its own type. On a
            // JsonParseException it logs the error and drops the message, and no callback runs.
            ResearchError cmd = GsonUtil.fromJson(jsonData, ResearchError.class);
            onError(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchError: " + Log.getStackTraceString(e));
        }
    }

    private void dispatchUserOnLine(String jsonData) {
        try {
            SocketRegisteredReturnInfo cmd = GsonUtil.fromJson(jsonData, SocketRegisteredReturnInfo.class);
            onUserOnLine(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchUserOnLine: " + Log.getStackTraceString(e));
        }
    }

    private void dispatchControl(String jsonData) {
        try {
            SocketControlCmd cmd = GsonUtil.fromJson(jsonData, SocketControlCmd.class);
            onControl(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchControl: " + Log.getStackTraceString(e));
        }

    }

    //文字互动
    private void dispatchWordChat(String jsonData) {
        // The chat body is nested in subject, while the sender name, sender id and meeting id sit
        // on the outer command, so they are copied into the subject before onWordChat receives it.
        try {
            SocketChatCmd cmd = GsonUtil.fromJson(jsonData, SocketChatCmd.class);
            ResearchChat subject = cmd.getSubject();
            subject.userName = cmd.userName;
            subject.userID = cmd.userID;
            subject.meetingID = cmd.meetingID;
            onWordChat(subject);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchWordChat: " + Log.getStackTraceString(e));
        }

    }

    //桌面共享
    private void dispatchScreen(String jsonData) {
        try {
            SocketMainScreenCmd cmd = GsonUtil.fromJson(jsonData, SocketMainScreenCmd.class);
            onScreen(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchScreen: " + Log.getStackTraceString(e));
        }
    }

    //资源
    private void dispatchResource(String jsonData) {
        try {
            SocketResourceCmd cmd = GsonUtil.fromJson(jsonData, SocketResourceCmd.class);
            onResource(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchResource: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 全员禁言
     *
     * @param jsonData 数据信息
     */
    private void dispatchWholeSilent(String jsonData) {
        try {
            ResearchWholeSilent cmd = GsonUtil.fromJson(jsonData, ResearchWholeSilent.class);
            onWholeSilent(cmd);
        } catch (JsonParseException e) {
            Logger.e("[AbstractSocket] - dispatchWholeSilent: " + Log.getStackTraceString(e));
        }
    }

    private void dispatchConnError(Exception e) {
        onConnectedError(e);
    }

    private void dispatchSocketState(int what) {
        onSocketState(what);
    }

    /**
     * Returns the single CompositeSocket made on the first call; code that wants events registers
     * with it through add.
     */
    public static AbstractSocket instance() {
        if (sInstance == null)
            sInstance = new CompositeSocket();

        return sInstance;
    }

    //解析标志位
    private String parseFlag(String str) {

        // Returns the command's flag, or SocketCodes.CODE_MIN_VALUE when the filter takes the
        // command or when parsing throws any exception; handleMessage treats that value as a
        // message to drop. A malformed message therefore never reaches dispatchByFlag.
        try {
            BaseSocketCmd baseSocketCmd = GsonUtil.fromJson(str, BaseSocketCmd.class);
            // A true result means the filter has taken the command, so no callback runs for it.
            boolean result = filter.doFilter(baseSocketCmd);
            if (result) {//不执行回调了。
                Logger.e("[AbstractSocket] -+++++++++- SecondFilter str: " + str);
                return SocketCodes.CODE_MIN_VALUE;
            } else {
                return baseSocketCmd.flag;
            }
        } catch (JsonParseException e) {
            Logger.e(Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            Logger.e(Log.getStackTraceString(e));
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }

        Logger.e("INVALID : " + str);
        return SocketCodes.CODE_MIN_VALUE;
    }

    /**
     * Null and already-present entries, compared with equals, are ignored, so a listener added
     * twice still gets each event once.
     */
    public void add(final AbstractSocket abs) {
        if (abs == null) {
            Logger.e("The AbstractSocket is null.");
            return;
        }

        if (!listeners.contains(abs)) {
            listeners.add(abs);
        }
    }

    /**
     * Runs on the main thread and returns true, so the Handler treats every message as consumed. A
     * null flag or CODE_MIN_VALUE is dropped without dispatch.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String str = (String) msg.obj;
        String flag;
        if (msg.what == MSG_DATA) {//数据
            // A data payload containing "connect success" anywhere is taken as the server's
            // connect reply and is never parsed as a command.
            if (str.contains("connect success")) {//如果返回的数据是连接成功的回复包
                onConnected();
            } else {
                flag = parseFlag(str);
                if (flag != null && !SocketCodes.CODE_MIN_VALUE.equals(flag))
                    dispatchByFlag(flag, str);
            }
        } else if (msg.what == MSG_CONN_ERROR) {//连接错误
            // The key must match the one onConnError stores the throwable under.
            Exception connError = (Exception) msg.getData().getSerializable("connError");
            dispatchConnError(connError);
        } else if (msg.what == MSG_STATE) {
            Logger.d("from Socket --> flag = dispatchSocketState  --> " + msg.arg1);
            dispatchSocketState(msg.arg1);
        }

        return true;
    }

    @Override
    public void onConnError(Throwable e) {
        // Can be called from the socket's own thread. The throwable travels in the Message's
        // Bundle and is reported later on the main thread.
        Message msg = handler.obtainMessage(MSG_CONN_ERROR);
        Bundle bundle = new Bundle();
        bundle.putSerializable("connError", e);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onConnState(int state) {
        Message msg = handler.obtainMessage(MSG_STATE);
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(String response) {
        // Null or empty responses are dropped before any message is posted.
        if (TextUtils.isEmpty(response))
            return;

        String data = response.replace(LOWER_ALPHABET, "");

        Message msg = handler.obtainMessage(MSG_DATA, data);
        handler.sendMessage(msg);
    }

    /**
     * Returns the live list, not a copy, so later add and remove calls show in it.
     */
    public List<AbstractSocket> peek() {
        return listeners;
    }

    public void remove(final AbstractSocket abs) {
        listeners.remove(abs);
    }

    /**
     * Package-private, so only classes in this package can swap the filter that parseFlag
     * consults.
     */
    void setFilter(SocketCmdFilter filter) {
        this.filter = filter;
    }

    protected abstract void onConnected();//建立连接

    protected abstract void onConnectedError(Exception e);//连接错误

    protected abstract void onControl(SocketControlCmd cmd);//音频和视频控制信息

    protected abstract void onUserOnLine(SocketRegisteredReturnInfo cmd);//人员上线

    protected abstract void onWordChat(ResearchChat chat); //文字聊天信息

    protected abstract void onScreen(SocketMainScreenCmd cmd); //桌面共享信息

    protected abstract void onResource(SocketResourceCmd cmd);//共享资源信息

    /**
     * Receives, on the main thread, the raw state int that onConnState posted.
     */
    protected abstract void onSocketState(int state);

    protected abstract void onError(ResearchError cmd);//错误返回

    protected abstract void onWholeSilent(ResearchWholeSilent cmd);//全员禁言
}
