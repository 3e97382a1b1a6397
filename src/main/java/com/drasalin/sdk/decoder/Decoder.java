/*
 * Feeds received stream buffers into the PlayM4 Player and shows them on a SurfaceView. All state
 * is static, so there is one stream per class. initPlayer must run first to set mPlayerSDK.
 * StartProcDataThread then starts a worker that takes buffers from NetWork.mListBuffer in order
 * and passes each one to processRealData. The first non-empty buffer claims a port and opens
 * playback, and later buffers are pushed with inputData. stopPlay joins the worker, frees the port
 * and clears mPlayerSDK.
 */
package com.drasalin.sdk.decoder;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.net.NetWork;

import org.MediaPlayer.PlayM4.Player;

public class Decoder {
    private static final String TAG = "Decoder";

    public static Player mPlayerSDK;
    /**
     * Player port. -1 means no port is held, which sends the next buffer down the open path in
     * processRealData.
     */
    public static int mIport = -1;
    public static Thread mProcessThread;
    public static final Object mLock1 = new Object();
    /**
     * This is read only when a port is opened, so changing it mid-stream has no effect until the
     * next open.
     */
    public static boolean flag = true;

    public Decoder(){

    }

    public static boolean StartProcDataThread(final SurfaceView mSurfaceView){
        // Only one worker per class. stopPlay interrupts the thread but leaves this field set, so
        // any later call also returns false.
        if (mProcessThread == null){
            mProcessThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("StartProcDataThread");
                    // the lock is held for the whole lifetime of the processing loop
                    synchronized (mLock1){
                        // The interrupt flag is checked once per pass, so the current buffer
                        // always finishes before the loop exits.
                        while(!Thread.currentThread().isInterrupted()){
                            if (!NetWork.mListBuffer.isEmpty()){
                                System.out.printf("111111111111111111111111111111=%d\n", NetWork.mListBuffer.size());
                                // The whole backing array and the capacity are passed, regardless
                                // of the buffer's position or limit.
                                processRealData(NetWork.mListBuffer.get(0).array(), NetWork.mListBuffer.get(0).capacity(), mSurfaceView);
                                // The entry is removed only after processing, so it stays at index
                                // 0 while processRealData runs.
                                NetWork.mListBuffer.remove(0);
                                System.out.printf("====222222222222222222222222===%d\n", NetWork.mListBuffer.size());
                            }
                        }
                    }
                }
            });
            mProcessThread.start();
            return true;
        }else{
            System.out.println("StartProcDataThread出现异常");
        }

        return false;
    }

    public static boolean initPlayer() {
        mPlayerSDK = Player.getInstance();

        if (mPlayerSDK == null) {
            Log.e(TAG, "PlayCtrl getInstance failed!");
            return false;
        }

        return true;
    }

    /**
     * Undoes a partial open. It stops sound, frees the port and resets mIport, so the next buffer
     * tries the open path again.
     */
    private static void releasePort() {
        mPlayerSDK.stopSound();
        mPlayerSDK.freePort(mIport);
        mIport = -1;
    }

    /**
     * Returns false before initPlayer or after stopPlay has cleared mPlayerSDK. An mIport of -1 is
     * passed to the library as it is.
     */
    public static boolean pausePlay(int way) {
        if (null != mPlayerSDK) {
            if (mPlayerSDK.pause(mIport, way)) {
                return true;
            }
        }

        return false;
    }

    // 处理数据
    public static void processRealData(byte[] buffer, int size, SurfaceView mSurfaceView) {
        // Example: a first call with size 4096 claims a port and opens the stream with those 4096
        // bytes, then plays. The next call, also 4096 bytes, goes to inputData.
        if (mIport < 0) {
            if (size <= 0) {
                return;
            }
            // 获取播放库未使用的通道号
            mIport = mPlayerSDK.getPort();
            // mIport already holds the failed -1 here, so getLastError receives -1.
            if (mIport == -1) {
                Log.e(TAG,
                        "getPort is failed with: " + mPlayerSDK.getLastError(mIport));
                return;
            }

            // If the view is not shown, no window is bound here; play still receives the holder
            // later.
            if (null != mPlayerSDK && mSurfaceView.isShown()) {         // 获取播放区域
                if (!mPlayerSDK.setVideoWindow(mIport, 0, mSurfaceView.getHolder())) {
                    Log.e(TAG, "Player setVideoWindow failed!");
                }
            }
            // 开启声音
            if (flag && mPlayerSDK.playSound(mIport)) {
                Log.e(TAG, "Player 开启声音成功!");
            } else {
                Log.e(TAG, "Player 开启声音失败!");
            }
           

            // An empty first buffer is skipped, and no port is claimed for it.
            Log.i(TAG, "getPort succ with: " + mIport);      // 显示播放通道号
            
            // 设置播放模式，直播模式
            if (size > 0) {
                // Each failing step frees the port so that the next buffer starts over. A
                // setHardDecode failure is only logged, and play still runs.
                if (!mPlayerSDK.setStreamOpenMode(mIport, 0)) { // set stream mode
                    Log.e(TAG, "setStreamOpenMode failed");
                    releasePort();
                    return;
                }
                if (!mPlayerSDK.setSecretKey(mIport, 1, "YOUR_SECRET_KEY_".getBytes(), 128)) { // set secret key
                    Log.e(TAG, "setSecretKey failed");
                    releasePort();
                    return;
                }
                if (!mPlayerSDK.openStream(mIport, buffer, size, 10*1024*1024)) { // open stream
                    Log.e(TAG, "openStream failed");
                    releasePort();
                    return;
                }
                // set hardware decoding
                if (!mPlayerSDK.setHardDecode(mIport, 1)) {
                    Log.e(TAG, "setHardDecode failed");
                }
                if (!mPlayerSDK.play(mIport, mSurfaceView.getHolder())) {            // 开启播放显示SurfaceView
                    Log.e(TAG, "play failed");
                    // The stream is already open at this point, so it is closed before the port is
                    // freed.
                    mPlayerSDK.closeStream(mIport);
                    releasePort();
                    return;
                }
            }
        } else {
            // On failure this buffer is dropped, and later buffers are still fed in.
            if (!mPlayerSDK.inputData(mIport, buffer, size)) {
                System.out.printf("----------处理出现异常\n");
                Log.e(TAG, "inputData failed with: " + mPlayerSDK.getLastError(mIport));
            }
        }
    }

    public static boolean stopPlay(SurfaceView Sur_Player) {
        // Interrupt and then join, so the worker finishes its current buffer and releases mLock1
        // before the port is closed.
        if (null != mProcessThread){
            mProcessThread.interrupt();
            try {
                mProcessThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // With no port there is nothing to close, so the method returns false and mPlayerSDK stays
        // set.
        if (-1 == mIport) {
            return false;
        }
        
        if (null != mPlayerSDK && Sur_Player.isShown()) {         // SurfaceView显示区域
            if (!mPlayerSDK.setVideoWindow(mIport, 0, null)) {
                Log.e(TAG, "Player setVideoWindow failed!");
                return false;
            }
        }
        // 关闭声音
        mPlayerSDK.stopSound();
        // Any failure from here on returns false with mIport still set, so a repeated call runs
        // the whole teardown again.
        if (!mPlayerSDK.stop(mIport)) {
            Log.e(TAG, "stop is failed!");
            return false;
        }

        if (!mPlayerSDK.closeStream(mIport)) {
            Log.e(TAG, "closeStream is failed!");
            return false;
        }

        // release hardware resource
        mPlayerSDK.setHardDecode(mIport, 0);

        if (!mPlayerSDK.freePort(mIport)) {
            Log.e(TAG, "freePort is failed!" + mIport);
            return false;
        }
        // Cleared so that initPlayer must run again before the next stream opens.
        mPlayerSDK = null;
        mIport = -1;    // 释放播放库通道
        Log.e(TAG,"播放线程关闭！！");

        return true;
    }
}
