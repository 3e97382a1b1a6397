package cn.nodemedia;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for NodeMediaClient's live stream player (cn.nodemedia, native, not served by the
 * registry). It decodes nothing: it keeps what it is given, shows the address and play state on
 * its NodePlayerView, and reports start (1000, connecting) and stop (1004, stopped) to its
 * delegate.
 */
public class NodePlayer {

	private static final String TAG = "NodePlayer";
	private NodePlayerDelegate delegate;
	private NodePlayerView playerView;
	private String inputUrl;
	private boolean playing;

	public NodePlayer(Context context) {
	}

	public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
		this.delegate = delegate;
	}

	public void setPlayerView(NodePlayerView playerView) {
		this.playerView = playerView;
	}

	public void setInputUrl(String inputUrl) {
		this.inputUrl = inputUrl;
	}

	public void setBufferTime(int bufferTime) {
	}

	public void setMaxBufferTime(int maxBufferTime) {
	}

	public void setAudioEnable(boolean enable) {
	}

	public void setVideoEnable(boolean enable) {
	}

	public void setHWEnable(boolean enable) {
	}

	public void setConnArgs(String connArgs) {
		Log.i(TAG, "conn args: " + connArgs);
	}

	public int start() {
		playing = true;
		show("playing");
		event(1000, "connecting " + inputUrl);
		return 0;
	}

	public void pause() {
		playing = false;
		show("paused");
	}

	public void stop() {
		playing = false;
		show("stopped");
		event(1004, "stopped");
	}

	public void release() {
		playing = false;
		playerView = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	private void show(String state) {
		if (playerView != null) {
			playerView.show(inputUrl + " (" + state + ")");
		}
	}

	private void event(int event, String msg) {
		if (delegate != null) {
			delegate.onEventCallback(this, event, msg);
		}
	}
}
