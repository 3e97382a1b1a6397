/*
 * Binds a list of LessonCourse rows, each with a play button, and drives the chain of network
 * requests that ends in one of three player activities. Tapping play fetches the course's
 * light-courseware videos, and a non-empty list is shown in a popup. Picking an entry with video
 * type 1 asks for the classroom's live type and then its stream URLs; any other entry has its
 * recorded URLs copied into fields. The network listeners pass their results to the handler as
 * message codes, and the handler shows toasts, opens the popup or starts TeaPlay_HF_Activity,
 * TeaPlay_ZF_Activity or TeaPlay_ZB_Activity with startActivityForResult. Steps share state
 * through fields such as videos, liveRoom, zfLiveUrls and the recorded-play strings, so each step
 * reads what the previous callback stored.
 */
package com.talsarel.school.teacher.home.questionnaire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.adapter.CourseVideoSimpleAdapter;
import com.talsarel.school.modules.live.request.LiveUrlRequest;
import com.talsarel.school.modules.live.request.VideoTypeRequest;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_HF_Activity;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_ZB_Activity;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_ZF_Activity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 
 * @Description 课程视频播放列表适配器
 */
public class CurriculumPlayAdapter extends BaseAdapter {

	/**
	 * Must be an Activity: it is cast to Activity to anchor the popup and to start the players for
	 * a result.
	 */
	private Context context;
	private List<LessonCourse> courses;
	/**
	 * Put into every player Intent as the serializable extra "content".
	 */
	private PingJiaContent evaluation;
	/**
	 * The list popup; a new one is built whenever this is null after the type check in showPopup.
	 */
	public PopupWindow popupWindow;
	/**
	 * Request code used for every player started from the handler.
	 */
	public static final int REQUEST_PLAY = 1;
	/**
	 * Overwritten by each getView call, so it holds the row bound most recently, not the tapped
	 * one; clicks use courses.get(position) instead.
	 */
	private LessonCourse currentCourse;
	/**
	 * Replaced only when requestVideos gets a non-empty list; the popup adapter and item clicks
	 * index into it.
	 */
	private List<CourseVideo> videos;
	private PopupWindow cachedPopupWindow;
	/**
	 * Filled by requestPlayUrls for type "2" and copied into the ZF player's bundle by message 6.
	 */
	private List<ZFLiveUrl> zfLiveUrls = new ArrayList<ZFLiveUrl>();
	/**
	 * Passed through unchanged as the "message" extra to each player.
	 */
	private String message;
	/**
	 * Classroom UUID of the last live request, read back by message 4 when the stream URLs are
	 * requested.
	 */
	private String liveRoom;
	private SchoolApplication app;

