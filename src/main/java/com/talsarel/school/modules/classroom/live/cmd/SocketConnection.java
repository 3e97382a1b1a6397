/*
 * Contract for a socket link: open connects with a host, port, payload and two filters; send
 * writes a Packet, optionally with a PublishCallback; isConnected reports usability;
 * shutdownSocket closes it.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.StringFilter;

/**
 * socket 连接
 */
public interface SocketConnection {

    boolean isConnected();// socket是否已建立连接且可用

    void open(String serviceHost, int port, String data, StringFilter rtFilter, SocketCmdFilter cmdFilter);// 建立连接

    void send(Packet packet);

    void send(Packet packet, PublishCallback callback);

    void shutdownSocket();//关闭socket
}
