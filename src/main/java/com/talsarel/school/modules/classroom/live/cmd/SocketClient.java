/*
 * Connection client built on dedicated threads rather than an executor. open() starts an
 * InitThread that opens the socket, sets connected and starts three threads: a WriteThread
 * draining writeQueue, a HeartThread queueing the heartbeat every 30 s, and a ReadThread passing
 * each unfiltered line to listeners. Read, write and connect failures post RECONNECT_WHAT to
 * handler, and reconnect() then starts a new InitThread unless the previous attempt began under 5
 * s ago. The volatile flags connected and closed end the thread loops and gate reconnects. Its
 * static instance() returns the JydSocketClient singleton, not this class.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talsarel.school.modules.classroom.live.connection.SocketConnListener;
import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.StringFilter;
import com.talsarel.school.modules.classroom.live.util.Logger;
import com.talsarel.school.modules.classroom.live.util.StringBuilderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketClient implements SocketConnection {
    private static final boolean DEBUG = true;
    private static SocketClient singleton = null;
    private final Object lock;
    /**
     * Only reconnect messages are posted; handleMessage ignores any other code.
     */
    private static final int RECONNECT_WHAT = 1;
    private HeartThread heartThread;
    private WriteThread writeThread;
    private ReadThread readThread;
    private InitThread connectThread;

    private String host;
    private int port;
    private InputStream input;
    private OutputStream output;
    private Socket socket;

    // 发送的数据队列
    private LinkedBlockingQueue<Packet> writeQueue;

    private CopyOnWriteArrayList<SocketConnListener> listeners;
    private StringFilter filter;
    private SocketCmdFilter options;

    /**
     * Start time of the latest connect attempt, reset to 0 by closeSocket; it drives the 5 s
     * throttle in reconnect() and the delay in requestReconnect().
     */
    private long lastConnectTime;

    private Packet heartbeatPacket;

    private static final long HEARTBEAT_INTERVAL_MS = 30 * 1000;

    /**
     * When false, connected ends the heart and write loops; when true, closed ends the read loop
     * and blocks reconnect messages.
     */
    private volatile boolean connected = false;
    private volatile boolean closed = false;

    {
        writeQueue = new LinkedBlockingQueue<>();
        lock = new Object();
        lastConnectTime = 0;
        listeners = new CopyOnWriteArrayList<>();
        filter = StringFilter.NO_FILTER;
        options = SocketCmdFilter.NO_CMD_FILTER;
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Reconnect requests are ignored once closeSocket() or shutdownSocket() has set
            // closed, and while a later attempt is already connected.
            if (msg.what == RECONNECT_WHAT) {
                if (!closed && !connected) {
                    if (DEBUG) Logger.d("[SocketClient] - 重连");
                    reconnect();
                }
            }
            return true;
        }
    };

    /**
     * Bound to the looper of the thread that constructs the client, so handleMessage and
     * reconnect() run there.
     */
    private Handler handler = new Handler(callback);

    private SocketClient() {
        // options still holds NO_CMD_FILTER here because the initializer block runs before this
        // body; open() later changes only the field.
        AbstractSocket.instance().setFilter(options);
        addListener(AbstractSocket.instance());
    }

    private void addListener(SocketConnListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Synchronized on the client, the same monitor WriteThread holds when it calls this after a
     * failed write.
     */
    private synchronized void closeSocket() {
        // Resetting to 0 makes the next reconnect() and requestReconnect() skip the 5 s wait.
        lastConnectTime = 0;
        connected = false;
        // Setting closed and removing queued messages stops any pending reconnect; when
        // WriteThread is the caller, it clears closed again afterwards.
        closed = true;
        handler.removeMessages(RECONNECT_WHAT);
        try {
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            Logger.e("[SocketClient] - socket [" + host + ":" + port + "] close successfully. ");
        } catch (IOException e) {
            Logger.e("[SocketClient] - socket [" + host + ":" + port + "] close failed: " + Log.getStackTraceString(e));
        } finally {
            socket = null;
            output = null;
            input = null;
        }
        // Queued packets are discarded, so nothing meant for the old connection is sent on the
        // next one.
        writeQueue.clear();
    }

    private void notifyState(int state) {
        // This class only ever reports state 1, from InitThread.
        Logger.e("socket client state: " + state);
        for (SocketConnListener l : listeners) {
            if (l != null) l.onConnState(state);
        }
    }

    // 通知View层当前异常
    private void notifyError(Exception e) {
        for (SocketConnListener l : listeners) {
            if (l != null) l.onConnError(e);
        }
    }

    // 通知View层收到的数据
    private void notifyResponse(String msg) {
        for (SocketConnListener l : listeners) {
            if (l != null) l.onResponse(msg);
        }
    }

    private class HeartThread extends Thread {
        @Override
        public void run() {
            Logger.e("[SocketClient] HeartThread exec run().");
            // The flag is read before each 30 s sleep, so one last heartbeat can be queued after
            // the connection drops.
            while (connected) {
                // 30秒心跳
                try {
                    TimeUnit.MILLISECONDS.sleep(HEARTBEAT_INTERVAL_MS);
                } catch (InterruptedException e) {
                    Logger.e("[HeartThread] - " + e.getMessage() + "\n" + Log.getStackTraceString(e));
                }
                // Queues rather than writes; the current connection's WriteThread sends it.
                send(heartbeatPacket);
            }
            Logger.e("[SocketClient] HeartThread auto closed.");
        }
    }

    private class WriteThread extends Thread {
        long lastErrorTime = 0;

        @Override
        public void run() {
            Logger.e("[SocketClient] WriteThread exec run().");
            try {
                OutputStream out;
                // Spins on the queue while connected, copying output into a local on each pass, so
                // once closeSocket nulls the stream the loop ends.
                while (connected && (out = output) != null) {
                    Packet packet;
                    while ((packet = writeQueue.poll()) != null) {
                        out.write(packet.getPacket());
                        out.flush();
                        Logger.e("write to socket: " + packet.getMsgs());
                    }
                }
                Logger.e("[SocketClient] WriteThread auto closed.");
            } catch (IOException e) {
                Logger.e("[SocketClient] WriteThread IOException：" + Log.getStackTraceString(e));
                // 短时间内重复发生异常时不再关闭
                if ((System.currentTimeMillis() - lastErrorTime < 2000)) {
                    return;
                }

                lastErrorTime = System.currentTimeMillis();
                // Runs inside the client's monitor, which closeSocket and reconnect also use; if
                // closed is already true, shutdownSocket got there first and no retry is
                // requested.
                synchronized (SocketClient.this) {
                    if (closed) {
                        return;
                    }
                    closeSocket();
                    // A failed write is not a shutdown, so retries stay allowed.
                    closed = false;
                }
                // lastConnectTime is now 0, so the computed wait is negative and the message is
                // posted with delay 0.
                requestReconnect();
            }
        }
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            Logger.e("[SocketClient] ReadThread exec run().");
            String line;
            // input is read once at start; if the stream is null, the thread exits without
            // reading.
            if (input != null) {
                BufferedReader reader;
                StringBuffer buffer;

                try {
                    reader = new BufferedReader(new InputStreamReader(input));
                    buffer = new StringBuffer(8192);
                    // closed is checked only between lines; a readLine that is already blocked
                    // ends when closeSocket closes the stream.
                    while (!closed) {
                        line = reader.readLine();
                        // 读LOOP无限进行，如果无数据到达readline阻塞
                        // 如果服务器断开连接，产生IOException
                        // 读LOOP有数据流进入
                        if (line == null) {
                            // Clearing connected stops the heart and write loops; the socket
                            // itself stays open until the next InitThread closes it.
                            connected = false;
                            requestReconnect();
                            break;
                        }
                        // Lines the filter accepts are only logged; every other line reaches
                        // listeners on its own.
                        if (!filter.doFilter(line)) {
                            buffer.append(line);
                            notifyResponse(buffer.toString());
                            StringBuilderUtil.clear(buffer);
                        } else {
                            Logger.e("[SocketClient] read: " + line);
                        }
                    }
                    Logger.e("[SocketClient] ReadThread auto closed. line = null");
                } catch (IOException e) {
                    // IO异常或者readline超时
                    Logger.e("[SocketClient] ReadThread：\n" + Log.getStackTraceString(e));
                    connected = false;
                    requestReconnect();
                }
            }
        }
    }

    private class InitThread extends Thread {
        @Override
        public void run() {
            try {
                // Closes the previous socket, including one left open after a read failure, before
                // a new one is made.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Logger.e("[SocketClient] old socket close failed: " + Log.getStackTraceString(e));
                    }
                }
                // Connects on this worker thread, so the blocking call stays off the handler's
                // thread.
                socket = new Socket(host, port);
                output = socket.getOutputStream();
                input = socket.getInputStream();
                // Set before the threads start, because the heart and write loops exit immediately
                // while it is false.
                connected = true;

                writeThread = new WriteThread();
                heartThread = new HeartThread();
                readThread = new ReadThread();

                writeThread.start();
                heartThread.start();
                readThread.start();

                notifyState(1);

                Logger.e("[SocketClient] InitSocket success!" + ".connected = " + connected + " host:" + host + " port: " + port);
            } catch (IOException e) {
                notifyError(e);
                if (DEBUG)
                    Logger.e("[SocketClient] InitSocket 连接异常：" + Log.getStackTraceString(e));
                connected = false;
                // closed is reset so handleMessage accepts the retry posted 5 s later.
                closed = false;
                handler.sendEmptyMessageDelayed(RECONNECT_WHAT, 1000 * 5);
            }
        }
    }

    private static SocketClient getInstance() {
        if (null == singleton) {
            singleton = new SocketClient();
        }
        return singleton;
    }

    private synchronized void reconnect() {
        // Example: two reconnect messages 1 s apart start one InitThread, because the second sees
        // under 5 s since lastConnectTime and returns.
        if (!closed && (System.currentTimeMillis() - lastConnectTime) < 5 * 1000)
            return;
        lastConnectTime = System.currentTimeMillis();
        connectThread = new InitThread();
        connectThread.start();
    }

    private void requestReconnect() {
        // The delay is what remains of 5 s since the last attempt: an attempt started 2 s ago
        // gives 3000 ms, and one started 8 s ago gives -3000, clamped to 0.
        long wait = 5 * 1000 - (System.currentTimeMillis() - lastConnectTime);
        handler.sendEmptyMessageDelayed(RECONNECT_WHAT, Math.max(0, wait));
    }

    public static SocketConnection instance() {
        // Returns the JydSocketClient singleton, not a SocketClient.
        return JydSocketClient.instance();
    }

    @Override
    public boolean isConnected() {
        // True from a successful InitThread until closeSocket or a read failure clears it.
        return connected;
    }

    @Override
    public void open(String ip, int port, String heartPacketContent, StringFilter filter,
                     SocketCmdFilter socketCmdFilter) {
        host = ip;
        this.port = port;
        this.filter = filter;
        this.options = socketCmdFilter;
        heartbeatPacket = new Packet(heartPacketContent);
        // Clearing closed re-enables the handler and the read loop; with lastConnectTime at 0, the
        // first reconnect() starts at once.
        closed = false;
        reconnect();
    }

    public void remove(SocketConnListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(Packet packet) {
        send(packet, PublishCallback.EMPTY);
    }

    @Override
    public void shutdownSocket() {
        closed = true;
        closeSocket();
    }

    @Override
    public void send(Packet packet, PublishCallback callback) {
        // Only queues; the packet waits until a WriteThread polls it or closeSocket clears the
        // queue, and callback is not used.
        writeQueue.add(packet);
    }
}
