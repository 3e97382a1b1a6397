/*
 * Opens a TCP socket on whatever thread runs it, passing the socket to ConnectCallback.onConnected
 * or the IOException to onFailure.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import java.io.IOException;
import java.net.Socket;

class SocketConnector implements Runnable {

    private ConnectCallback callback;

    private String host;

    private int port;

    SocketConnector(String host, int port, ConnectCallback callback) {
        this.host = host;
        this.port = port;
        this.callback = callback;
    }

    @Override
    public void run() {
        Socket socket;
        try {
            // This constructor blocks until the connection succeeds or fails, and Android forbids
            // network calls on the main thread, so run this on a worker thread.
            socket = new Socket(host, port);
            callback.onConnected(socket);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }
}
