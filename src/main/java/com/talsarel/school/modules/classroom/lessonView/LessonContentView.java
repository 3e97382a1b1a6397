/*
 * Shows one lesson's notes list together with teacher info, a rating, classmate or attendance
 * access, light-courseware playback and handout downloads, all inside a RelativeLayout that
 * setData fills. Network requests go through ClientSession asynchronously. Their callbacks post
 * numbered messages to the view's Handler, which updates the UI and opens the player, friend and
 * attendance screens. Notes, courseware lists, handouts and the current playback URLs are fields
 * shared between the callbacks and the handler. The constructor binds the handout download service
 * and onDetachedFromWindow unbinds it; setViewFlow should be called before the first setData,
 * which inflates the layout.
 */
package com.talsarel.school.modules.classroom.lessonView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.NumbersPlayed;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.entitys.gaojiao.Evaluate;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.request.ClassmateRequest;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.request.CourseVideoRequest2;
import com.talsarel.school.request.EvaluateRequest;
import com.talsarel.school.request.LessonNoteRequest;
import com.talsarel.school.h.playback.PlaybackUrlRequest;
import com.talsarel.school.h.coursesched.NumbersPlayedRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.classroom.AddFriendActivity;
import com.talsarel.school.modules.classroom.AttendanceActivity;
import com.talsarel.school.modules.classroom.adapter.CourseVideoAdapter;
import com.talsarel.school.modules.classroom.adapter.HandoutsAdapter;
import com.talsarel.school.modules.classroom.adapter.LessonNoteAdapter;
import com.talsarel.school.modules.live.PlayZFActivity;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.modules.live.request.LiveUrlRequest;
import com.talsarel.school.modules.live.request.VideoTypeRequest;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import com.talsarel.school.service.DownloadHandoutsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Description: 课程中的内容，笔记、轻课件、讲义
 */
public class LessonContentView extends RelativeLayout implements View.OnClickListener, AudioRecorder.OnStateChangedListener {

	/**
	 * 下载 视频、讲义的popupWindow
	 */
	private PopupWindow popupWindow;
	
	/**
	 * showPopup reads this for VIDEO_TYPE and reads handoutsPopup below for HANDOUTS_TYPE; when
	 * the value is null, showPopup inflates and configures a new window.
	 */
	private PopupWindow videoPopup;
	
	private PopupWindow handoutsPopup;

	/**
	 * Popup kind passed to showPopup and to the list adapters: 1 selects the light-courseware
	 * list, whose items can be played, and HANDOUTS_TYPE (2) selects the handout download list.
	 */
	public static final int VIDEO_TYPE = 1;

	public static final int HANDOUTS_TYPE = 2;

	private Context context;

	/**
	 * Notes list given by setData and passed to LessonNoteAdapter in bindViews. The handler edits
	 * it in place with clear and addAll instead of replacing it, and pull-up paging uses its size
	 * as the next offset.
	 */
	private ArrayList<LessonNote> lessonNotes;

	private LessonCourse lessonCourse;

	private ResizeLayout resizeLayout;

	private ViewGroup bottomLayout;

	/**
	 * Filled by loadLightCourseware. When it is null or empty the course button requests it;
	 * otherwise the button reopens the popup directly. Item clicks in the popup index into this
	 * list.
	 */
	private List<CourseVideo> lightCourseware;

	/** 讲义列表 */
	private List<CourseVideo> handouts;

	/** 下载讲义 */
	private DownloadHandoutsService downloadService;

	/**
	 * True until the first setData. That call inflates and binds the views, and later calls only
	 * refresh the adapter.
	 */
	private boolean needsInit = true;

	/** 笔记列表 */
	private PullToRefreshListView listView;

	/**
	 * Copied from the LessonCourse in setData and sent as an extra to the attendance and playback
	 * screens, together with courseSchedId.
	 */
	private String courseId;

	private LessonNoteAdapter lessonNoteAdapter;

	private ViewFlow viewFlow;

	private String courseSchedId;

	/**
	 * Shared with LessonNoteAdapter. This view is registered as its state listener and stops it
	 * when detached.
	 */
	private AudioRecorder audioRecorder;

	/** 播放界面的请求码 */
	private int requestCode = 3;

	/** 排序 0 - 时间，1 - 热门 */
	private int sortMode = 0;

	/** 排序 */
	private String sortType = "time";

	/** 排序确定图片id */
	private int[] sortIcons = new int[] { R.drawable.icon_hot, R.drawable.tag_time };

	/** 服务器端的笔记数，默认的最大值，为了在 分页加载时第一次能进入 */
	private int totalNotes = Integer.MAX_VALUE;

	private ImageView hotIcon;

	private ImageView addFriendIcon;

	private TextView addFriendText;

	private View gradeButton;

	private RatingBar ratingBar;

	private PopupWindow gradePopup;

	/** 班级学生列表对象集合 */
	private ArrayList<Student> students = new ArrayList<>();

	/** 同学列表对象集合 */
	private ArrayList<Classmate> classmates = new ArrayList<>();

