/*
 * Plays back a recorded lesson in up to two IjkVideoView players, a main view and a sub view,
 * choosing stream URLs from the launching intent by a mode string and keeping both views together
 * for seek, pause and speed. A Handler tick, queued about once a second, reads the position of
 * whichever player is further ahead. Each tick drives the seek bar, subtitles, blackboard
 * snapshots, timed close, watch-time uploads and in-video question pop-ups, then queues itself
 * again until playback is paused. Server requests fill the question, dot, blackboard and
 * evaluation data asynchronously, and results reach the views through the handler or main-thread
 * posts. Gestures on the video layout change brightness, volume and position, and the last
 * position is saved to a local database on exit so the next open can resume there.
 */
package com.talsarel.school.modules.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import popup.anchor.widget.AnchorPopup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.VideoInfoDbHelper;
import com.talsarel.school.entitys.BlackData;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.entitys.Recommended;
import com.talsarel.school.entitys.VideoInfo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.videogestures.BrightnessHelper;
import com.talsarel.school.modules.base.videogestures.ShowChangeLayout;
import com.talsarel.school.modules.base.videogestures.VideoGestureLinearLayout;
import com.talsarel.school.modules.base.view.ChatFlotView;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.CoursePingJiaActivity;
import com.talsarel.school.modules.course.request.EvaluationRequest;
import com.talsarel.school.modules.course.request.ListenRecordRequest;
import com.talsarel.school.modules.live.adapter.CoursewareBlackAdapter;
import com.talsarel.school.modules.playback.dot.DotInfoAdapter;
import com.talsarel.school.modules.playback.recommend.RecommendedRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.request.BlackDataRequest;
import com.talsarel.school.request.BlackboardRecordRequest;
import com.talsarel.school.h.coursesched.CourseSchedRequest;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.PermissionUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.traffic.NetSpeedMonitor;
import com.talsarel.school.util.traffic.NetSpeedTimer;
import com.talsarel.school.utils.subtitles.SubtitleItem;
import com.talsarel.school.utils.subtitles.SubtitleParser;
import com.talsarel.school.utils.subtitles.SubtitleView;
import com.talsarel.school.util.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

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
 * Receives clicks from the bottom bar and the two fullscreen boxes through onClick, and the
 * gesture layout's callbacks through the VideoGestureListener methods registered in
 * initGestureAndAudio.
 */
