/*
 * Receives either the connected socket or the IOException from a connection attempt.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import java.io.IOException;
import java.net.Socket;

public interface ConnectCallback {
    void onConnected(Socket socket);

    void onFailure(IOException e);
}
