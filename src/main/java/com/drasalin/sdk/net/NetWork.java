/*
 * Holds one static blocking TCP channel to a server, sends a device message on connect, and runs a
 * receiver thread that reads chunks and decodes each at once through Decoder. ConnectToServer
 * opens mClient and writes devicemsg. StartRecvThread then reads from whatever channel mClient
 * holds, under the NetWork.class lock. mListBuffer carries each chunk from the read to the decode,
 * and StopRecvThread and StopSocket end the receiver and close the channel.
 */
package com.drasalin.sdk.net;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetWork {
    public static SocketChannel mClient = null;
    /**
     * Synchronized wrapper, so each single add, get or remove is atomic. The receiver adds a chunk
     * and removes the head in the same pass.
     */
    public static List<ByteBuffer> mListBuffer = Collections.synchronizedList(new ArrayList<>());
    private static Thread mRecvThread = null;
    /**
     * Receiver loop condition, set false by StopRecvThread and true by StartRecvThread.
     */
    public static boolean mRunning = true;
    private static final String TAG = "NETWORK";

    public static boolean ConnectToServer(String serverip, int port, String devicemsg) {
        // An open channel is closed and replaced. StopSocket sets mClient to null, so the
        // recursive call below takes this branch and opens a new channel, one level deep.
        if (mClient == null || !mClient.isOpen()) {
            try {
                mClient = SocketChannel.open();
                // The timeout is set on the underlying socket. In blocking mode connect waits
                // until connected or throws, and the throw returns false.
                mClient.socket().setSoTimeout(1000);
                mClient.configureBlocking(true);
                InetSocketAddress remoteAddr = new InetSocketAddress(serverip, port);
                mClient.connect(remoteAddr);
                // For a blocking channel that connect returned from, finishConnect is true, so the
                // send below is the usual path.
                if (mClient.finishConnect()) {
                    if (!SendMessageToServer(devicemsg)) {
                        return false;
                    }
                } else {
                    Log.e(TAG, "socket 未完成连接===");
                }
                // This returns false if the device message failed to send.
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

    /**
     * Sends the UTF-8 bytes in one write, which in blocking mode returns only after all bytes are
     * written. Any exception, including one from a null message, gives false.
     */
    public static boolean SendMessageToServer(String devicemsg) {
        System.out.println("send: " + devicemsg);
        if (mClient != null) {
            try {
                ByteBuffer buffer = ByteBuffer.allocate(1024);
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
        return Decoder.pausePlay(nPause);
    }

    /**
     * Starts at most one receiver. serverip, port and devicemsg are not used here. The loop skips
     * reading while mClient is null.
     */
    public static boolean StartRecvThread(String serverip, int port, String devicemsg, final SurfaceView mSurfaceView) {
        if (mRecvThread == null) {
            mRunning = true;
            mRecvThread = new Thread(new Runnable() {
                public void run() {
                    while (NetWork.mRunning && !Thread.currentThread().isInterrupted()) {
                        synchronized (NetWork.class) {
                            // A fresh 51200-byte buffer each pass gives every queued slice its own
                            // backing array, which no later read overwrites.
                            ByteBuffer buf = ByteBuffer.allocate(51200);
                            SocketChannel client = NetWork.mClient;
                            if (buf != null && client != null && client.isConnected()) {
                                try {
                                    buf.clear();
                                    // Blocks until data arrives and reads at most 51200 bytes. An
                                    // interrupt from StopRecvThread during the read closes the
                                    // channel, and the ClosedByInterruptException is caught below
                                    // as an IOException, after which mRunning being false ends the
                                    // loop.
                                    int size_recv = client.read(buf);
                                    buf.flip();
                                    if (size_recv > 0) {
                                        // Position 0 and limit size_recv make the slice start at
                                        // array offset 0 with capacity size_recv, so array() and
                                        // capacity() below describe bytes 0 to size_recv - 1. For
                                        // a 1400-byte read, Decoder gets the 51200-byte array and
                                        // size 1400.
                                        buf.position(0);
                                        buf.limit(size_recv);
                                        ByteBuffer bufslices = buf.slice();
                                        NetWork.mListBuffer.add(bufslices);
                                        if (!NetWork.mListBuffer.isEmpty()) {
                                            Decoder.processRealData(NetWork.mListBuffer.get(0).array(), NetWork.mListBuffer.get(0).capacity(), mSurfaceView);
                                            NetWork.mListBuffer.remove(0);
                                        }
                                    } else if (size_recv <= 0) {
                                        // read returns -1 once the peer closes. This variant
                                        // logs it and the loop stops.
                                        Log.e(NetWork.TAG, "haocunzhen =====size_recv <0====" + String.valueOf(size_recv));
                                        break;
                                    }
                                } catch (IOException e) {
                                    // Other read errors are logged, and the loop reads again on
                                    // the next pass.
                                    Log.e(NetWork.TAG, "haocunzhen ====接收数据线程出现异常");
                                }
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
        // Interrupting a thread blocked in a channel read closes the channel, so mClient is left
        // closed but not null. ConnectToServer then sees it is not open and opens a new one.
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
     * Returns true when there is nothing to close. On a close error mClient keeps the old channel
     * and false is returned, which also makes ConnectToServer return false.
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
     * Calls ConnectToServer up to three times, counting 1 to 3, and stops at the first success.
     * For example, fail, fail, succeed returns true after the third call, while three failures
     * return false.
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
