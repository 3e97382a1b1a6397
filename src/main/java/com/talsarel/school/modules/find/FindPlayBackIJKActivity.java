/*
 * Plays a video from a URL passed in the intent, with a play/pause overlay, a seek bar, time
 * labels, a speed menu and a fullscreen toggle. onCreate reads the extras, builds the views,
 * starts playback by type and then wires the listeners. After the video is prepared, a Handler
 * loads the duration and then polls the position every 100 ms, rescheduling itself until playback
 * is paused or near its end. In landscape, swipe gestures change the brightness, the volume, or a
 * seek percentage held in progressPercent that is applied when the gesture ends. The isPortrait
 * flag must be flipped together with the layout changes, as both the fullscreen button and the
 * back key do.
 */
package com.talsarel.school.modules.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.h.famous.UpdateFamousClicksRequest;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.videogestures.BrightnessHelper;
import com.talsarel.school.modules.base.videogestures.ShowChangeLayout;
import com.talsarel.school.modules.base.videogestures.VideoGestureLinearLayout;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * The activity itself handles clicks on the speed, play and pause views, and receives the gesture
 * callbacks that initGestureAndAudio registers on the gesture layout.
 */
public class FindPlayBackIJKActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback,
		VideoGestureLinearLayout.VideoGestureListener {

	private static final String LOG_TAG = "PlayBackNewIJKActivity";

	/**
	 * These codes must stay distinct from the literal codes 0, 5 and 6 that handleMessage also
	 * handles.
	 */
	private final int MSG_HIDE_OVERLAY = 1;
	private final int MSG_HIDE_OVERLAY_LATE = 2;
	private static final int MSG_PROGRESS_UPDATE = 9;
	private static final int MSG_LOAD_DURATION = 7;

	/**
	 * Fullscreen fills the parent in both directions. The normal params use zero height with
	 * weight 1, so the video takes the space left over in the portrait layout.
	 */
	private LinearLayout.LayoutParams fullscreenLayoutParams;
	private LinearLayout.LayoutParams hiddenLayoutParams;
	private LinearLayout.LayoutParams normalLayoutParams;

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private LinearLayout overlayLayout;
	private TitleNavBarView titleBar;

	/**
	 * Last polled playback position in milliseconds, written only by the progress poll.
	 */
	private long position;

	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView speedView;

	private VideoGestureLinearLayout gestureLayout;
	private AudioManager audioManager;
	/**
	 * startVolume is captured in onDown and is the baseline that each volume gesture adds its drag
	 * to.
	 */
	private int maxVolume, startVolume = 0;
	/**
	 * progressPercent runs from 0 to 100 and is shared by the poll and the seek gesture.
	 * startProgressPercent is its value when the current gesture began.
	 */
	private int progressPercent = 0, startProgressPercent = 0;
	private BrightnessHelper brightnessHelper;
	/**
	 * Window brightness baseline on a 0 to 1 scale. The window reports -1 when it follows the
	 * system setting, and onDown converts that case.
	 */
	private float brightness = 1;

	private Window window;
	private WindowManager.LayoutParams windowParams;

	private SeekBar seekBar;
	private ImageView playButton;
	private ImageView pauseButton;
	private PopupWindow speedPopup;
	private ShowChangeLayout changeLayout;

	private ImageView fullscreenButton;
	/**
	 * Gates MSG_LOAD_DURATION; while it is true, each such message rereads the duration.
	 */
	private boolean loadDuration = true;
	/**
	 * Duration in milliseconds. It stays 0 until loaded and serves as both the seek bar maximum
	 * and the divisor for progress percentages.
	 */
	private int duration;

	private boolean isPortrait = true; // 屏幕状态 true为竖屏，false为横屏

	/**
	 * Set in onPrepared and null before it, so a speed picked earlier only closes the popup.
	 */
	private IjkMediaPlayer mediaPlayer;

	private String type;
	/**
	 * Set when the poll finds playback within 500 ms of the end. resumePlayback then restarts the
	 * video through playVideoByType instead of resuming it.
	 */
	private boolean playbackEnded = false;

	private IjkVideoView videoView;

	/**
	 * Read from the "Teacher_url" extra and may be null; TextUtils.isEmpty treats null and ""
	 * alike.
	 */
	private String teacherUrl = "";

	/**
	 * Hides the overlay, loads the duration, refreshes the progress and time labels,
	 * shows toasts and starts playback by type.
	 **/
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_OVERLAY:
				overlayLayout.setVisibility(View.INVISIBLE);
				break;
			case MSG_HIDE_OVERLAY_LATE:
				overlayLayout.setVisibility(View.INVISIBLE);
				break;
			// Sent with no delay from onPrepared. Because the seek bar max is set in milliseconds,
			// seek bar progress can later be set straight from the position.
			case MSG_LOAD_DURATION:
				if (loadDuration) {
					if (videoView != null) {
						duration = videoView.getDuration();
						seekBar.setMax(duration);
						totalTimeView.setText(formatTime(duration));
					} else if (videoView != null) {
						duration = videoView.getDuration();
						seekBar.setMax(duration);
						totalTimeView.setText(formatTime(duration));
					}
				}
				break;
			// Expects the bundle to carry the current time under key "2" and the total under key
			// "1", both in milliseconds.
			case 0:
				int currentInterval = msg.getData().getInt("2");
				int totalDuration = msg.getData().getInt("1");
				updateTimeLabels(currentInterval, totalDuration);
				break;
			// msg.obj must be non-null, because toString is called on it.
			case 5:

				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case MSG_PROGRESS_UPDATE:
				if (videoView != null)
					position = videoView.getCurrentPosition();
				else if (videoView != null)
					position = videoView.getCurrentPosition();
				// the duration is still 0 until the video has been prepared
				progressPercent = duration != 0 ? (int) (position * 100 / duration) : 0;
				// position is a long, so position * 100 cannot overflow int: 30,000 ms of 120,000
				// ms gives 3,000,000 / 120,000 = 25.
				changeLayout.setProgress(progressPercent);
				currentTimeView.setText(formatTime(position));
				seekBar.setProgress((int) position);
				// The next poll is queued before the end check, and pauseVideo cancels it, so the
				// loop stops once the end is reached.
				scheduleProgressUpdate();
				// With duration 120,000 and position 119,600, the gap of 400 is at most 500, so
				// playback pauses and is marked ended.
				if (duration - position <= 500) {
					pauseVideo();
					playbackEnded = true;
				}
				break;
			// Starts the type given in msg.obj, using the same rules as onCreate.
			case 6:
				playVideoByType(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * type must be non-null here because equals is called on it. Type "100" gets the courseware
	 * title and any other type the video title. The cancel button returns RESULT_OK and finishes.
	 */
	private void initTitleBar() {
		titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (!type.equals("100")) {
			titleBar.setMessage(getResString(R.string.Video));
		} else {
			titleBar.setMessage(getResString(R.string.LightCourseware));
		}

		titleBar.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	/**
	 * The popup is built once and then reused. Each of the five speed options sets the speed,
	 * colours itself green and resets the other four to white; setPlaybackSpeed then dismisses the
	 * popup.
	 */
	private void showSpeedPopup() {
		if (speedPopup == null) {
			View contentView = View.inflate(context, R.layout.popup_window_speed, null);
			// An alpha of 60 out of 255 leaves the background about 24% opaque.
			contentView.getBackground().setAlpha(60);// 取值范围0-255
			final TextView tv_20X = (TextView) contentView.findViewById(R.id.tv_20X);
			final TextView tv_15X = (TextView) contentView.findViewById(R.id.tv_15X);
			final TextView tv_125X = (TextView) contentView.findViewById(R.id.tv_125X);
			final TextView tv_1X = (TextView) contentView.findViewById(R.id.tv_1X);
			final TextView tv_075X = (TextView) contentView.findViewById(R.id.tv_075X);
			tv_20X.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPlaybackSpeed(2.0f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_15X.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1.5f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_125X.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1.25f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_1X.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1.0f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_075X.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPlaybackSpeed(0.75f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
				}
			});
			// 300 dp wide, converted with the application scale, and full height. Focusable is
			// true, so the popup takes focus while it is shown.
			speedPopup = new PopupWindow(contentView, DensityUtils.dip2px(300.0f, schoolApplication.scale), ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			speedPopup.setTouchable(true);
			speedPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			speedPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
		}
		int margin_top = ToastUtils.dipToPx(context, 30);
		// Shown against the right edge of the decor view, 30 dp down. context must be an Activity
		// for this cast.
		speedPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT, 0, margin_top);

	}

	// 格式化时间
	private String formatDuration(int duration) {
		// Integer division truncates, so 59,999 ms gives 59 s and shows as 00:00:59. Hours do not
		// wrap at 24, and 100 hours shows as 100:00:00.
		int s = duration / 1000;
		int m = s / 60;
		int h = m / 60;
		s %= 60;
		m %= 60;
		return String.format("%02d:%02d:%02d", h, m, s);
	}

	/**
	 * The cast to int wraps for times above Integer.MAX_VALUE ms, which is about 596 hours.
	 */
	private String formatTime(long time) {
		// Splits the elapsed milliseconds into hours, minutes and seconds, so 3,725,000 ms shows
		// as 01:02:05.
		return formatDuration((int) time);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must run before initGestureAndAudio, setListeners and playVideoByType, all of which use
		// the views found here.
		topLayout = (LinearLayout) findViewById(R.id.top_linearLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeView = (TextView) findViewById(R.id.totalTime);
		currentTimeView = (TextView) findViewById(R.id.beginTime);
		speedView = (TextView) findViewById(R.id.speed);
		speedView.setOnClickListener(this);
		playButton = (ImageView) findViewById(R.id.tv_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		pauseButton.setOnClickListener(this);
		videoView = (IjkVideoView) findViewById(R.id.video1);
		overlayLayout = (LinearLayout) findViewById(R.id.ll_top_flag);
		fullscreenButton = (ImageView) findViewById(R.id.qpflag);
		fullscreenLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hiddenLayoutParams = new LinearLayout.LayoutParams(1, 1);
		// 竖屏尺寸
		normalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		normalLayoutParams.weight = 1;
		// An overlay that is visible at startup hides after 3 s. Later touches reschedule the hide
		// 5 s ahead.
		if (overlayLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = MSG_HIDE_OVERLAY;
			handler.sendMessageDelayed(message, 3000);
		}
	}

	/**
	 * 初始化
	 */
	private void initGestureAndAudio() {
		// 触摸
		gestureLayout = (VideoGestureLinearLayout) findViewById(R.id.ly_VG);
		// Routes the layout's brightness, volume, seek and tap gestures to this activity.
		gestureLayout.setVideoGestureListener(this);

		changeLayout = (ShowChangeLayout) findViewById(R.id.scl);
		// 获得最大音量
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume steps for the music stream; the volume gesture divides the layout height by this.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		brightnessHelper = new BrightnessHelper(this);
		window = getWindow();
		windowParams = window.getAttributes();
		// This can be -1 (follow the system), which onDown replaces before a brightness gesture
		// uses it.
		brightness = windowParams.screenBrightness;
	}

	/**
	 * Returns true for null or ""; a string of only spaces counts as not empty.
	 */
	private boolean isEmptyString(String url) {
		if (null == url || "".equals(url)) {
			return true;
		}
		return false;
	}

	/**
	 * Acts only while the video is playing, so a second tap or onPause on a paused video changes
	 * nothing.
	 */
	private void pauseIfPlaying() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			cancelProgressUpdate();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Pauses without checking isPlaying. Like pauseIfPlaying, it stops the poll and shows the play
	 * button.
	 */
	private void pauseVideo() {
		if (videoView != null) {
			videoView.pause();
			cancelProgressUpdate();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * After the end was reached, the video is restarted from its URL; otherwise it resumes where
	 * it paused. In both cases the buttons swap and polling restarts.
	 */
	private void resumePlayback() {
		if (playbackEnded) {
			playbackEnded = false;
			playVideoByType(type);
		} else if (videoView != null) {
			videoView.start();
		}
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		scheduleProgressUpdate();
	}

	/*----------------------------------<播放>-------------------------------*/

	private void startVideo(String url) {
		// Sets the path and starts playback. The prepared callback then stores the player for
		// speed control, loads the duration and begins polling.
		videoView.setVideoPath(url);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.start();
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				// Shows a generic error toast and returns false, so the error is not marked as
				// handled.
				return false;
			}
		});

		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final IMediaPlayer mp) {
				// Hops to the main thread so the handler messages and view updates start from the
				// UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						mediaPlayer = (IjkMediaPlayer) mp;
						handler.sendEmptyMessageDelayed(MSG_LOAD_DURATION, 0);
						scheduleProgressUpdate();

					}
				});
			}
		});
	}

	/**
	 * Only type "2" starts playback, and only with a non-empty teacher URL. Any other type,
	 * including null, does nothing, because equals is called on the literal.
	 */
	private void playVideoByType(String type) {
		if ("2".equals(type)) {
			if (TextUtils.isEmpty(teacherUrl)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
			} else {
				startVideo(teacherUrl);
			}
		}
	}

	/*----------------------------------</播放>--------------------------------*/

	/*----------------------------------<界面>--------------------------------*/

	private void fetchTeacherUrl() {
		// Sends the user's UUID asynchronously. The response handler only reads the status and
		// errors are ignored, so nothing in this activity changes with the result.
		UpdateFamousClicksRequest req = new UpdateFamousClicksRequest(schoolApplication.sUser.getUserUUID());
		IResponseListener respListener = new IResponseListener() {
			public void onResponse(BaseHttpResponse baseResp, BaseHttpRequest baseReq, ControlRunnable controlRunnable) {
				StatusInfoResponse resp = (StatusInfoResponse) baseResp;
				String status = resp.status;
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
			}

		};
		ClientSession.getInstance().asynGetResponse(req, respListener, errorListener);
	}

	/**
	 * Cancel any pending messages to hide the overlay views.
	 */
	private void cancelLateHide() {
		handler.removeMessages(MSG_HIDE_OVERLAY_LATE);
	}

	/**
	 * Cancel any pending message to update the progress bar.
	 */
	private void cancelProgressUpdate() {
		// Checking first means the call does nothing when no poll is queued.
		if (handler.hasMessages(MSG_PROGRESS_UPDATE)) {
			handler.removeMessages(MSG_PROGRESS_UPDATE);
		}
	}

	/**
	 * Cancel any pending hide message.
	 */
	private void cancelHideMessage() {
		handler.removeMessages(MSG_HIDE_OVERLAY);
	}

	/**
	 * Replace any pending progress update with one in 100 ms.
	 */
	private void scheduleProgressUpdate() {
		// Cancelling first keeps at most one poll pending, so the repeated calls from prepare,
		// resume and seek never run parallel 100 ms loops.
		cancelProgressUpdate();
		handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 100);
	}

	/**
	 * Used by handler message 0 to set both labels from millisecond values.
	 */
	private void updateTimeLabels(int position, int duration) {
		currentTimeView.setText(formatDuration(position));
		totalTimeView.setText(formatDuration(duration));
	}

	private void setListeners() {
		// Seeks only when the thumb is released. Progress is in milliseconds because the max was
		// set to the duration.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int currentPosition = FindPlayBackIJKActivity.this.seekBar.getProgress();
				if (videoView != null) {
					videoView.seekTo(currentPosition);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Going to landscape hides the bars, cancels the pending late hide and shows the
				// overlay over a full-size video. Going back to portrait restores the bars and
				// resets both hide timers to 5 s.
				if (isPortrait) {
					speedView.setVisibility(View.VISIBLE);
					// 横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					titleBar.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
					cancelLateHide();
					overlayLayout.setVisibility(View.VISIBLE);
					videoView.setLayoutParams(fullscreenLayoutParams);
				} else {
					speedView.setVisibility(View.GONE);
					// 竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					overlayLayout.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					videoView.setLayoutParams(normalLayoutParams);
					bottomLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.VISIBLE);
					// 手动设定隐藏
					cancelLateHide();
					cancelHideMessage();
					handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 5000);
					handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY_LATE, 5000);
				}
				// Flipped only after the branch has run, because the branch depends on the old
				// value.
				isPortrait = !isPortrait;
			}
		});
		// Both orientations behave the same: a visible overlay gets its hide pushed to 5 s, and a
		// hidden one is shown with a 5 s hide. Returning false leaves the touch unconsumed.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent e) {
				if (isPortrait) {
					if (overlayLayout.getVisibility() == View.VISIBLE) {

						handler.removeMessages(MSG_HIDE_OVERLAY);
						Message message1 = Message.obtain();
						message1.what = MSG_HIDE_OVERLAY;
						handler.sendMessageDelayed(message1, 5000);

					} else {

						overlayLayout.setVisibility(View.VISIBLE);

						Message message2 = Message.obtain();
						message2.what = MSG_HIDE_OVERLAY;
						handler.sendMessageDelayed(message2, 5000);
					}
				} else {
					if (overlayLayout.getVisibility() == View.VISIBLE) {

						handler.removeMessages(MSG_HIDE_OVERLAY);
						Message message3 = Message.obtain();
						message3.what = MSG_HIDE_OVERLAY;
						handler.sendMessageDelayed(message3, 5000);

					} else {

						overlayLayout.setVisibility(View.VISIBLE);

						Message message4 = Message.obtain();
						message4.what = MSG_HIDE_OVERLAY;
						handler.sendMessageDelayed(message4, 5000);
					}
				}
				return false;
			}
		});

	}

	/**
	 * speedPopup is non-null here because only the popup's own options call this method.
	 */
	private void setPlaybackSpeed(float speed) {
		if (mediaPlayer != null) {
			mediaPlayer.setSpeed(speed);
		}
		speedPopup.dismiss();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Brightness changes by the vertical drag divided by the layout height, dragging up to raise
	 * it. For example, at a height of 1000 px, dragging up 250 px from 0.5 gives 0.75, which is
	 * shown as 75; the result is clamped to 0 to 1.
	 */
	@Override
	public void onBrightnessGesture(MotionEvent firstTouch, MotionEvent lastTouch, float alphaChangeX, float alphaChangeY) {
		if (!isPortrait) {
			Log.d(LOG_TAG, "onBrightnessGesture: old" + brightness);
			float newBrightness = brightness + ((firstTouch.getY() - lastTouch.getY()) / gestureLayout.getHeight());
			Log.d(LOG_TAG, "onBrightnessGesture: new" + newBrightness);
			if (newBrightness < 0) {
				newBrightness = 0;
			} else if (newBrightness > 1) {
				newBrightness = 1;
			}
			windowParams.screenBrightness = newBrightness;
			window.setAttributes(windowParams);
			changeLayout.setProgress((int) (newBrightness * 100));
			changeLayout.setImageResource(R.drawable.brightness_w);
			changeLayout.show();
		}
	}

	/**
	 * surface的改变
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * surface的销毁
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/*----------------------------------</界面>--------------------------------*/
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
		int currentProgress = seekBar.getMax() * videoView.getDuration() / videoView.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");
	}

	/*----------------------------------<回调>--------------------------------*/

	@Override
	public void onClick(View v) {
		// Routes the three controls registered in initViews; other views fall through.
		switch (v.getId()) {
		case R.id.speed:
			showSpeedPopup();
			break;
		case R.id.tv_play:
			resumePlayback();
			break;
		case R.id.tv_pause:
			pauseIfPlaying();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadLibrariesOnce runs before any player is created, and native_profileBegin is paired
		// with native_profileEnd in onDestroy. The extras are read first because playVideoByType
		// and initTitleBar use type.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_play_video);
		teacherUrl = getIntent().getStringExtra("Teacher_url");
		type = getIntent().getStringExtra("type");

		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		// 初始化
		initViews();
		// 触摸等
		initGestureAndAudio();
		// 播放控件
		videoView.setLayoutParams(normalLayoutParams);
		// 根据类型播放
		playVideoByType(type);
		initTitleBar();
		setListeners();

		fetchTeacherUrl();

	}

	/**
	 * 声音高低而动调整音量大小
	 */
	@Override
	public void onVolumeGesture(MotionEvent firstTouch, MotionEvent lastTouch, float changeX, float changeY) {
		// Only active in landscape. value is pixels per volume step: with a 1500 px height and 15
		// steps it is 100 px, and dragging up 320 px from 5 gives 5 + 3 = 8 after truncation. 8 /
		// 15 is 53%, which picks the higher-volume icon.
		if (!isPortrait) {
			Log.d(LOG_TAG, "onVolumeGesture: oldVolume " + startVolume);
			int value = gestureLayout.getHeight() / maxVolume;
			int newVolume = (int) (startVolume + ((firstTouch.getY() - lastTouch.getY()) / value));
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
			Log.d(LOG_TAG, "onVolumeGesture: value" + value);
			Log.d(LOG_TAG, "onVolumeGesture: newVolume " + newVolume);
			int percentage = (int) (newVolume / Float.valueOf(maxVolume) * 100);
			if (percentage >= 50) {
				changeLayout.setImageResource(R.drawable.volume_higher_w);
			} else if (percentage > 0) {
				changeLayout.setImageResource(R.drawable.volume_lower_w);
			} else {
				changeLayout.setImageResource(R.drawable.volume_off_w);
			}
			changeLayout.setProgress(percentage);
			changeLayout.show();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops polling, then stops and releases the view. The field is then nulled, so handler
		// branches that check videoView skip it afterwards.
		super.onDestroy();
		setResult(RESULT_OK);
		cancelProgressUpdate();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.release(true);
		}
		videoView = null;
		IjkMediaPlayer.native_profileEnd();
	}

	@Override
	public void onDown(MotionEvent me) {
		// Captures the baselines for the gesture that follows, in landscape only. A window
		// brightness of -1 is replaced by the helper's value scaled from 0–255 down to 0–1.
		if (!isPortrait) {
			startProgressPercent = progressPercent;
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			brightness = windowParams.screenBrightness;
			if (brightness == -1) {
				brightness = brightnessHelper.getBrightness() / 255f;
			}
		}
	}

	@Override
	public void onDoubleTapGesture(MotionEvent me) {
	}

	@Override
	public void onEndFF_REW(MotionEvent e2) {
		// dt is milliseconds per percent: with a duration of 120,000, dt is 1200, and progress 40
		// seeks to 48,000. Polling restarts only if the video is still playing.
		if (!isPortrait) {
			int dt = videoView.getDuration() / 100;
			videoView.seekTo(progressPercent * dt);
			System.out.println(progressPercent + "---aaa" + (progressPercent * dt));
			if (videoView.isPlaying()) {
				scheduleProgressUpdate();
			}
		}
	}

	@Override
	public void onFF_REWGesture(MotionEvent firstTouch, MotionEvent lastTouch, float changeX, float changeY) {
		// Polling is cancelled so the poll does not overwrite progressPercent during the drag. The
		// percent moves by drag width over layout width: on a 2000 px layout, a 500 px drag right
		// from 20 gives 45, capped at 100 and floored at 0.
		if (!isPortrait) {
			cancelProgressUpdate();
			float offsetX = lastTouch.getX() - firstTouch.getX();
			Log.d(LOG_TAG, "onFF_REWGesture: offset " + offsetX);
			Log.d(LOG_TAG, "onFF_REWGesture: ly_VG.getWidth()" + gestureLayout.getWidth());
			if (offsetX > 0) {
				changeLayout.setImageResource(R.drawable.ff);
				progressPercent = (int) (startProgressPercent + ((offsetX / gestureLayout.getWidth()) * 100));
				if (progressPercent > 100) {
					progressPercent = 100;
				}
			} else {
				changeLayout.setImageResource(R.drawable.fr);
				progressPercent = (int) (startProgressPercent + ((offsetX / gestureLayout.getWidth()) * 100));
				if (progressPercent < 0) {
					progressPercent = 0;
				}
			}
			changeLayout.setProgress(progressPercent);
			changeLayout.show();
		}
	}

	@Override
	public void onSingleTapGesture(MotionEvent me) {

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back returns to portrait the same way the fullscreen button does and
		// consumes the key. In portrait, it sets RESULT_OK, finishes, and still passes the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!isPortrait) {
				// 竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				overlayLayout.setVisibility(View.VISIBLE);
				titleBar.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				videoView.setLayoutParams(normalLayoutParams);
				bottomLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
				// 手动设定隐藏
				cancelLateHide();
				cancelHideMessage();
				handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 5000);
				handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY_LATE, 5000);
				speedView.setVisibility(View.GONE);
				isPortrait = !isPortrait;
				return true;

			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Pausing here also stops polling. The keep-screen-on flag added in onResume is cleared so
		// the screen can sleep.
		super.onPause();
		pauseIfPlaying();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

}