public class PlayBackNewIJKActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener,
		SurfaceHolder.Callback,
		VideoGestureLinearLayout.VideoGestureListener {

    private static final String LOG_TAG = "PlayBackNewIJKActivity";

	/**
	 * Message code for the playback tick; scheduleProgressTick keeps at most one of these queued,
	 * each delayed 1000 ms.
	 */
	private static final int MSG_PROGRESS_TICK = 9;

	/**
	 * Message code that reads the players' durations into durationMs and the seek bar maximum;
	 * sent with zero delay after each prepare and each dot seek.
	 */
	private static final int MSG_DURATION_READY = 7;

	/**
	 * Gates the MSG_DURATION_READY handling; while it is true, every such message re-reads the
	 * durations.
	 */
	private boolean awaitingDuration = true;
	/**
	 * Main view: it plays the teacher, panorama, mobile or courseware stream depending on the play
	 * mode; the picture-in-picture, audio-only, aspect and timing options act on it.
	 */
	private IjkVideoView mainVideo;
    /**
     * Second view, used for the courseware or student stream when two streams play at once;
     * single-stream modes make it invisible.
     */
    private IjkVideoView subVideo;

	private TitleNavBarView titleNavBar;
	// 底部控制条
	private LinearLayout bottomLayout;
	private AnchorPopup morePopup;
	private SeekBar seekBar;
	/**
	 * 全屏
	 */
	private CheckBox teacherFullScreenBox;
	private CheckBox coursewareFullScreenBox;
	// 播放的速度
	private TextView speedText;
	private TextView blackCourseText;
	// 总时长
	private TextView totalTimeText;
	// 正在播放的时间
	private TextView currentTimeText;
	// 播放/暂停按钮
	private ImageView playPauseButton;
	//底部按钮
	private ImageView teacherMoreIcon;

	private ImageView coursewareMoreIcon;

	/**
	 * 黑板
	 */
	private List<BlackData> blackList = new ArrayList<>();
	//ScrollView 点
	private CustomHorizontalScrollViewInLesson hScrollView;
	// 点位置信息数据
	private List<DotInfo> dotInfos = new ArrayList<>();
	private ArrayList<DotInfoIndex> dotIndexes = new ArrayList<>();
	private DotInfoAdapter dotAdapter;
	/**
	 * Position of the last tapped dot, set in the dot item listener alongside updateSelectState.
	 */
	private int selectedDotIndex = 0;
	/**
	 * Video url
	 */
	private String studentUrl = "", teacherUrl = "", coursewareUrl = "";
	private String panoramaUrl = "",
			mobileUrl = ""; // 移动端地址
	/**
	 * Captured in the onPrepared callbacks and null until the matching view is prepared, so
	 * setPlaybackSpeed skips a player that is not ready yet.
	 */
	private IjkMediaPlayer mainMediaPlayer, subMediaPlayer;
	private PopupWindow speedPopup;
	/**
	 * Swapped onto the video views and flag layouts when fullscreen is toggled; bindViews builds
	 * both variants.
	 */
	private LinearLayout.LayoutParams fullLayoutParams;
	private LinearLayout.LayoutParams halfLayoutParams;
	private CheckBox evaluateBox, cacheBox, fullScreenBox, timingCloseBox, audioOnlyBox, homePlayBox, pipBox;
	/**
	 * Length in milliseconds of the longer of the two streams; zero until MSG_DURATION_READY runs,
	 * which the percent calculation in the tick checks for.
	 */
	private int durationMs ;
	/**
	 * Shared by both fullscreen boxes and the back key; each of them flips it, so fullscreen
	 * entered through one box can be left through the other or the back key.
	 */
	private boolean isPortrait = true;
	/**
	 * Set by playBothUrls when both teacher and courseware URLs exist; the sub view's info
	 * listener then mutes the sub stream.
	 */
	boolean bothUrlsAvailable = false;
	private String timeTableId;
	private ImageView blackImage;
	//回看视频所需参数
	private String courseSchedId;
	private String videoId = "";
	private String courseId;
	private List<Recommended> recommendedList = new ArrayList<>();
	private String playType;
	private String dormId;
	//定时关闭
	private AnchorPopup timingPopup;
	/**
	 * True while a timing-close option other than the off entry is chosen; the tick reads
	 * timingCloseBox's text to tell minute timers from the finish-current option.
	 */
	private boolean closeWhenFinished;
    /**
     * Ticks counted since the last timing choice; reset to 0 in the option click and compared with
     * minutes times 60 in the tick.
     */
    private int timingTicks;
	
	/**
	 * Seconds watched since the last upload; the tick uploads 300 at each multiple of 300, and
	 * seekToPosition and onDestroy send what is left over.
	 */
	private int secondsSinceReport = 0;
	/** 字幕 **/
	private ArrayList<SubtitleItem> subtitles = new ArrayList<>();
	private String recordPlanId;
	private SubtitleView subtitleView;
	
    /**
     * Last position read by the tick, in milliseconds; saved to the database on exit and used to
     * decide whether a drag moved forward.
     */
    private long positionMs;
    /** Question second checked on the previous tick, or -1 after a seek. */
    private long lastQuestionSecond = -1;

	private String classBeginTime;
	/**
	 * While true, the tick reloads the snapshot of the board in selectedBlackSeq on every fifth
	 * playback second.
	 */
	private boolean screenShareActive = false;
	private String selectedBlackSeq = "";
	//播放时间
	private long playbackSecond = 0;
	/**
	 * window 浮窗
	 */
	private ChatFlotView pipFloatView;
	/**
	 * Evaluation status from loadEvaluateState; "1" shows the box as not yet evaluated and
	 * clickable, "2" as already evaluated. Starts at "1".
	 */
	private String evaluateState="1";
	
	/**
	 * 手势
	 * 1.手势：左/右滑动改变播放进度
	 * 2.左侧上下滑动改变亮度
	 * 3.右侧上下滑动改变声音音量
	 */
	private AudioManager audioManager;
	private TextView networkSpeedText;
	// 拖动进度时显示的时间
	private TextView slidingTimeText;
	private ProgressBar speedProgressBar;
	/**
	 * Created on the main thread with the activity, so it runs on the main looper and every case
	 * may touch views; request callbacks and the subtitle download reach the screen by sending
	 * message codes to it.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Case 0 expects a Bundle with the duration under key "1" and the position
					// under key "2", both in milliseconds.
					int duration = msg.getData().getInt("1");
					int current = msg.getData().getInt("2");
					updateTimeTexts(current, duration);
					break;
				case 4:
					// Case 4 follows loadDotList appending dots; refreshDotAdapter creates or
					// rebinds the adapter, then the extra notify refreshes the rows.
					refreshDotAdapter();
					dotAdapter.notifyDataSetChanged();
					break;
				case 5:
					ToastUtils.showCustomTextToast(PlayBackNewIJKActivity.this.context,
							msg.obj.toString());
					break;

				case 6:
					// Case 6 carries a play-mode string in obj, as accepted by switchPlayMode.
					switchPlayMode(msg.obj.toString());
					break;
				case MSG_DURATION_READY:
					if(awaitingDuration ) {
						if (subVideo != null && mainVideo != null) {
							// With both views present the longer duration wins so the seek bar
							// spans the whole lesson, e.g. a 3,540,000 ms teacher stream and a
							// 3,600,000 ms courseware stream give a maximum of 3,600,000.
							durationMs = mainVideo.getDuration() > subVideo.getDuration() ? mainVideo.getDuration() : subVideo.getDuration();
							seekBar.setMax(durationMs);
							totalTimeText.setText(formatClockTime(durationMs));
						} else if (subVideo != null) {
							durationMs = subVideo.getDuration();
							seekBar.setMax(durationMs);
							totalTimeText.setText(formatClockTime(durationMs));
						} else if (mainVideo != null) {
							durationMs = subVideo.getDuration();
							seekBar.setMax(durationMs);
							totalTimeText.setText(formatClockTime(durationMs));
						}
					}
					break;
				case MSG_PROGRESS_TICK:
					if (mainVideo != null && subVideo != null) {
						// Position follows whichever player is further ahead, matching the longer
						// duration chosen for the seek bar.
						positionMs = mainVideo.getCurrentPosition() > subVideo.getCurrentPosition() ? mainVideo.getCurrentPosition() : subVideo.getCurrentPosition();
					} else if (mainVideo != null) {
						positionMs = mainVideo.getCurrentPosition();
					} else if (subVideo != null) {
						positionMs = subVideo.getCurrentPosition();
					}
					/** 定时关闭 **/
					if (closeWhenFinished&&!timingCloseBox.getText().toString().equals("播完当前")) {
						// Minute timers only: a label like "15分钟后" parses to 15 once the suffix is
						// stripped, giving 900 ticks of about a second each before finish() runs.
						int seconds = Integer.parseInt(timingCloseBox.getText().toString().replace("分钟后", "")) * 60;
						timingTicks++;
						if (timingTicks == seconds) {
							finish();
						}
					}
					// Snapshot refresh on every fifth playback second, e.g. 1000, 1005, 1010;
					// playbackSecond advances right after this check.
					if (screenShareActive && playbackSecond % 5 == 0) {
						loadBlackPicture(selectedBlackSeq, String.valueOf(playbackSecond));
					}
					playbackSecond++;
					// Skipped while the gesture hint is visible, so a drag in progress keeps its
					// own percent; the zero check avoids dividing before the duration is known.
					// E.g. 30,000 of 120,000 ms gives 25.
					if (!gestureHintLayout.isShown() && durationMs != 0) {
						progressPercent = (int) (positionMs * 100L / durationMs);
						gestureHintLayout.setProgress(progressPercent);
					}
					secondsSinceReport++;
					// Subtitles are positioned by the same millisecond value that drives the seek
					// bar.
					subtitleView.seekTo((int) positionMs);
					// A full 300-second block is uploaded each time the counter reaches a multiple
					// of 300; remainders go out through seekToPosition and onDestroy.
					if (secondsSinceReport % 300 == 0) {
						uploadWatchDuration(timeTableId, "1", 300, videoId, courseId);
					}
					currentTimeText.setText(formatClockTime(positionMs));
					seekBar.setProgress((int) positionMs);
					// The question check runs every tick against the new position; checkQuestionAt
					// works out which seconds it covers.
					checkQuestionAt(positionMs);
					// The next tick is queued before the end check; pauseAll below cancels it
					// again once playback has reached the end.
					scheduleProgressTick();
					// The last second counts as the end. An existing record has its saved position
					// reset to "0" so the next open starts over; with no record, a new one stores
					// the current position.
					if (durationMs - positionMs <= 1000) {
						List<VideoInfo> videoInfos = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(), videoId);
						if (videoInfos != null && videoInfos.size() != 0) {
							VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(), videoId, "0");
						} else {
							insertVideoRecord();
						}
						// Finish-current closes the activity here; with no timer the players pause
						// and pendingReload makes the next resume reload the streams from the
						// start. A minute timer takes neither branch.
						if (closeWhenFinished) {
							if (timingCloseBox.getText().toString().equals("播完当前")) {
								finish();
							}
						}  else {
							pendingReload = true;
							pauseAll();
						}
					}
					break;
				case 10:
					// Reads back the file written by downloadSubtitleFile, so this path must match
					// the one built there.
					SubtitleParser.readFile(Environment.getExternalStorageDirectory() + File.separator + "GaoJiao/Download/" + recordPlanId + ".srt");
					subtitles = SubtitleParser.getSubtitles();
					subtitleView.setData(subtitles);
					break;
				case 101010:
					// Shows the speed string carried in obj; the same handler is given to the
					// NetSpeedTimer created in onCreate.
					String speed = (String) msg.obj;
					networkSpeedText.setText(speed);
					break;
			default:
					break;
			}
		}

	};
	/**
	 * Current and drag-start positions as 0–100 percent of the duration, shared by the tick, the
	 * horizontal drag and onEndFF_REW.
	 */
	private int progressPercent = 0;
	private int startProgressPercent = 0;
	/**
	 * Window brightness at the start of a vertical drag, in the 0–1 range that screenBrightness
	 * uses.
	 */
	private float startBrightness = 1.0f;
	private int startVolume = 0;
	private WindowManager.LayoutParams windowParams;
	private BrightnessHelper brightnessHelper;
	private VideoGestureLinearLayout gestureLayout;
	private ShowChangeLayout gestureHintLayout;
	private Window window;
	private int maxVolume = 0;
	private RelativeLayout bgColorLayout;
	private RelativeLayout topFlagLayout;
	private RelativeLayout bottomFlagLayout;
	/**
	 * Set when playback reaches the end without a close timer; resumePlayers then re-initialises
	 * both views and replays the mode instead of calling start().
	 */
	private boolean pendingReload = false;
	/**
	 * Appends one unselected DotInfoIndex per DotInfo in the same order without clearing first, so
	 * positions in dotIndexes and dotInfos stay aligned for the dot click listener.
	 */
	private void buildDotIndexes(List<DotInfo> dotInfos) {
		for (int i = 0; i < dotInfos.size(); i++) {
			DotInfoIndex dotInfoIndex = new DotInfoIndex();
			dotInfoIndex.selected = false;
			dotInfoIndex.name = dotInfos.get(i).getName();
			dotInfoIndex.time = dotInfos.get(i).getTime();
			dotInfoIndex.dotInfoWhich = dotInfos.get(i).getPic();
			dotIndexes.add(dotInfoIndex);
		}
	}
	/**
	 * The milliseconds are split into hours, minutes and seconds. For example, 3,725,000 ms gives
	 * "01:02:05". The hour wraps after 24 h.
	 */
	private String formatClockTime(long ms) {
		return DateUtils.formatTime(ms);
	}
	// 定位到某秒
	private void scheduleSeek(final int seconds) {
		// Runs the seek as a posted Runnable on the main thread. seconds is a dot time, e.g. 75
		// becomes 75,000 ms for the bar and the views; unlike seekToPosition it uploads no watch
		// time and leaves playbackSecond as it is.
		messageHandler.post(new Runnable() {

			@Override
			public void run() {
				// Reset so that the question check after the jump only fires for the exact landing
				// second.
				lastQuestionSecond = -1;
				if (mainVideo != null) {
					seekBar.setProgress(seconds * 1000);
					mainVideo.seekTo(seconds * 1000);// 跳转到指定时间
					// Durations are re-read and the tick restarted for each view present; when
					// both views exist, the second scheduleProgressTick replaces the tick queued
					// by the first.
					messageHandler.sendEmptyMessageDelayed(MSG_DURATION_READY, 0);
					scheduleProgressTick();
				}
				if (subVideo != null) {
					seekBar.setProgress(seconds * 1000);
					subVideo.seekTo(seconds * 1000);// 跳转到指定时间
					messageHandler.sendEmptyMessageDelayed(MSG_DURATION_READY, 0);
					scheduleProgressTick();
				}
			}
		});

	}

	/** 下载字幕文件 **/
	private void downloadSubtitleFile() {
		// Requests the SRT file for recordPlanId; all the work happens in parseNetworkResponse,
		// and the two later callbacks have empty bodies.
		OkHttpUtils.get().url(SchoolApplication.VE_URL + ApiConfig.subtitleFilePath+"&rpId="+recordPlanId+"&type=srt").build().execute(new Callback() {
			@Override
			public Object parseNetworkResponse(Response response, int arg1) throws Exception {
				InputStream is = null;
				FileOutputStream fos = null;
				byte[] buf = new byte[2048];
				int len = 0;
				File sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "GaoJiao/Download");
				// 判断文件目录是否存在
				if (!sdRoot.exists()) {
					sdRoot.mkdirs();
				}
				// Cached by record plan id; when the file already exists the body is not read and
				// message 10 parses the existing file.
				File file = new File(sdRoot, recordPlanId + ".srt");
				boolean fileExists = file.exists();
				if (fileExists == false) {//判断文件是否存在如果不存在就下载
					try {
						response.body().contentLength();
						is = response.body().byteStream();
						fos = new FileOutputStream(file);
						// Copies the body in 2048-byte chunks until read returns -1 at the end of
						// the stream.
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.flush();
						// The handler is told to parse only after the whole file has been written
						// and flushed.
						messageHandler.sendEmptyMessage(10);
					} catch (Exception e) {
						e.printStackTrace();
						// A partial file is removed so that the exists check does not later take
						// it for a complete download.
						file.delete();
					} finally {
						try {
							if (is != null)
								is.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					messageHandler.sendEmptyMessage(10);
				}
				return null;
			}

			@Override
			public void onError(Call call, Exception e, int arg2) {
			}

			@Override
			public void onResponse(Object response, int arg1) {
			}
		});

	}

    /**
     * 初始化更多菜单
     */
	private void initMoreMenu() {
		// Built once from bindViews; the boxes below are looked up from this popup, so their
		// checked state persists between openings.
		morePopup = new AnchorPopup(this).setHeight(WindowManager.LayoutParams.MATCH_PARENT)
				.setContentView(R.layout.layout_play_back_more_view).setFocusAndOutsideEnable(true).createPopup();
		evaluateBox = (CheckBox) morePopup.getView(R.id.rb_pingjia);
		cacheBox = (CheckBox) morePopup.getView(R.id.rb_cache);
		fullScreenBox = (CheckBox) morePopup.getView(R.id.rb_full_screen);
		audioOnlyBox=(CheckBox) morePopup.getView(R.id.rb_audio_play);
		homePlayBox=(CheckBox) morePopup.getView(R.id.rb_home_play);
		pipBox=(CheckBox) morePopup.getView(R.id.rb_picture_in_picture);
		timingCloseBox=(CheckBox) morePopup.getView(R.id.rb_timing_close);
		timingCloseBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecked on tap and only checked again by the choice made in the timing popup.
				timingCloseBox.setChecked(false);
				showTimingClosePopup();
			}
		});
		homePlayBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (homePlayBox.isChecked()) {
					homePlayBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				} else {
					homePlayBox.setTextColor(context.getResources().getColor(R.color.white));
				}
			}
		});
		pipBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示画中画
				if (teacherMoreIcon.getVisibility() == View.VISIBLE) {
					// Takes the stream and position of the view whose more icon is showing, which
					// is the fullscreen one, hands them to a floating window and finishes this
					// activity. With neither icon visible nothing is shown, yet the activity still
					// finishes.
					showPictureInPicture(mainVideo.getVideoPath(), mainVideo.getCurrentPosition());
				} else if (coursewareMoreIcon.getVisibility() == View.VISIBLE) {
					showPictureInPicture(subVideo.getVideoPath(), subVideo.getCurrentPosition());
				}
				pipBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				finish();
			}
		});
		audioOnlyBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (audioOnlyBox.isChecked()) {
                    mainVideo.setRender(0);//仅播放音频
					audioOnlyBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				} else {
                    mainVideo.setRender(2);//显示画面
					audioOnlyBox.setTextColor(context.getResources().getColor(R.color.white));
				}
                mainVideo.setVolume(true);
			}
		});
		fullScreenBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fullScreenBox.isChecked()) {
					// The checked and unchecked states switch the main view between two aspect
					// modes and colour the label green or white.
					mainVideo.toggleAspectRatio(3);
					fullScreenBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				} else {
					mainVideo.toggleAspectRatio(0);
					fullScreenBox.setTextColor(context.getResources().getColor(R.color.white));
				}
			}
		});
		evaluateBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the evaluation screen only while the label reads "评价", which the
				// evaluateState "1" branches set; with any other label the tap does nothing.
				if (evaluateBox.getText().toString().equals("评价")) {
					Intent intent = new Intent(context, CoursePingJiaActivity.class);
					intent.putExtra("dorm_id", dormId);
					intent.putExtra("timeTable_Id", timeTableId);
					startActivity(intent);
				}
			}
		});

	}
	
	/**
	 * 定时关闭
	 */
	private void showTimingClosePopup() {
		timingPopup = new AnchorPopup(this).setHeight(WindowManager.LayoutParams.MATCH_PARENT)
				.setContentView(R.layout.layout_timing_close_view).setFocusAndOutsideEnable(true).createPopup();
		
		LinearLayout linearLayout = (LinearLayout) timingPopup.getView(R.id.linearLayout);
		// A new popup and option list are built on every call; the options depend on the main
		// view's duration in whole minutes, e.g. 2,700,000 ms gives 45.
		int millis = mainVideo.getDuration();
		int minutes = millis/1000/60;
		List<String> timingOptions = buildTimingOptions(minutes);
		for (int i = 0; i < timingOptions.size(); i++) {
			final TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(timingOptions.get(i));
			textView.setPadding(0, 20, 0, 20);
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every option sets closeWhenFinished and copies its label into
					// timingCloseBox, which the tick parses later; timingTicks restarts from 0
					// whatever is chosen.
					if (textView.getText().toString().equals("不开启")) {
						closeWhenFinished = false;
						timingCloseBox.setText("定时关闭");
						timingCloseBox.setChecked(false);
						timingCloseBox.setTextColor(context.getResources().getColor(R.color.white));
					} else if (textView.getText().toString().equals("播完当前")) {
						closeWhenFinished = true;
						timingCloseBox.setText("播完当前");
						timingCloseBox.setChecked(true);
						timingCloseBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
					} else {
						// 根据所点的item值，过几分钟后关闭视频
						closeWhenFinished = true;
						timingCloseBox.setText(textView.getText().toString());
						timingCloseBox.setChecked(true);
						timingCloseBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
					}
					timingTicks = 0;
					timingPopup.dismiss();
				}
			});
			linearLayout.addView(textView);

		}
		timingPopup.showAtAnchorView(mainVideo, 3, 2, 0, 0);
	}

	/**
	 * Always starts with the off entry and ends with finish-current. Ranges are tested in order:
	 * 5–30 minutes gives 5 and 15; 31–59 adds 30; 60–119 adds 60; 120 and up gives 15, 30, 60 and
	 * 90. So 30 takes the first branch, and under 5 minutes only the two fixed entries remain.
	 */
	private List<String> buildTimingOptions(int minutes) {
		List<String> options = new ArrayList<String>();
		options.add("不开启");
		
		if(minutes >= 5 && minutes <= 30) {
			options.add("5分钟后");
			options.add("15分钟后");
		} else if (minutes >= 30 && minutes < 60) {
			options.add("5分钟后");
			options.add("15分钟后");
			options.add("30分钟后");
		} else if (minutes >= 30 && minutes < 120) {
			options.add("5分钟后");
			options.add("15分钟后");
			options.add("30分钟后");
			options.add("60分钟后");
		} else if (minutes >= 120) {
			options.add("15分钟后");
			options.add("30分钟后");
			options.add("60分钟后");
			options.add("90分钟后");
		}
		options.add("播完当前");
		return options;
	}
	/**
	 * Stores positionMs as a string; onCreate parses it back with Integer.parseInt to resume
	 * there.
	 */
	private void insertVideoRecord() {
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setVideoId(videoId);
		videoInfo.setUserId(schoolApplication.getCurrentUserId());
		videoInfo.setVideoTime(String.valueOf(positionMs));
		VideoInfoDbHelper.getInstance(context).insertBuilding(videoInfo);
	}
	/**
	 * The position is turned into whole seconds, and a question fires when its getVideoDate lies
	 * after the second of the previous tick and up to the current one, so faster speeds skip none.
	 * After a seek only the exact second counts. Only questions still marked "No" open; result
	 * 1001 reloads the list.
	 */
	private void checkQuestionAt(long millis) {
		if(recommendedList != null && recommendedList.size() != 0) {
			long second = millis / 1000;
			// Example: previous tick at 41 and now 43, so from is 41 and questions at 42 or 43
			// fire. When lastQuestionSecond is -1 or past the current second, from becomes second
			// minus 1.
			long from = (lastQuestionSecond < 0 || lastQuestionSecond > second) ? second - 1 : lastQuestionSecond;
			lastQuestionSecond = second;
			for (int i = 0; i < recommendedList.size(); i++) {
				if(recommendedList.get(i).getVideoDate() > from && recommendedList.get(i).getVideoDate() <= second) {
					// Every unread question inside the window starts its own activity with request
					// code 1001.
					if(recommendedList.get(i).getIsRead().equals("No")) {
						Intent intent = new Intent(context, VideoQuestionWebActivity.class);
						intent.putExtra("questionRecordId", recommendedList.get(i).getQuestionRecordId());
						startActivityForResult(intent, 1001);
					}
				}
			}
		}
	}
	/**
	 * Plays teacher on main and courseware on sub, each only when its URL is present, and toasts
	 * for a missing one. bothUrlsAvailable is only ever set true, here, and then stays true.
	 */
	private void playBothUrls() {
		if (!TextUtils.isEmpty(teacherUrl) && !TextUtils.isEmpty(coursewareUrl)) {
			bothUrlsAvailable = true;
		}
		if (!TextUtils.isEmpty(teacherUrl)) {

			playMainVideo(teacherUrl);
		} else {
			ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
		}
		if (!TextUtils.isEmpty(coursewareUrl)) {
			playCoursewareOnSub(coursewareUrl);
		} else {
			ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
		}
	}

	/**
	 * Chooses the pair from the first missing URL: no teacher gives student main plus courseware
	 * sub; no student gives teacher main plus courseware sub; no courseware gives teacher main
	 * plus student sub; with all three present playBothUrls runs and the student stream is not
	 * played.
	 */
	private void playWithFallback() {
		if (TextUtils.isEmpty(teacherUrl)) {

			if (!TextUtils.isEmpty(studentUrl)) {
				playMainVideo(studentUrl);
			} else {
				ToastUtils.showCustomTextToast(context, "学生地址不存在");
			}

			if (!TextUtils.isEmpty(coursewareUrl)) {
				playCoursewareOnSub(coursewareUrl);
			} else {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
			}

		} else if (TextUtils.isEmpty(studentUrl)) {
			if (!TextUtils.isEmpty(teacherUrl)) {
				// 学生地址不存在时，主机位优先为老师地址
				playMainVideo(teacherUrl);
			} else {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
			}

			if (!TextUtils.isEmpty(coursewareUrl)) {
				playCoursewareOnSub(coursewareUrl);
			} else {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
			}

		} else if (TextUtils.isEmpty(coursewareUrl)) {
			if (!TextUtils.isEmpty(teacherUrl)) {
				playMainVideo(teacherUrl);
			} else {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
			}

			if (!TextUtils.isEmpty(studentUrl)) {
				playCoursewareOnSub(studentUrl);
			} else {
				ToastUtils.showCustomTextToast(context, "学生地址不存在");
			}
		} else {
			playBothUrls();
		}
	}

	/**
	 * Starts the sub view on the given URL and installs its callbacks. The prepared callback moves
	 * to the UI thread, keeps the player for speed changes and triggers the duration read and the
	 * tick.
	 */
	private void playCoursewareOnSub(String mCoursewareUrl) {
		subVideo.setVideoPath(mCoursewareUrl);
		subVideo.requestFocus();
		subVideo.setSoundEffectsEnabled(false);
		subVideo.start();

		subVideo.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						subMediaPlayer = (IjkMediaPlayer) mp;
						messageHandler.sendEmptyMessageDelayed(MSG_DURATION_READY, 0);
						scheduleProgressTick();
					}
				});
			}
		});

		subVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int arg1, int arg2) {

				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));

				return false;
			}
		});

		subVideo.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// Only the rotation-changed info code mutes the sub stream, and only when both
				// URLs were available; returning true reports every info code as handled.
				if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {

					if (bothUrlsAvailable && subVideo != null) {
						// 静音本视频
						subVideo.setVolume(false);

					}
				}

				return true;
			}
		});

	}

	/**
	 * Mode "3" path, courseware in the main view. It installs prepared and error callbacks but not
	 * the info and buffering callbacks of playMainVideo, so the network speed text is not shown in
	 * this mode.
	 */
	private void playCoursewareOnMain() {
		mainVideo.setVideoPath(coursewareUrl);
		mainVideo.requestFocus();
		mainVideo.setSoundEffectsEnabled(false);
		mainVideo.start();
		mainVideo.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mainMediaPlayer = (IjkMediaPlayer) mp;
						messageHandler.sendEmptyMessageDelayed(MSG_DURATION_READY, 0);
						scheduleProgressTick();
					}
				});
			}
		});

		mainVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int arg1, int arg2) {

				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				return false;
			}
		});

	}
	/** 停止正在播放的视频播放状态 */
	private void pauseIfPlaying() {
		// Pauses only views that are playing, leaving the tick and icon alone when nothing was;
		// used by the play button, both drags and onPause.
		if (subVideo != null && subVideo.isPlaying()) {
			subVideo.pause();
			cancelProgressTick();
			
			playPauseButton.setImageResource(R.drawable.play_start);
		}
		// main video
		if (mainVideo != null && mainVideo.isPlaying()) {
			mainVideo.pause();
			cancelProgressTick();
			
			playPauseButton.setImageResource(R.drawable.play_start);
		}
	}
	/** 停止正在播放的视频播放状态 */
	private void pauseAll() {
		// 课件Video
		if (subVideo != null) {
			// Pauses both views without checking isPlaying; used when playback reaches the end.
			subVideo.pause();
			cancelProgressTick();
			
			playPauseButton.setImageResource(R.drawable.play_start);
		}
		// main video
		if (mainVideo != null) {
			mainVideo.pause();
			cancelProgressTick();
			
			playPauseButton.setImageResource(R.drawable.play_start);
		}
	}
	/** 恢复视频播放状态 */
	private void resumePlayers() {
		// After the end of playback the views are re-initialised and the mode replayed, which
		// starts from the beginning; otherwise both views resume where they are. The icon and tick
		// restart in either case.
		if (pendingReload) {
			pendingReload = false;
			mainVideo.initVideoView(context);
			subVideo.initVideoView(context);
			switchPlayMode(playType);
		} else {
			if (mainVideo != null) {
				mainVideo.start();
			}
			if (subVideo != null) {
				subVideo.start();
			}
		}
		playPauseButton.setImageResource(R.drawable.play_pause);
		scheduleProgressTick();
	}
	/**
	 * Null-safe emptiness check, giving the same result as TextUtils.isEmpty for these strings.
	 */
	private boolean isEmptyString(String value) {
		return value == null || "".equals(value);
	}
	/**
	 * Common path for modes "1", "2", "100" and the main half of modes "4" and "5". Beyond what
	 * the sub-view setup does, it sizes speedProgressBar to the duration in milliseconds and ties
	 * the network speed text to buffering.
	 */
	private void playMainVideo(String videoUrl) {
		mainVideo.setVideoPath(videoUrl);
		mainVideo.requestFocus();
		mainVideo.setSoundEffectsEnabled(false);
		mainVideo.start();
		mainVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int arg1, int arg2) {

				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));

				return false;
			}
		});

		mainVideo.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						speedProgressBar.setMax(mainVideo.getDuration());
						mainMediaPlayer = (IjkMediaPlayer) mp;
						messageHandler.sendEmptyMessageDelayed(MSG_DURATION_READY, 0);
						scheduleProgressTick();
					}
				});
			}
		});

