package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) callback for a device that refuses the connection
 * (code) or asks for a screen code (the listener takes the code once the user has typed it).
 */
public interface ConnectRefuseListener {

    void onConnectRefuse(int code);

    void onAuthorizationCode(AuthorizationCodeListener listener);
}
