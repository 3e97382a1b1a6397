/*
 * Callbacks for a server connection, covering a response string, state changes and errors, plus
 * state codes from -1 for error through 0 idle, 1 connecting, 2 connected, 3 playing and 4 closed;
 * it also inherits the members of Codes.
 */
package com.talsarel.school.modules.classroom.live.socket.listener;

import com.talsarel.school.modules.classroom.live.callback.Codes;

/**
 * Funtion: 连接监听事件
 */
public interface ConnListener extends Codes {


    // 错误状态 -1
    int STATE_ERROR = -1;

    int STATE_IDLE = 0;

    int STATE_CONNECTING = 1;

    int STATE_CONNECTED = 2;

    int STATE_PLAYING = 3;

    int STATE_CLOSED = 4;




    /**
     * 收到服务器响应
     *
     * @param response 响应内容
     */
    void onResponse(String response);

    /**
     * 连接服务器状态发生变化
     *
     * @param state
     */
    void onConnState(int state);

    /**
     * 连接服务器异常
     */
    void onConnError(Throwable throwable);

}
