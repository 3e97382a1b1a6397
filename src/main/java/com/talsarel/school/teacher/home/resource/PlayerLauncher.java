/*
 * Opens CustomVideoPlayerActivity for a media path; the two shorter overloads fill in an empty
 * name and isOnline true, and all three end in the four-argument method.
 */
package com.talsarel.school.teacher.home.resource;

import android.content.Context;
import android.content.Intent;

import com.talsarel.school.modules.playback.CustomVideoPlayerActivity;

/**
 * PlayerLauncher
 * 
 * 视频播放器启动器
 */
public class PlayerLauncher {
	public static void startPlayer(Context context, String path) {
		startPlayer(context, path, "");
	}
	
	public static void startPlayer(Context context, String path, String name) {
		startPlayer(context, path, name, true);
	}
	
	public static void startPlayer(Context context, String path, String name, boolean isOnline) {
		// The player receives the values as the extras "isOnline", "path" and "name", so those
		// keys must match what the player reads.
		Intent intent = new Intent(context, CustomVideoPlayerActivity.class);
		intent.putExtra("isOnline", isOnline);
		intent.putExtra("path", path);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}
}
