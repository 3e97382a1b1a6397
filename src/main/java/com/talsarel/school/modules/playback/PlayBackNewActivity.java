/*
 * Plays a recorded lesson as two MediaPlayer streams, a teacher video and a courseware video, each
 * drawn on its own SurfaceView, with a seek bar, play and pause buttons and a horizontal strip of
 * marked points. onCreate reads the request URLs and course id from the Intent, builds the views,
 * and then asks for the playback addresses; a good answer starts the marker request, and every
 * answer ends with URL_ANSWERED. Once a surface exists, it waits one second and then prepares its
 * player if the address answer has arrived; if not, its start waits in waitingStarts until
 * URL_ANSWERED runs it. The teacher player drives the seek bar and time labels through a polling
 * thread and the shared handler, and seeks, pauses and resumes give both players the same
 * millisecond position. The control bars hide themselves 5 s after being shown or touched.
 */
package com.talsarel.school.modules.playback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.h.playback.PlaybackUrlRequest;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.playback.adapter.DotInfoAdapter;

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

public class PlayBackNewActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
	private static final String TAG = "VodeoPlayActivity"; // 播放错误输出信息用
	private int defaultMode = 1;
	/**
	 * Type codes passed to preparePlayer: 1 prepares teacherPlayer and 2 prepares
	 * coursewarePlayer; any other value prepares nothing.
	 */
	private final int modeTeacher = 1;
	private final int modeCourseware = 2;
	private CustomHorizontalScrollViewInLesson dotScrollView;
	private LinearLayout bottomLinearLayout;
	private LinearLayout qpLinearLayout;
	private MediaPlayer teacherPlayer;
	private MediaPlayer coursewarePlayer;
	private SurfaceView teacherSurface;
	private SurfaceView coursewareSurface;
	private SeekBar seekBar;
	private TextView totalTimeText;
	private TextView beginTimeText;
	/**
	 * Three sizes are swapped onto the two surfaces: full fills the parent, small shrinks a
	 * surface to 1×1 px instead of removing it, and half gives zero height with weight 1, so two
	 * half surfaces split the height equally.
	 */
	private LinearLayout.LayoutParams fullLayoutParams;
	private LinearLayout.LayoutParams smallLayoutParams;
	private LinearLayout.LayoutParams halfLayoutParams;
	private ImageView playButton;
	private ImageView pauseButton;
	private ImageView qpFlag;
	private TextView courseQpFlag;
	/**
	 * Loop condition for the progress thread started in the teacher onPrepared; only
	 * releaseAndFinish clears it, and nothing sets it back.
	 */
	private boolean progressRunning = true;
	/**
	 * Millisecond position that resumePlayback seeks both players to; it is set on pause, set from
	 * a marker's seconds × 1000 on marker click, and zeroed on completion.
	 */
	private int savedPosition;
	/**
	 * dotInfos and dotIndexes are parallel: requestDotInfos appends the same list to both in the
	 * same order, so strip position i maps to dotInfos.get(i).
	 */
	private List<DotInfo> dotInfos = new ArrayList<DotInfo>();
	private ArrayList<DotInfoIndex> dotIndexes = new ArrayList<DotInfoIndex>();
	private DotInfoAdapter dotAdapter;
	private int selectedIndex = 0;
	/**
	 * Flipped on every click of qpFlag or courseQpFlag; true means the layout is portrait with
	 * both halves shown, and the next click switches to landscape.
	 */
	private boolean isFullScreen = true;// 竖屏的情况为true
	private WaitDialog loadingDialog;// 加载dialog
	private WaitDialog seekDialog;// 拖动进行buffering的dialog
	private LinearLayout topFlagLayout;
	private LinearLayout bottomFlagLayout;
	private FrameLayout oneFrameLayout;
	private FrameLayout twoFrameLayout;
	private LiveUrl liveUrl;
	/**
	 * Set by URL_ANSWERED once the URL request has answered, well or not. A surface's delayed
	 * start that comes before that waits in waitingStarts and runs then.
	 */
	private boolean urlAnswered;
	/**
	 * Surface start runnables that fired before urlAnswered was set; the list is filled and
	 * drained only on the handler's thread.
	 */
	private ArrayList<Runnable> waitingStarts = new ArrayList<Runnable>();
	/**
	 * Overwritten from liveUrl on every preparePlayer call, so these hold the last values used
	 * rather than the server's raw ones; teacherUrl may take the courseware address.
	 */
	private String teacherUrl = "";
	private String coursewareUrl = "";
	private String dotUrl;
	private String playbackUrl;
	private String courseId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_new);

		Log.e("JYD", "开始播放");
		// The extra keys must match, letter for letter, the keys that the launching code puts in
		// the Intent.
		dotUrl = getIntent().getStringExtra("doturl");
		playbackUrl = getIntent().getStringExtra("palybackurl");
		courseId = getIntent().getStringExtra("courseID");
		// initViews must run before bindListeners, which attaches listeners to the views initViews
		// looks up; the address request starts last, so its answers find the views and handler
		// ready.
		initData();
		initViews();
		bindListeners();
		requestPlaybackUrl(playbackUrl, courseId);
	}

	/**
	 * 请求回放视频地址
	 */
	private void requestPlaybackUrl(String url, String courseID) {
		PlaybackUrlRequest request = new PlaybackUrlRequest(url, courseID);
		// A non-null answer is stored as liveUrl; if both stream addresses are empty, or the
		// answer has no data, a failure toast is queued instead of the marker request. With no
		// data liveUrl stays null, so the later preparePlayer call throws inside its try, and that
		// ends in releaseAndFinish.
		IResponseListener responseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				ObjectResponse liveUrlResponse = (ObjectResponse) response;
				if (liveUrlResponse.data != null) {
					liveUrl = (LiveUrl) liveUrlResponse.data;
					if ((TextUtils.isEmpty(liveUrl.getTeacher_url())) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
						handler.sendMessage(handler.obtainMessage(REQUEST_FAILURED,
								getResString(R.string.PlaybackVideoAddressDoesNotExist)));
					} else {
						requestDotInfos();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(REQUEST_FAILURED,
							getResString(R.string.PlaybackVideoAddressDoesNotExist)));
				}
				// Sent on every path after any failure message, so the toast is handled first and
				// the queued surface starts always run.
				handler.sendEmptyMessage(URL_ANSWERED);
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			// Error type 100005 is shown with the fixed address-missing string, and any other type
			// with the server's description; a null response shows nothing, but URL_ANSWERED is
			// still sent.
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
				if (response != null) {
					int errorType = response.getErrorType();
					if (errorType == 100005) {
						handler.sendMessage(handler.obtainMessage(REQUEST_FAILURED,
								getResString(R.string.PlaybackVideoAddressDoesNotExist)));
					} else {
						handler.sendMessage(handler.obtainMessage(REQUEST_FAILURED, response.getErrorDesc()));
					}
				}
				handler.sendEmptyMessage(URL_ANSWERED);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 请求打点信息及点的下标
	 */
	private void requestDotInfos() {
		// Needs liveUrl for its id, so it is only called from the address response after liveUrl
		// is set.
		PicInfoRequest request = new PicInfoRequest(dotUrl, liveUrl.getId());
		IResponseListener responseListener = new IResponseListener() {

			// A null item list changes nothing and sends no message, leaving the strip empty;
			// otherwise the items are appended to both lists, and REQUEST_SUCCEED builds the strip
			// on the handler's thread.
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				PagedListResponse lessonListResponse = (PagedListResponse) response;
				List<DotInfo> dotInfoList = (List<DotInfo>) lessonListResponse.items;
				if (dotInfoList != null) {
					dotInfos.addAll(dotInfoList);
					buildDotIndexes(dotInfoList);
					handler.sendEmptyMessage(REQUEST_SUCCEED);
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
				if (response != null) {
					int errorType = response.getErrorType();
					if (errorType == 100005) {
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 构建点的下标
	 */
	private void buildDotIndexes(List<DotInfo> dotInfoList) {
		// Adds one unselected DotInfoIndex per marker, in list order and carrying its pic value;
		// indexes stay aligned with dotInfos because both start empty and grow together.
		for (int i = 0; i < dotInfoList.size(); i++) {
			DotInfoIndex index = new DotInfoIndex();
			index.selected = false;
			index.dotInfoWhich = dotInfoList.get(i).getPic();
			dotIndexes.add(index);
		}
	}

	private void initViews() {
		courseQpFlag = (TextView) findViewById(R.id.course_qp_flag);
		dotScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		oneFrameLayout = (FrameLayout) findViewById(R.id.one_frameLayout);
		twoFrameLayout = (FrameLayout) findViewById(R.id.two_linearLayout_1);
		qpLinearLayout = (LinearLayout) findViewById(R.id.qp_linearLayout);
		seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeText = (TextView) findViewById(R.id.totalTime);
		beginTimeText = (TextView) findViewById(R.id.beginTime);
		playButton = (ImageView) findViewById(R.id.tv_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		pauseButton.setOnClickListener(this);

		// Each surface uses a fixed 100×100 buffer and its own callback; the callbacks, not this
		// method, start preparation once the surface exists.
		teacherSurface = (SurfaceView) this.findViewById(R.id.surfaceview);
		SurfaceHolder holder = teacherSurface.getHolder();
		holder.setFixedSize(100, 100);// 设置分辨率
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new TeacherSurfaceCallback());

		// Players are created idle here; preparePlayer resets each one before setting its source,
		// so these same objects serve every preparation.
		teacherPlayer = new MediaPlayer();

		coursewareSurface = (SurfaceView) this.findViewById(R.id.surfaceview1);
		SurfaceHolder holder1 = coursewareSurface.getHolder();
		holder1.setFixedSize(100, 100);// 设置分辨率
		holder1.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder1.addCallback(new CoursewareSurfaceCallback());

		coursewarePlayer = new MediaPlayer();
		topFlagLayout = (LinearLayout) findViewById(R.id.ll_top_flag);
		bottomFlagLayout = (LinearLayout) findViewById(R.id.ll_bottom_flag);
		qpFlag = (ImageView) findViewById(R.id.qpflag);
		fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		smallLayoutParams = new LinearLayout.LayoutParams(1, 1);
		halfLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		halfLayoutParams.weight = 1;

		// Shown while loading; it is closed by the back key on the dialog or by the delayed
		// runnables in preparePlayer. Setting the field to null makes any later dismiss runnable
		// skip it.
		loadingDialog = new WaitDialog(context, R.style.ShadowCustomDialog);
		loadingDialog.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {

			public void onKeyCancelListener() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
		loadingDialog.show();
		// Each visible bar hides itself after 5 s.
		if (topFlagLayout.getVisibility() == View.VISIBLE) {
			Message ms;
			ms = new Message();
			ms.what = HIDE_TOP_BAR;
			handler.sendMessageDelayed(ms, 5000);
		}
		if (bottomFlagLayout.getVisibility() == View.VISIBLE) {
			Message ms;
			ms = new Message();
			ms.what = HIDE_COURSEWARE;
			handler.sendMessageDelayed(ms, 5000);
		}
	}

	/**
	 * The first call creates the adapter over dotIndexes, and later calls notify it. Both paths
	 * hand the current item count to the strip, so it is rebuilt at the new size.
	 */
	private void setupDotAdapter() {
		if (dotAdapter == null) {
			dotAdapter = new DotInfoAdapter(context, dotIndexes);
			dotScrollView.setAdapter(this.dotAdapter, this.dotIndexes.size(), 0, 0, 0);
		} else {
			dotAdapter.notifyDataSetChanged();
			dotScrollView.setAdapter(this.dotAdapter, this.dotIndexes.size(), 0, 0, 0);
		}
	}

	/**
	 * Marks exactly the clicked position as selected and clears all others; a position outside the
	 * list leaves none selected. Needs dotAdapter, which exists once the strip has items to click.
	 */
	public void updateSelectState(int position) {
		for (int i = 0; i < dotIndexes.size(); i++) {
			if (i == position) {
				dotIndexes.get(i).selected = true;
			} else {
				dotIndexes.get(i).selected = false;
			}
		}
		dotAdapter.notifyDataSetChanged();
		dotScrollView.fullLayout();
	}

	/**
	 * 返回屏幕方向
	 */
	public int ScreenOrient(Activity activity) {
		// An explicit portrait or landscape request is returned as is; otherwise the display's
		// current size decides, e.g. 1080×1920 gives portrait, and a square display gives
		// landscape.
		int orient = activity.getRequestedOrientation();
		if (orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			orient = screenWidth < screenHeight ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orient;
	}

	/**
	 * 绑定一些监听的事件
	 */
	private void bindListeners() {
		// Marker times are in seconds: a marker at 75 sets savedPosition to 75000 ms, so a later
		// resume continues from there, and seekToTime moves both players to that point.
		dotScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateSelectState(position);
				savedPosition = dotInfos.get(position).getTime() * 1000;
				selectedIndex = position;// 保存点的下标
				DotInfo dotInfo = dotInfos.get(position);
				int currentTime = dotInfo.getTime();
				seekToTime(currentTime);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The seek bar's max is the teacher duration in ms, so its progress is a millisecond
			// position applied to both players; the seek happens only when the drag ends.
			public void onStopTrackingTouch(SeekBar arg0) {
				if (teacherPlayer != null) {
					int currentPocition = seekBar.getProgress();
					teacherPlayer.seekTo(currentPocition);
					coursewarePlayer.seekTo(currentPocition);
				}
			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
		qpFlag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Landscape shows the teacher at full size, shrinks courseware to 1×1 and makes
				// the bottom bar GONE; portrait restores both halves and both bars.
				if (isFullScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 切换成横屏
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏属性
					cancelHideCourseware();// 取消自动隐藏bottom
					bottomFlagLayout.setVisibility(View.GONE);
					topFlagLayout.setVisibility(View.VISIBLE);
					teacherSurface.setLayoutParams(fullLayoutParams);
					coursewareSurface.setLayoutParams(smallLayoutParams);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换成竖屏
					topFlagLayout.setVisibility(View.VISIBLE);
					bottomFlagLayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除全屏属性
					teacherSurface.setLayoutParams(halfLayoutParams);
					coursewareSurface.setLayoutParams(halfLayoutParams);
					// Pending hides are removed before new ones are posted, so each bar has a
					// single 5 s timer, counting from now.
					cancelHideCourseware();// 取消自动隐藏bottom
					cancelHideTopBar();// 取消自动隐藏top
					handler.sendEmptyMessageDelayed(HIDE_TOP_BAR, 5000);
					handler.sendEmptyMessageDelayed(HIDE_COURSEWARE, 5000);
				}
				isFullScreen = !isFullScreen;
			}
		});
		courseQpFlag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same landscape switch as qpFlag, but with courseware at full size. When
				// isFullScreen is false, a click changes no layout, only the flag.
				if (isFullScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 切换成横屏
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏属性
					cancelHideCourseware();// 取消自动隐藏bottom
					bottomFlagLayout.setVisibility(View.GONE);
					topFlagLayout.setVisibility(View.VISIBLE);
					teacherSurface.setLayoutParams(smallLayoutParams);
					coursewareSurface.setLayoutParams(fullLayoutParams);
				}
				isFullScreen = !isFullScreen;
			}
		});
		// Both branches do the same thing: show the top bar and restart its 5 s hide. Returning
		// false leaves the touch unconsumed.
		teacherSurface.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (isFullScreen) {
					if (topFlagLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(HIDE_TOP_BAR);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					} else {
						topFlagLayout.setVisibility(View.VISIBLE);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					}
				} else {
					if (topFlagLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(HIDE_TOP_BAR);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					} else {
						topFlagLayout.setVisibility(View.VISIBLE);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					}
				}
				return false;
			}
		});
		// In portrait this surface controls the bottom bar; in landscape, where the bottom bar is
		// GONE, it controls the top bar instead.
		coursewareSurface.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (isFullScreen) {
					if (bottomFlagLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(HIDE_COURSEWARE);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_COURSEWARE;
						handler.sendMessageDelayed(ms, 5000);
					} else {
						bottomFlagLayout.setVisibility(View.VISIBLE);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_COURSEWARE;
						handler.sendMessageDelayed(ms, 5000);
					}
				} else {
					if (topFlagLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(HIDE_TOP_BAR);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					} else {
						topFlagLayout.setVisibility(View.VISIBLE);
						Message ms;
						ms = Message.obtain();
						ms.what = HIDE_TOP_BAR;
						handler.sendMessageDelayed(ms, 5000);
					}
				}
				return false;
			}
		});
	}

	/**
	 * 取消自动隐藏bottom
	 */
	private void cancelHideCourseware() {
		handler.removeMessages(HIDE_COURSEWARE);
	}

	/**
	 * 取消自动隐藏top
	 */
	private void cancelHideTopBar() {
		handler.removeMessages(HIDE_TOP_BAR);
	}

	private void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			releaseAndFinish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * type picks one player to set up. Any exception here, including one from a null liveUrl,
	 * releases both players and closes the activity.
	 */
	private void preparePlayer(int type) {
		try {
			teacherUrl = liveUrl.getTeacher_url();
			coursewareUrl = liveUrl.getCourseware_url();
			if (type == modeTeacher) {
				// With only a courseware address, the courseware stream plays in the teacher
				// surface, so it drives the seek bar and the time labels.
				if (TextUtils.isEmpty(teacherUrl) && !TextUtils.isEmpty(coursewareUrl)) {
					teacherUrl = coursewareUrl;
				}
				Uri teacherVideo = Uri.parse(teacherUrl);
				teacherPlayer.reset();
				teacherPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Only teacherPlayer gets the buffering listener and the progress thread, which
				// makes it the clock for the seek bar.
				teacherPlayer.setOnBufferingUpdateListener(this);
				teacherPlayer.setDisplay(teacherSurface.getHolder());
				teacherPlayer.setDataSource(this, teacherVideo);
				teacherPlayer.prepareAsync();
				teacherPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						teacherPlayer.start();
						// The seek bar's max becomes the duration in ms. The thread below sends a
						// code 0 message every 500 ms, with the duration under key "1" and the
						// position under key "2", and the handler turns these into the time
						// labels.
						final int duration = teacherPlayer.getDuration();
						seekBar.setMax(duration);// 设置播放总时长
						new Thread() {
							public void run() {
								while (progressRunning) {
									int currentPosition = teacherPlayer.getCurrentPosition();
									seekBar.setProgress(currentPosition);
									Message message = new Message();
									Bundle bundle = new Bundle();
									message.setData(bundle);
									bundle.putInt("1", duration);
									bundle.putInt("2", currentPosition);
									message.what = 0;
									handler.sendMessage(message);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							};
						}.start();
					}
				});
				teacherPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						// At the end, progress and savedPosition return to 0, so the play button
						// restarts from the beginning.
						seekBar.setProgress(0);
						savedPosition = 0;
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.GONE);
					}
				});
			} else if (type == modeCourseware) {
				// When only one address exists, the courseware player is not prepared, because
				// that single stream was already set up as teacher. The loading dialog then closes
				// after 8 s.
				if (TextUtils.isEmpty(teacherUrl) && !TextUtils.isEmpty(coursewareUrl)) {
					ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
					// 没有老师信息，超时关闭
					if (teacherPlayer != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
						}, 8000);
					}
				} else if (!TextUtils.isEmpty(teacherUrl) && TextUtils.isEmpty(coursewareUrl)) {
					ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
					// 没有课件信息 ，超时关闭
					if (teacherPlayer != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
						}, 8000);
					}
				} else {
					// Both addresses exist, so the courseware stream gets its own player, which
					// starts as soon as it is prepared.
					Uri coursewareVideo = Uri.parse(coursewareUrl);
					coursewarePlayer.reset();
					coursewarePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					coursewarePlayer.setDisplay(coursewareSurface.getHolder());
					coursewarePlayer.setDataSource(this, coursewareVideo);
					coursewarePlayer.prepareAsync();
					coursewarePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							coursewarePlayer.start();
						}
					});
					if (teacherPlayer != null && coursewarePlayer != null) {
						// The loading dialog closes after 10 s, whether or not either player is
						// prepared by then.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
						}, 10000);
					}
				}
			}
		} catch (Exception e) {
			// releaseAndFinish runs before logging, so a failed setup always closes the screen.
			this.releaseAndFinish();
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 释放资源并且结束本Activity
	 */
	private void releaseAndFinish() {
		// The progress thread is stopped first, since it keeps reading teacherPlayer. Each player
		// is stopped if it is playing at that moment, and released in any state.
		progressRunning = false;
		if (teacherPlayer != null) {
			if (teacherPlayer.isPlaying()) {
				teacherPlayer.stop();
			}
			teacherPlayer.release();
			teacherPlayer = null;
		}
		if (coursewarePlayer != null) {
			if (coursewarePlayer.isPlaying()) {
				coursewarePlayer.stop();
			}
			coursewarePlayer.release();
			coursewarePlayer = null;
		}
		this.finish();
	}

	/**
	 * Called from the handler's code 0 with millisecond values.
	 */
	private void updateTimeText(int currentTime, int totalTime) {
		beginTimeText.setText(formatTime(currentTime));
		totalTimeText.setText(formatTime(totalTime));
	}

	/**
	 * Truncates milliseconds to whole seconds, then splits them: 3725500 ms → 3725 s → 62 min and
	 * 5 s → 1 h 2 min → "01:02:05". Hours above 99 print with more digits.
	 */
	private String formatTime(int time) {
		time = time / 1000;// 毫秒转换成秒
		int all = time / 60;
		int hour = all / 60;
		int second = time % 60;
		int minute = all % 60;
		return String.format("%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
	}

	/**
	 * Only the play and pause buttons are registered with this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play:
			resumePlayback();
			break;

		case R.id.tv_pause:
			pausePlayback();
			break;
		}
	}

	/**
	 * 跳到指定时间
	 */
	private void seekToTime(final int currentTime) {
		// currentTime is in seconds. A new dialog covers the seek, and the handler closes it after
		// 2 s, whatever the seek's progress.
		seekDialog = new WaitDialog(context, R.style.ShadowCustomDialog);
		seekDialog.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {

			public void onKeyCancelListener() {
				if (seekDialog != null) {
					seekDialog.dismiss();
					seekDialog = null;
				}
			}
		});
		seekDialog.show();
		Timer timer = new Timer();
		// The seek runs once, straight away, on a new Timer thread; e.g. 90 s moves the seek bar
		// and both players to 90000 ms. It does nothing once releaseAndFinish has nulled either
		// player.
		timer.schedule(new TimerTask() {

			public void run() {
				if (teacherPlayer != null && coursewarePlayer != null) {
					seekBar.setProgress(currentTime * 1000);
					teacherPlayer.seekTo(currentTime * 1000);
					coursewarePlayer.seekTo(currentTime * 1000);
				}
			}
		}, 0);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (seekDialog != null) {
					seekDialog.dismiss();
					seekDialog = null;
				}
			}
		}, 2000);
	}

	/**
	 * 暂停回放
	 */
	private void pausePlayback() {
		// The teacher's position is the one saved, since the teacher drives the seek bar. If
		// courseware is not playing, the teacher is still paused, but the failure toast shows as
		// well.
		if (teacherPlayer != null && teacherPlayer.isPlaying()) {
			savedPosition = teacherPlayer.getCurrentPosition();
			teacherPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			if (coursewarePlayer != null && coursewarePlayer.isPlaying()) {
				coursewarePlayer.pause();
			} else {
				ToastUtils.showCustomTextToast(context, "视频加载失败！");
			}
		} else {
			ToastUtils.showCustomTextToast(context, "视频加载失败！");
		}
	}

	/**
	 * 恢复播放
	 */
	private void resumePlayback() {
		// Both players seek to the same saved position before starting, so they resume in step.
		teacherPlayer.seekTo(savedPosition);
		teacherPlayer.start();
		coursewarePlayer.seekTo(savedPosition);
		coursewarePlayer.start();
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
		int currentProgress = seekBar.getMax() * teacherPlayer.getCurrentPosition() / teacherPlayer.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");
	}

	/**
	 * Starts teacher preparation when its surface is created and stops playback when the surface
	 * is destroyed; a later surfaceCreated prepares the player again from reset.
	 */
	private final class TeacherSurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("通知", " SurceCallBack surfaceChanged......");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack surfaceCreated......");
			// Preparation waits 1 s after the surface exists, or until requestPlaybackUrl has
			// answered if that takes longer.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The runnable queues itself, so URL_ANSWERED can run the same object later,
					// when this check passes.
					if (!urlAnswered) {
						waitingStarts.add(this);
						return;
					}
					preparePlayer(modeTeacher);
				}
			}, 1000);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack surfaceDestroyed......");
			// A stopped MediaPlayer cannot start again without being prepared, and the next
			// surfaceCreated does that through preparePlayer.
			if ((teacherPlayer != null) && teacherPlayer.isPlaying()) {
				teacherPlayer.stop();
			}
		}
	}

	/**
	 * Mirrors the teacher callback for coursewarePlayer; both callbacks can be waiting at once,
	 * and URL_ANSWERED runs them in the order they were queued.
	 */
	private final class CoursewareSurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("通知", " SurceCallBack1 surfaceChanged......");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack1 surfaceCreated......");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!urlAnswered) {
						waitingStarts.add(this);
						return;
					}
					// Courseware is prepared again each time its surface is created anew.
					preparePlayer(modeCourseware);
				}
			}, 1000);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack1 surfaceDestroyed......");
			if ((coursewarePlayer != null) && coursewarePlayer.isPlaying()) {
				coursewarePlayer.stop();
			}
		}
	}

	/**
	 * Code 0 carries progress updates, so no constant may reuse 0.
	 */
	private static final int REQUEST_SUCCEED = 4;
	private static final int HIDE_TOP_BAR = 1;
	private static final int HIDE_COURSEWARE = 2;
	private static final int REQUEST_FAILURED = 5;
	private static final int URL_ANSWERED = 6;

	/**
	 * Built while the activity is constructed on the main thread, so every message and posted
	 * runnable here runs on that thread; this keeps view changes and waitingStarts on one thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_TOP_BAR:
				// Hiding uses INVISIBLE, so the bar keeps its space, unlike the landscape switch,
				// which makes the bottom bar GONE.
				topFlagLayout.setVisibility(View.INVISIBLE);
				break;
			case HIDE_COURSEWARE:
				bottomFlagLayout.setVisibility(View.INVISIBLE);
				break;
			case 0:
				Bundle bundle = msg.getData();
				int totalTime = bundle.getInt("1");
				int currentTime = bundle.getInt("2");
				updateTimeText(currentTime, totalTime);
				break;
			case REQUEST_SUCCEED:
				// Builds the strip on the first success and refreshes it afterwards.
				setupDotAdapter();
				dotAdapter.notifyDataSetChanged();
				break;
			case REQUEST_FAILURED:
				if (msg.obj != null) {
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
				}
				break;
			case URL_ANSWERED:
				// The flag is set before the loop because a queued runnable that still saw false
				// would add itself to the list being iterated. Clearing the list afterwards stops
				// a second run.
				urlAnswered = true;
				for (Runnable start : waitingStarts) {
					start.run();
				}
				waitingStarts.clear();
				break;
			}
		}
	};
}
