/*
 * Plays back one or two recorded lesson streams in two IjkVideoView views, choosing which URLs to
 * load from the "type" intent extra, and keeps one seek bar and two time labels in step with them.
 * onCreate reads the intent extras, builds the views, starts playback through handleVideoMode,
 * seeks both views to startOffset, and then sends network requests for dot entries and a watch
 * record. Timing runs through messageHandler: MSG_SEEK sizes the bar once a player is prepared,
 * MSG_PROGRESS re-posts itself every 100 ms while playing, and codes 1 and 2 hide the top and
 * bottom bars after a delay. The bar measures time from startOffset, so bar progress plus
 * startOffset gives the player position. The orientation buttons swap layout params between the
 * two views and flip isPortrait, which the touch and back-key handlers read.
 */
package com.talsarel.school.modules.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.StudentVideoRequest;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.h.coursesched.CourseSchedRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.playback.dot.DotInfoAdapter;
import com.talsarel.school.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

public class PlayBackJpushVideoActivity extends BaseActivity implements OnClickListener, OnBufferingUpdateListener, SurfaceHolder.Callback {

	private final static String LOG_TAG = "PlayBackNewIJKActivity";
    // 进度条消息
    private static final int MSG_PROGRESS = 9;
    // 初始化进度条
    private static final int MSG_SEEK = 7;

	/**
	 * Raw "type" extra, matched in handleVideoMode against "1", "2", "3", "4" and "100".
	 * initTitleBar calls equals on it, so the extra must be present.
	 */
	private String videoType;

	private String videoId;
	
	private String courseId;
	
	private String courseSchedId;

	private TextView courseQpFlag;

	private DotInfoAdapter adapter;
	
	private ImageView qpFlagImage;
	
	private TextView totalTimeText, beginTimeText;//总的播放时长，当前播放的位置
	
	private ImageView playButton;//当前的播放状态，若当前正在播放，则显示暂停按钮，反之，则显示播放按钮
	private ImageView pauseButton;
	
	private IjkVideoView videoView1, videoView2;
	
	private TitleNavBarView titleBar;
	
	private LinearLayout.LayoutParams fullLayoutParams, 
									smallLayoutParams,
									weightedLayoutParams;
	
	private RelativeLayout bottomBar, topBar;
	
	private int selectedIndex;//选中的点子
	
	/**
	 * MSG_SEEK only resizes the bar while readyToSync is true.
	 */
	private boolean isPortrait = true, readyToSync = true;//是否同步
	
	/**
	 * Absolute player position in ms, the larger of the two views' positions. It is not measured
	 * from startOffset.
	 */
	private long currentPosition;//当前播放的位置
	// 顶部
	private final int topHideWhat = 1;

	// 底部
	private final int bottomHideWhat = 2;
	
	/**
	 * Filled together with dotInfoIndexList in the same order, so one index refers to the same dot
	 * in both lists. The item-click handler relies on this.
	 */
	private List<DotInfo> dotInfoList = new ArrayList<DotInfo>();
	
	private ArrayList<DotInfoIndex> dotInfoIndexList = new ArrayList<DotInfoIndex>();

	private int clickedIndex = 0;

	private int reserved;

	private SeekBar playSeekBar;

	private LinearLayout qpLayout;

	private LinearLayout bottomLayout;

	private CustomHorizontalScrollViewInLesson lessonScrollView;

	/**
	 * Start as "" but onCreate replaces them with extras that may be null. Checks use
	 * TextUtils.isEmpty, which covers both cases.
	 */
	private String teacherVideoUrlValue = "";
	private String coursewareVideoUrlValue = "";

	private String videoRecordId = "";
	private String startOffsetTime;

	private String startTime;
	private String endTime;

	/**
	 * Both are replaced from the intent in onCreate. For type "1", handleVideoMode prefers
	 * panoramaUrl and falls back to mobileUrl.
	 */
	private String teacherVideoUrl, coursewareVideoUrl, panoramaUrl = "", mobileUrl = "";