	/** 回放地址列表 */
	private List<ZFLiveUrl> zfLiveUrls = new ArrayList<>();

	/** 点播视频地址 */
	private LiveUrl liveUrl;

	private String veUrl;

	/**
	 * These URL fields and videoId are filled by openPlaybackVideo and read when message 10 builds
	 * the playback intent. Until a video is chosen they hold empty strings.
	 */
	private String panoramaUrl = "";

	private String mobileUrl = "";

	/** 点播视频信息 */
	private String teacherUrl = "";

	private String coursewareUrl = "";

	private String videoId = "";

	/** 课程视频实体类 */
	private CourseVideo currentVideo;

	/** 轻课件个数，讲义个数 */
	private TextView courseCountText;

	private TextView handoutsCountText;

	/**
	 * Keeps downloadService set between connection and disconnection. The reference stays null
	 * until onServiceConnected runs, and the handouts adapter receives whatever value is current
	 * when its popup is built.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadService = ((DownloadHandoutsService.DownloadBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downloadService = null;
		}
	};

	/**
	 * The Handler binds to the thread that constructs the view, normally the UI thread, so list,
	 * toast and activity work triggered by network callbacks runs there. Codes: 0 replace notes, 1
	 * toast and end refresh, 2 append notes, 3 and 4 open friend or attendance screens, 5 and 6
	 * show popups, 7 show rating, 9 fetch playback type, 10 open playback, 11 show counts, 12
	 * fetch live URL, 13 toast, 14 and 15 open live players.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 初始化和下拉刷新加载笔记
					// The list is refilled in place so the adapter keeps the same list object.
					// onRefreshComplete ends the pull indicator whether the reload came from a
					// pull-down, the sort toggle or updateDataByActivity.
					lessonNotes.clear();
					lessonNotes.addAll((ArrayList<LessonNote>) msg.obj);
					lessonNoteAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					break;
				case 1:// 提示
					// Loading and paging callbacks use this to report empty results or errors.
					// Ending the refresh here stops the pull indicator even when no data message
					// follows.
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					listView.onRefreshComplete();
					break;
				case 2:// 加载更多笔记
					// Appends one more page; the next pull-up uses the new list size as its
					// offset.
					lessonNotes.addAll((ArrayList<LessonNote>) msg.obj);
					lessonNoteAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					break;
				case 3:
					Intent intent = new Intent(context, AddFriendActivity.class);
					// getClassmateList fills classmates just before sending this message. The
					// ArrayList goes into the intent as a Serializable extra.
					intent.putExtra("classmates", classmates);
					context.startActivity(intent);
					break;
				case 4:
					Intent attendanceIntent = new Intent(context, AttendanceActivity.class);
					attendanceIntent.putExtra("students", students);
					attendanceIntent.putExtra("course_id", courseId);
					attendanceIntent.putExtra("courseSched_id", courseSchedId);
					context.startActivity(attendanceIntent);
					break;
				case 5:// 显示轻课件弹窗
					showPopup((View) msg.obj, VIDEO_TYPE);
					break;
				case 6:// 显示讲义弹窗
					showPopup((View) msg.obj, HANDOUTS_TYPE);
					break;
				case 7:
					// 显示评分
					float evaluateScore = 0;
					try {
						// The value is the evaluate score returned to submitEvaluate. An
						// unparsable value leaves 0, and the bar is still shown in place of the
						// grade button, so this view offers no second grading.
						evaluateScore = Float.parseFloat(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					gradeButton.setVisibility(View.GONE);
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(evaluateScore);
					break;
				case 9://获取点播类型
					// Sent by openPlaybackVideo when neither a panorama nor a mobile URL exists.
					// It is also sent by loadPlaybackUrl when the returned address has a teacher
					// or courseware URL.
					getPlayBackType();
					break;
				case 10://进入点播页面
					Log.e("JYD", "去打开 播放界面");
					// Uses the URL fields set by openPlaybackVideo. msg.obj is the playback type:
					// either "1" from openPlaybackVideo or the first menu_type from
					// getPlayBackType.
					Intent playbackIntent = new Intent(context, PlayBackNewIJKActivity.class);
					playbackIntent.putExtra("Teacher_url", teacherUrl);//播放地址
					playbackIntent.putExtra("videoid", videoId);//视频id
					playbackIntent.putExtra("Courseware_url", coursewareUrl);//播放地址
					playbackIntent.putExtra("type", msg.obj.toString());//点播类型
					playbackIntent.putExtra("course_id", courseId);//课程id
					playbackIntent.putExtra("courseSched_id", courseSchedId);//课次id
					playbackIntent.putExtra("panorama_url", panoramaUrl);//全景地址
					playbackIntent.putExtra("mobile_url", mobileUrl);//MOBILE

					((Activity) context).startActivityForResult(playbackIntent, requestCode);
					break;
				case 11:
					NumbersPlayed numbersPlayed = (NumbersPlayed) msg.obj;

					// Counts come from getplaynumbers. The play count goes under the courseware
					// entry and the download count under the handouts entry, each number colored
					// inside its label.
					courseCountText.setText(Html.fromHtml("<font>播放<font color='#F7AB00'>" + numbersPlayed.getPlayCount() + "</font>次</font>"));

					handoutsCountText.setText(Html.fromHtml("<font>下载<font color='#6FBA2C'>" + numbersPlayed.getDownResCount() + "</font>次</font>"));

					// For user type 2 the signed-in count replaces the roll-call text set by
					// setAddFriendIcon. User type 1 gets the same add-friend icon and text again.
					if (schoolApplication.isUserType == 1) {
						addFriendIcon.setImageResource(R.drawable.lesson_content_add_friend);
						addFriendText.setText(getResources().getString(R.string.AddFriend));
					} else if (schoolApplication.isUserType == 2) {
						addFriendIcon.setImageResource(R.drawable.icon_attendance);
						addFriendText.setText(Html.fromHtml("<font>已到<font color='#3071B9'>" + numbersPlayed.getSignCount() + "</font>人</font>"));
					}

					break;
				case 12://点播回放
					// msg.obj is the type returned to requestVideoType, and the current lesson's
					// classroom UUID is reused for the URL request.
					loadLiveUrl(lessonCourse.getClassroomUuid(), (String) msg.obj);
					break;
				case 13:
					ToastUtils.showCustomTextToast(context, (String) msg.obj);
					break;
				case 14:
					// msg.obj is the server IP from loadLiveUrl, which refilled zfLiveUrls in the
					// same callback before sending.
					if (msg.obj != null) {
						String zfip = (String) msg.obj;
						Intent zfLiveIntent = new Intent(context, PlayZFActivity.class);
						zfLiveIntent.putExtra("teacher_name", lessonCourse.getTeacherName());
						Bundle bundle = new Bundle();
						bundle.putString("zfip", zfip);
						// Each ZFLiveUrl goes into the bundle keyed by its index, next to the
						// server IP under "zfip". With two URLs the keys are "0" and "1".
						int size = zfLiveUrls.size();
						for (int i = 0; i < size; i++) {
							ZFLiveUrl zfLiveUrl = zfLiveUrls.get(i);
							bundle.putSerializable(i + "", zfLiveUrl);
						}
						zfLiveIntent.putExtras(bundle);
						((Activity) context).startActivityForResult(zfLiveIntent, 0);
					}

					break;
				case 15:
					if (msg.obj != null) {

						LiveUrl liveUrl = (LiveUrl) msg.obj;
						Intent liveIntent = new Intent(context, Play_ZB_IJK_Activity.class);
						liveIntent.putExtra("liveUrl", liveUrl);//播放地址
						liveIntent.putExtra("teacher_name", lessonCourse.getTeacherName());

						// Warns with a toast when both the teacher and courseware URLs are empty,
						// and still opens the player.
						if (TextUtils.isEmpty(liveUrl.getTeacher_url()) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoCoursewareAndTeacherVideoUrl));
						}

						((Activity) context).startActivityForResult(liveIntent, 0);
					}

					break;
			}
		}
	};

	public LessonContentView(Context context) {
		// The context is cast to Activity here and in several later calls, so the view must be
		// created with an Activity context. The download service is bound immediately and unbound
		// in onDetachedFromWindow.
		super(context);
		this.context = context;
		this.schoolApplication = (SchoolApplication) ((Activity) context).getApplication();
		bindDownloadService();

		audioRecorder = new AudioRecorder();
		audioRecorder.setOnStateChangedListener(this);
	}

	/**
	 * 提交评分
	 * @param rating 评分
	 */
	private void submitEvaluate(int rating) {
		// Sends the user, course and schedule IDs with the integer rating as a string. On success
		// the returned score goes to message 7, which replaces the grade button with the rating
		// bar.
		EvaluateRequest evaluateRequest = new EvaluateRequest(schoolApplication.sUser.getId(),
				lessonCourse.getCourseId(), lessonCourse.getId(), rating + "");
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse resp = (ObjectResponse) response;
				Evaluate evaluate = (Evaluate) resp.data;
				handler.sendMessage(handler.obtainMessage(7, evaluate.getEvaluateScore()));
			}
		};
		ClientSession.getInstance().asynGetResponse(evaluateRequest, responseListener);
	}

	/**
	 * 获得所有讲义
	 */
	private void loadHandouts(final View anchor) {
		// Passes the type argument 2 with the user, course and schedule IDs. A non-empty result is
		// cached in handouts and shown under anchor through message 6; an empty one produces a
		// toast.
		CourseVideoRequest2 videoRequest2 = new CourseVideoRequest2(schoolApplication.sUser.getId(),
				lessonCourse.getCourseId(), lessonCourse.getId(), 2);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				if (pageResponse.items != null && pageResponse.items.size() > 0) {
					handouts = pageResponse.items;
					handler.sendMessage(handler.obtainMessage(6, anchor));
				} else {
					handler.sendMessage(handler
							.obtainMessage(1, getResources().getString(R.string.NoNotes)));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(videoRequest2, responseListener);
	}

	/**
	 * 向服务器请求点播的类型
	 */
	private void requestVideoType(final String uuid) {
		// First step for courseware of video type 1. The returned type string is forwarded through
		// message 12 to loadLiveUrl, and errors show their description through message 13.
		VideoTypeRequest videoTypeRequest = new VideoTypeRequest(uuid);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				FieldResponse resp = (FieldResponse) response;
				if (resp != null) {
					String type = resp.value;
					handler.sendMessage(handler.obtainMessage(12, type));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(13, errorResponse.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(videoTypeRequest, responseListener, errorListener);
	}

	/**
	 * 点播视频返回地址
	 */
	private void loadLiveUrl(final String uuid, final String type) {
		LiveUrlRequest liveUrlRequest = new LiveUrlRequest(uuid, type);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Type "2" returns a list of ZF URLs with a server IP and leads to PlayZFActivity
				// through message 14. Any other type returns one LiveUrl for Play_ZB_IJK_Activity
				// through message 15.
				if ("2".equals(type)) {
					PagedListResponse pageResponse = (PagedListResponse) response;
					// Cleared before refilling so that URLs from an earlier request are not passed
					// to the player. Message 14 reads this list when it builds its bundle.
					zfLiveUrls.clear();
					if (pageResponse != null) {
						String serverip = pageResponse.serverIp;
						List<?> items = pageResponse.items;
						if (items != null) {
							for (Object object : items) {
								ZFLiveUrl zfLiveUrls2 = (ZFLiveUrl) object;
								zfLiveUrls.add(zfLiveUrls2);
							}
							handler.sendMessage(handler.obtainMessage(14, serverip));
						}
					}
				} else {
					ObjectResponse resp = (ObjectResponse) response;
					if (resp != null) {
						handler.sendMessage(handler.obtainMessage(15, (LiveUrl) resp.data));
					}
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(13, errorResponse.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(liveUrlRequest, responseListener, errorListener);
	}

	/**
	 * 判断该节课程是否在上课
	 */
	private boolean isClassInProgress(LessonCourse lessonCourse) {
		// Returns true only when today's date as yyyyMMdd equals the teach time with dashes
		// removed, and the current time lies between begin and end inclusive. Begin and end keep
		// only their second space-separated token, so "<date> 08:30" becomes "08:30", and today's
		// digits plus "08:30" are parsed with yyyyMMddHH:mm.
		boolean isRun = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String nowyMd = formatter2.format(curDate);// 当前年月日
		lessonCourse.getTeachTime().trim();
		if (null != lessonCourse.getTeachTime()) {
			String nowTeachTime = lessonCourse.getTeachTime().replace("-", "");
			if (nowyMd.equals(nowTeachTime)) {// 当前日期在 上课日期内
				// 课程开始时间，结束时间
				String beginTime = "";
				String endTime = "";
				try {
					if (lessonCourse.getClassBeginTime() != null && !"".equals(lessonCourse.getClassBeginTime())) {
						beginTime = lessonCourse.getClassBeginTime();
						if (beginTime.contains(" "))
							beginTime = beginTime.split(" ")[1];
					}
					if (lessonCourse.getClassEndTime() != null && !"".equals(lessonCourse.getClassEndTime())) {
						endTime = lessonCourse.getClassEndTime();
						if (endTime.contains(" "))
							endTime = endTime.split(" ")[1];
					}

					// A parse failure is caught below and leaves the result false.
					Date begin = formatter.parse(nowyMd + beginTime);
					Date end = formatter.parse(nowyMd + endTime);
					long beginStamp = begin.getTime();
					long endStamp = end.getTime();
					long currtnTimeStamp = System.currentTimeMillis();
					if (currtnTimeStamp <= endStamp && currtnTimeStamp >= beginStamp) {
						isRun = true;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return isRun;
	}

	/**
	 * 加载点播视频信息
	 */
	private void loadPlaybackUrl(String videoUrl, String courseVideo) {
		// Requests the playback address for a master URL and a course video UUID. A result with a
		// teacher or courseware URL continues to message 9, the playback type lookup. Missing
		// data, or both URLs empty, posts a toast to the UI thread through MainThreadHandler.
		PlaybackUrlRequest request = new PlaybackUrlRequest(videoUrl, courseVideo);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;
				if (data != null) {
					liveUrl = (LiveUrl) data;
					if (TextUtils.isEmpty(liveUrl.getTeacher_url()) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					} else {
						handler.sendEmptyMessage(9);
						Log.e("JYD", " 发送消息");
					}
				} else {
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
						}
					});
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					int errorType = errorResponse.getErrorType();
					// Error type 100005 gets the same "address does not exist" toast as an empty
					// result, and other errors get the generic video error text. A null error
					// response shows nothing.
					if (errorType == 100005) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					} else {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.VideoView_error_text_unknown));
							}
						});
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 加载轻课件
	 * @param anchor 弹窗显示在该view的下方
	 */
	private void loadLightCourseware(final View anchor) {
		// Requested by user ID and lesson UUID. Results are cached in lightCourseware, so later
		// clicks on the course button skip the request.
		CourseVideoRequest recordRequest2 = new CourseVideoRequest(schoolApplication.sUser.getId(),
				lessonCourse.getUuid());

		IResponseListener responseListener2 = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				if (pageResponse.items != null && pageResponse.items.size() > 0) {
					lightCourseware = pageResponse.items;
					handler.sendMessage(handler.obtainMessage(5, anchor));
				} else {
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoLightCourseware)));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(recordRequest2, responseListener2);
	}

	private SchoolApplication schoolApplication;

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout a child of this view, so the
		// findViewById calls that follow search it.
		inflater.inflate(R.layout.view_lesson_content, this, true);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pull-down refresh and pull-up paging, whose handlers are installed by
		// setRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		setRefreshListener();
		bindViews();
	}

	private void bindViews() {
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomLayout.setVisibility(View.GONE);
		ImageView photoView = (ImageView) findViewById(R.id.headImageView);
		TextView nameText = (TextView) findViewById(R.id.tv_teacher_name);
		gradeButton = findViewById(R.id.bt_grade);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_Small);
		View addFriend = findViewById(R.id.ll_add_friend);
		hotIcon = (ImageView) findViewById(R.id.iv_hot);
		addFriendIcon = (ImageView) findViewById(R.id.iv_add_friend);
		addFriendText = (TextView) findViewById(R.id.tv_add_friend);
		final View courseView = findViewById(R.id.ll_course);
		final View handoutsLayout = findViewById(R.id.ll_handouts);
		courseCountText = (TextView) findViewById(R.id.ll_course_text);
		handoutsCountText = (TextView) findViewById(R.id.ll_handouts_text);
		// This needs lessonCourse, which is why bindViews runs only from setData after the course
		// is stored.
		Glide.with(context)
				.load(lessonCourse.getTeacherPicUrl()).into(photoView);
		nameText.setText(lessonCourse.getTeacherName());

		// Type 1 users see the grade button until the evaluate status is "1"; after that the
		// stored score is shown if ToastUtils.isStringLegal accepts it. Type 2 users never see the
		// button, and see the bar only for a score above 0.
		if (schoolApplication.isUserType == 1) {
			if ("1".equals(lessonCourse.getEvaluateStatus())) {// 评价过
				gradeButton.setVisibility(View.GONE);
				if (ToastUtils.isStringLegal(lessonCourse.getEvaluateScore())) {
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(Float.parseFloat(lessonCourse.getEvaluateScore()));
				} else {
					ratingBar.setVisibility(View.GONE);
				}
			} else {
				gradeButton.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.GONE);
				gradeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showGradeDialog();
					}
				});
			}
		} else if (schoolApplication.isUserType == 2) {// 教师不显示评价按钮,显示评价分，如果有
			gradeButton.setVisibility(View.GONE);
			try {
				if (ToastUtils.isStringLegal(lessonCourse.getEvaluateScore())
						&& Float.parseFloat(lessonCourse.getEvaluateScore()) > 0) {
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(Float.parseFloat(lessonCourse.getEvaluateScore()));
				} else {
					ratingBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				ratingBar.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		setAddFriendIcon(addFriendIcon, addFriendText);
		// sortMode starts at 0, so the first icon is icon_hot; onClick swaps the index on each
		// toggle.
		hotIcon.setImageResource(sortIcons[sortMode]);

		hotIcon.setOnClickListener(this);
		addFriend.setOnClickListener(this);

		courseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first click loads the list and shows the popup when the data arrives; later
				// clicks reuse the cached list.
				if (lightCourseware == null || lightCourseware.size() == 0) {
					loadLightCourseware(courseView);
				} else {
					showPopup(courseView, VIDEO_TYPE);
				}
			}
		});

		handoutsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handouts == null || handouts.size() == 0) {
					loadHandouts(handoutsLayout);
				} else {
					showPopup(handoutsLayout, HANDOUTS_TYPE);
				}
			}
		});
		// The adapter receives the notes list, the bottom input area, the inner ListView, the
		// resize layout and the recorder. viewFlow reaches the adapter only if it was set before
		// the first setData.
		lessonNoteAdapter = new LessonNoteAdapter(context, lessonNotes, bottomLayout, listView.getRefreshableView(),
				resizeLayout, audioRecorder);
		lessonNoteAdapter.setViewFlow(viewFlow);
		listView.setAdapter(lessonNoteAdapter);
	}

	/**
	 * 加载课程视频的点播地址
	 */
	private void loadCourseVideo(CourseVideo courseVideo) throws Exception {
		String masterUrl = courseVideo.getMasterUrl();
		veUrl = courseVideo.getVeUrl();
		loadPlaybackUrl(masterUrl, courseVideo.getUuid());
	}

	/**
	 * 保存点播视频地址并打开播放界面
	 */
	private void openPlaybackVideo(CourseVideo courseVideo) {
		// Copies the chosen item's URLs into the fields that message 10 reads. A non-empty
		// panorama or mobile URL opens the player at once with type "1"; otherwise message 9 asks
		// the server for the type first.
		panoramaUrl = courseVideo.getPanorama_url();
		mobileUrl = courseVideo.getMobile_url();
		teacherUrl = courseVideo.getTeacher_url();
		coursewareUrl = courseVideo.getCourseware_url();
		videoId = courseVideo.getId();

		if (panoramaUrl != null && !"".equals(panoramaUrl)) {
			handler.sendMessage(handler.obtainMessage(10, "1"));
			return;
		}
		if (mobileUrl != null && !"".equals(mobileUrl)) {
			handler.sendMessage(handler.obtainMessage(10, "1"));
			return;
		}

		handler.sendEmptyMessage(9);//获取点播类型
	}

	/**
	 * 绑定下载讲义的service
	 */
	private void bindDownloadService() {
		Intent intent = new Intent(context, DownloadHandoutsService.class);
		// BIND_AUTO_CREATE creates the service if needed. The connection delivers downloadService
		// asynchronously, and onDetachedFromWindow releases the binding.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 获取同学列表
	 */
	private void getClassmateList() {
		// For user type 1, fills classmates and opens AddFriendActivity through message 3, or
		// shows a toast when the list is empty. The list is cleared first so repeated clicks do
		// not accumulate entries.
		ClassmateRequest classmateRequest = new ClassmateRequest(schoolApplication.sUser.getId(),
				lessonCourse.getCourseId(), lessonCourse.getId());
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				classmates.clear();
				List<?> items = pageResponse.items;
				if (items != null && items.size() > 0) {
					for (Object object : pageResponse.items) {
						Classmate classmate = (Classmate) object;
						classmates.add(classmate);
					}
					handler.sendEmptyMessage(3);
				} else {
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoClassmateInformation)));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(classmateRequest, responseListener);
	}

	/**
	 * 获取 课程笔记（10条）
	 */
	private void getLessonNotes() {
		// Always requests the first page: offset 0 and size 10, in the current sortType ("time" or
		// "hot"). totalNotes is updated from the response for the pull-up check.
		LessonNoteRequest lessonNoteRequest = new LessonNoteRequest(schoolApplication.sUser.getId(),
				lessonCourse.getCourseId(), lessonCourse.getId(), 0, 10, sortType);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				totalNotes = pageResponse.total;
				ArrayList<LessonNote> notes = new ArrayList<>();// 目的清除下拉刷新后 重复的数据显示在界面上
				List<?> items = pageResponse.items;
				if (items != null) {
					for (Object object : items) {
						LessonNote lessonNote = (LessonNote) object;
						notes.add(lessonNote);
					}
				} else {
					// A null item list still sends an empty list after the toast, so message 0
					// clears whatever was shown.
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoClassNotes)));
				}
				handler.sendMessage(handler.obtainMessage(0, notes));
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// On error the shown list is also cleared through message 0 with an empty
					// list. Error type 100005 shows the no-notes text, and other errors show the
					// server's description.
					ArrayList<LessonNote> notes = new ArrayList<>();
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoClassNotes)));
					} else {
						handler.sendMessage(handler.obtainMessage(1, errorResponse.getErrorDesc()));
					}
					handler.sendMessage(handler.obtainMessage(0, notes));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(lessonNoteRequest, responseListener, errorListener);
	}

	/**
	 * 加载更多课程笔记（每请求10条）
	 */
	private void getMoreLessonNotes() {
		// The offset is the number of notes already loaded. For example, with 20 notes shown the
		// request asks for 10 items starting at 20.
		LessonNoteRequest lessonNoteRequest = new LessonNoteRequest(schoolApplication.sUser.getId(),
				lessonCourse.getCourseId(), lessonCourse.getId(), lessonNotes.size(), 10, sortType);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				totalNotes = pageResponse.total;
				ArrayList<LessonNote> notes = new ArrayList<>();
				List<?> items = pageResponse.items;
				if (items != null) {
					for (Object object : items) {
						LessonNote lessonNote = (LessonNote) object;
						notes.add(lessonNote);
					}
				} else {
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoMoreNotes)));
				}
				// Message 2 is sent even with an empty list; it appends nothing but still ends the
				// refresh.
				handler.sendMessage(handler.obtainMessage(2, notes));
			}
		};
		// Errors here only show a toast through message 1, which also ends the pull-up indicator.
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoMoreNotes)));
					} else {
						handler.sendMessage(handler.obtainMessage(1, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(lessonNoteRequest, responseListener, errorListener);
	}

	/**
	 * 获取点播的类型
	 */
	private void getPlayBackType() {
		MenuRequest request = new MenuRequest();
		// The response is handled in a runnable posted through MainThreadHandler. That runnable
		// shows the empty-result toast directly and passes the chosen type on as message 10.
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						ParsedResponse resp = (ParsedResponse) response;
						PlayBackTypeBean shopTypeList = (PlayBackTypeBean) resp.data;
						if (PlayBackTypeBean.isEmpty(shopTypeList)) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							return;
						}

						// Only the first menu entry is used. Its menu_type becomes the "type"
						// extra of the playback screen in message 10. No data or an empty result
						// shows a toast instead.
						shopTypeList.result.get(0).getMenu_name();
						String menu_type = shopTypeList.result.get(0).getMenu_type();
						handler.sendMessage(handler.obtainMessage(10, menu_type));
					}

				});

			}
		});

	}

	/**
	 * 获取学生列表
	 */
	private void getStudentList() {
		// Teacher-side counterpart of getClassmateList: fills students and opens
		// AttendanceActivity through message 4, or shows a toast when the list is empty.
		CourseStudentRequest courseStudentRequest = new CourseStudentRequest(schoolApplication.sUser
				.getId(), lessonCourse.getCourseId(), lessonCourse.getId());
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pageResponse = (PagedListResponse) response;
				students.clear();
				List<?> items = pageResponse.items;
				if (items != null && items.size() > 0) {
					for (Object object : pageResponse.items) {
						Student student = (Student) object;
						students.add(student);
					}
					handler.sendEmptyMessage(4);
				} else {
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoStudentInformation)));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseStudentRequest, responseListener);
	}

	/**
	 * 设置数据
	 * @param notes 笔记列表
	 * @param lessonCourse 课程
	 */
	public void setData(ArrayList<LessonNote> notes, LessonCourse lessonCourse) {
		// Every call stores the course IDs again and requests the play and download counts again.
		// Only the first call builds the views; later calls just notify the adapter.
		this.lessonNotes = notes;
		this.lessonCourse = lessonCourse;
		courseId = lessonCourse.getCourseId();
		courseSchedId = lessonCourse.getId();
		if (needsInit) {
			needsInit = false;
			initViews();
		} else {
			lessonNoteAdapter.notifyDataSetChanged();
		}
		//获取播放和下载的次数
		getplaynumbers(schoolApplication.sUser.getId(), courseId, courseSchedId);
	}

	/**
	 * set ViewFlow object for the note adapter
	 */
	public void setViewFlow(ViewFlow viewFlow) {
		// Only stored here; bindViews passes it to the adapter during the first setData.
		this.viewFlow = viewFlow;
	}

	/**
	 * 当界面需要刷新时，调用此方法
	 */
	public void updateDataByActivity() {
		// Reloads the first page of notes in the current sort order, replacing the shown list.
		getLessonNotes();
	}

	/**
	 * 设置下拉框、上拉加载
	 */
	private void setRefreshListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLessonNotes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging needs at least one full page shown and more notes on the server.
				// totalNotes starts at Integer.MAX_VALUE, so before any response only the size
				// check applies. Example: with a total of 23, 10 shown loads offset 10 and 20
				// shown loads offset 20. With 23 shown, 23 > 23 fails and the no-more toast
				// appears; a list of 7 notes fails the size check.
				if (lessonNotes.size() >= 10 && totalNotes > lessonNotes.size()) {
					getMoreLessonNotes();
				} else {
					// Going through message 1 ends the pull-up indicator as well as showing the
					// toast.
					handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.NoMoreNotes)));
				}
			}
		});
	}

	/**
	 * 显示下载视频或讲义的 popupWindow
	 * @param anchor
	 *            显示在哪个view的下方
	 */

	private void showPopup(final View anchor, final int type) {

		// Picks the stored popup for the requested type. A null popup is built below with the
		// download layout, title, close handlers and list adapter, and the popup is then shown
		// under anchor.
		if (type == VIDEO_TYPE) {
			popupWindow = videoPopup;
		} else if (type == HANDOUTS_TYPE) {
			popupWindow = handoutsPopup;
		}
		if (popupWindow == null) {
			View contentView = View.inflate(context, R.layout.popup_download_handouts, null);
			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			contentView.findViewById(R.id.ll_popup_bg).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			TextView popupTitleText = (TextView) contentView.findViewById(R.id.tv_popup_title);
			if (type == VIDEO_TYPE) {
				if (lightCourseware != null && lightCourseware.size() > 0) {
				} else {
					popupTitleText.setText("播放轻课件");
				}
			} else if (type == HANDOUTS_TYPE) {
				popupTitleText.setText("下载讲义");
			}
			contentView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			ListView listView = (ListView) contentView.findViewById(R.id.listView);
			if (type == VIDEO_TYPE) {
				// The static SchoolApplication.play is set to "0" for courseware and to "1" for
				// handouts before the adapter is created.
				SchoolApplication.play = "0";
				listView.setAdapter(new CourseVideoAdapter(context, type, lightCourseware, schoolApplication.sUser.id
						, lessonCourse.getTeacherId()));
			} else if (type == HANDOUTS_TYPE) {
				SchoolApplication.play = "1";
				// The handouts adapter receives this popup and the current downloadService, which
				// is null if the service has not connected yet.
				listView.setAdapter(new HandoutsAdapter(context, type, handouts, downloadService, popupWindow,
						schoolApplication.sUser.id, lessonCourse.getTeacherId()));
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only courseware items react to clicks here. Video type 1 goes through the
					// live URL flow with the lesson's classroom UUID, and other types go through
					// openPlaybackVideo. currentVideo is recorded after dispatch, and any
					// exception along the way shows the no-play toast.
					if (type == VIDEO_TYPE) {
						try {
							if (lightCourseware.get(position).getVideoType() == 1) {
								requestVideoType(lessonCourse.getClassroomUuid());
							} else {
								openPlaybackVideo(lightCourseware.get(position));
							}
							currentVideo = lightCourseware.get(position);
						} catch (Exception e) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoPlay));
							e.printStackTrace();
						}
					}
				}
			});

			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
		}

		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * 填写评分
	 */
	private void showGradeDialog() {
		// Built once and then reused. The local ratingBar belongs to this popup and is separate
		// from the field that shows the saved score.
		if (gradePopup == null) {
			View gradeView = View.inflate(context, R.layout.popup_grade, null);
			View dismiss = gradeView.findViewById(R.id.ll_close);
			final RatingBar ratingBar = (RatingBar) gradeView.findViewById(R.id.ratingbar);
			View submit = gradeView.findViewById(R.id.bt_ok);

			dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gradePopup.dismiss();
				}
			});
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rating is truncated to an int, so 3.5 stars submits 3. Zero is refused
					// with a toast and the popup stays open.
					int rating = (int) ratingBar.getRating();
					if (rating == 0) {
						ToastUtils.showCustomTextToast(context, "评分不能为0");
					} else {
						submitEvaluate(rating);
						gradePopup.dismiss();
					}
				}
			});
			gradePopup = new PopupWindow(gradeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			gradePopup.setTouchable(true);
			gradePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		// Shown centered over the Activity's decor view, so the context must be an Activity.
		gradePopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Toggles between time sorting (mode 0) and hot sorting (mode 1), reloads the first
			// page in the new order, and updates the icon from sortIcons.
			case R.id.iv_hot:
				if (sortMode == 0) {
					sortMode = 1;
					sortType = "hot";
					getLessonNotes();
				} else if (sortMode == 1) {
					sortMode = 0;
					sortType = "time";
					getLessonNotes();
				}
				hotIcon.setImageResource(sortIcons[sortMode]);
				break;
			case R.id.ll_add_friend:
				// Type 1 users load classmates for adding friends, and type 2 users load students
				// for attendance; other types do nothing.
				if (schoolApplication.isUserType == 1) {
					getClassmateList();
				} else if (schoolApplication.isUserType == 2) {
					getStudentList();
				}
				break;
		}
	}

	@Override
	public void onStateChanged(int state) {

	}

	@Override
	public void onError(int error) {
		// Recorder errors and completion both reset the adapter's image state through
		// resetImageView.
		Log.e("lessonContentAdapter", "onError");
		lessonNoteAdapter.resetImageView();
	}

	/**
	 * Performs the same adapter reset as onError.
	 */
	public void onCompletion() {
		Log.e("lessonContentAdapter", "onCompletion");
		lessonNoteAdapter.resetImageView();
	}

	/**
	 * setting add friend / attendance icon and text
	 */

	private void setAddFriendIcon(ImageView addFriendIcon2, TextView addFriendText2) {
		// Sets the default labels: add-friend for type 1 and roll-call text for type 2. Message 11
		// later replaces the type 2 text with the signed-in count.
		if (schoolApplication.isUserType == 1) {
			addFriendIcon2.setImageResource(R.drawable.lesson_content_add_friend);
			addFriendText2.setText(getResources().getString(R.string.AddFriend));
		} else if (schoolApplication.isUserType == 2) {
			addFriendIcon2.setImageResource(R.drawable.icon_attendance);
			addFriendText2.setText("课堂点名");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the binding made in the constructor and stops the shared recorder before the
		// view leaves the window.
		context.unbindService(serviceConnection);
		if (audioRecorder != null) {
			audioRecorder.stop();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 获取播放和下载的次数
	 */
	public void getplaynumbers(String userId, String courseId, String courseScheId) {

		// Asks for this lesson's play, download and sign-in counts. A non-null result goes to
		// message 11, which writes them into labels that exist only after bindViews, so setData
		// calls this after building the views.
		NumbersPlayedRequest request = new NumbersPlayedRequest(userId, courseId, courseScheId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse resp = (ObjectResponse) response;
				Object data = resp.data;
				if (data != null) {
					NumbersPlayed playBackResult = (NumbersPlayed) data;
					Message obtain = handler.obtainMessage();
					obtain.obj = playBackResult;
					obtain.what = 11;
					handler.sendMessage(obtain);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
}
