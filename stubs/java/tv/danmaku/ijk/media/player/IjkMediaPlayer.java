package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (not served by the registry). ijkplayer's native
 * libraries are not there, so loading and profiling them does nothing; the player hands on to
 * the android.media.MediaPlayer it wraps (see tv.ijk.media.IjkVideoView).
 */
public class IjkMediaPlayer implements IMediaPlayer {

	private static final String TAG = "IjkMediaPlayer";
	private final MediaPlayer player;

	public IjkMediaPlayer(MediaPlayer player) {
		this.player = player;
	}

	/** The argument is ijkplayer's library loader; null means the default one. */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}

	public void setSpeed(float speed) {
		try {
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
		} catch (RuntimeException e) {
			Log.w(TAG, "speed " + speed + " not applied: " + e);
		}
	}
}