	public CurriculumPlayAdapter(Context context, List<LessonCourse> courses,
			PingJiaContent evaluation, String message) {
		this.context = context;
		this.courses = courses;
		this.evaluation = evaluation;
		this.message = message;

		// Kept for the signed-in user's id, which requestVideos sends; the application object must
		// be a SchoolApplication.
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay attached to a course if the list
		// changes.
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView timeText;
		TextView weekText;
		TextView coursewareText;
		TextView periodText;
		ImageView coursewareIcon;
		LinearLayout playLayout;
		LinearLayout downloadLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means a new row is inflated and its holder attached; otherwise the
		// holder comes from the recycled view's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_curriculum_download, null);
			vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			vh.coursewareText = (TextView) convertView
					.findViewById(R.id.tv_coureseware);
			vh.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			vh.periodText = (TextView) convertView.findViewById(R.id.tv_jie);
			vh.coursewareIcon = (ImageView) convertView
					.findViewById(R.id.iv_coureseware);
			vh.playLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_play);
			vh.downloadLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_download);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		currentCourse = (LessonCourse) getItem(position);

		// 隐藏下载布局，只保留播放
		vh.downloadLayout.setVisibility(View.GONE);

		String teachTime = currentCourse.getTeachTime();
		if (teachTime == null || "".equals(teachTime)) {
			teachTime = "";
		} else {
			// Keeps the second and third dash-separated parts, so "A-B-C" shows as "B.C"; a value
			// with fewer than two dashes would fail on the index.
			String[] teaTimes = teachTime.split("-");
			teachTime = teaTimes[1] + "." + teaTimes[2];
		}
		vh.timeText.setText(teachTime);
		vh.coursewareIcon.setBackgroundResource(R.drawable.play_ijk);
		vh.coursewareText.setText("播放");
		if (currentCourse.getWeekDay() != null
				&& !"".equals(currentCourse.getWeekDay())) {
			vh.weekText.setText(currentCourse.getWeekDay());
		} else {
			vh.weekText.setText("");
		}
		if (currentCourse.getClassBeginTime() != null
				&& !"".equals(currentCourse.getClassBeginTime())) {
			// Characters 10 to 15; for a "yyyy-MM-dd HH:mm:ss" value this gives " HH:mm" with the
			// leading space.
			String beginTime = currentCourse.getClassBeginTime().substring(10,
					16);
			String endTime = currentCourse.getClassEndTime().substring(10, 16);
			vh.periodText.setText(beginTime + " -" + endTime);
			// Shared field rewritten for every bound row; prepareVideoPlay sets it again from the
			// chosen course before message 2 reads it.
			classTime = beginTime + "-" + endTime;
		} else {
			vh.periodText.setText("");
		}
		// The listener captures this position, so a recycled row gets a fresh listener pointing at
		// its new course.
		vh.playLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVideos(courses.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Created with the default constructor, so messages run on the looper of the thread that
	 * builds the adapter; network callbacks post here so that the UI work happens there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				// Code 1 fetches the playback menu, which comes back as code 2.
				requestPlaybackType();
				break;
			// Starts the recorded player from the fields set by prepareVideoPlay; msg.obj is not
			// read.
			case 2:
				Intent intent2 = new Intent(context, TeaPlay_HF_Activity.class);
				intent2.putExtra("Teacher_url", teacherUrl);
				intent2.putExtra("Courseware_url", coursewareUrl);
				intent2.putExtra("student_url", studentUrl);
				intent2.putExtra("teachername", teacherName);
				intent2.putExtra("teachtime", teachTime);
				intent2.putExtra("classroomname", classroomName);
				intent2.putExtra("datetime", classTime);
				intent2.putExtra("coursename", courseName);
				intent2.putExtra("message", message);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("content", evaluation);
				intent2.putExtras(bundle2);

				((Activity) context).startActivityForResult(intent2,
						REQUEST_PLAY);
				break;
			// Code 3 carries the tapped course after its video list has been stored in videos.
			case 3:
				if (msg != null) {
					showPopup((LessonCourse) msg.obj, 1);
				}
				break;
			case 4:
				String type = (String) msg.obj;
				// Uses the classroom of the tapped course, which requestLiveUrl keeps in liveRoom.
				// The type comes from the VideoTypeRequest reply.
				requestPlayUrls(liveRoom, type);
				break;
			case 5:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			// Code 6 carries the server IP after zfLiveUrls has been filled; each stream is added
			// under its index as the key, "0", "1" and so on.
			case 6:
				Object object = msg.obj;
				if (object != null) {
					String zfip = (String) object;
					Intent intent3 = new Intent(context,
							TeaPlay_ZF_Activity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("content", evaluation);
					bundle3.putString("zfip", zfip);
					for (int k = 0, len = zfLiveUrls.size(); k < len; k++) {
						ZFLiveUrl zfLiveUrl = zfLiveUrls.get(k);
						bundle3.putSerializable(k + "", zfLiveUrl);
					}
					intent3.putExtra("message", message);
					intent3.putExtras(bundle3);
					((Activity) context).startActivityForResult(intent3,
							REQUEST_PLAY);
				}
				break;
			// Code 7 carries the LiveUrl; when both teacher and courseware URLs are empty a toast
			// is shown, but the player is still started.
			case 7:
				Object object2 = msg.obj;
				if (object2 != null) {
					LiveUrl liveUrl = (LiveUrl) object2;
					Intent inten4 = new Intent(context,
							TeaPlay_ZB_Activity.class);
					inten4.putExtra("Teacher_url", liveUrl.getTeacher_url());
					inten4.putExtra("Courseware_url",
							liveUrl.getCourseware_url());
					inten4.putExtra("student_url", liveUrl.getStudent_url());
					inten4.putExtra("message", message);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("content", evaluation);
					inten4.putExtras(bundle3);
					if (TextUtils.isEmpty(liveUrl.getTeacher_url())
							&& TextUtils.isEmpty(liveUrl.getCourseware_url())) {
						ToastUtils.showCustomTextToast(context, "未找到老师和课件视频播放地址");
					}
					((Activity) context).startActivityForResult(inten4,
							REQUEST_PLAY);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 弹出轻课件选择窗口
	 */
	private void showPopup(final LessonCourse course, final int type) {
		// For type 1 the field is replaced by cachedPopupWindow, so a window is built here
		// whenever that is null.
		if (type == 1) {
			popupWindow = cachedPopupWindow;
		}
		if (popupWindow == null) {
			View contentView = View.inflate(context,
					R.layout.popup_download_handouts, null);
			contentView.findViewById(R.id.ll_popup_bg).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
			TextView title = (TextView) contentView
					.findViewById(R.id.tv_popup_title);
			if (type == 1) {
				// Videos is non-empty when reached through message 3, so this title is set only
				// when the list is null or empty.
				if (videos == null || videos.size() <= 0) {
					title.setText("播放轻课件");
				}
			}
			contentView.findViewById(R.id.close).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
			ListView listView = (ListView) contentView
					.findViewById(R.id.listView);
			if (type == 1) {
				// Sets the application-wide play flag to "0" before the popup adapter is created.
				SchoolApplication.play = "0";
				CourseVideoSimpleAdapter videoSimpleAdapter = new CourseVideoSimpleAdapter(
						context, type, videos);
				listView.setAdapter(videoSimpleAdapter);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (type == 1) {
						try {
							// Type 1 entries are live streams and go through the classroom's live
							// type; others are recorded and go straight to prepareVideoPlay.
							if (videos.get(position).getVideoType() == 1) {
								requestLiveUrl(course.getClassroomUuid());
							} else {
								prepareVideoPlay(videos.get(position), course);
							}
							// Dismissed only when the branch above does not throw; an exception
							// leaves the popup open and shows a toast.
							popupWindow.dismiss();
						} catch (Exception e) {
							ToastUtils.showCustomTextToast(context, "该课件暂时无法播放");
							e.printStackTrace();
						}
					}
				}
			});
			// Focusable, so the popup takes touch and key input while it is shown.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			// A transparent background drawable is set.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
		}
		// Centred over the activity's decor view and moved down 30dp, converted to pixels.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context,30));
	}

	/**
	 * 查询教室的直播类型，再请求播放地址
	 */
	private void requestLiveUrl(String classroomUuid) {
		// Stored before the async call so message 4 can pair the returned type with this
		// classroom.
		liveRoom = classroomUuid;
		VideoTypeRequest lieuRequest = new VideoTypeRequest(classroomUuid);
		IResponseListener liveUrlListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {

				FieldResponse baseResponse = (FieldResponse) response;
				if (baseResponse != null) {
					String value = baseResponse.value;
					// The field value is the live type string, forwarded as message 4.
					handler.sendMessage(handler.obtainMessage(4, value));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errResponse,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errResponse != null) {
					// Any error here is shown as the no-live-device toast.
					handler.sendMessage(handler.obtainMessage(5, "该教室暂无直播设备"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(lieuRequest,
				liveUrlListener, errorListener);
	}

	/**
	 * 请求各个播放地址
	 */
	private void requestPlayUrls(String classRoomUUID, final String type) {
		LiveUrlRequest request = new LiveUrlRequest(classRoomUUID, type);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Type "2" returns a paged list of streams plus a server IP; any other type
				// returns one LiveUrl object.
				if ("2".equals(type)) {
					PagedListResponse pagedListResponse = (PagedListResponse) response;
					// Cleared before refilling so streams from an earlier request are not passed
					// on. If items is null or empty, no player is started.
					zfLiveUrls.clear();
					if (pagedListResponse != null) {
						String serverIp = pagedListResponse.serverIp;
						@SuppressWarnings("unchecked")
						List<ZFLiveUrl> items = pagedListResponse.items;
						if (items != null && items.size() > 0) {
							for (ZFLiveUrl zfLiveUrl : items) {
								zfLiveUrls.add(zfLiveUrl);
							}
							handler.sendMessage(handler.obtainMessage(6,
									serverIp));
						}
					}
				} else {
					ObjectResponse objectResponse = (ObjectResponse) response;
					if (objectResponse != null) {
						LiveUrl liveUrl = (LiveUrl) objectResponse.data;
						handler.sendMessage(handler.obtainMessage(7, liveUrl));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errResponse,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errResponse != null) {
					// Shows the server's error description as a toast through message 5.
					handler.sendMessage(handler.obtainMessage(5,
							errResponse.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	/**
	 * 获取评课系统类型
	 */
	private void requestPlaybackType() {
		MenuRequest menuRequest = new MenuRequest();
		ClientSession.getInstance().asynGetResponse(menuRequest,
				new IResponseListener() {
					@Override
					public void onResponse(final BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {

						// Parsing runs on the UI thread. Only the first menu entry is read; no
						// data or an empty result shows a toast instead.
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								// Runs on the UI thread; an empty bean shows the
								// missing-playback-address toast and stops.
								PlayBackTypeBean lessonMenu = (PlayBackTypeBean) ((ParsedResponse) response).data;
								if (PlayBackTypeBean.isEmpty(lessonMenu)) {
									ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
									return;
								}
								lessonMenu.result.get(0).getMenu_name();// 回放名称
								String playback_value = lessonMenu.result.get(0)
										.getMenu_type();
								// Only the first menu entry's type is sent; case 2 ignores it and
								// reads the recorded-play fields.
								handler.sendMessage(handler.obtainMessage(2,
										playback_value));
							}
						});
					}
				});
	}

	/**
	 * 请求轻课件列表
	 */
	private void requestVideos(final LessonCourse course) {

		// Needs app.sUser set, because its id is read here when the tap happens.
		CourseVideoRequest courseVideoRequest = new CourseVideoRequest(
				app.sUser.getId(), course.getUuid());
		IResponseListener responseListener = new IResponseListener() {

			@SuppressWarnings("unchecked")
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {

				PagedListResponse pagedListResponse = (PagedListResponse) response;
				List<CourseVideo> items = pagedListResponse.items;
				if (items != null && items.size() > 0) {
					// Stored before message 3 is sent, so the popup built from that message lists
					// these videos.
					videos = pagedListResponse.items;
					handler.sendMessage(handler.obtainMessage(3, course));
				} else {
					// With no videos, only a no-courseware message is shown.
					handler.sendMessage(handler.obtainMessage(5, "暂无轻课件"));
				}
			};
		};

		ClientSession.getInstance().asynGetResponse(courseVideoRequest,
				responseListener);
	}

	/**
	 * Recorded-play values filled by prepareVideoPlay and read by handler case 2 as Intent extras.
	 */
	private String teacherUrl = "";
	private String coursewareUrl = "";
	private String studentUrl = "";
	private String teacherName;
	private String teachTime;
	private String classroomName;
	private String classTime;
	private String courseName;

	/**
	 * 准备视频播放地址
	 */
	private void prepareVideoPlay(CourseVideo courseVideo, LessonCourse course) {
		teacherUrl = courseVideo.getTeacher_url();
		coursewareUrl = courseVideo.getCourseware_url();
		studentUrl = courseVideo.getStudent_url();
		courseName = course.getCourseName();
		teacherName = course.getTeacherName();
		teachTime = course.getTeachTime();
		classroomName = course.getClassRoomName();
		// Same 10-to-15 slice as in getView, joined without a space, for example " 08:00- 08:45".
		classTime = course.getClassBeginTime().substring(10, 16) + "-"
				+ course.getClassEndTime().substring(10, 16);
		// Teacher, student and courseware URLs are checked in that order, and the first non-empty
		// one sends message 2 with "1"; if all three are empty, nothing is started.
		if (teacherUrl != null && !"".equals(teacherUrl)) {// 教师机位画面
			handler.sendMessage(handler.obtainMessage(2, "1"));
			return;
		}

		if (studentUrl != null && !"".equals(studentUrl)) {// 学生机位画面
			handler.sendMessage(handler.obtainMessage(2, "1"));
			return;
		}

		if (coursewareUrl != null && !"".equals(coursewareUrl)) {// 课件机位画面
			handler.sendMessage(handler.obtainMessage(2, "1"));
			return;
		}
	}
}
