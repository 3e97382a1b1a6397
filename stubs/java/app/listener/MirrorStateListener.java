package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) screen-mirroring state callback.
 */
public interface MirrorStateListener {

    void onMirrorStarting();

    void onMirrorConnected();

    void onMirrorDisconnected();

    void onMirrorFailed();
}
