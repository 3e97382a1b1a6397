package com.hpplay.screenread;

import android.util.Log;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) native screen reader used for mirroring before
 * Android 5 (root only). Not rebuilt: open logs what it was asked and fails (-1), read gives no
 * data (-1).
 */
public class screenread {

    private static screenread instance;

    public static synchronized screenread getInstance() {
        if (instance == null) {
            instance = new screenread();
        }
        return instance;
    }

    public int open(int frameRate, int width, int height, int bitrate, int iFrameInterval) {
        Log.i("screenread", "no screen reader: " + width + "x" + height + "@" + frameRate + " " + bitrate + "bps");
        return -1;
    }

    public int read(byte[] buffer, int size) {
        return -1;
    }

    public void close() {
    }
}
