/*
 * Builds an explicit intent for CustomVideoPlayerActivity and starts it from the given context.
 * The shorter overloads fill in an empty name and online mode, so every call ends in the
 * four-argument version.
 */
package com.talsarel.school.teacher.home.resource;

import android.content.Context;
import android.content.Intent;

import com.talsarel.school.modules.playback.CustomVideoPlayerActivity;

public class VideoPlayerLauncher {

    public static void startPlayer(Context context, String url) {
        startPlayer(context, url, "");
    }

    public static void startPlayer(Context context, String url, String name) {
        startPlayer(context, url, name, true);
    }

    public static void startPlayer(Context context, String url, String name, boolean isOnline) {
        Intent intent = new Intent(context, CustomVideoPlayerActivity.class);
        // The player receives these three extras under the keys isOnline, path and name, and the
        // url travels under path.
        intent.putExtra("isOnline", isOnline);
        intent.putExtra("path", url);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
}
