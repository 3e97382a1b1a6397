/*
 * Keeps one TCP connection to a configured host and port alive, passing each received text line to
 * registered listeners and writing packets on demand. open() stores the target and submits a
 * SocketConnector, whose result arrives through connectCallback; that callback either starts a
 * ReadWriteThread on the executor or schedules a retry. Heartbeats and retries are timed by
 * messages on a main-looper Handler: a heartbeat every 30 s, and a retry 5 s after a failure. The
 * callbacks, the handler and the worker tasks share the int state (-1 before open, then 0
 * connecting, 1 connected, 2 reconnecting, 3 error) and phase (4 after shutdownSocket), and these
 * decide whether a retry may be scheduled.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talsarel.school.modules.classroom.live.connection.SocketConnListener;
import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.StringFilter;
import com.talsarel.school.modules.classroom.live.helper.ThreadManager;
import com.talsarel.school.modules.classroom.live.util.Logger;
import com.talsarel.school.modules.classroom.live.util.StringBuilderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

public class JydSocketClient implements SocketConnection {
    /**
     * Message codes for the handler; only these two are acted on, and any other code is just
     * logged.
     */
    private static final int HEARTBEAT_WHAT = 0x30;
    private static final int RECONNECT_WHAT = 0x31;
    private static final int HEARTBEAT_INTERVAL_MS = 30 * 1000;
    private static final int RECONNECT_DELAY_MS = 5 * 1000;
    /**
     * Cleared by shutdownSocket, so the next instance() builds a fresh client.
     */
    private static JydSocketClient singleton = null;
    /**
     * Copy-on-write, so the notify loops can iterate while listeners are removed.
     */
    private CopyOnWriteArrayList<SocketConnListener> listeners;
    // 0 connecting, 1 connected, 2 reconnecting, 3 error
    private int state = -1;
    private StringFilter filter;
    private String host;
    private int port;
    private ReadWriteThread readWriteThread;
    /**
     * Passed to each SocketConnector that connect() builds.
     */
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnected(Socket socket) {
            // A connection that completes after shutdownSocket set phase 4 is closed at once, so
            // no reader or heartbeat starts on a client that was shut down.
            if (phase == 4) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger.e(Log.getStackTraceString(e));
                }
                return;
            }
            // State 1 is published before the ReadWriteThread exists; if its constructor cannot
            // get the streams, it sets state 3 and schedules a retry itself, and run() then
            // returns at once.
            cancelReconnect();
            notifyState(1);
            readWriteThread = new ReadWriteThread(socket);
            ThreadManager.executor().submit(readWriteThread);
        }

        @Override
        public void onFailure(IOException e) {
            // notifyError sets state to 3, which is what lets scheduleReconnect queue the retry.
            notifyError(e);
            scheduleReconnect();
        }
    };
    /**
     * Runs on the main thread because handler uses the main looper; send only submits a WriteTask,
     * so no socket I/O happens here.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HEARTBEAT_WHAT:
                    send(heartbeatPacket);
                    // Re-posting itself keeps a heartbeat going every 30 s until stopHeartbeat
                    // removes the pending message.
                    handler.sendEmptyMessageDelayed(HEARTBEAT_WHAT, HEARTBEAT_INTERVAL_MS);
                    break;
                case RECONNECT_WHAT:
                    reconnect();
                    break;
                default:
                    Logger.d("[JydSocketClient] - error: " + msg.what);
                    break;
            }
            return true;
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper(), messageCallback);
    private Packet heartbeatPacket;
    // 1 opened, 4 shut down
    private int phase = 0;

    {
        listeners = new CopyOnWriteArrayList<>();
        filter = StringFilter.NO_FILTER;
    }

    /**
     * Registers AbstractSocket's instance so it hears every state, error and line this client
     * reports.
     */
    private JydSocketClient() {
        addListener(AbstractSocket.instance());
    }

    /**
     * Double-checked lazy creation; after shutdownSocket, this returns a new object because the
     * field was cleared.
     */
    public static JydSocketClient instance() {
        if (null == singleton) {
            synchronized (JydSocketClient.class) {
                if (singleton == null) {
                    singleton = new JydSocketClient();
                }
            }
        }
        return singleton;
    }

    private void addListener(SocketConnListener listener) {
        // Duplicate registrations are ignored, so a listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 通知View层当前状态
    private void notifyState(int state) {
        // Recorded before listeners run, so isConnected already reflects the new state inside
        // onConnState.
        this.state = state;
        for (SocketConnListener l : listeners) {
            if (l != null) l.onConnState(state);
        }
    }

    // 通知View层当前异常
    private void notifyError(Exception e) {
        this.state = 3;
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

    /**
     * Used only by open(); retries go through reconnect() instead, so listeners see 2 rather than
     * 0.
     */
    private void startConnecting() {
        notifyState(0);
        connect();
    }

    private void connect() {
        // Dropping a queued retry first keeps a timed reconnect from starting a second attempt
        // while this one runs.
        cancelReconnect();
        SocketConnector connectTask = new SocketConnector(host, port, connectCallback);
        ThreadManager.executor().submit(connectTask);
    }

    private void reconnect() {
        notifyState(2);
        connect();
    }

    /**
     * Synchronized because it is reached from connector callbacks, read and write tasks, and the
     * ReadWriteThread constructor.
     */
    private synchronized void scheduleReconnect() {
        // Closing first also stops the heartbeat and clears readWriteThread, so sends are dropped
        // until a new connection exists.
        if (readWriteThread != null) {
            readWriteThread.closeSocket();
        }
        // Callers set state to 3 beforehand, so the check passes after a failure but not once
        // shutdownSocket has set phase 4; states 0 to 2 mean an attempt or a live connection is
        // already in place.
        if (phase != 4
                && state != 0
                && state != 1
                && state != 2) {
            // Removing any pending message keeps at most one retry queued, 5 s after the latest
            // failure.
            if (handler.hasMessages(RECONNECT_WHAT)) {
                handler.removeMessages(RECONNECT_WHAT);
            }
            Logger.d("[JydSocketClient] - " + RECONNECT_DELAY_MS + " 毫秒后开始重连");
            handler.sendEmptyMessageDelayed(RECONNECT_WHAT, RECONNECT_DELAY_MS);
        }
    }

    private void cancelReconnect() {
        handler.removeMessages(RECONNECT_WHAT);
    }

    @Override
    public boolean isConnected() {
        return state == 1;
    }

    @Override
    public void open(String ip, int port, String heartPacketContent, StringFilter filter,
                     SocketCmdFilter socketCmdFilter) {
        this.host = ip;
        this.port = port;
        this.filter = filter;
        // The heartbeat text is wrapped once here and resent unchanged on every tick.
        this.heartbeatPacket = new Packet(heartPacketContent);
        // Phase 1 lifts the shutdown guard that onConnected and scheduleReconnect check.
        this.phase = 1;
        startConnecting();
    }

    public void remove(SocketConnListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(@NonNull Packet packet) {
        send(packet, PublishCallback.EMPTY);
    }

    @Override
    public void shutdownSocket() {
        // Set first, so a connect still in flight closes its socket in onConnected and any failure
        // it reports schedules nothing.
        phase = 4;
        cancelReconnect();
        if (readWriteThread != null) {
            readWriteThread.closeSocket();
        }
        readWriteThread = null;
        singleton = null;
    }

    @Override
    public void send(@NonNull Packet packet, @Nullable PublishCallback callback) {
        // Without a live ReadWriteThread the packet is dropped and the callback is never invoked.
        if (readWriteThread != null) {
            // Sends the text from getMsgs(), which WriteTask encodes as UTF-8, rather than the
            // bytes Packet prepared.
            readWriteThread.writeAsync(packet.getMsgs(), callback);
        } else {
            Logger.e("[JydSocketClient] WriteThread == null");
        }
    }

    /**
     * Owns one connected socket: run() is the blocking read loop, while writes go to the executor
     * and heartbeats go through the handler.
     */
    private class ReadWriteThread implements Runnable {
        private Socket socket;
        private InputStream input;
        private OutputStream output;

        private ReadWriteThread(Socket socket) {
            this.socket = socket;

            // If the stream lookup fails, both fields stay null; run() then returns immediately
            // and WriteTask reports false.
            InputStream input = null;
            OutputStream output = null;
            try {
                input = this.socket.getInputStream();
                output = this.socket.getOutputStream();
            } catch (Exception e) {
                state = 3;
                Logger.e(Log.getStackTraceString(e));
                scheduleReconnect();
            }
            this.input = input;
            this.output = output;
        }

        /**
         * Half-closes each direction, flushing output first, then closes the socket in finally so
         * it is released even when the shutdown steps throw.
         */
        private void closeSocket() {
            try {
                JydSocketClient.this.readWriteThread.stopHeartbeat();
                if (this.input != null) {
                    this.socket.shutdownInput();
                    Logger.d("[JydSocketClient] close input : OK.");
                }
                if (this.output != null) {
                    this.output.flush();
                    this.socket.shutdownOutput();
                    Logger.d("[JydSocketClient] close output : OK.");
                }
            } catch (Exception e) {
                Logger.e("[JydSocketClient] close socket [" + host + ":" + port
                        + "] failed. " + Log.getStackTraceString(e));
            } finally {
                try {
                    this.socket.close();
                    Logger.d("[JydSocketClient] close socket [" + host + ":" + port
                            + "] successfully.");
                } catch (Exception e) {
                    Logger.e("[JydSocketClient] close socket [" + host + ":" + port
                            + "] failed." + Log.getStackTraceString(e));
                }
                // Nulling the outer reference makes send() log instead of queueing writes for a
                // dead socket.
                readWriteThread = null;
            }
        }

        private void startHeartbeat() {
            // Clearing an old chain first keeps only one heartbeat loop; the first beat goes out
            // 30 s after connecting.
            if (handler.hasMessages(HEARTBEAT_WHAT)) {
                handler.removeMessages(HEARTBEAT_WHAT);
            }
            handler.sendEmptyMessageDelayed(HEARTBEAT_WHAT, HEARTBEAT_INTERVAL_MS);
            Logger.d("[JydSocketClient] start send heart: OK.");
        }

        private void stopHeartbeat() {
            if (handler.hasMessages(HEARTBEAT_WHAT)) {
                handler.removeMessages(HEARTBEAT_WHAT);
                Logger.d("[JydSocketClient] stop send heart info: OK.");
            }
        }

        @Override
        public void run() {
            // The streams are null only when the constructor failed, and that path has already
            // scheduled a retry.
            if (this.output == null || this.input == null) {
                return;
            }
            Thread.currentThread().setName("Thread - ReadWrite");
            startHeartbeat();

            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.input));
            StringBuilder resultBuilder = new StringBuilder(8192);
            while (!this.socket.isClosed()) {
                try {
                    line = reader.readLine();
                    if (line == null) {
                        // Turning end of stream into an exception sends a remote close through the
                        // same error and retry path as an I/O failure.
                        throw new IOException("end of stream");
                    }
                    // 读LOOP有数据流进入
                    if (!filter.doFilter(line)) {
                        resultBuilder.append(line);
                        notifyResponse(resultBuilder.toString());
                        StringBuilderUtil.clear(resultBuilder);
                    }
                } catch (Exception e) {
                    // IO异常或者readline超时
                    state = 3;
                    // Listeners hear every read failure, including one after shutdownSocket, but
                    // phase 4 then stops scheduleReconnect from retrying.
                    notifyError(e);
                    Logger.e("[JydSocketClient] ReadWriteThread：\n" + Log.getStackTraceString(e));
                    scheduleReconnect();
                    return;
                }
            }
        }

        /**
         * Each write becomes its own WriteTask on ThreadManager's executor, so callers, including
         * the main-thread heartbeat, never block on the socket.
         */
        private void writeAsync(String msg, PublishCallback callback) {
            ThreadManager.executor().submit(new WriteTask(msg, callback));
        }

        private class WriteTask implements Runnable {
            private final String message;
            private final PublishCallback callback;

            private WriteTask(String message, PublishCallback callback) {
                this.message = message;
                this.callback = callback;
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                try {
                    // Uses the enclosing ReadWriteThread's socket and stream, so a write queued
                    // before that socket closed reports false instead of writing.
                    if (!socket.isClosed() && output != null) {
                        output.write(message.getBytes(StandardCharsets.UTF_8));
                        output.flush();
                        // True means the bytes were written and flushed to the socket stream, not
                        // that the server received them.
                        if (callback != null) callback.onPublish(true);
                        Logger.v("write to socket: " + message);
                    } else {
                        if (callback != null) callback.onPublish(false);
                        Logger.e("write to socket AND socket is closed: " + message);
                    }
                } catch (Exception e) {
                    // On a failed write the callback is not called; state 3 lets scheduleReconnect
                    // close this socket and retry in 5 s.
                    state = 3;
                    scheduleReconnect();
                    Logger.e("[JydSocketClient] ReadWriteTask write()：" + Log.getStackTraceString(e));
                }
            }
        }
    }
}
