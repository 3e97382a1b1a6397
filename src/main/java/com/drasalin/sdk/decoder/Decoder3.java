/*
 * Decodes and renders received byte chunks through a shared Player, keeping every piece of state
 * static so each class runs one playback. initPlayer has to set mPlayerSDK first.
 * StartProcDataThread then launches a consumer that pulls chunks off the head of
 * NetWork3.mListBuffer and passes each to processRealData, where the first chunk opens a port and
 * stream and later ones are appended as input data. stopPlay interrupts the consumer and tears the
 * port down.
 */
package com.drasalin.sdk.decoder;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.net.NetWork3;

import org.MediaPlayer.PlayM4.Player;

public class Decoder3 {
    /**
     * Held by the consumer for its entire loop rather than per chunk.
     */
    public static final Object mLock1 = new Object();
    private static final String TAG = "Decoder3";
    /**
     * Current player port. A value of -1 makes the next processRealData call run setup.
     */
    public static int mIport = -1;
    /**
     * Assigned by initPlayer and set back to null by a successful stopPlay, so each new playback
     * needs initPlayer again.
     */
    public static Player mPlayerSDK = null;
    public static Thread mProcessThread = null;
    /**
     * Gates playSound, and false leads to the failure log line.
     */
    public static boolean flag = true;

    /**
     * At most one consumer thread is created. This returns false while mProcessThread is set, and
     * stopPlay clears it, so a new thread can be started after a stop.
     */
    public static boolean StartProcDataThread(final SurfaceView mSurfaceView) {
        if (mProcessThread == null) {
            mProcessThread = new Thread(new Runnable() {
                public void run() {
                    System.out.println("StartProcDataThread");
                    synchronized (Decoder3.mLock1) {
                        // The interrupt is seen only between chunks, so stopPlay ends the loop
                        // once the current chunk is done. An empty list is simply checked again.
                        while (!Thread.currentThread().isInterrupted()) {
                            if (!NetWork3.mListBuffer.isEmpty()) {
                                System.out.printf("111111111111111111111111111111=%d\n", Integer.valueOf(NetWork3.mListBuffer.size()));
                                // The chunk is removed only after processRealData returns, so it
                                // stays at the head while being decoded.
                                Decoder3.processRealData(NetWork3.mListBuffer.get(0).array(), NetWork3.mListBuffer.get(0).capacity(), mSurfaceView);
                                NetWork3.mListBuffer.remove(0);
                                System.out.printf("====222222222222222222222222===%d\n", Integer.valueOf(NetWork3.mListBuffer.size()));
                            }
                        }
                    }
                }
            });
            mProcessThread.start();
            return true;
        } else {
            System.out.println("StartProcDataThread出现异常");
            return false;
        }
    }


    /**
     * Has to succeed before processRealData runs, because getPort is called on mPlayerSDK there
     * with no null check.
     */
    public static boolean initPlayer() {
        mPlayerSDK = Player.getInstance();
        if (mPlayerSDK != null) {
            return true;
        }
        Log.e(TAG, "PlayCtrl getInstance failed!");
        return false;
    }

    /**
     * Gives false when no player is set, and otherwise forwards nPause with the current port, even
     * -1.
     */
    public static boolean pausePlay(int nPause) {
        if (mPlayerSDK != null) {
            return mPlayerSDK.pause(mIport, nPause);
        }
        return false;
    }

    /**
     * While mIport is negative, this chunk drives setup and is given to openStream rather than
     * inputData. Once a port is held, every chunk is appended with inputData.
     */
    public static void processRealData(byte[] pFrameData, int size, SurfaceView mSurfaceView) {
        if (mIport < 0) {
            mIport = mPlayerSDK.getPort();
            // mIport stays -1 and the chunk is discarded, so the following chunk tries getPort
            // again.
            if (mIport == -1) {
                Log.e(TAG, "getPort is failed with: " + mPlayerSDK.getLastError(mIport));
                return;
            }
            // Only a shown view gets its holder attached here, and play below receives the holder
            // regardless.
            if (mPlayerSDK != null && mSurfaceView.isShown() && !mPlayerSDK.setVideoWindow(mIport, 0, mSurfaceView.getHolder())) {
                Log.e(TAG, "Player setVideoWindow failed!");
            }
            if (flag && mPlayerSDK.playSound(mIport)) {
                Log.e(TAG, "Player 开启声音成功!");
            } else {
                Log.e(TAG, "Player 开启声音失败!");
            }
            Log.i(TAG, "getPort succ with: " + mIport);
            // A size of 0 keeps the port without opening a stream, so later chunks go directly to
            // inputData.
            if (size > 0) {
                // The first failing step releases the port, setting mIport to -1, so the next
                // chunk repeats setup and is opened in its place. If openStream fails on chunk 1,
                // chunk 2 becomes the opened data.
                if (!mPlayerSDK.setStreamOpenMode(mIport, 0)) {
                    Log.e(TAG, "setStreamOpenMode failed");
                    releasePort();
                } else if (!mPlayerSDK.setSecretKey(mIport, 1, "YOUR_SECRET_KEY".getBytes(), 128)) {
                    Log.e(TAG, "setSecretKey failed");
                    releasePort();
                } else if (!mPlayerSDK.openStream(mIport, pFrameData, size, 10485760)) {
                    Log.e(TAG, "openStream failed");
                    releasePort();
                } else if (!mPlayerSDK.setHardDecode(mIport, 1)) {
                    Log.e(TAG, "setHardDecode failed");
                    if (!mPlayerSDK.play(mIport, mSurfaceView.getHolder())) {
                        Log.e(TAG, "play failed");
                    }
                } else if (!mPlayerSDK.play(mIport, mSurfaceView.getHolder())) {
                    Log.e(TAG, "play failed");
                }
            }
        } else if (!mPlayerSDK.inputData(mIport, pFrameData, size)) {
            System.out.printf("----------处理出现异常\n");
            Log.e(TAG, "inputData failed with: " + mPlayerSDK.getLastError(mIport));
        }
    }

    /**
     * Resets mIport whatever freePort returns, so the next chunk starts setup over.
     */
    private static void releasePort() {
        mPlayerSDK.freePort(mIport);
        mIport = -1;
    }

    /**
     * Stops the consumer first, then runs window detach, stopSound, stop, closeStream and freePort
     * in order. A failure returns false and leaves mIport and mPlayerSDK set, so calling again
     * restarts from the window step. Returns false when no port exists.
     */
    public static boolean stopPlay(SurfaceView mSurfaceView) {
        if (mProcessThread != null) {
            mProcessThread.interrupt();
            mProcessThread = null;
        }
        if (-1 == mIport) {
            return false;
        }
        if (mPlayerSDK != null && mSurfaceView.isShown() && !mPlayerSDK.setVideoWindow(mIport, 0, null)) {
            Log.e(TAG, "Player setVideoWindow failed!");
            return false;
        }
        mPlayerSDK.stopSound();
        if (!mPlayerSDK.stop(mIport)) {
            Log.e(TAG, "stop is failed!");
            return false;
        } else if (!mPlayerSDK.closeStream(mIport)) {
            Log.e(TAG, "closeStream is failed!");
            return false;
        } else if (mPlayerSDK.freePort(mIport)) {
            mPlayerSDK = null;
            mIport = -1;
            Log.e(TAG, "播放线程关闭！！");
            return true;
        } else {
            Log.e(TAG, "freePort is failed!" + mIport);
            return false;
        }
    }
}
