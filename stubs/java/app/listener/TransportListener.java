package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) callback for data a device sends to the app (also
 * named com.hpplay.e.j, joined here).
 */
public interface TransportListener {

    void onTransportData(Object data);
}
