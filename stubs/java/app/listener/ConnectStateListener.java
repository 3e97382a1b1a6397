package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) connection-state callback of a device connection
 * (also imported as app.sdk.listener.ConnectStateListener, joined here).
 */
public interface ConnectStateListener {

    void onConnected();

    void onConnectError();

    void onConnectionBusy();

    void onDisConnect();
}
