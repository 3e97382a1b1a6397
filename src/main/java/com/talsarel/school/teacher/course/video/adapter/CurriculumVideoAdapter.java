/*
 * Adapts a list of lessons into rows showing date, weekday, class time span and a video or
 * playback label. Tapping a row's play area requests that lesson's videos; the response is routed
 * through the handler, which either shows a popup listing the videos or a toast. Choosing a video
 * stores its URLs and id in fields, then either opens the playback activity directly or first
 * fetches the playback menu. The handler's launch case reads those fields, so playVideo must set
 * them before message 2 is handled.
 */
package com.talsarel.school.teacher.course.video.adapter;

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
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.adapter.CourseVideoAdapter;
import com.talsarel.school.teacher.course.video.TeaPlayBackNewIJKActivity;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CurriculumVideoAdapter extends BaseAdapter {

	private Context context;
	private List<LessonCourse> lessons;
	private List<CourseVideo> videoList;
	private PopupWindow popupWindow;
	private PopupWindow cachedPopupWindow;
	private SchoolApplication app;

	/**
	 * Set by playVideo from the chosen video and read when message 2 builds the playback intent;
	 * they keep the last chosen video's values until the next choice.
	 */
	private String panoramaUrl = "";
	private String mobileUrl = "";
	private String teacherUrl = "";
	private String coursewareUrl = "";
	private String videoId = "";
	private String courseId;
	/**
	 * An exact "video" gives rows the video icon and label, any other value the playback ones;
	 * "kejian" also selects intent type "100".
	 */
	private String courseType;
	/**
	 * Equals 1, the literal that handler case 3 passes to showPopup.
	 */
	public static final int TYPE_VIDEO = 0x00000001;

	public CurriculumVideoAdapter(Context context, List<LessonCourse> lessons, String courseId, String courseType) {
		this.context = context;
		this.lessons = lessons;
		this.courseId = courseId;
		this.courseType = courseType;
		// The cast needs the application class to be SchoolApplication; its sUser supplies the
		// user id for requests and the popup's list adapter.
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated once and then recycled, with their child views cached in a ViewHolder
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum_download, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvCourseware = (TextView) convertView.findViewById(R.id.tv_coureseware);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tvLesson = (TextView) convertView.findViewById(R.id.tv_jie);
			holder.ivCourseware = (ImageView) convertView.findViewById(R.id.iv_coureseware);
			holder.llPlay = (LinearLayout) convertView.findViewById(R.id.ll_play);
			holder.llDownload = (LinearLayout) convertView.findViewById(R.id.ll_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LessonCourse lessonCourse = lessons.get(position);

		// The download area is hidden on every bind, so no row in this adapter offers it.
		holder.llDownload.setVisibility(View.GONE);
		String createDate = lessonCourse.getTeachTime();

		String time = "";
		// The date must have at least three hyphen-separated parts; a value of the form yyyy-mm-dd
		// shows as "mm.dd".
		if (!"".equals(createDate) && createDate != null) {
			time = createDate.split("-")[1] + "." + createDate.split("-")[2];
		}
		holder.tvTime.setText(time);

		if (courseType.equals("video")) {
			holder.ivCourseware.setBackgroundResource(R.drawable.icon_course);
			holder.tvCourseware.setText("视频");
		} else {
			holder.ivCourseware.setBackgroundResource(R.drawable.icon_hf);
			holder.tvCourseware.setText("回放");
		}

		if (lessonCourse.getWeekDay() != null && !"".equals(lessonCourse.getWeekDay())) {
			holder.tvWeek.setText(lessonCourse.getWeekDay()); // 周几
		} else {
			holder.tvWeek.setText("");
		}

		if (lessonCourse.getClassBeginTime() != null && !"".equals(lessonCourse.getClassBeginTime())) {
			// Characters 10 to 15 are taken from each time, so both strings need at least 16
			// characters; the end time is read whenever the begin time is non-empty.
			String beginTime = lessonCourse.getClassBeginTime().substring(10, 16); // 开始节
			String endTime = lessonCourse.getClassEndTime().substring(10, 16); // 结束节
			holder.tvLesson.setText(beginTime + " -" + endTime);
		} else {
			holder.tvLesson.setText("");
		}

		// The listener is set again on every bind so a recycled row plays the lesson at its
		// current position, not the one it first showed.
		holder.llPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchVideos(lessonCourse);
			}
		});

		return convertView;
	}

	/**
	 * Builds, or reuses, the popup listing the fetched videos for a lesson, after dropping type-1
	 * entries from videoList in place.
	 */
	private void showPopup(LessonCourse course, final int type) {
		if (type == TYPE_VIDEO) {
			// For the video type the current popup is replaced by cachedPopupWindow, and a new one
			// is built below only when that value is null.
			popupWindow = cachedPopupWindow;
		}
		if (popupWindow == null) {
			final View popView = View.inflate(context, R.layout.popup_download_handouts, null);
			popView.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			TextView tvTitle = (TextView) popView.findViewById(R.id.tv_popup_title);

			if (type == TYPE_VIDEO) {
				// The title text changes only when there are no videos.
				if (videoList == null || videoList.size() <= 0) {
					tvTitle.setText("播放轻课件");
				}
			}

			popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			ListView listView = (ListView) popView.findViewById(R.id.listView);

			// 去掉轻课件
			for (int i = 0; i < videoList.size(); i++) {
				// i is stepped back after each removal so the entry that shifts into slot i is
				// also checked; for types [1, 1, 0] both leading entries are removed and [0]
				// remains.
				if (videoList.get(i).getVideoType() == 1) {
					videoList.remove(i);
					i--;
				}
			}
			if(type == TYPE_VIDEO){
				SchoolApplication.play = "0";	
			listView.setAdapter(new CourseVideoAdapter(context, type, videoList, app.sUser.id, course.getTeacherId()));}
			
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (type == TYPE_VIDEO) {
						try {
							// Positions index the filtered videoList, so they match the rows the
							// list adapter shows; any exception while starting playback becomes a
							// toast.
							playVideo(videoList.get(position));
						} catch (Exception e) {
							ToastUtils.showCustomTextToast(context, "该课件暂时无法播放");
							e.printStackTrace();
						}
					}
				}
			});

			// Focusable, so the popup takes key and touch focus while shown.
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			// A transparent background drawable lets the window be dismissed by outside touches
			// and the back key.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
		}

		// The context must be an Activity; the popup is centred on its decor view, shifted 30 dp
		// vertically.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context, 30));
	}

	private void playVideo(CourseVideo video) {
		panoramaUrl = video.getPanorama_url();
		mobileUrl = video.getMobile_url();
		teacherUrl = video.getTeacher_url();
		coursewareUrl = video.getCourseware_url();
		videoId = video.getId();
		
		// A panorama or mobile URL launches the player at once through message 2, whose "1"
		// payload case 2 does not read; with neither, message 1 first fetches the playback menu.
		if (panoramaUrl != null && !"".equals(panoramaUrl)) {
			handler.sendMessage(handler.obtainMessage(2, "1"));
		} else if (mobileUrl != null && !"".equals(mobileUrl)) {
			handler.sendMessage(handler.obtainMessage(2, "1"));
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 获取视频列表
	 */
	private void fetchVideos(final LessonCourse lessonCourse) {
		// The request carries the current user id and the lesson's uuid.
		CourseVideoRequest req = new CourseVideoRequest(app.sUser.getId(), lessonCourse.getUuid());

		IResponseListener response = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request, ControlRunnable execute) {
				final PagedListResponse res = (PagedListResponse) response;
				// Results are sent as handler messages instead of touching the UI here; a list
				// whose first entry is type 0 shows the popup whatever types follow.
				if (res.items != null && res.items.size() > 0) {
					videoList = (List<CourseVideo>) res.items;
					// A list holding only one type-1 entry counts as empty. Handler case 4 shows
					// the text as a toast.
					if (videoList.get(0).getVideoType() == 1) {
						if (videoList.size() <= 1) {
							handler.sendMessage(handler.obtainMessage(4, "暂无轻课件"));
						} else {
							handler.sendMessage(handler.obtainMessage(3, lessonCourse));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(3, lessonCourse));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(4, "暂无轻课件"));
				}
			}

		};
		ClientSession.getInstance().asynGetResponse(req, response);
	}

	// 获取回放类型
	private void fetchPlayBackType() {
		// The menu request's response only decides whether playback goes ahead: an empty result
		// shows a toast, otherwise message 2 launches with the URLs stored by playVideo.
		MenuRequest classListRequest = new MenuRequest();
		ClientSession.getInstance().asynGetResponse(classListRequest, new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable execute) {
				// Parsing and the toast run through MainThreadHandler's posted runnable.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						ParsedResponse res = (ParsedResponse) response;
						PlayBackTypeBean bean = (PlayBackTypeBean) res.data;
						if (PlayBackTypeBean.isEmpty(bean)) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							return;
						}
						// Only the first menu entry is read; no data or an empty result shows a
						// toast instead.
						bean.result.get(0).getMenu_name();
						String isAuth = bean.result.get(0).getMenu_type();
						handler.sendMessage(handler.obtainMessage(2, isAuth));
					}
				});
			}
		});
	}

	/**
	 * Holds one row's views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		LinearLayout llPlay;
		LinearLayout llDownload;
		TextView tvTime;
		TextView tvWeek;
		TextView tvLesson;
		TextView tvCourseware;
		ImageView ivCourseware;
	}

	/**
	 * Message codes: 1 fetches the playback menu, 2 launches the player, 3 shows the video popup
	 * for the lesson in obj, and 4 shows obj as a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				fetchPlayBackType();
				break;
			case 2:
				// Extras come from the fields playVideo set; the schedule id is always passed
				// empty.
				Intent intent = new Intent(context, TeaPlayBackNewIJKActivity.class);
				intent.putExtra("Teacher_url", teacherUrl);
				intent.putExtra("videoid", videoId);
				intent.putExtra("Courseware_url", coursewareUrl);
				intent.putExtra("course_id", courseId);
				intent.putExtra("courseSched_id", "");
				intent.putExtra("panorama_url", panoramaUrl);
				intent.putExtra("mobile_url", mobileUrl);
				// "kejian" courses open the player with type "100", every other type with "4".
				if ("kejian".equals(courseType)) {
					intent.putExtra("type", "100");
				} else {
					intent.putExtra("type", "4");
				}

				context.startActivity(intent);
				break;
			case 3:
				if (msg != null) {
					// 1 equals TYPE_VIDEO, so the popup lists the fetched videos.
					showPopup((LessonCourse) msg.obj, 1);
				}
				break;
			case 4:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
}
