package com.hpplay.airplay.nanohttpd.protocols.http;

import android.util.Log;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) embedded copy of NanoHTTPD, which serves the phone's
 * files to a cast device. Casting is not rebuilt: no socket is opened; e() (start) logs the
 * address it would serve on.
 */
public class NanoHTTPD {

    protected final String hostname;
    protected final int port;

    public NanoHTTPD(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    /** start */
    public void e() {
        Log.i("NanoHTTPD", "would serve on " + (hostname == null ? "*" : hostname) + ":" + port);
    }
}
