package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) callback that receives the screen code the user typed
 * in when a device asks for one.
 */
public interface AuthorizationCodeListener {

    void onAuthorizationCode(String code);
}