mainVideo.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
@Override
public boolean onInfo(IMediaPlayer mp, int what, int extra) {
	// Info code 701 starts the speed timer and shows the text; any other code stops and hides it.
	// speedTimer is assigned in onCreate after switchPlayMode, and only the stop branch checks it
	// for null.
	if (what == 701) {

		speedTimer.startSpeedTimer();
		networkSpeedText.setVisibility(View.VISIBLE);

	} else {

		if (speedTimer != null) {
			speedTimer.stopSpeedTimer();
			networkSpeedText.setVisibility(View.GONE);
		}

	}
	return true;
	}
	});

	mainVideo.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			// Every buffering update starts the timer and shows the text; the next info code other
			// than 701 hides it again.
			speedTimer.startSpeedTimer();
			networkSpeedText.setVisibility(View.VISIBLE);
		}
	});
	}
	/** 切换播放模式 */
	private void switchPlayMode(String mode) {
		// Modes: "1" panorama, else mobile URL; "2" teacher; "3" courseware through
		// playCoursewareOnMain; "100" courseware through playMainVideo; "4" both; "5" fallback.
		// Single-stream modes hide the sub view and its flag layout. A required URL that is
		// missing only produces a toast, and an unknown mode does nothing.
		if ("2".equals(mode)) {
			// 既然选择老师，主机位必须要有老师地址
			if (TextUtils.isEmpty(teacherUrl)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
				return;
			}
			subVideo.setVisibility(View.INVISIBLE);
			bottomFlagLayout.setVisibility(View.INVISIBLE);
			
			playMainVideo(teacherUrl);
		} else if ("3".equals(mode)) {
			if (TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
				return;
			}
			subVideo.setVisibility(View.INVISIBLE);
			bottomFlagLayout.setVisibility(View.INVISIBLE);
			
			playCoursewareOnMain();
			
		} else if ("4".equals(mode)) {
			if (TextUtils.isEmpty(teacherUrl) && TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareAndTeacherVideoUrl));
				return;
			}
			playBothUrls();
		} else if ("1".equals(mode)) {
			subVideo.setVisibility(View.INVISIBLE);
			bottomFlagLayout.setVisibility(View.INVISIBLE);
			
			// Stays empty when neither the panorama nor the mobile URL exists, and that empty path
			// is still passed on to playMainVideo.
			String videoUrl = "";
			if (!isEmptyString(panoramaUrl) && !isEmptyString(mobileUrl)) {
				// 全景和web都存在则优先播放全景
				videoUrl = panoramaUrl;
			} else if (!isEmptyString(panoramaUrl)) {
				videoUrl = panoramaUrl;
				// 全景不存在就播放web
			} else if (!isEmptyString(mobileUrl)) {
				videoUrl = mobileUrl;
			}
			playMainVideo(videoUrl);
		} else if ("100".equals(mode)) {
			if (TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
				return;
			}
			subVideo.setVisibility(View.INVISIBLE);
			bottomFlagLayout.setVisibility(View.INVISIBLE);
			
			playMainVideo(coursewareUrl);
		} else if ("5".equals(mode)) {
			//优先加载老师和课件
			playWithFallback();
		}
	}
	/**
	 * 发送接口记录访问记录
	 * @param courseId
	 */
	private void sendViewRecord(String courseId, String courseSchedId) {
		// Sends the view record for the signed-in user asynchronously; neither callback changes
		// the screen.
		CourseSchedRequest courseSchedRequest = new CourseSchedRequest(schoolApplication.sUser.getId(), courseId,courseSchedId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				String status = statusInfoResponse.status;
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
			}
		};
		ClientSession.getInstance().asynGetResponse(courseSchedRequest, responseListener, errorListener);
	}
	/**
	 * 上传回看时长，每5分钟上传一次，最后一次按实际时间上传
	 * 
	 * @param videoId
	 * @param timeTableId
	 * @param interval
	 * @param integralType
	 */
	private void uploadWatchDuration(final String timeTableId, final String integralType,
			final int interval, final String videoId, final String courseId) {
		// interval is the number of watched seconds in this report, at most 300 from every caller
		// here; the response status is only printed, on the main thread.
		ListenRecordRequest listenRecordRequest = new ListenRecordRequest(schoolApplication.sUser.getUserUUID(), timeTableId, integralType,
				interval, videoId, courseId);
		IResponseListener iResponseListener = new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
						if (statusInfoResponse != null) {
							System.out.println(statusInfoResponse.status + "---");
						}
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(listenRecordRequest, iResponseListener, null, null);
	}
	private void cancelProgressTick() {
		if (messageHandler.hasMessages(MSG_PROGRESS_TICK)) {
			messageHandler.removeMessages(MSG_PROGRESS_TICK);
		}
	}
	/**
	 * Cancels first so at most one tick is queued; two queued ticks would advance timingTicks,
	 * secondsSinceReport and playbackSecond twice a second.
	 */
	private void scheduleProgressTick() {
		cancelProgressTick();
		messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 1000);
	}
	/**
	 * Used by handler case 0; formatDuration keeps counting hours past 24.
	 */
	private void updateTimeTexts(int position, int duration) {
		currentTimeText.setText(formatDuration(position));
		totalTimeText.setText(formatDuration(duration));
	}
	private void setListeners() {
		speedText.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		teacherMoreIcon.setOnClickListener(this);
		coursewareMoreIcon.setOnClickListener(this);
		blackCourseText.setOnClickListener(this);
		teacherFullScreenBox.setOnClickListener(this);
		coursewareFullScreenBox.setOnClickListener(this);
		hScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tick stops before the posted seek, and scheduleSeek restarts it once the
				// views have moved.
				cancelProgressTick();
				updateSelectState(position);
				selectedDotIndex = position;
				// dotInfos and dotIndexes share positions, so the tapped row maps straight to its
				// DotInfo; getTime is in seconds.
				DotInfo dotInfo = dotInfos.get(position);
				scheduleSeek(dotInfo.getTime());
			}

		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Players resume first; then the overlay is hidden and the target is worked out
				// and sought.
				resumePlayers();

				//隐藏
				speedProgressBar.setVisibility(View.INVISIBLE);
				slidingTimeText.setVisibility(View.INVISIBLE);
				bgColorLayout.setVisibility(View.INVISIBLE);
				int currentPosition = PlayBackNewIJKActivity.this.seekBar.getProgress();
				// A forward drag past an unread question lands on that question and opens it.
				// Example from 100 s to 300 s with questions at 50 s (read) and 200 s (unread):
				// the first entry seeks to 300,000, the second seeks to 200,000, opens its
				// question and ends the loop.
				if(currentPosition > positionMs) {
					if(recommendedList != null && recommendedList.size() != 0) {//快进到问题处
						
						for (int i = 0; i < recommendedList.size(); i++) {
							// Questions are compared only with the target, in list order; each
							// entry that is not a passed unread question calls seekToPosition with
							// the target again.
							if(currentPosition / 1000 > recommendedList.get(i).getVideoDate() ) {
								if(recommendedList.get(i).getIsRead().equals("No")) {
									seekToPosition(recommendedList.get(i).getVideoDate()*1000);
									Intent intent = new Intent(context, VideoQuestionWebActivity.class);
									intent.putExtra("questionRecordId", recommendedList.get(i).getQuestionRecordId());
									startActivityForResult(intent, 1001);
									break;
								} else {
									seekToPosition(currentPosition);
								}
							}else {
								seekToPosition(currentPosition);
							}
						}
					} else {
						seekToPosition(currentPosition);
					}
				} else {
					seekToPosition(currentPosition);
				}
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
				// Paused while dragging so the tick does not move the bar under the finger; the
				// overlay shows the time at the thumb.
				pauseIfPlaying();
				speedProgressBar.setVisibility(View.VISIBLE);
				slidingTimeText.setVisibility(View.VISIBLE);
				bgColorLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// progress is in milliseconds because the bar's maximum is durationMs, e.g.
				// 754,000 shows a green 00:12:34 over the total.
				speedProgressBar.setProgress(progress);
				slidingTimeText.setText(Html.fromHtml("<font color='#15A160'>" + formatDuration(progress) + "</font>" + "/" + formatDuration(mainVideo.getDuration())));
			}
		});

	}

	// 更新点状态
	public void updateSelectState(int index) {
		// Marks exactly one dot as selected, or none when index is out of range, then refreshes
		// the list and the scroll view layout.
		for (int i = 0; i < dotIndexes.size(); i++) {
			if (i == index) {
				dotIndexes.get(i).selected = true;
			} else {
				dotIndexes.get(i).selected = false;
			}
		}
		dotAdapter.notifyDataSetChanged();
		hScrollView.fullLayout();
	}
	/**
	 * Creates the adapter over dotIndexes on first use and rebinds it afterwards so the scroll
	 * view picks up the new count; both paths pass the same layout arguments.
	 */
	private void refreshDotAdapter() {
		if (dotAdapter == null) {
			dotAdapter = new DotInfoAdapter(context, dotIndexes);
			hScrollView.setAdapter(dotAdapter, dotIndexes.size(), 3,
					0, 0);
		} else {
			dotAdapter.notifyDataSetChanged();
			hScrollView.setAdapter(dotAdapter, dotIndexes.size(), 3,
					0, 0);
		}
	}
	/**
	 * @param position      seekTo的一层的包装
	 */
	private void seekToPosition(int position) {
		// position is in milliseconds. Watched seconds are reported first: above 300, only the
		// part past the last full block, e.g. 750 sends 150 after two uploads of 300; otherwise
		// the count itself. The counter and the question second are then reset.
		if(secondsSinceReport > 300) {
			int sent = secondsSinceReport%300;
			uploadWatchDuration(timeTableId, "1", sent, videoId, courseId);
		} else {
			uploadWatchDuration(timeTableId, "1", secondsSinceReport, videoId, courseId);
			
		}
		secondsSinceReport=0;
		lastQuestionSecond = -1;
		// playbackSecond becomes class begin plus the new position, e.g. begin + 90 for 90,000 ms,
		// so snapshots follow the seek.
		if(ToastUtils.isStringLegal(classBeginTime)) {
			playbackSecond = ToastUtils.getTimestamp(classBeginTime)/1000+position/1000;
		}
		
		if(mainVideo != null) {
			mainVideo.seekTo(position);
		}
		if(subVideo != null) {
			subVideo.seekTo(position);
		}
	}
	// 倍速播放
	private void setPlaybackSpeed(float mspeed) {
		if(mainMediaPlayer != null) {
			mainMediaPlayer.setSpeed(mspeed);
		}
		if(subMediaPlayer != null) {
			subMediaPlayer.setSpeed(mspeed);
		}
		speedPopup.dismiss();
	}

	/**
	 * Looks up views from activity_playback_ijk and builds the more menu. The half params use
	 * height 0 with weight 1 so the two halves share the column; the full params fill the parent
	 * when one view goes fullscreen.
	 */
	private void bindViews() {

		teacherFullScreenBox = (CheckBox) findViewById(R.id.cb_tea_full_screen);
		coursewareFullScreenBox = (CheckBox) findViewById(R.id.cb_courseware_full_screen);
		blackCourseText = (TextView) findViewById(R.id.tv_course_black);
		blackImage = (ImageView) findViewById(R.id.iv_black);
		hScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeText = (TextView) findViewById(R.id.totalTime);
		currentTimeText = (TextView) findViewById(R.id.beginTime);
		
		teacherMoreIcon = (ImageView) findViewById(R.id.iv_more_tea);
		coursewareMoreIcon = (ImageView) findViewById(R.id.iv_more_courseware);
		speedText = (TextView) findViewById(R.id.speed);
		networkSpeedText = (TextView) findViewById(R.id.tv_Network_speed);
		slidingTimeText = (TextView) findViewById(R.id.tv_sliding_time);
		speedProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		bgColorLayout = (RelativeLayout) findViewById(R.id.rl_bg_color);
		topFlagLayout = (RelativeLayout) findViewById(R.id.ll_top_flag);
		bottomFlagLayout = (RelativeLayout) findViewById(R.id.ll_bottom_flag);
		mainVideo = (IjkVideoView) findViewById(R.id.video1);
		
		subVideo = (IjkVideoView) findViewById(R.id.video2);
		playPauseButton = (ImageView) findViewById(R.id.iv_play_start_pause);
		
		fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		halfLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		halfLayoutParams.weight = 1;
		initMoreMenu();
	}
	private View blackPopupView;
	private PopupWindow blackPopup;
	private void showBlackPopup(View view) {
		// Built once, on the first tap of the board text, and reused afterwards. The courseware
		// entry hides the snapshot and stops the periodic refresh; any board stores its SEQU and
		// loads its snapshot for the current playbackSecond at once.
		blackPopupView = View.inflate(context, R.layout.popup_courseware_black_view, null);
		
		ListView listView = (ListView) blackPopupView.findViewById(R.id.listview);
		CoursewareBlackAdapter adapter = new CoursewareBlackAdapter(context, blackList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				if (blackList.get(position).getDEVICE_VENDER_NAME().equals("课件")) {
					blackCourseText.setText(blackList.get(position).getDEVICE_VENDER_NAME());
					blackPopup.dismiss();
					blackImage.setVisibility(View.GONE);
					screenShareActive = false;
				} else {
					screenShareActive = true;
					selectedBlackSeq = blackList.get(position).getSEQU();
					blackImage.setVisibility(View.VISIBLE);
					blackPopup.dismiss();
					loadBlackPicture(blackList.get(position).getSEQU(),String.valueOf(playbackSecond));
					blackCourseText.setText(blackList.get(position).getDEVICE_VENDER_NAME() + blackList.get(position).getSEQU());
				}
			}
		});
		blackPopup = new PopupWindow(blackPopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		blackPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		blackPopup.setOutsideTouchable(true);
		blackPopupView.measure(0, 0);

	}
	//手势处理
	private void initGestureAndAudio() {
		// Registers this activity for gestures and records the music stream's maximum volume and
		// the window attributes, which the brightness gesture edits in place.
		gestureLayout = (VideoGestureLinearLayout) findViewById(R.id.ly_VG);
		gestureLayout.setVideoGestureListener(this);
		//进度条提示
		gestureHintLayout = (ShowChangeLayout) findViewById(R.id.scl);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		//最大音量
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		brightnessHelper = new BrightnessHelper(this);
		//窗体的亮度
		window = getWindow();
		windowParams = window.getAttributes();
		startBrightness = windowParams.screenBrightness;
	}
	private void showPictureInPicture(String videoPath, long position) {
		// Needs the floating-window permission; without it nothing is added. A second IjkVideoView
		// inside an overlay window replays videoPath from position.
		if (PermissionUtils.getPermissionFloatingWindow((Activity) context)) {
			pipFloatView = new ChatFlotView(context);
			View floatView = View.inflate(context, R.layout.layout_picture_in_picture_view, null);


			int windowWidth = schoolApplication.widthPixels - DensityUtils.dip2px(20, schoolApplication.scale);
			// Screen width less 20 dp, with a 16:9 height by integer division, e.g. 1020 px wide
			// gives 1020 / 16 * 9 = 567 px.
			int windowHeight = windowWidth / 16 * 9;
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			// Local player shadowing the field; the close button stops and releases it and removes
			// the overlay view.
			final IjkVideoView mainVideo = (IjkVideoView) floatView.findViewById(R.id.ijk_video);
			RelativeLayout relativeLayout = (RelativeLayout) floatView.findViewById(R.id.relativeLayout);
			ImageView ivFinish = (ImageView) floatView.findViewById(R.id.iv_finish);
			mainVideo.setVideoPath(videoPath);
			mainVideo.requestFocus();
			mainVideo.setSoundEffectsEnabled(false);
			mainVideo.start();
			mainVideo.seekTo((int) position);
			ivFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainVideo != null) {
						mainVideo.stopPlayback();
						mainVideo.release(true);
					}

					IjkMediaPlayer.native_profileEnd();
					schoolApplication.mWindowManager.removeView(pipFloatView);
				}
			});
			
			pipFloatView.addView(floatView);
			
		
		 WindowManager.LayoutParams windowsParams_sdk = schoolApplication.getWindowsParams();
	      // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before
	      // it.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	  windowsParams_sdk.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	    	  } else {
	        windowsParams_sdk.type = WindowManager.LayoutParams.TYPE_PHONE;
	        		}
	      windowsParams_sdk.format = PixelFormat.RGBA_8888;
	      // Not focusable and not touch-modal, so touches outside the small window still reach
	      // what lies below it.
	      windowsParams_sdk.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	      windowsParams_sdk.gravity = Gravity.LEFT | Gravity.TOP;
	      // 以屏幕左上角为原点，设置x、y初始值
	      windowsParams_sdk.x = schoolApplication.widthPixels-100;
	      // The window starts 100 px in from the right screen edge and 100 px down from the top.
	      windowsParams_sdk.y = 100;
	      // 设置悬浮窗口长宽数据
	      windowsParams_sdk.width = windowWidth;
	      windowsParams_sdk.height = windowHeight;
		pipFloatView.setOnTouchClickListener(new FlotImageView.TouchClickListener() {
			
			@Override
			public void OnTouchClick() {
			}
		});
		schoolApplication.mWindowManager.addView(pipFloatView, windowsParams_sdk);
		
	}
	}

	/**
	 * 点击黑板列表重新加载截图
	 * @param seq
	 */
	private void loadBlackPicture(String seq,final String time) {
		// Asks for the snapshot of board seq at lesson second time, for the lesson in
		// courseSchedId. It is called on board selection and on every fifth playback second while
		// a board is shown.
		BlackboardRecordRequest blackboardRecordRequest = new BlackboardRecordRequest(courseSchedId, seq,time);
		
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable runnable) {
		MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						StatusInfoResponse resp = (StatusInfoResponse) response;
						// Only status "0" updates the image; the current picture serves as
						// placeholder and animation is off, so the next snapshot replaces the old
						// one without a blank frame.
						if(resp.status.equals("0")) {
							RequestOptions options = new RequestOptions();
							options.placeholder(blackImage.getDrawable());
							options.dontAnimate();
							System.out.println("time====" + time+"==pic=="+resp.picUrl);
							Glide.with(context).load(resp.picUrl).apply(options).into(blackImage);
						}
					}
				});
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(final ErrorResponse error,
					BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					System.out.println("time====" + time+"==pic==");
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(blackboardRecordRequest, responseListener, errorListener,null);
	}
	/**
	 * 老师端黑板列表
	 */
	private void loadBlackList() {
		// Appends the server's boards to blackList, then a synthetic courseware entry with an
		// empty SEQU that the popup uses to switch back. The board button becomes visible only
		// when the response has an item list.
		BlackDataRequest blackDataRequest = new BlackDataRequest(timeTableId);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						PagedListResponse pagedListResponse = (PagedListResponse) response;
						List items = pagedListResponse.items;
						if (items != null) {
							for (Object obj : items) {
								blackList.add((BlackData) obj);
							}
							BlackData blackData = new BlackData();
							blackData.setDEVICE_VENDER_NAME("课件");
							blackData.setSEQU("");
							blackList.add(blackData);
							blackCourseText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
			}
		};
		ClientSession.getInstance().asynGetResponse(blackDataRequest, responseListener, errorListener);
	}

	/**
	 * 加载视频中的题目
	 * @param rpId
	 * @param stuId
	 */
	private void loadRecommendedList(String rpId,String stuId) {
		// Clears and refills recommendedList with the questions for this video and user; called
		// again after a question returns RESULT_OK so the read flags come fresh from the server.
		RecommendedRequest recommendedRequest = new RecommendedRequest(rpId, stuId);
		
		IResponseListener iResponseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				 PagedListResponse pagedListResponse = (PagedListResponse) response;
				 List items = pagedListResponse.items;

				 recommendedList.clear();
				 if(items != null) {
					 recommendedList.addAll(items);
				 }
			}
		};
		IErrorListener iErrorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				
			}
		};
		ClientSession.getInstance().asynGetResponse(recommendedRequest, iResponseListener, iErrorListener);
	}
	/**
	 * Gesture Callback
	 * */
	@Override
	public void onDoubleTapGesture(MotionEvent e) {

	}

	@Override
	public void onSingleTapGesture(MotionEvent e) {
	}

	/**
	 * New brightness is the drag-start value plus the upward drag as a fraction of the layout
	 * height, clamped to 0–1. Example: start 0.5, 300 px up on a 1200 px layout gives 0.75 and a
	 * hint of 75.
	 */
	@Override
	public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float mOldX, float mOldY) {
		//亮度调节 mY的正负决定亮度的增减
		Log.d(LOG_TAG, "onBrightnessGesture: old" + startBrightness);

		//手势改变量与Y轴总像素点的比率 X 可活动总亮度 = 活动亮度
		float newBrightnessValue = startBrightness + (e1.getY() - e2.getY()) / gestureLayout.getHeight();
		Log.d(LOG_TAG, "onBrightnessGesture: new" + newBrightnessValue);
		if (newBrightnessValue < 0) {
			newBrightnessValue = 0;
		} else if (newBrightnessValue > 1) {
			newBrightnessValue = 1.0f;
		}
		//调节屏幕亮度
		windowParams.screenBrightness = newBrightnessValue;
		window.setAttributes(windowParams);
		
		//显示
		gestureHintLayout.setProgress((int) (newBrightnessValue * 100));
		gestureHintLayout.setImageResource(R.drawable.brightness_w);
		gestureHintLayout.setText("亮度");
		gestureHintLayout.show();
	}

	@Override
	public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		//mY的正负决定声音的增减
		Log.d(LOG_TAG, "onVolumeGesture: oldVolume " + startVolume);

		//标尺长度为 音视频高度
		int pixels = gestureLayout.getHeight() / this.maxVolume;
		//手势改变量与Y轴总方向像素点的比率 X 可活动总音量 ＝ 活动音量
		int newVolume = (int) ((e1.getY() - e2.getY()) / pixels + startVolume);
		// Pixels per volume step are the height over the maximum, e.g. 1200 over 15 gives 80; an
		// upward drag of 240 px from volume 5 then asks for 8.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
		Log.d(LOG_TAG, "onVolumeGesture: value" + pixels);
		Log.d(LOG_TAG, "onVolumeGesture: newVolume " + newVolume);
		
		// The percent of maximum picks the icon: 8 of 15 gives 53, so 50 and above shows the
		// higher icon, 1–49 the lower one and 0 or below the muted one.
		int p = (int) (newVolume / Float.valueOf(maxVolume) * 100f);
		if (p >= 50) {
			gestureHintLayout.setImageResource(R.drawable.volume_higher_w);
		} else if (p > 0) {
			gestureHintLayout.setImageResource(R.drawable.volume_lower_w);
		} else {
			gestureHintLayout.setImageResource(R.drawable.volume_off_w);
		}
		gestureHintLayout.setText("音量");
		gestureHintLayout.setProgress(p);
		gestureHintLayout.show();
	}

	/**
	 * Ends a horizontal drag by turning the percent into milliseconds, applying the same
	 * unread-question rule as the seek bar, then resuming. Unlike the seek bar path, resuming
	 * comes after the seek.
	 */
	@Override
	public void onEndFF_REW(MotionEvent e) {
		speedProgressBar.setVisibility(View.INVISIBLE);
		slidingTimeText.setVisibility(View.INVISIBLE);
		bgColorLayout.setVisibility(View.INVISIBLE);
		// Integer step per percent, e.g. 3,600,000 ms gives 36,000, so 65 percent seeks to
		// 2,340,000.
		int pixels = mainVideo.getDuration() / 100;// 每一格的进度
		if(progressPercent > startProgressPercent) {
			if(recommendedList != null && recommendedList.size() != 0) {//快进到问题处
				for (int i = 0; i < recommendedList.size(); i++) {
					if(progressPercent*pixels / 1000 > recommendedList.get(i).getVideoDate() ) {
						if(recommendedList.get(i).getIsRead().equals("No")) {
							seekToPosition(recommendedList.get(i).getVideoDate()*1000);
							Intent intent = new Intent(context, VideoQuestionWebActivity.class);
							intent.putExtra("questionRecordId", recommendedList.get(i).getQuestionRecordId());
							startActivityForResult(intent, 1001);
							break;
						} else {
							seekToPosition(progressPercent*pixels);
						}
					}else {
						seekToPosition(progressPercent*pixels);
					}
				}
			} else {
				seekToPosition(progressPercent*pixels);
			}
		} else {
			seekToPosition(progressPercent*pixels);
		}
		resumePlayers();
	}

	/**
	 * Percent moves from the drag-start value by the horizontal offset over the layout width, e.g.
	 * start 40 and 250 px right on 1000 px gives 65, clamped to 0–100. Playback pauses and both
	 * bars show percent times the per-percent step.
	 */
	@Override
	public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		//-----------暂停视频-----------------
		pauseIfPlaying();
		float xText = e2.getX() - e1.getX();
		Log.d(LOG_TAG, "onFF_REWGesture: offset " + xText);
		Log.d(LOG_TAG, "onFF_REWGesture: ly_VG.getWidth()" + gestureLayout.getWidth());
		if (xText > 0) {
			gestureHintLayout.setImageResource(R.drawable.ff);
			progressPercent = (int) (startProgressPercent + (xText / gestureLayout.getWidth()) * 100);
			if (progressPercent > 100) {
				progressPercent = 100;
			}
		} else 
		{
			gestureHintLayout.setImageResource(R.drawable.fr);
			progressPercent = (int) (startProgressPercent + (xText / gestureLayout.getWidth()) * 100);
			if (progressPercent < 0) {
				progressPercent = 0;
			}
		}
		int pixels = mainVideo.getDuration() / 100;// 每一格的进度
		bgColorLayout.setVisibility(View.VISIBLE);
		speedProgressBar.setVisibility(View.VISIBLE);
		slidingTimeText.setVisibility(View.VISIBLE);
		speedProgressBar.setProgress(progressPercent * pixels);
		seekBar.setProgress(progressPercent * pixels);
		slidingTimeText.setText(Html.fromHtml("<font color='#15A160'>"
				+ formatDuration(progressPercent * pixels) + "</font>" + "/"
				+ formatDuration(mainVideo.getDuration())));
	}
	/**
	 * Captures the start values that the three drag gestures add to.
	 */
	@Override
	public void onDown(MotionEvent e) {
		startProgressPercent = progressPercent;
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		startBrightness = windowParams.screenBrightness;
		// -1 means the window sets no brightness of its own, so the helper's value is divided by
		// 255 to bring it into the 0–1 range.
		if (startBrightness == -1) {
			startBrightness = brightnessHelper.getBrightness() / 255f;
		}
	}
	/**
	 * Reads URLs and ids from the intent, binds views and starts playback for the mode before the
	 * title and listeners are set up. Dots load only when a courseware URL exists; subtitles
	 * download only with storage permission, and onActivityResult retries on request code 300.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_ijk);
		studentUrl = getIntent().getStringExtra("Student_url");
		teacherUrl = getIntent().getStringExtra("Teacher_url");
		coursewareUrl = getIntent().getStringExtra("Courseware_url");
		playType = getIntent().getStringExtra("type");
		courseId = getIntent().getStringExtra("course_id");
		courseSchedId = getIntent().getStringExtra("courseSched_id");
		videoId = getIntent().getStringExtra("videoid");
		panoramaUrl = getIntent().getStringExtra("panorama_url");
		mobileUrl = getIntent().getStringExtra("mobile_url");
		dormId = getIntent().getStringExtra("dorm_id");
		timeTableId = getIntent().getStringExtra("timeTable_Id");
		recordPlanId = getIntent().getStringExtra("rpId");
		// Native libraries are loaded through loadLibrariesOnce; the profile is begun and ended
		// straight away.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		IjkMediaPlayer.native_profileEnd();
		bindViews();
		subtitleView = (SubtitleView) findViewById(R.id.subtitleview);
		classBeginTime = getIntent().getStringExtra("classBeginTime");
		// playbackSecond starts at the class begin time in seconds, so blackboard snapshots are
		// requested in lesson time.
		if(ToastUtils.isStringLegal(classBeginTime)) {
			playbackSecond = ToastUtils.getTimestamp(classBeginTime)/1000;
		}

		initGestureAndAudio();
		loadRecommendedList(videoId,schoolApplication.getCurrentUserId());
		switchPlayMode(playType);// 播放畫麵
		initTitleBar();
		if (!TextUtils.isEmpty(coursewareUrl)){
			loadDotList(SchoolApplication.VE_URL, videoId);
		}
		setListeners();
		if (courseSchedId != null && !"".equals(courseSchedId)) {
			sendViewRecord(courseId,courseSchedId);
		}
        List<VideoInfo> videoInfos = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(),videoId);
        // A saved position for this user and video resumes playback through seekToPosition, right
        // after the streams were started above.
        if(videoInfos != null && videoInfos.size() != 0) {
			seekToPosition(Integer.parseInt(videoInfos.get(0).getVideoTime()));
		}
		// Timer configured with a 1000 ms delay and a 2000 ms period and given messageHandler;
		// created after playback has already been started.
		speedTimer = new NetSpeedTimer(this,new NetSpeedMonitor(), messageHandler).setDelayTime(1000).setPeriodTime(2000);
		loadBlackList();
		if (PermissionUtils.getWriteReadPermission(context)) {
			downloadSubtitleFile();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Final watch-time report: the remainder past the last full 300-second block, or the whole
		// count when it lies between 61 and 300; 60 seconds or fewer are not reported. Both views
		// are then stopped, released and nulled.
		if(secondsSinceReport > 300) {
			int sent = secondsSinceReport%300;
			uploadWatchDuration(timeTableId, "1", sent, videoId, courseId);
		} else if(secondsSinceReport>60) {
			uploadWatchDuration(timeTableId, "1", secondsSinceReport, videoId, courseId);
		}
		speedTimer.stopSpeedTimer();
		setResult(RESULT_OK);
		cancelProgressTick();
		if (subVideo != null) {
			subVideo.stopPlayback();
			subVideo.release(true);
		}
		if (mainVideo != null) {
			mainVideo.stopPlayback();
			mainVideo.release(true);
		}
		subVideo = null;
		mainVideo = null;
		IjkMediaPlayer.native_profileEnd();
	}
	private void initTitleBar() {
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (!playType.equals("100")) {
			titleNavBar.setMessage(getResString(R.string.Video));
		} else {
			titleNavBar.setMessage(getResString(R.string.LightCourseware));
		}

		// The title's back button saves positionMs for this user and video, updating an existing
		// row or inserting one, before finishing.
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<VideoInfo> videoInfos = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(),videoId);
				if(videoInfos != null && videoInfos.size() != 0) {
					VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(),videoId,String.valueOf(positionMs));
				} else {
					insertVideoRecord();
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speed:
			showSpeedPopup();
			break;
			
		case R.id.iv_play_start_pause:
			// Either view playing counts as playing, so one tap pauses both and the next resumes
			// both.
			if (subVideo.isPlaying() || mainVideo.isPlaying()) {
				pauseIfPlaying();
			} else {
				resumePlayers();
			}
			break;
			case R.id.cb_courseware_full_screen:
				// Courseware box: the sub view goes fullscreen in landscape with its more icon
				// shown, and a second tap restores the half layout.
				if(isPortrait) {//竖屏转横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					titleNavBar.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					subVideo.setLayoutParams(fullLayoutParams);
					bottomFlagLayout.setLayoutParams(fullLayoutParams);
					coursewareMoreIcon.setVisibility(View.VISIBLE);
				} else {//横屏转竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					titleNavBar.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					subVideo.setLayoutParams(halfLayoutParams);
					bottomLayout.setVisibility(View.VISIBLE);
					bottomFlagLayout.setLayoutParams(halfLayoutParams);
					coursewareMoreIcon.setVisibility(View.GONE);
				}
				isPortrait = !isPortrait;
				break;
			case R.id.cb_tea_full_screen:
				if(isPortrait) {//竖屏转横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mainVideo.setLayoutParams(fullLayoutParams);
					topFlagLayout.setLayoutParams(fullLayoutParams);
					titleNavBar.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					teacherMoreIcon.setVisibility(View.VISIBLE);
				} else {//横屏转竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mainVideo.setLayoutParams(halfLayoutParams);
					topFlagLayout.setLayoutParams(halfLayoutParams);
					titleNavBar.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					teacherMoreIcon.setVisibility(View.GONE);
				}
				isPortrait = !isPortrait;
				
				break;
			case R.id.tv_course_black:
				if (blackPopup == null) {
					showBlackPopup(v);
				}
				// Shows the list above the button, allowing 40 dp per entry, e.g. 3 entries place
				// it 120 dp above the button's top.
				int popupHeigth = DensityUtils.dip2px(40, schoolApplication.scale) * blackList.size();
				int[] local = new int[2];
				v.getLocationOnScreen(local);
				blackPopup.showAtLocation(v, Gravity.NO_GRAVITY,
						local[0],
						local[1] - popupHeigth);
				break;
			case R.id.iv_more_tea:
				// Anchored to the fullscreen view; the evaluate box is synced with evaluateState
				// each time the menu opens.
				morePopup.showAtAnchorView(mainVideo, 3, 2, 0, 0);
				if (evaluateState.equals("1")) {
					evaluateBox.setChecked(false);
					evaluateBox.setText("评价");
					evaluateBox.setTextColor(context.getResources().getColor(R.color.white));
				} else if (evaluateState.equals("2")) {
					evaluateBox.setText("已评价");
					evaluateBox.setChecked(true);
					evaluateBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				}
				break;
			case R.id.iv_more_courseware:
				morePopup.showAtAnchorView(subVideo, 3, 2, 0, 0);
				if (evaluateState.equals("1")) {
					evaluateBox.setChecked(false);
					evaluateBox.setText("评价");
					evaluateBox.setTextColor(context.getResources().getColor(R.color.white));
				} else if (evaluateState.equals("2")) {
					evaluateBox.setText("已评价");
					evaluateBox.setChecked(true);
					evaluateBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
				}
				break;
			default:
				break;
			}
	}

	private void showSpeedPopup() {

		// Built once and reused. Each of the five choices sets the speed on both players,
		// dismisses the popup and colours only its own label green.
		if (speedPopup == null) {
			View item = View.inflate(context, R.layout.popup_window_speed, null);
			item.getBackground().setAlpha(60);
			// 初始化各子View
			final TextView speed20 = (TextView) item
					.findViewById(R.id.tv_20X);
			final TextView speed15 = (TextView) item
					.findViewById(R.id.tv_15X);
			final TextView speed125 = (TextView) item
					.findViewById(R.id.tv_125X);
			final TextView speed1 = (TextView) item
					.findViewById(R.id.tv_1X);
			final TextView speed075 = (TextView) item
					.findViewById(R.id.tv_075X);

			speed20.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					setPlaybackSpeed(2.0f);
					speed20.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					speed15.setTextColor(context.getResources().getColor(R.color.white));
					speed125.setTextColor(context.getResources().getColor(R.color.white));
					speed1.setTextColor(context.getResources().getColor(R.color.white));
					speed075.setTextColor(context.getResources().getColor(R.color.white));
				}
			});

			speed15.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					setPlaybackSpeed(1.5f);
					speed20.setTextColor(context.getResources().getColor(R.color.white));
					speed15.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					speed125.setTextColor(context.getResources().getColor(R.color.white));
					speed1.setTextColor(context.getResources().getColor(R.color.white));
					speed075.setTextColor(context.getResources().getColor(R.color.white));
				}
			});

			speed125.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					setPlaybackSpeed(1.25f);
					speed20.setTextColor(context.getResources().getColor(R.color.white));
					speed15.setTextColor(context.getResources().getColor(R.color.white));
					speed125.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					speed1.setTextColor(context.getResources().getColor(R.color.white));
					speed075.setTextColor(context.getResources().getColor(R.color.white));
				}
			});

			speed1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					setPlaybackSpeed(1f);
					speed20.setTextColor(context.getResources().getColor(R.color.white));
					speed15.setTextColor(context.getResources().getColor(R.color.white));
					speed125.setTextColor(context.getResources().getColor(R.color.white));
					speed1.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					speed075.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			speed075.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					setPlaybackSpeed(0.75f);
					speed20.setTextColor(context.getResources().getColor(R.color.white));
					speed15.setTextColor(context.getResources().getColor(R.color.white));
					speed125.setTextColor(context.getResources().getColor(R.color.white));
					speed1.setTextColor(context.getResources().getColor(R.color.white));
					speed075.setTextColor(context.getResources().getColor(R.color.green_159C5A));
				}
			});

			speedPopup = new PopupWindow(item, DensityUtils.dip2px(200,
					schoolApplication.scale), LinearLayout.LayoutParams.MATCH_PARENT,
					true);

			speedPopup.setTouchable(true);
			speedPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			speedPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
		}
		speedPopup.showAtLocation(((Activity)context).getWindow().getDecorView(),
				Gravity.RIGHT, 0,
				ToastUtils.dipToPx(context, 30));
	}
	private NetSpeedTimer speedTimer;
	/**
	 * 格式化mediaPlayer的当前播放时间
	 * 
	 * @param ms
	 * @return
	 */
	private String formatDuration(int ms) {
		// Splits into hours, minutes and seconds, e.g. 754,000 ms is 754 s, 12 min and 34 s,
		// "00:12:34"; hours are not wrapped.
		int seconds = ms / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	/**
	 * In landscape the first back press restores both views to the half layout and returns before
	 * saving or finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 横屏时先退回竖屏
			if (!isPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mainVideo.setLayoutParams(halfLayoutParams);
				subVideo.setLayoutParams(halfLayoutParams);
				bottomFlagLayout.setLayoutParams(halfLayoutParams);
				topFlagLayout.setLayoutParams(halfLayoutParams);
				titleNavBar.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				teacherMoreIcon.setVisibility(View.GONE);
				coursewareMoreIcon.setVisibility(View.GONE);
				isPortrait = !isPortrait;
				return false;
			}
			// In portrait the position is saved as the title's back button does, then the activity
			// finishes.
			List<VideoInfo> videoInfos = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(),videoId);
			if(videoInfos != null && videoInfos.size() != 0) {
				VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(),videoId,String.valueOf(positionMs));
			} else {
				insertVideoRecord();
			}
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// With the home-play box checked playback keeps going after the activity pauses; the
		// keep-screen-on flag is cleared either way and added back in onResume.
		if (!homePlayBox.isChecked()) {
			pauseIfPlaying();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 300 retries the subtitle download once storage permission is granted; request
		// 1001 with RESULT_OK reloads the questions after one was answered.
		if (requestCode == 300 && PermissionUtils.getWriteReadPermission(context)) {
			downloadSubtitleFile();
		}
		if (resultCode == RESULT_OK && requestCode == 1001) {//回答完问题
			loadRecommendedList(videoId,schoolApplication.getCurrentUserId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode "100" skips the evaluation check; otherwise the evaluate box is refreshed on every
		// resume, e.g. after returning from the evaluation screen.
		if (!playType.equals("100")) {
			loadEvaluateState(timeTableId);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	private void loadEvaluateState(String timeTableId) {
		
		// Stores evalStatus and, once the more menu exists, mirrors it on the evaluate box; values
		// other than "1" and "2" leave the box as it is.
		EvaluationRequest evaluationRequest = new EvaluationRequest(timeTableId, schoolApplication.sUser.getUserUUID());
		
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				final StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						if (statusInfoResponse != null) {
							evaluateState = statusInfoResponse.evalStatus;
							if (evaluateBox != null) {
								if (evaluateState.equals("1")) {
									evaluateBox.setChecked(false);
									evaluateBox.setText("评价");
									evaluateBox.setTextColor(context.getResources().getColor(R.color.white));
								} else if (evaluateState.equals("2")) {
									evaluateBox.setText("已评价");
									evaluateBox.setChecked(true);
									evaluateBox.setTextColor(context.getResources().getColor(R.color.green_15A160));
								}
							}
						}
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(evaluationRequest, responseListener, null);
	}
	/**
	 * 点信息数据
	 * 
	 * @param base
	 * @param id
	 */
	private void loadDotList(String base, String id) {
		// Appends the dot list to dotInfos and dotIndexes in the same order, then sends message 4
		// so the adapter is rebuilt on the main thread.
		PicInfoRequest picInfoRequest = new PicInfoRequest(base, id);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				List items = pagedListResponse.items;
					if (items != null) {
						dotInfos.addAll(items);
						buildDotIndexes(items);
						messageHandler.sendEmptyMessage(4);
					}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					error.getErrorType();
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(picInfoRequest, responseListener, errorListener);
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Sets the secondary progress straight from percent and shows a buffering toast on every
		// call.
		seekBar.setSecondaryProgress(percent);
		ToastUtils.showCustomTextToast(context, "正在缓冲");
		int currentProgress = seekBar.getMax() * mainVideo.getDuration() / mainVideo.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");
	}

	@Override
	public void surfaceChanged(SurfaceHolder surface, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surface) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder surface) {
	}
}
