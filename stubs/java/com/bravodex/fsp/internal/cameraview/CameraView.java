/*
 * Each callback is notified in the order it was added, over a copy of the list so a callback may
 * remove itself meanwhile; facing and orientation are only stored, and start logs the facing.
 */
package com.bravodex.fsp.internal.cameraview;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.bravodex.fsp.VideoProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FSP SDK's camera capture view. No camera is opened and no frame is produced:
 * the settings it is given are kept and logged, and start/stop report opened/closed to the
 * callbacks.
 */
public class CameraView {

    public interface Callback {

        void onCameraOpened(CameraView camera);

        void onCameraClosed(CameraView camera);

        void onVideoFrame(CameraView camera, byte[] frame);

        void onParamaterChanged(int previewWidth, int previewHeight, int framerate);
    }

    private static final String TAG = "CameraView";
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing;
    private int orientation;

    public CameraView(Context context, SurfaceView drawView, SurfaceView preview) {
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setCameraOrientation(int degrees) {
        orientation = degrees;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setAutoFocus(boolean autoFocus) {
        Log.d(TAG, "autoFocus " + autoFocus);
    }

    public void setFlash(int flash) {
        Log.d(TAG, "flash " + flash);
    }

    public void setProfile(VideoProfile profile) {
        Log.d(TAG, "profile " + profile.width + "x" + profile.height + "@" + profile.framerate);
    }

    public void start() {
        Log.d(TAG, "start facing=" + facing);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        Log.d(TAG, "stop");
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }
}
