/*
 * Holds one static blocking TCP channel to a server and runs a receiver thread that reads chunks
 * and decodes each through Decoder1, reconnecting on end of stream or read errors. ConnectToServer
 * opens mClient and sends devicemsg. StartRecvThread keeps the connection arguments so its loop
 * can call reconnect, which swaps mClient while the NetWork1.class lock is held. StopRecvThread
 * and StopSocket end the loop, and mListBuffer carries each chunk from the read to the decode.
 */
package com.drasalin.sdk.net;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder1;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetWork1 {
    public static SocketChannel mClient = null;
    /**
     * Synchronized wrapper. The receiver adds each chunk and removes the head in the same pass.
     */
    public static List<ByteBuffer> mListBuffer = Collections.synchronizedList(new ArrayList<>());
    private static Thread mRecvThread = null;
    /**
     * The only loop condition here, since the interrupt flag is not checked. StopRecvThread ends
     * the loop through this field or through the channel the interrupt closes.
     */
    public static boolean mRunning = true;
    private static final String TAG = "NETWORK";

    public static boolean ConnectToServer(String serverip, int port, String devicemsg) {
        // A still-open channel is closed by StopSocket, and the recursive call, now seeing mClient
        // null, opens a fresh one. reconnect relies on this after end of stream, when the old
        // channel is still open.
        if (mClient == null || !mClient.isOpen()) {
            try {
                mClient = SocketChannel.open();
                // The timeout is set on the underlying socket. In blocking mode connect waits
                // until connected or throws IOException, which returns false.
                mClient.socket().setSoTimeout(3000);
                mClient.configureBlocking(true);
                InetSocketAddress remoteAddr = new InetSocketAddress(serverip, port);
                mClient.connect(remoteAddr);
                if (mClient.finishConnect()) {
                    if (!SendMessageToServer(devicemsg)) {
                        return false;
                    }
                } else {
                    Log.e(TAG, "socket 未完成连接===");
                }
                // A failed device message send has already returned false above.
                Log.e(TAG, "开启socket成功=========");
                return true;
            } catch (IOException e) {
                Log.e(TAG, "开启socket失败，请检查网络状况");
                return false;
            }
        } else {
            Log.e(TAG, "socket重新连接=====");
            if (StopSocket()) {
                return ConnectToServer(serverip, port, devicemsg);
            }
            return false;
        }
    }

    public static boolean SendMessageToServer(String devicemsg) {
        System.out.println("send: " + devicemsg);
        if (mClient != null) {
            try {
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                // One blocking write sends all the UTF-8 bytes before returning. Any exception, a
                // null message included, returns false.
                ByteBuffer bufslices = ByteBuffer.wrap(devicemsg.getBytes("UTF-8"));
                mClient.write(bufslices);
                bufslices.flip();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "发送数据异常");
                return false;
            }
        } else {
            Log.e(TAG, "socket未初始化。");
            return false;
        }
    }

    public static boolean pausePlay(int nPause) {
        return Decoder1.pausePlay(nPause);
    }

    /**
     * Starts at most one receiver. The connection arguments are kept only for reconnect. The loop
     * ends once mClient is cleared or a reconnect fails.
     */
    public static boolean StartRecvThread(final String serverip, final int port, final String devicemsg, final SurfaceView mSurfaceView) {
        if (mRecvThread == null) {
            mRunning = true;
            mRecvThread = new Thread(new Runnable() {
                public void run() {
                    while (NetWork1.mRunning) {
                        synchronized (NetWork1.class) {
                            // A new 51200-byte buffer per pass, so a queued slice never shares its
                            // array with a later read.
                            ByteBuffer buf = ByteBuffer.allocate(51200);
                            SocketChannel client = NetWork1.mClient;
                            if (buf != null && client != null && client.isConnected()) {
                                try {
                                    buf.clear();
                                    // Blocks until data or end of stream arrives, reading at most
                                    // 51200 bytes.
                                    int size_recv = client.read(buf);
                                    buf.flip();
                                    if (size_recv > 0) {
                                        // Slicing after position 0 and limit size_recv yields
                                        // offset 0 and capacity size_recv. For a 900-byte read,
                                        // Decoder1 gets the backing array with size 900.
                                        buf.position(0);
                                        buf.limit(size_recv);
                                        ByteBuffer bufslices = buf.slice();
                                        NetWork1.mListBuffer.add(bufslices);
                                        if (!NetWork1.mListBuffer.isEmpty()) {
                                            Decoder1.processRealData(NetWork1.mListBuffer.get(0).array(), NetWork1.mListBuffer.get(0).capacity(), mSurfaceView);
                                            NetWork1.mListBuffer.remove(0);
                                        }
                                    } else if (size_recv <= 0) {
                                        Log.e(NetWork1.TAG, "haocunzhen =====size_recv <0====" + String.valueOf(size_recv));
                                        // Reconnecting replaces mClient while the class lock is
                                        // held, and the next pass reads from the new channel. If
                                        // every attempt fails, the next pass tries once more
                                        // and the thread ends if that fails too.
                                        NetWork1.reconnect(serverip, port, devicemsg);
                                    }
                                } catch (AsynchronousCloseException e) {
                                    // ClosedByInterruptException is a subclass, so an interrupt
                                    // from StopRecvThread during a read ends the loop here instead
                                    // of reconnecting. StopSocket closing the channel mid-read
                                    // ends it the same way.
                                    Log.e(NetWork1.TAG, "haocunzhen ====接收数据线程出现异常");
                                    break;
                                } catch (IOException e) {
                                    // Other read errors trigger a reconnect whose result is
                                    // ignored, and the next pass acts on the new mClient.
                                    Log.e(NetWork1.TAG, "haocunzhen ====接收数据线程出现异常");
                                    NetWork1.reconnect(serverip, port, devicemsg);
                                }
                            } else if (client == null || !NetWork1.reconnect(serverip, port, devicemsg)) {
                                // reconnect is tried only when a client exists and is not
                                // connected. A null client ends the loop at once.
                                break;
                            }
                        }
                    }
                }
            });
            mRecvThread.start();
            return true;
        }
        return false;
    }

    /**
     * Always returns true. A later StartRecvThread sets mRunning back to true.
     */
    public static boolean StopRecvThread() {
        // Interrupting a blocked read closes mClient, so the next ConnectToServer finds it closed
        // and opens a new channel.
        if (mRecvThread != null) {
            mRecvThread.interrupt();
            mRunning = false;
            mRecvThread = null;
            System.out.println("=====mRunning= " + mRunning);
            Log.e(TAG, "接受数据线程已经关闭！！");
            return true;
        }
        Log.e(TAG, "接受数据线程为空，不需要关闭！！");
        return true;
    }

    /**
     * On a close error mClient keeps the old channel and false is returned, so ConnectToServer
     * returns false too.
     */
    public static boolean StopSocket() {
        if (mClient != null) {
            try {
                mClient.close();
                mClient = null;
                Log.e(TAG, "网络线程已经关闭！！");
                return true;
            } catch (IOException e) {
                Log.e(TAG, "socket关闭异常。");
                return false;
            }
        } else {
            Log.e(TAG, "socket不需要关闭。");
            return true;
        }
    }

    /**
     * Makes up to three ConnectToServer calls, counting 1 to 3, and stops at the first success, so
     * three failures give false. Each call first closes and replaces any open mClient.
     */
    private static boolean reconnect(String serverip, int port, String devicemsg) {
        int reconnect_cnt = 1;
        boolean result = false;
        while (reconnect_cnt < 4 && !result) {
            System.out.printf("客户端正在尝试第%d次连接\n", Integer.valueOf(reconnect_cnt));
            result = ConnectToServer(serverip, port, devicemsg);
            reconnect_cnt++;
        }
        return result;
    }
}
