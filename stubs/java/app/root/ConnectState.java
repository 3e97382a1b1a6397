package app.root;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) mirror-connection state holder (1 = disconnected by
 * the user).
 */
public class ConnectState {

    public static int status;
}