	/**
	 * Start of the playback window in ms. It is 0 when videoTypeCode is 0, otherwise the
	 * "startTime" extra in seconds times 1000.
	 */
	private int startOffset;
	private int maxDuration;

	/**
	 * From the int extra "videotype", default 0. The value 0 means the window is the whole
	 * recording, with its end taken from the players' durations.
	 */
	private int videoTypeCode;

	/**
	 * Set only when both teacher and courseware URLs exist. The info listener on videoView2 reads
	 * it to decide whether to mute that view.
	 */
	boolean hasBothVideos = false;
	/**
	 * End of the playback window in ms. With videoTypeCode 0 it is recomputed from the durations
	 * on every MSG_SEEK and MSG_PROGRESS.
	 */
	private int endTimeMs;

	/**
	 * Appends one unselected DotInfoIndex per DotInfo, copying name, time and pic. It appends
	 * rather than replaces, matching the addAll on dotInfoList so the two lists stay the same
	 * length.
	 */
	private void fillDotIndexList(List<DotInfo> dotInfos) {
		DotInfoIndex dotInfoIndex;
		for (int i = 0; i < dotInfos.size(); i++) {
			dotInfoIndex = new DotInfoIndex();

			dotInfoIndex.selected = false;
			dotInfoIndex.name = dotInfos.get(i).getName();
			dotInfoIndex.time = dotInfos.get(i).getTime();
			dotInfoIndex.dotInfoWhich = dotInfos.get(i).getPic();

			dotInfoIndexList.add(dotInfoIndex);
		}
	}

	/**
	 * Turns a millisecond span into H:MM:SS by splitting it into hours, minutes and seconds. For
	 * example, 90500 becomes "00:01:30". Spans of 24 hours or more wrap around to "00".
	 */
	private String formatTimeOfDay(long millis) {
		return DateUtils.formatTime(millis);
	}

	/**
	 * Runs the seek on a one-shot Timer with zero delay, then cancels the timer so its thread
	 * ends. The second count becomes ms, so 75 gives 75000 for both the bar and each non-null
	 * view.
	 */
	private void seekToSecond(final int second) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				if (videoView1 != null) {
					playSeekBar.setProgress(second * 1000);
					videoView1.seekTo(second * 1000);
					// MSG_SEEK resizes the bar, and scheduleProgressUpdate restarts the 100 ms
					// loop that the item-click handler cancelled before seeking.
					messageHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
					scheduleProgressUpdate();
				}

