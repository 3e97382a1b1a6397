/*
 * Builds the JSON text of each socket command: every method fills a fresh command entity with a
 * fixed flag string, fields copied from the meeting and user details, and current date/time
 * stamps, then serializes it. The flags used are "6" switch main screen, "99" exit, "4" chat, "5"
 * control, "100" heartbeat and "0" register. changeScreen and exitRoom serialize through
 * GsonUtil's shared Gson. The other methods build a new Gson with StringAdapterFactory on each
 * call. Apart from the lazily created singleton, the methods share no state and can be called in
 * any order.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.talsarel.school.entitys.BaseSocketCmd;
import com.talsarel.school.entitys.ResearchChat;
import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.entitys.SocketChatCmd;
import com.talsarel.school.entitys.SocketControlCmd;
import com.talsarel.school.entitys.SocketControlSubject;
import com.talsarel.school.entitys.SocketHeartCmd;
import com.talsarel.school.entitys.SocketMainScreenCmd;
import com.talsarel.school.entitys.SocketRegisterCmd;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.classroom.live.StringAdapterFactory;
import com.talsarel.school.modules.classroom.live.filter.SocketCodes;
import com.talsarel.school.modules.classroom.live.util.DateFormatUtil;
import com.talsarel.school.modules.classroom.live.util.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This is a factory class to help create the command json string for sending via the socket!
 */

public class CmdJsonBuilder implements SocketCodes {
    /**
     * Private, so getInstance is the only way to obtain a builder.
     */
    private CmdJsonBuilder() {
    }

    private static CmdJsonBuilder instance;

