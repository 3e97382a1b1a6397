package app.core.root;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) video-push state holder (2 = stopped by the user).
 */
public class PlayState {

    public static int state;
}