				if (videoView2 != null) {
					playSeekBar.setProgress(second * 1000);
					videoView2.seekTo(second * 1000);
					messageHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
					scheduleProgressUpdate();
				}
				timer.cancel();
			}
		};
		timer.schedule(task, 0);
	}

	/**
	 * 点子信息
	 */
	private void requestDotInfo(String url, final String videoRecordId) {
		PicInfoRequest request = new PicInfoRequest(url, videoRecordId);
		
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				
				@SuppressWarnings("unchecked")
				List<DotInfo> dotInfos = ((PagedListResponse) response).items;
				
				if (dotInfos != null) {
					dotInfoList.addAll(dotInfos);// 点子列表

					fillDotIndexList(dotInfos);
					
					// Code 4 runs setupDotAdapter on the handler's thread instead of the network
					// callback's thread.
					messageHandler.sendEmptyMessage(4);
				}
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (error != null) {
					error.getErrorType();
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	
	/**
	 * Binds views and prepares three layout params. Full fills the parent, small shrinks a view to
	 * 1x1 pixels, and weighted gives height 0 with weight 1 so two views split the vertical space
	 * equally. Any bar that starts visible is scheduled to hide after 3000 ms.
	 */
	private void initViews() {
		courseQpFlag = (TextView) findViewById(R.id.course_qp_flag);
		lessonScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		qpLayout = (LinearLayout) findViewById(R.id.qp_linearLayout);
		playSeekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeText = (TextView) findViewById(R.id.totalTime);
		beginTimeText = (TextView) findViewById(R.id.beginTime);
		playButton = (ImageView) findViewById(R.id.tv_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		pauseButton.setOnClickListener(this);
		videoView1 = (IjkVideoView) findViewById(R.id.video1);
		videoView2 = (IjkVideoView) findViewById(R.id.video2);
		topBar = (RelativeLayout) findViewById(R.id.ll_top_flag);
		bottomBar = (RelativeLayout) findViewById(R.id.ll_bottom_flag);
		qpFlagImage = (ImageView) findViewById(R.id.qpflag);
		
		fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		smallLayoutParams = new LinearLayout.LayoutParams(1, 1);
		weightedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		weightedLayoutParams.weight = 1;

		// 顶部隐藏
		if (topBar.getVisibility() == View.VISIBLE) {
			Message msg = new Message();

			msg.what = topHideWhat;

			messageHandler.sendMessageDelayed(msg, 3000);
		}

		// 底部隐藏
		if (bottomBar.getVisibility() == View.VISIBLE) {
			Message msg = new Message();

			msg.what = bottomHideWhat;

			messageHandler.sendMessageDelayed(msg, 3000);
		}
		
	}
	
	private boolean isEmptyString(String s) {
		return (s == null || "".equals(s));
	}

	/**
	 * Teacher video goes to videoView1 and courseware to videoView2. A missing URL only shows a
	 * toast, so the other stream still plays.
	 */
	private void playBothVideos() {
		if (!TextUtils.isEmpty(teacherVideoUrlValue) && !TextUtils.isEmpty(coursewareVideoUrlValue)) {
			hasBothVideos = true;
		}
		if (!TextUtils.isEmpty(teacherVideoUrlValue)) {
        	playVideoOnView1(teacherVideoUrlValue);
        } else {
        	 ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
        }
        if (!TextUtils.isEmpty(coursewareVideoUrlValue)) {
        	playCoursewareOnVideo2();
        } else {
        	ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
        }
	}

	/**
	 * Used by type "3", which shows the courseware alone in videoView1.
	 */
	private void playCoursewareOnVideo1() {
		videoView1.setVideoPath(coursewareVideoUrlValue);
        videoView1.requestFocus();
        videoView1.setSoundEffectsEnabled(false);
        videoView1.start();
        videoView1.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				// The prepared callback hops to the UI thread, then posts MSG_SEEK so the bar max
				// uses the now-known duration and starts the progress loop.
				runOnUiThread(new Runnable() {
	                public void run() {
	                    messageHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
	 					scheduleProgressUpdate();
	                }
	            });
			}
		});
        videoView1.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				return false;
			}
		});
	}
	
	/**
	 * Sends the current user id and the video id. The response listener does nothing with the
	 * reply.
	 */
	private void requestVideoDetail(String videoId) {
		StudentVideoRequest request = new StudentVideoRequest(schoolApplication.sUser.getId(), videoId);
		
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, listener);
		
	}
	
	private void playCoursewareOnVideo2() {
		videoView2.setVideoPath(coursewareVideoUrlValue);
		videoView2.requestFocus();
		videoView2.setSoundEffectsEnabled(false);
		videoView2.start();
		videoView2.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				runOnUiThread(new Runnable() {
	                public void run() {
	                	messageHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
	 					scheduleProgressUpdate();
	                }
	            });
			}
		});
		videoView2.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				return false;
			}
		});
		// When rotation-changed info arrives and both streams are present, videoView2 is muted so
		// only the teacher audio is heard. It returns true for every info code.
		videoView2.setOnInfoListener(new IMediaPlayer.OnInfoListener() {	
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// 两路视频同时播放时，第二路静音
				if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {    
					if (hasBothVideos && videoView2 != null) {
						videoView2.setVolume(false);
					}
                }
				return true;
			}
		});
	}

	/**
	 * Each branch acts only on a view that is playing: it pauses it, stops the progress loop and
	 * swaps the button to "play". If neither view is playing, nothing changes.
	 */
	private void pauseVideos() {
		if (videoView2 != null && videoView2.isPlaying()) {
			videoView2.pause();
			cancelProgressUpdate();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
		
		if (videoView1 != null && videoView1.isPlaying()) {
			videoView1.pause();
			cancelProgressUpdate();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts every non-null view whether or not a URL was set, shows the pause button, and
	 * restarts the progress loop.
	 */
	private void resumeVideos() {
		if (videoView1 != null) {
			videoView1.start();
		}
		if (videoView2 != null) {
			videoView2.start();
		}
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
 		scheduleProgressUpdate();
	}

	/**
	 * Shared single-view path for teacher, panorama or mobile, and light-courseware URLs. Prepared
	 * and error handling match the courseware variants.
	 */
	private void playVideoOnView1(String url) {
		videoView1.setVideoPath(url);
        videoView1.requestFocus();
        videoView1.setSoundEffectsEnabled(false);
        videoView1.start();
        videoView1.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				return false;
			}
		});
        videoView1.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				runOnUiThread(new Runnable() {
	                public void run() {
	                    messageHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
	 					scheduleProgressUpdate();
	                }
	            });
			}
		});
	}

	/**
	 * Maps the type code to a layout and a source. "2" plays the teacher video on view1, "3" plays
	 * courseware on view1 with the top bar gone, "4" plays both, "1" plays panorama or mobile, and
	 * "100" plays courseware on view1. Any other value starts nothing. Early returns show a toast
	 * and leave both views laid out as they were.
	 */
	private void handleVideoMode(String videoType) {
		if ("2".equals(videoType)) {//教师视频
			if (TextUtils.isEmpty(teacherVideoUrlValue)) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
				return;
			}
        	videoView2.setVisibility(View.INVISIBLE);
        	bottomBar.setVisibility(View.INVISIBLE);
        	playVideoOnView1(teacherVideoUrlValue);
        } else if ("3".equals(videoType)) {//课件视频
        	if (TextUtils.isEmpty(coursewareVideoUrlValue)) {
        		ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
				return;
        	}
        	topBar.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.INVISIBLE);
        	videoView2.setVisibility(View.INVISIBLE);
        	playCoursewareOnVideo1();
        } else if ("4".equals(videoType) ) {//教师视频和课件视频
        	if (TextUtils.isEmpty(teacherVideoUrlValue) && TextUtils.isEmpty(coursewareVideoUrlValue)) {
        		ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareAndTeacherVideoUrl));
				return;
        	}
        	playBothVideos();
        } else if ("1".equals(videoType)) {//全景视频/手机视频
        	videoView2.setVisibility(View.INVISIBLE);
        	bottomBar.setVisibility(View.INVISIBLE);
        	// If both URLs exist, panorama wins. If only mobile exists, mobile is used. If neither
        	// exists, the empty path "" is passed to the player.
        	String videoUrl = "";
        	if (!isEmptyString(panoramaUrl) && !isEmptyString(mobileUrl)) {
        		videoUrl = panoramaUrl;
        	} else if (!isEmptyString(panoramaUrl)) {
        		videoUrl = panoramaUrl;
        	} else if (!isEmptyString(mobileUrl)) {
        		videoUrl = mobileUrl;
        	}
        	playVideoOnView1(videoUrl);
        } else if ("100".equals(videoType)) {//轻课件视频
        	if (TextUtils.isEmpty(coursewareVideoUrlValue)) {
        		ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
				return;
        	}
        	videoView2.setVisibility(View.INVISIBLE);
        	bottomBar.setVisibility(View.INVISIBLE);
        	playVideoOnView1(coursewareVideoUrlValue);
        }
	}
	
	/**
	 * Reports a watch record keyed by user id, course id and schedule id. Neither listener changes
	 * any state of the activity.
	 */
	private void submitWatchRecord(String courseId, String courseSchedId) {
		CourseSchedRequest request = new CourseSchedRequest(schoolApplication.sUser.getId(), courseId, courseSchedId);
		
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				
				String status = ((StatusInfoResponse) response).status;
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable) {
				
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}
	
	/**
	 * 取消底部隐藏
	 */
	private void cancelBottomHide() {
		messageHandler.removeMessages(bottomHideWhat);
	}

	/**
	 * Removes any pending progress tick, which stops the 100 ms loop until scheduleProgressUpdate
	 * runs again.
	 */
	private void cancelProgressUpdate() {
		if (messageHandler.hasMessages(MSG_PROGRESS)) {
			messageHandler.removeMessages(MSG_PROGRESS);
		}
	}
	/**
	 * 取消顶部隐藏
	 */
	private void cancelTopHide() {
		messageHandler.removeMessages(topHideWhat);
	}
	
	/**
	 * Cancelling first keeps at most one MSG_PROGRESS pending. Several callers (both prepared
	 * callbacks, the seek and resume) would otherwise start parallel loops.
	 */
	private void scheduleProgressUpdate() {
		cancelProgressUpdate();
		messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Bundle key "1" carries the total and key "2" the current time, both int ms,
			// formatted by formatMillis.
			case 0:
				Bundle data = msg.getData();
				int total = data.getInt("1");
				int beginTime = data.getInt("2");
				updateTimeLabels(beginTime, total);
				break;
			// With videoTypeCode 0 and durations 300000 and 280000, endTimeMs becomes 300000 and
			// the bar max is 300000. With startTime 120 and endTime 600, the bar max is 600000 -
			// 120000 = 480000.
			case MSG_SEEK://初始化进度条
				if (readyToSync) {
					if (videoTypeCode == 0) {
						endTimeMs = Math.max(videoView1.getDuration(), videoView2.getDuration());
					}
					if (videoView2 != null && videoView1 != null) {
						maxDuration = videoView1.getDuration() > videoView2.getDuration() ? videoView1.getDuration() : videoView2.getDuration();
						// The bar covers only the window from startOffset to endTimeMs. With the
						// example offsets, the max is 240000 and the total label shows "00:04:00".
						// When videoTypeCode is 0, startOffset is 0 and endTimeMs is the longer of
						// the two views' durations.
						playSeekBar.setMax(endTimeMs - startOffset);
						totalTimeText.setText(formatTimeOfDay(endTimeMs - startOffset));
					} else if (videoView2 != null) {
						maxDuration = videoView2.getDuration();
						playSeekBar.setMax(endTimeMs - startOffset);
						totalTimeText.setText(formatTimeOfDay(endTimeMs - startOffset));
					} else if (videoView1 != null) {
						maxDuration = videoView2.getDuration();
						playSeekBar.setMax(endTimeMs - startOffset);
						totalTimeText.setText(formatTimeOfDay(endTimeMs - startOffset));
					}
				}
				break;
			// Code 1 hides only the top bar. Code 2 hides both bars, which is why the videoView2
			// touch handler schedules only code 2.
			case 1:// 1 顶部
				topBar.setVisibility(View.INVISIBLE);
				break;
			case 2:// 2 底部
				bottomBar.setVisibility(View.INVISIBLE);
				topBar.setVisibility(View.INVISIBLE);
				break;
			// Builds or refreshes the dot strip after a dot response.
			case 4:
				setupDotAdapter();
				adapter.notifyDataSetChanged();
				
				break;
			// Codes 5 and 6 take their text from msg.obj, which must be non-null.
			case 5:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 6:
				handleVideoMode(msg.obj.toString());
				break;
			// Reads the later of the two positions and shows it relative to startOffset. The tick
			// re-posts itself before the end check, so the pause near the end also cancels that
			// new tick and the loop stops.
			case MSG_PROGRESS://更新进度条
				if (videoTypeCode == 0) {
					endTimeMs = Math.max(videoView1.getDuration(), videoView2.getDuration());
				}
	  			if (videoView1 != null && videoView2 != null) {
	  				currentPosition = videoView1.getCurrentPosition() > videoView2.getCurrentPosition() ? videoView1.getCurrentPosition() : videoView2.getCurrentPosition();
	  				
	  	  		} else if (videoView1 != null) {
	  	  			currentPosition = videoView1.getCurrentPosition();
	  			} else if (videoView2 != null) {
	  				currentPosition = videoView2.getCurrentPosition();
	  			}
	  			// With position 150000 and startOffset 60000, the label shows 90000 ms and the bar
	  			// progress is 90000.
	  			beginTimeText.setText(formatTimeOfDay(currentPosition - startOffset));
	  			playSeekBar.setProgress((int) currentPosition - startOffset);
	  			scheduleProgressUpdate();	  			
	  			// Playback pauses once it is within 800 ms of the window end. With endTimeMs
	  			// 300000 and position 299300, the gap is 700, which is at most 800, so both views
	  			// pause.
	  			if (endTimeMs - currentPosition <= 800 && endTimeMs != -1) {
		  			pauseVideos();
		  		}
			default:
				break;
			}
		};
	};

	/**
	 * 更新文本显示
	 */
	private void updateTimeLabels(int beginTime, int total) {
		beginTimeText.setText(formatMillis(beginTime));
		totalTimeText.setText(formatMillis(total));
	}
	
	private void setListeners() {
		lessonScrollView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Stops the progress loop before seeking so a pending tick cannot overwrite the
				// bar with the old position. seekToSecond restarts the loop.
				cancelProgressUpdate();
				
				updateSelectState(position);
				
				selectedIndex = position;
				clickedIndex = position;
				// The position comes from the strip built on dotInfoIndexList. It is valid here
				// because dotInfoList holds the same entries in the same order.
				DotInfo info = dotInfoList.get(position);
				seekToSecond(info.getTime());
			}
		});
		
		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = playSeekBar.getProgress();
				if (videoView1 != null) {
					videoView1.seekTo(startOffset + progress);
				}
				
				if (videoView2 != null) {
					videoView2.seekTo(progress + startOffset);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		
		// Toggles between portrait and landscape. Landscape goes fullscreen, hides the title and
		// bottom areas, cancels the pending bottom hide and gives videoView1 the full area while
		// videoView2 shrinks to 1x1. Portrait restores equal halves and schedules both bars to
		// hide in 5000 ms.
		qpFlagImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isPortrait) {
	                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	                titleBar.setVisibility(View.GONE);
	                
	                bottomLayout.setVisibility(View.GONE);
	                cancelBottomHide();
	                bottomBar.setVisibility(View.GONE);
	                topBar.setVisibility(View.VISIBLE);
	                
	                videoView1.setLayoutParams(fullLayoutParams);
	                videoView2.setLayoutParams(smallLayoutParams);
	            } else {
	            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            	topBar.setVisibility(View.VISIBLE);
	            	bottomBar.setVisibility(View.INVISIBLE);
	            	
	            	titleBar.setVisibility(View.VISIBLE);
	            	
	            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	                
	                videoView1.setLayoutParams(weightedLayoutParams);
	                videoView2.setLayoutParams(weightedLayoutParams);
	                
	                bottomLayout.setVisibility(View.VISIBLE);
	               
	                cancelBottomHide();
	                cancelTopHide();
	                messageHandler.sendEmptyMessageDelayed(topHideWhat, 5000);
	                messageHandler.sendEmptyMessageDelayed(bottomHideWhat, 5000);
	            }
				isPortrait = !isPortrait;
			}
		});
		
		// Goes only from portrait to landscape, with videoView2 full and videoView1 shrunk.
		// Returning to portrait goes through qpFlagImage or the back key.
		courseQpFlag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isPortrait) {
					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					titleBar.setVisibility(View.GONE);
					
					bottomLayout.setVisibility(View.GONE);
					cancelBottomHide();
					bottomBar.setVisibility(View.GONE);
					topBar.setVisibility(View.VISIBLE);
					
					videoView1.setLayoutParams(smallLayoutParams);
					videoView2.setLayoutParams(fullLayoutParams);
					// The flag flips only when switching from portrait to landscape.
					isPortrait = !isPortrait;
				}
			}
		});
		
		// In both orientations a touch shows the top bar and restarts its 5000 ms hide timer.
		// Returning false leaves the event unconsumed.
		videoView1.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            if (isPortrait) {
	            	if (topBar.getVisibility() == View.VISIBLE) {
	            		messageHandler.removeMessages(topHideWhat);
	            		Message msg = Message.obtain();
	            		msg.what = topHideWhat;
	            		messageHandler.sendMessageDelayed(msg, 5000);
					} else {
						topBar.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
	            		msg.what = topHideWhat;
	            		messageHandler.sendMessageDelayed(msg, 5000);
					}
				} else {
					if (topBar.getVisibility() == View.VISIBLE) {
						messageHandler.removeMessages(topHideWhat);
	            		Message msg = Message.obtain();
	            		msg.what = topHideWhat;
	            		messageHandler.sendMessageDelayed(msg, 5000);
					} else {
	            		topBar.setVisibility(View.VISIBLE);
	            		Message msg = Message.obtain();
	            		msg.what = topHideWhat;
	            		messageHandler.sendMessageDelayed(msg, 5000);
					}
				}
				return false;
			}
		});
		
		// In portrait a touch shows both bars and schedules code 2, which hides both. In landscape
		// only the top bar is shown and timed.
		videoView2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isPortrait) {
					if (bottomBar.getVisibility() == View.VISIBLE) {
						messageHandler.removeMessages(bottomHideWhat);
						Message msg = Message.obtain();
						msg.what = bottomHideWhat;
						messageHandler.sendMessageDelayed(msg, 5000);
					} else {
						bottomBar.setVisibility(View.VISIBLE);
						topBar.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = bottomHideWhat;
						messageHandler.sendMessageDelayed(msg, 5000);
					}
				} else {
					if (topBar.getVisibility() == View.VISIBLE) {
						messageHandler.removeMessages(topHideWhat);
						Message msg = Message.obtain();
						msg.what = topHideWhat;
						messageHandler.sendMessageDelayed(msg, 5000);
					} else {
						topBar.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = topHideWhat;
						messageHandler.sendMessageDelayed(msg, 5000);
					}
				}
				return false;
			}
		});
	}

	/**
	 * The first call creates the adapter over dotInfoIndexList. Later calls notify it of changes.
	 * Both paths pass the current count again so the scroll view lays out every entry.
	 */
	private void setupDotAdapter() {
		if (adapter == null) {
			adapter = new DotInfoAdapter(context, dotInfoIndexList);
			lessonScrollView.setAdapter(adapter, dotInfoIndexList.size(), 3, 0,0);
		} else {
			adapter.notifyDataSetChanged();
			lessonScrollView.setAdapter(adapter, dotInfoIndexList.size(), 3, 0,0);
		}
	}

	/**
	 * Type "4" gets the video title and every other type the light-courseware title. The cancel
	 * button returns RESULT_OK and finishes.
	 */
	private void initTitleBar() {
		titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (videoType.equals("4")) {
			titleBar.setMessage(getResString(R.string.Video));
		} else {
			titleBar.setMessage(getResString(R.string.LightCourseware));
		}
		
		titleBar.setCancelButton("", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayBackJpushVideoActivity.this.setResult(RESULT_OK);
				PlayBackJpushVideoActivity.this.finish();
			}
		});
		
		titleBar.setOkButtonVisibility(View.GONE);
	}
	
	/**
	 * Integer division drops sub-second ms, and hours are not wrapped. For example, 3725000
	 * becomes 3725 s, which gives 1 h, 2 min and 5 s, or "01:02:05". 100 hours becomes
	 * "100:00:00".
	 */
	private String formatMillis(int millis) {
	    int totalSeconds = millis / 1000;

	    int seconds = totalSeconds % 60;
	    int totalMinutes = totalSeconds / 60;

	    int minutes = totalMinutes % 60;
	    int hours = totalMinutes / 60;

	    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	/**
	 * Return Screen Orient.
	 * Landscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
	 * Portrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
	 */
	@SuppressWarnings("deprecation")
	public int ScreenOrient(Activity activity) {
	    int orient = activity.getRequestedOrientation();
	    if(orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	        WindowManager windowManager = activity.getWindowManager(); 
	        Display display = windowManager.getDefaultDisplay();
	        int screenWidth  = display.getWidth();    
	        int screenHeight = display.getHeight();
	        orient = screenWidth < screenHeight ? 
	        		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    }
	    return orient;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		playSeekBar.setSecondaryProgress(percent);
        int currentProgress = playSeekBar.getMax()
                * videoView1.getDuration() / videoView1.getDuration();
        Log.e(currentProgress + "% play", percent + "% buffer");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play:
			resumeVideos();
			break;
		case R.id.tv_pause:
			pauseVideos();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_playback_new_ijk);

		// 初始化数据
		teacherVideoUrlValue = getIntent().getStringExtra("Teacher_url");
		coursewareVideoUrlValue = getIntent().getStringExtra("Courseware_url");
		videoType = getIntent().getStringExtra("type");		
		courseId = getIntent().getStringExtra("course_id");
		courseSchedId = getIntent().getStringExtra("courseSched_id");
		videoRecordId = getIntent().getStringExtra("videoid");
		
		panoramaUrl = getIntent().getStringExtra("panorama_url");
		mobileUrl = getIntent().getStringExtra("mobile_url");
		
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		videoTypeCode = getIntent().getIntExtra("videotype", 0);
		
		videoId = getIntent().getStringExtra("videoId");

		// Loads the native player libraries before any IjkVideoView gets a video path.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		
		if (videoId != null) {
			requestVideoDetail(videoId);
		}
		
		initViews();
		videoView1.setLayoutParams(weightedLayoutParams);
		videoView2.setLayoutParams(weightedLayoutParams);
		// handleVideoMode starts playback before startOffset is computed. The seekTo calls below
		// then move both views to the window start.
		handleVideoMode(videoType);
		// When videotype is nonzero, the startTime and endTime extras must parse as whole seconds,
		// or parseInt throws. For example, "90" becomes 90000 ms.
		if (videoTypeCode == 0) {
			startOffset = 0;
		} else {
			startOffset = Integer.parseInt(startTime) * 1000;
			endTimeMs = Integer.parseInt(endTime) * 1000;
		}
		videoView1.seekTo(startOffset);// 开始播放位置
		videoView2.seekTo(startOffset);
		initTitleBar();
		// Dots are requested only when a courseware URL exists.
		if (!TextUtils.isEmpty(coursewareVideoUrlValue)) {
			requestDotInfo(SchoolApplication.VE_URL, videoRecordId);
		}		
		setListeners();
		// A watch record is sent only for a non-empty schedule id.
		if (courseSchedId != null && !"".equals(courseSchedId)) {
			submitWatchRecord(courseId, courseSchedId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		setResult(RESULT_OK);
		
		cancelProgressUpdate();

		if (videoView2 != null) {
			videoView2.stopPlayback();
			videoView2.release(true);
		}
		if (videoView1 != null) {
			videoView1.stopPlayback();
			videoView1.release(true);
		}
		videoView2 = null;
		videoView1 = null;

		IjkMediaPlayer.native_profileEnd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				topBar.setVisibility(View.VISIBLE);
            	bottomBar.setVisibility(View.INVISIBLE);
            
            	titleBar.setVisibility(View.VISIBLE);
				
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                
                videoView1.setLayoutParams(weightedLayoutParams);
                videoView2.setLayoutParams(weightedLayoutParams);
                
                bottomLayout.setVisibility(View.VISIBLE);
               
                cancelBottomHide();
                cancelTopHide();
                messageHandler.sendEmptyMessageDelayed(topHideWhat, 5000);
                messageHandler.sendEmptyMessageDelayed(bottomHideWhat, 5000);
                isPortrait = true;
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
		super.onPause();
		pauseVideos();
	}

	/**
	 * Leaves exactly one entry selected, or none if selectedPosition is out of range. The adapter
	 * must already exist, and it is created only after the first dot response.
	 */
	public void updateSelectState(int selectedPosition) {
		for (int index = 0; index < dotInfoIndexList.size(); index++) {
			if (index == selectedPosition) {
				dotInfoIndexList.get(index).selected = true;
			} else {
				dotInfoIndexList.get(index).selected = false;
			}
		}

		// Refreshes the adapter and relays out the strip so the selected entry is redrawn.
		adapter.notifyDataSetChanged();
		lessonScrollView.fullLayout();
	}

	/**
	 * The surface callbacks are empty, so surface changes cause no action in this activity.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