    /**
     * Creates the instance on the first call; the second null check inside the lock stops a thread
     * that waited on the lock from creating another one.
     */
    public static CmdJsonBuilder getInstance() {
        if (null == instance) {
            synchronized (CmdJsonBuilder.class) {
                if (null == instance) {
                    instance = new CmdJsonBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 切换主屏指令
     *
     * @param toUserID        待切换人屏幕
     */
    public String changeScreen(ResearchDetails details, String toUserID, String mainScreenID) {
        // Main-screen switch (flag "6"). The stream and document fields are set to empty strings
        // rather than left null, because the default Gson behind GsonUtil drops null fields and
        // these keys would otherwise be missing.
        SocketMainScreenCmd socketChatCmd = new SocketMainScreenCmd();
        socketChatCmd.flag = "6";
        socketChatCmd.meetingID = details.meetingID;
        socketChatCmd.userID = details.userID;
        socketChatCmd.toUserID = toUserID;
        socketChatCmd.mainScreenID = mainScreenID;
        socketChatCmd.mainScreenType = "mobile";
        socketChatCmd.mainScreenStreamType = "";
        socketChatCmd.mainScreenDocUrl = "";
        socketChatCmd.mainScreenDocPosition = "";

        // Epoch milliseconds written as a decimal string, not as a number.
        socketChatCmd.time = System.currentTimeMillis() + "";

        // timeStr and dateStr each read the clock on their own, so a call made across midnight can
        // pair a time with the next day's date.
        socketChatCmd.timeStr = DateFormatUtil.getHHMMSS(new Date());
        socketChatCmd.dateStr = DateFormatUtil.getYearMonthDay();

        return GsonUtil.toJson(socketChatCmd);
    }


    /**
     * 退出指令
     */
    public String exitRoom(String userID, String userName, String meetingID) {
        // Exit command (flag "99") carries only identity fields; any field left null is omitted by
        // GsonUtil's default Gson.
        BaseSocketCmd fastPublishCmd = new BaseSocketCmd();

        fastPublishCmd.flag = "99";
        fastPublishCmd.meetingID = meetingID;
        fastPublishCmd.userID = userID;
        fastPublishCmd.userName = userName;
        return GsonUtil.toJson(fastPublishCmd);
    }

    /**
     * Socket 发送聊天字符串
     */
    public String getChatInfo(String meetingID, String chatText, String userID, String userName) {
        // Chat command (flag "4") with status "0" and empty info; the text travels in a
        // ResearchChat subject marked as a non-secret "textMsg".
        SocketChatCmd socketChatCmd = new SocketChatCmd();
        socketChatCmd.flag = "4";
        socketChatCmd.meetingID = meetingID;
        socketChatCmd.userID = userID;
        socketChatCmd.userName = userName;
        socketChatCmd.info = "";
        socketChatCmd.status = "0";

        ResearchChat subject = new ResearchChat();
        subject.type = "textMsg";
        subject.msg = chatText;

        subject.secretChat = "0";
        // date supplies the numeric time, while timeStr and dateStr come from separate clock
        // reads.
        Date date = new Date();
        subject.timeStr = DateFormatUtil.getHHMMSS(Calendar.getInstance().getTime());
        subject.dateStr = DateFormatUtil.getYearMonthDay();
        subject.time = date.getTime();
        subject.enterMode = "mobile";

        socketChatCmd.subject = subject;

        // A new Gson is built on every call with StringAdapterFactory registered, so the output
        // follows that adapter's rules rather than GsonUtil's.
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(socketChatCmd);
    }

    /**
     * Control command (flag "5"): cmd is passed through unchanged to toUserID. The subject's date,
     * time and millisecond string come from three separate clock reads.
     */
    public String getControlCmd(String meetingID,String cmd,String userID,String userName,String toUserID) {
        SocketControlCmd scc = new SocketControlCmd();
        scc.flag = "5";
        scc.cmd = cmd;
        scc.meetingID = meetingID;
        scc.userID = userID;
        scc.userName = userName;
        scc.toUserID = toUserID;

        scc.status = "0";
        scc.info = "";

        SocketControlSubject subject = new SocketControlSubject();
        subject.dateStr = DateFormatUtil.getYearMonthDay();
        subject.timeStr = DateFormatUtil.getHHMMSS(Calendar.getInstance().getTime());
        subject.time = Calendar.getInstance().getTimeInMillis() + "";

        scc.subject = subject;
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(scc);
    }

    /**
     * Heartbeat (flag "100") that copies meeting name, meeting ID, user ID and user name straight
     * from the ResearchDetails fields.
     */
    public String getHeartInfo(ResearchDetails details) {
        SocketHeartCmd shc = new SocketHeartCmd();
        shc.flag = "100";
        shc.meetingName = details.meetingName;
        shc.meetingID = details.meetingID;
        shc.userID = details.userID;
        shc.userName = details.userName;
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(shc);
    }

    /**
     * Same heartbeat as getHeartInfo(ResearchDetails), but reads the fields through InteractionDetails getters.
     */
    public String getHeartInfo(InteractionDetails details) {
        SocketHeartCmd shc = new SocketHeartCmd();
        shc.flag = "100";
        shc.meetingName = details.getMeetingName();
        shc.meetingID = details.getMeetingID();
        shc.userID = details.getUserID();
        shc.userName = details.getUserName();
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(shc);
    }

    /**
     * Registration (flag "0", cmd "1", businessType "GJ") from InteractionDetails. Both userLevel
     * and realUserLevel take the details' user level. Mic and camera state are not set here, so
     * they keep whatever ResearchUser holds by default.
     */
    public String getRegisterInfo(InteractionDetails details, @Nullable ResearchUser camera) {
        SocketRegisterCmd socketRegisterCmd = new SocketRegisterCmd();
        socketRegisterCmd.flag = "0";
        socketRegisterCmd.meetingID = details.getMeetingID();
        socketRegisterCmd.userID = details.getUserID();
        socketRegisterCmd.cmd = "1";
        socketRegisterCmd.info = "";
        socketRegisterCmd.businessType = "GJ";
        ResearchUser subject = new ResearchUser();
        subject.userLevel = details.getUserLevel();
        subject.realUserLevel = details.getUserLevel();
        subject.userType = "mainProUser";
        subject.meetingName = details.getMeetingName();
        subject.userID = details.getUserID();

        subject.meetingID = details.getMeetingID();

        subject.userName = details.getUserName();
        subject.enterMode = "mobile";

        Date nowDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        socketRegisterCmd.subject = subject;

        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(socketRegisterCmd);
    }
    /**
     * Registration from ResearchDetails. Unlike the InteractionDetails version, realUserLevel is
     * fixed at "1" instead of copying userLevel, businessType is not set, and mic and camera state
     * are filled in.
     */
    public String getRegisterInfo(ResearchDetails details, @Nullable ResearchUser camera) {
        SocketRegisterCmd socketRegisterCmd = new SocketRegisterCmd();

        socketRegisterCmd.flag = "0";
        socketRegisterCmd.meetingID = details.meetingID;
        socketRegisterCmd.userID = details.userID;
        socketRegisterCmd.setCmd("1");
        socketRegisterCmd.setInfo("");

        ResearchUser subject = new ResearchUser();

        subject.userLevel = details.userLevel;
        subject.setRealUserLevel("1");
        subject.setUserType("mainProUser");
        subject.setMeetingName(details.meetingName);
        subject.userID = details.userID;

        subject.meetingID = details.meetingID;

        subject.userName = details.userName;
        subject.setEnterMode("mobile");

        // With no camera given, both microphone and camera are reported as "0".
        subject.micIsOn = null != camera ? camera.micIsOn : "0";
        subject.camIsOn = null != camera ? camera.camIsOn : "0";

        Date nowDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String nowDateStr = dateFormat.format(nowDate);

        socketRegisterCmd.subject = subject;
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create().toJson(socketRegisterCmd);
    }
}
