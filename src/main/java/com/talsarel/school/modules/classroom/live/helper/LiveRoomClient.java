/*
 * Thin, stateless front for the live-room socket. Each sending method builds a JSON command
 * through the CmdJsonBuilder singleton, wraps it in a Packet and sends it through the SocketClient
 * singleton. Every LiveRoomClient instance therefore shares one connection. openSocket builds a
 * heartbeat body from the room details and passes it, with both filters, to SocketClient.open. The
 * ResearchDetails and InteractionDetails overloads differ only in where they read their fields.
 */
package com.talsarel.school.modules.classroom.live.helper;

import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.classroom.live.cmd.CmdJsonBuilder;
import com.talsarel.school.modules.classroom.live.cmd.Packet;
import com.talsarel.school.modules.classroom.live.cmd.SocketClient;
import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.StringFilter;

/**
 * 直播教室客户类，用于处理socket链接.
 */
public class LiveRoomClient {

    public LiveRoomClient() {
    }

    /**
     * 发送注册信息.
     */
    public void registerSelf(ResearchDetails ri, ResearchUser user) {
        String cmd = CmdJsonBuilder.getInstance().getRegisterInfo(ri, user);
        Packet packet = new Packet(cmd);
        SocketClient.instance().send(packet);
    }

    public void registerSelf(InteractionDetails ri, ResearchUser user) {
        String cmd = CmdJsonBuilder.getInstance().getRegisterInfo(ri, user);
        Packet packet = new Packet(cmd);
        SocketClient.instance().send(packet);
    }

    /**
     * 连接socket.
     */
    public void openSocket(ResearchDetails ri, StringFilter filter,
                           SocketCmdFilter cmdFilter) {
        // A missing or empty port returns without opening anything or reporting it.
        if (ri.socketPort == null || ri.socketPort.equals("")) {
            return;
        }
        // A non-numeric port such as "80a" throws NumberFormatException here, before SocketClient
        // is called.
        int port = Integer.parseInt(ri.socketPort);
        String handshakeBody = CmdJsonBuilder.getInstance().getHeartInfo(ri);
        SocketClient.instance().open(ri.socketIp, port, handshakeBody, filter, cmdFilter);
    }

    /**
     * Same as openSocket(ResearchDetails, ...), for InteractionDetails, with its own heartbeat body.
     */
    public void openSocket(InteractionDetails ri, StringFilter filter,
                            SocketCmdFilter cmdFilter) {
        if (ri.getSocketPort() == null || ri.getSocketPort().equals("")) {
            return;
        }
        // Same port rule as the other overload: a non-numeric value throws NumberFormatException.
        int port = Integer.parseInt(ri.getSocketPort());
        String handshakeBody = CmdJsonBuilder.getInstance().getHeartInfo(ri);
        SocketClient.instance().open(ri.getSocketIp(), port, handshakeBody, filter, cmdFilter);
    }

    /**
     * 退出直播课堂发送的socket信息
     */
    public void exitRoom(String meetingId, String userId, String userName) {
        String cmd = CmdJsonBuilder.getInstance().exitRoom(meetingId, userId, userName);
        Packet packet = new Packet(cmd);
        SocketClient.instance().send(packet);
    }

    /**
     * 判断链接是否是正常的.
     */
    public boolean isConnected() {
        return SocketClient.instance().isConnected();
    }

    public void sendUserControlCmd(String cmdCode, String sourceSrc, String switchType,
                                   String classNum, String cmdValue) {
        // The builder takes sourceSrc first and cmdCode second, the reverse of this method's
        // parameter order.
        String cmd = CmdJsonBuilder.getInstance().getControlCmd(sourceSrc, cmdCode, switchType, classNum, cmdValue);
        Packet packet = new Packet(cmd);
        SocketClient.instance().send(packet);
    }

    /**
     * 关闭socket连接.
     */
    public void shutDown() {
        SocketClient.instance().shutdownSocket();
    }


}
