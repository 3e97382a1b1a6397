/*
 * Feeds buffers from NetWork1.mListBuffer into the PlayM4 Player for one SurfaceView, using static
 * state. initPlayer sets mPlayerSDK. StartProcDataThread runs a worker that passes each buffer in
 * order to processRealData. The first buffer with data claims a port, binds the window, optionally
 * enables sound, opens the stream and plays. Later buffers go to inputData. stopPlay joins the
 * worker, then stops and frees the port and clears mPlayerSDK.
 */
package com.drasalin.sdk.decoder;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.net.NetWork1;

import org.MediaPlayer.PlayM4.Player;

public class Decoder1 {
    private static final String TAG = "Decoder1";

    public static Player mPlayerSDK;
    /**
     * -1 means no port is held, so the next buffer takes the open path.
     */
    public static int mIport = -1;
    public static Thread mProcessThread;
    public static final Object mLock1 = new Object();
    /**
     * This is read only when a port is opened; false skips playSound.
     */
    public static boolean flag=true;

    public Decoder1(){

    }

    public static boolean StartProcDataThread(final SurfaceView mSurfaceView){
        // A second call while the thread field is set returns false. stopPlay never clears the
        // field, so a restart is refused too.
        if (mProcessThread == null){
            mProcessThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("StartProcDataThread");
                    // the lock is held for the whole lifetime of the processing loop
                    synchronized (mLock1){
                        // The loop exits only when stopPlay interrupts it. The check runs between
                        // buffers, never during one.
                        while(!Thread.currentThread().isInterrupted()){
                            if (!NetWork1.mListBuffer.isEmpty()){
                                System.out.printf("111111111111111111111111111111=%d\n", NetWork1.mListBuffer.size());
                                // The size passed is the buffer's capacity, whatever its position
                                // or limit.
                                processRealData(NetWork1.mListBuffer.get(0).array(), NetWork1.mListBuffer.get(0).capacity(), mSurfaceView);
                                NetWork1.mListBuffer.remove(0);
                                System.out.printf("====222222222222222222222222===%d\n", NetWork1.mListBuffer.size());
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
     * Returns false when mPlayerSDK is null, that is, before initPlayer or after stopPlay.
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
        // An empty first buffer still claims a port, binds the window and tries sound before the
        // else branch frees the port again.
        if (mIport < 0) {
            // 获取播放库未使用的通道号
            mIport = mPlayerSDK.getPort();
            // getLastError gets -1 here, the failed result now held in mIport.
            if (mIport == -1) {
                Log.e(TAG,
                        "getPort is failed with: " + mPlayerSDK.getLastError(mIport));
                return;
            }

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

            Log.i(TAG, "getPort succ with: " + mIport);      // 显示播放通道号

            // A zero-size first buffer gives the port back, so the next buffer takes the open path.
            if (size > 0) {
                // A failure in stream mode, key or openStream frees the port, so the next buffer
                // retries from getPort.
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
                // On play failure the port and stream are kept, so mIport stays set and later
                // buffers go straight to inputData.
                if (!mPlayerSDK.play(mIport, mSurfaceView.getHolder())) {            // 开启播放显示SurfaceView
                    Log.e(TAG, "play failed");
                    return;
                }
            } else {
                releasePort();
            }
        } else {
            // A rejected buffer is logged and dropped; feeding continues with the next one.
            if (!mPlayerSDK.inputData(mIport, buffer, size)) {
                System.out.printf("----------处理出现异常\n");
                Log.e(TAG, "inputData failed with: " + mPlayerSDK.getLastError(mIport));
            }
        }
    }

    /**
     * Frees the port and resets mIport to -1. Sound is not stopped here.
     */
    private static void releasePort() {
        mPlayerSDK.freePort(mIport);
        mIport = -1;
    }

    public static boolean stopPlay(SurfaceView Sur_Player) {
        // Interrupt and then join, so the worker is idle before the port is torn down.
        if (null != mProcessThread){
            mProcessThread.interrupt();
            try {
                mProcessThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Returns false with mPlayerSDK still set when no port was ever opened.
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
        // Each failure from here on returns false and leaves mIport set, so a later call repeats
        // the teardown.
        if (!mPlayerSDK.stop(mIport)) {
            Log.e(TAG, "stop is failed!");
            return false;
        }

        if (!mPlayerSDK.closeStream(mIport)) {
            Log.e(TAG, "closeStream is failed!");
            return false;
        }

        if (!mPlayerSDK.freePort(mIport)) {
            Log.e(TAG, "freePort is failed!" + mIport);
            return false;
        }
        mPlayerSDK = null;
        mIport = -1;    // 释放播放库通道
        Log.e(TAG,"播放线程关闭！！");

        return true;
    }
}
