/*
 * Shows a list of lesson rows, each with a play button that fetches that lesson's videos, lists
 * them in a popup and opens the playback screen for the chosen one. A tap starts an asynchronous
 * request whose result goes through messageHandler, so the popup and the screen change run on that
 * handler's thread. The fetched list is kept in videoList. The chosen video's addresses are kept
 * in the URL fields, which message 2 reads when it builds the player intent. If a chosen video has
 * neither a panorama nor a mobile address, a menu request runs first, and its reply leads to the
 * same launch.
 */
package com.talsarel.school.teacher.course.video.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.thread2.MainThreadPoster;
import com.talsarel.school.modules.classroom.adapter.CourseVideoAdapter;
import com.talsarel.school.teacher.course.video.TeaPlayBackNewIJKActivity;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CoursePlaybackAdapter extends BaseAdapter {

	private Context context;

	private List<LessonCourse> courses;

	private String courseId;

	private String lessonType;

	private SchoolApplication app;

	/**
	 * The context must be an Activity whose application is a SchoolApplication: it is cast to that
	 * application type here and cast to Activity when the popup is shown. lessonType must not be
	 * null, because getView calls equals on it.
	 */
	public CoursePlaybackAdapter(Context context, List<LessonCourse> leftList, String courseId, String lessonType) {
		this.context = context;
		this.courses = leftList;
		this.courseId = courseId;
		this.lessonType = lessonType;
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
		return position;
	}

	private PopupWindow cachedPopupWindow;

	private PopupWindow popupWindow;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so the views are looked up once per
		// inflated row and reused after that.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum_download, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.coursewareText = (TextView) convertView.findViewById(R.id.tv_coureseware);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			holder.periodText = (TextView) convertView.findViewById(R.id.tv_jie);
			holder.coursewareImage = (ImageView) convertView.findViewById(R.id.iv_coureseware);
			holder.playLayout = (LinearLayout) convertView.findViewById(R.id.ll_play);
			holder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.ll_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LessonCourse lessonCourse = (LessonCourse) courses.get(position);

		// Every row hides the download area, so only the play action is offered.
		holder.downloadLayout.setVisibility(View.GONE);// 影藏下载

		String shortDate = "";

		String fullDate = lessonCourse.getTeachTime();
		// Only the second and third hyphen-separated parts are kept. For example, "a-b-c" becomes
		// "b.c". A value with fewer than three parts throws.
		if (!"".equals(fullDate) && fullDate != null) {
			shortDate = fullDate.split("-")[1] + "." + fullDate.split("-")[2];
		}
		holder.timeText.setText(shortDate);

		// Only the exact value "video" gets the course icon and label. Every other value,
		// including "kejian", gets the playback icon and label.
		if (lessonType.equals("video")) {
			holder.coursewareImage.setBackgroundResource(R.drawable.icon_course);
			holder.coursewareText.setText("视频");
		} else {
			holder.coursewareImage.setBackgroundResource(R.drawable.icon_hf);
			holder.coursewareText.setText("回放");
		}

		if (lessonCourse.getWeekDay() != null && !"".equals(lessonCourse.getWeekDay())) {
			holder.weekText.setText(lessonCourse.getWeekDay());
		} else {
			holder.weekText.setText("");
		}
		if (lessonCourse.getClassBeginTime() != null && !"".equals(lessonCourse.getClassBeginTime())) {
			// Characters 10 to 15 are taken from both times. For a value made of a ten-character
			// date, a space and an HH:mm time, this gives the space plus HH:mm. The end time is
			// read without a null check, so it must be present and at least 16 characters long
			// whenever a begin time is set.
			String stime = lessonCourse.getClassBeginTime().substring(10, 16);
			String etime = lessonCourse.getClassEndTime().substring(10, 16);
			holder.periodText.setText(stime + " -" + etime);
		} else {
			holder.periodText.setText("");
		}
		// A new listener is set on every bind, so a recycled row always plays the lesson it
		// currently shows.
		holder.playLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVideoList(lessonCourse);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView timeText;
		
		ImageView coursewareImage;
		
		TextView coursewareText;
		
		TextView weekText;
		
		TextView periodText;
		
		LinearLayout playLayout;
		
		LinearLayout downloadLayout;
	}

	/**
	 * This is filled by loadVideoList's reply and read later by the popup and its item clicks, so
	 * it always holds the most recently fetched lesson's videos.
	 */
	private List<CourseVideo> videoList;

	private void showDownloadPopup(final LessonCourse lesson, final int type) {
		// With type 1, popupWindow is reset from cachedPopupWindow. When that is null, a fresh
		// popup is built for the current videoList.
		if (type == 1) {
			popupWindow = cachedPopupWindow;
		}
		if (popupWindow == null) {
			View downloadPopupView = View.inflate(context, R.layout.popup_download_handouts, null);
			// 黑色区域的点击事件
			downloadPopupView.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both the dimmed background and the close button dismiss the popup through
					// the field, so they act on whichever popup it holds when they are clicked.
					popupWindow.dismiss();

				}
			});

			TextView tv_title = (TextView) downloadPopupView.findViewById(R.id.tv_popup_title);
			// The title is tested before type-1 entries are removed below, so it reflects the list
			// as it was fetched.
			if (type == 1 && (videoList == null || videoList.size() <= 0)) {
				tv_title.setText("播放轻课件");
			}
			downloadPopupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});
			final ListView lView = (ListView) downloadPopupView.findViewById(R.id.listView);
			// Stepping i back after a removal keeps the next entry from being skipped, because the
			// list shifts left. After this loop, positions in the ListView match indexes in
			// videoList.
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i).getVideoType() == 1) {
					videoList.remove(i);
					i--;
				}
			}
			if (type == 1) {
				SchoolApplication.play = "0";
				lView.setAdapter(new CourseVideoAdapter(context, type, videoList, app.sUser.id, lesson.getTeacherId()));
			}

			lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicks only play videos when the popup was opened with type 1. Any exception
					// thrown by playVideo shows a toast instead of ending the app.
					if (type == 1) {
						try {
							playVideo(videoList.get(position));
						} catch (Exception e) {
							ToastUtils.showCustomTextToast(context, "该课件暂时无法播放");
							e.printStackTrace();
						}
					}

				}
			});
			// Passing true makes the popup focusable, so it takes touches and key events while it
			// is shown.
			popupWindow = new PopupWindow(downloadPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			// An ARGB value of zero is a fully transparent background. PopupWindow needs a
			// background to close when touched outside.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
			popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
		}
		// The popup is anchored to the Activity's decor view, centered and shifted down by 30dp.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context, 30));
	}

	/**
	 * 视频直播还是回放
	 */
	public static final int MSG_EMPTY = 1;

	/**
	 * 1 shows the notice carried in msg.obj, or without one asks the server for the playback type.
	 * 2 starts the player using the URL fields stored by
	 * playVideo, not msg.obj. 3 shows the chooser for the LessonCourse carried in msg.obj.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_EMPTY:
					// A String payload is a notice to show. The empty message that playVideo sends
					// has no payload and leads to the menu request instead.
					if (msg.obj instanceof String) {
						ToastUtils.showCustomTextToast(context, (String) msg.obj);
					} else {
						loadPlaybackType();
					}
					break;
				case 2:
					// The message object is ignored here. Every extra comes from the fields that
					// the last playVideo call set, so those fields must be assigned before message
					// 2 is sent.
					Intent intent = new Intent(context, TeaPlayBackNewIJKActivity.class);
					intent.putExtra("Teacher_url", teacherUrl);
					intent.putExtra("videoid", videoId);
					intent.putExtra("Courseware_url", coursewareUrl);
					intent.putExtra("course_id", courseId);
					intent.putExtra("courseSched_id", "");
					intent.putExtra("panorama_url", panoramaUrl);
					intent.putExtra("mobile_url", mobileUrl);
					// Only "kejian" maps to type "100". Every other lesson type, including
					// "video", sends "4".
					if ("kejian".equals(lessonType)) {
						intent.putExtra("type", "100");
					} else {
						intent.putExtra("type", "4");
					}
					context.startActivity(intent);
					break;
				case 3:
					if (msg != null) {
						showDownloadPopup((LessonCourse) msg.obj, 1);
					}
					break;
			}
		}
	};

	private String panoramaUrl = "";

	private String mobileUrl = "";

	private String teacherUrl = "";

	private String coursewareUrl = "";

	private String videoId = "";

	/**
	 * The fields are assigned before any message is sent, so the launch in message 2 sees this
	 * video's addresses.
	 */
	private void playVideo(CourseVideo courseVideo) {
		panoramaUrl = courseVideo.getPanorama_url();
		mobileUrl = courseVideo.getMobile_url();
		teacherUrl = courseVideo.getTeacher_url();
		coursewareUrl = courseVideo.getCourseware_url();
		videoId = courseVideo.getId();
		// A non-empty panorama address is checked first, then a non-empty mobile address. Either
		// one launches at once. Otherwise the menu request decides, and the launch uses the
		// addresses stored here anyway.
		if (panoramaUrl != null && !"".equals(panoramaUrl)) {
			messageHandler.sendMessage(messageHandler.obtainMessage(2, "1"));
		} else if (mobileUrl != null && !"".equals(mobileUrl)) {
			messageHandler.sendMessage(messageHandler.obtainMessage(2, "1"));
		} else {
			messageHandler.sendEmptyMessage(MSG_EMPTY);
		}
	}

	/**
	 * The request is keyed by the signed-in user's id and the lesson's uuid. The reply only posts
	 * messages, so the popup and the notices run on the handler's thread.
	 */
	private void loadVideoList(final LessonCourse lesson) {
		final CourseVideoRequest request = new CourseVideoRequest(app.sUser.getId(), lesson.getUuid());
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				PagedListResponse pagedResponse = (PagedListResponse) response;
				if (pagedResponse.items != null && pagedResponse.items.size() > 0) {
					videoList = pagedResponse.items;
					// When the first entry has type 1, the popup opens only if there are other
					// entries besides it. A list with only that entry shows the notice. If the
					// first entry has any other type, the popup always opens.
					if (videoList.get(0).getVideoType() == 1) {
						if (videoList.size() > 1) {
							messageHandler.sendMessage(messageHandler.obtainMessage(3, lesson));
						} else {
							messageHandler.sendMessage(messageHandler.obtainMessage(MSG_EMPTY, "暂无轻课件"));
						}
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(3, lesson));
					}
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(MSG_EMPTY, "暂无轻课件"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * The menu reply's first entry supplies menu_type, which becomes message 2's payload. Message
	 * 2 ignores it and launches with the stored addresses.
	 */
	private void loadPlaybackType() {
		MenuRequest request = new MenuRequest();
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				// Runs on the UI thread. It uses only the first entry's menu type; no data or an
				// empty result shows a toast instead.
				MainThreadPoster.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						PlayBackTypeBean bean = (PlayBackTypeBean) ((ParsedResponse) response).data;
						// This is checked before result.get(0), so an empty bean never reaches the
						// index.
						if (PlayBackTypeBean.isEmpty(bean)) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							return;
						}
						bean.result.get(0).getMenu_name();
						String menu_type = bean.result.get(0).getMenu_type();
						messageHandler.sendMessage(messageHandler.obtainMessage(2, menu_type));
					}

				});

			}
		});
	}
}
