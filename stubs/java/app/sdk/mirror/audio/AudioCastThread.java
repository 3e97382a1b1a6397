package app.sdk.mirror.audio;

import android.content.Context;

import app.root.Logger;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) thread that captures the phone's sound and streams it
 * to the device's RAOP port while mirroring. Not rebuilt: it logs where it would stream.
 */
public class AudioCastThread extends Thread {

    private final String host;
    private final int port;

    public AudioCastThread(Context context, String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        Logger.info("AudioCastThread", "would stream sound to " + host + ":" + port);
    }

    public void stopCapture() {
        Logger.info("AudioCastThread", "stop sound to " + host + ":" + port);
    }
}
