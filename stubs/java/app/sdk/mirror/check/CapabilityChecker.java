package app.sdk.mirror.check;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) check for system-audio capture while mirroring. The
 * capture is not rebuilt, so it is never supported here.
 */
public class CapabilityChecker {

    public static boolean isSupported() {
        return false;
    }
}
