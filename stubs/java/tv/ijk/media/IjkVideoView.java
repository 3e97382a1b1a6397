package tv.ijk.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for the IjkVideoView widget of ijkplayer's sample (not served by any registry). It
 * hands playback on to android.widget.VideoView (android.media.MediaPlayer underneath) and shows
 * the source it was given over the picture. The ijk render choice and aspect ratio change
 * nothing; listeners get the player as an IjkMediaPlayer.
 */
public class IjkVideoView extends FrameLayout {

	private VideoView videoView;
	private TextView sourceView;
	private String videoPath;
	private IjkMediaPlayer ijkPlayer;
	private MediaPlayer mediaPlayer;
	private boolean volumeOn = true;
	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnInfoListener onInfoListener;
	private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

	public IjkVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	/** Builds the video and source views; a second call keeps the ones there are. */
	public void initVideoView(Context context) {
		if (videoView != null) {
			return;
		}
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		sourceView = new TextView(context);
		sourceView.setTextColor(Color.WHITE);
		addView(sourceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				ijkPlayer = new IjkMediaPlayer(mp);
				applyVolume();
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (onBufferingUpdateListener != null) {
							onBufferingUpdateListener.onBufferingUpdate(ijkPlayer, percent);
						}
					}
				});
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(ijkPlayer);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return onErrorListener != null && onErrorListener.onError(player(mp), what, extra);
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return onInfoListener != null && onInfoListener.onInfo(player(mp), what, extra);
			}
		});
	}

	private IjkMediaPlayer player(MediaPlayer mp) {
		if (ijkPlayer == null || mediaPlayer != mp) {
			mediaPlayer = mp;
			ijkPlayer = new IjkMediaPlayer(mp);
		}
		return ijkPlayer;
	}

	public void setVideoPath(String path) {
		videoPath = path;
		sourceView.setText(path);
		videoView.setVideoPath(path);
	}

	public void setVideoURI(Uri uri) {
		videoPath = uri.toString();
		sourceView.setText(videoPath);
		videoView.setVideoURI(uri);
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void start() {
		videoView.start();
	}

	public void pause() {
		videoView.pause();
	}

	public void seekTo(int msec) {
		videoView.seekTo(msec);
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public void stopPlayback() {
		videoView.stopPlayback();
		mediaPlayer = null;
		ijkPlayer = null;
	}

	/** Releases the player; clearTargetState is ijk's flag to forget the requested state too. */
	public void release(boolean clearTargetState) {
		stopPlayback();
	}

	/** ijk's render kind (surface or texture); VideoView has its own surface. */
	public void setRender(int render) {
	}

	/** ijk's aspect ratio mode; VideoView keeps the video's own ratio. */
	public void toggleAspectRatio(int aspectRatio) {
	}

	/** true plays the sound, false mutes it. */
	public void setVolume(boolean on) {
		volumeOn = on;
		applyVolume();
	}

	private void applyVolume() {
		if (mediaPlayer != null) {
			float volume = volumeOn ? 1f : 0f;
			mediaPlayer.setVolume(volume, volume);
		}
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}
}
