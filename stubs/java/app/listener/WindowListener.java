package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) callback of its own device-picker window.
 */
public interface WindowListener {

    void onIsConnect(boolean connected);

    void onIsPlaySuccess(boolean success);

    void onHpplayWindowDismiss();
}
