package com.hpplay.airplay.nanohttpd.webserver;

import android.util.Log;

import com.hpplay.airplay.nanohttpd.protocols.http.NanoHTTPD;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) embedded NanoHTTPD file server. Not rebuilt: it
 * keeps the folders it was given and logs them when started.
 */
public class SimpleWebServer extends NanoHTTPD {

    private final List<File> rootDirs;

    public SimpleWebServer(String host, int port, List<File> rootDirs, boolean quiet, String cors) {
        super(host, port);
        this.rootDirs = rootDirs;
    }

    @Override
    public void e() {
        super.e();
        Log.i("SimpleWebServer", "folders " + rootDirs);
    }
}
