/*
 * Lists lesson records in a ListView; tapping a row's play area fetches that lesson's course
 * videos, shows them in a popup, and launches the playback activity for the chosen one. getView's
 * click listener calls loadCourseVideos, whose response posts message 3 so the handler opens the
 * popup. A tap in the popup calls openPlayer, which stores the video's URLs in fields and posts
 * message 2 directly, or message 1 so fetchPlaybackType runs first. Message 2 builds the launch
 * Intent from those stored fields, so openPlayer must run before it.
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
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.adapter.CourseVideoSimpleAdapter;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.teacher.course.video.TeaPlayBackNewIJKActivity;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

	public class PlaybackAdapter extends BaseAdapter {
		private PopupWindow cachedPopupWindow;
		private PopupWindow popupWindow;
		public static final int MSG_NO_COURSEWARE = 1;// 无课件
		/**
		 * Set by openPlayer and read when the handler builds the playback Intent; they carry the
		 * last chosen video's values between those two steps.
		 */
		private String panoramaUrl = "", mobileUrl = "", teacherUrl = "", coursewareUrl = "", videoId = "";
		/**
		 * Filled by loadCourseVideos with the server's list and filtered in place by
		 * showHandoutsPopup; the popup's row adapter and its item-click lookup both index this
		 * same list, so positions stay aligned.
		 */
		private List<CourseVideo> videoList;
		/**
		 * Created with no Looper argument, so it runs on the Looper of the thread that built the
		 * adapter; network callbacks reach the popup and the activity launch through these
		 * messages.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Reached when the chosen video has neither a panorama nor a mobile URL: the menu
				// type is fetched before the player is launched.
				case MSG_NO_COURSEWARE:
					fetchPlaybackType();
					break;
				// msg.obj is not read here; every extra comes from fields, and the type extra
				// depends on the adapter's type: "kejian" maps to "100", anything else to "4".
				case 2:
					Intent intent = new Intent(context, TeaPlayBackNewIJKActivity.class);
					intent.putExtra("Teacher_url", teacherUrl);
					intent.putExtra("videoid", videoId);
					intent.putExtra("Courseware_url", coursewareUrl);
					intent.putExtra("course_id", courseId);
					intent.putExtra("courseSched_id", "");
					intent.putExtra("panorama_url", panoramaUrl);
					intent.putExtra("mobile_url", mobileUrl);
					if("kejian".equals(type)){
						intent.putExtra("type", "100");
					}else{
						intent.putExtra("type", "4");
					}
					
					context.startActivity(intent);
					break;
				case 3:
					if (msg == null) {
						return;
					}

					// msg.obj is the LessonCourse sent by loadCourseVideos; mode 1 selects the
					// light-courseware popup.
					showHandoutsPopup((LessonCourse) msg.obj, 1);
					break;
				default:
					break;
				}
			}
		};
		private Context context;
		private List<LessonCourse> courses;
		private String courseId;
		private String type;
		private SchoolApplication app;

		/**
		 * 数据加载
		 * 
		 * @param context
		 * @param courses
		 * @param courseId
		 * @param type
		 */
		public PlaybackAdapter(Context context, List<LessonCourse> courses, String courseId,String type) {
			this.context = context;
			this.courses = courses;
			this.courseId = courseId;
			this.type = type;
			app = (SchoolApplication) context.getApplicationContext();
		}
		/**
		 * Requests the playback menu asynchronously; the parsed result is handled on the main
		 * thread through MainThreadHandler.
		 */
		private void fetchPlaybackType() {
			MenuRequest menuRequest = new MenuRequest();

			IResponseListener responseListner = new IResponseListener() {

				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {

					MainThreadHandler.getHandlerPostUI(new Runnable() {

						@Override
						public void run() {

							PlayBackTypeBean b = (PlayBackTypeBean) ((ParsedResponse) response).data;
							// An empty result shows the address-missing toast and stops, so no
							// player opens.
							if (PlayBackTypeBean.isEmpty(b)) {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
								return;
							}
							b.result.get(0).getMenu_name();
							// Only the first result entry's menu type is used; it travels as
							// msg.obj of message 2.
							String menu_type = b.result.get(0).getMenu_type();
							handler.sendMessage(handler.obtainMessage(2, menu_type));

						}
					});

				}
			};
			ClientSession.getInstance().asynGetResponse(menuRequest, responseListner);
		}
		/**
		 * 轻微件的加载
		 * 
		 * @param lessionCourse
		 *            课程，按其uuid查询
		 */
		private void loadCourseVideos(final LessonCourse lessionCourse) {
			// Queries the videos for the signed-in user and the lesson's uuid, so app.sUser must
			// already be set.
			CourseVideoRequest request = new CourseVideoRequest(app.sUser.getId(), lessionCourse.getUuid());

			IResponseListener linstener = new IResponseListener() {

				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {

					PagedListResponse listResp = (PagedListResponse) response;
					List courseVideos = listResp.items;
					if (courseVideos != null && courseVideos.size() > 0) {
						videoList = listResp.items;
						// A single type-1 video leaves nothing to show, because the popup drops
						// every type-1 entry. One type-1 video gives a toast, while [type 1, type
						// 2] opens the popup with one row.
						if (videoList.get(0).getVideoType() == 1) {

							if (videoList.size() <= 1) {

								ToastUtils.showCustomTextToast(context, "暂无轻课件");
							} else {
								handler.sendMessage(handler.obtainMessage(3, lessionCourse));
							}

						} else {
							handler.sendMessage(handler.obtainMessage(3, lessionCourse));
						}
					} else {
						// 显示无课件页面
						ToastUtils.showCustomTextToast(context, "暂无轻课件");
					}
				}
			};

			ClientSession.getInstance().asynGetResponse(request, linstener);
		}

		/**
		 * 记录视频地址并打开播放页
		 * 
		 * @param courseVideo
		 */

		private void openPlayer(CourseVideo courseVideo) {

			// The URLs and id are copied into fields before posting because the handler reads
			// these fields, not the message.
			panoramaUrl = courseVideo.getPanorama_url();
			mobileUrl = courseVideo.getMobile_url();
			teacherUrl = courseVideo.getTeacher_url();
			coursewareUrl = courseVideo.getCourseware_url();
			videoId = courseVideo.getId();

			// A non-empty panorama URL, or else a non-empty mobile URL, launches at once; null and
			// "" are treated alike.
			if (null != panoramaUrl && !"".equals(panoramaUrl)) {
				handler.sendMessage(handler.obtainMessage(2, "1"));
			} else if (null != mobileUrl && !"".equals(mobileUrl)) {
				handler.sendMessage(handler.obtainMessage(2, "1"));
			} else {
				handler.sendEmptyMessage(MSG_NO_COURSEWARE);
			}

		}

		/***
		 * 轻微件播放 弹窗
		 * 
		 * @param lessionCourse
		 *            课程
		 * @param mode
		 *            1.播放轻课件
		 */
		private void showHandoutsPopup(final LessonCourse lessionCourse,final int mode) {

			// Mode 1 starts from cachedPopupWindow; a new popup is built below only when that is
			// null, otherwise the existing one is shown again unchanged.
			if (mode == 1) {
				popupWindow = cachedPopupWindow;
			}
			if (popupWindow == null) {
				View v = View.inflate(context, R.layout.popup_download_handouts, null);

				v.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				TextView tv_popupTitle = (TextView) v.findViewById(R.id.tv_popup_title);
				// The title is replaced only when there are no videos; otherwise the layout's own
				// title stays.
				if (mode == 1) {
					if (videoList == null || videoList.size() <= 0) {
						tv_popupTitle.setText("播放轻课件");
					}
				}

				v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				ListView lv = (ListView) v.findViewById(R.id.listView);

				// Removes type-1 videos in place; i-- re-checks the same index because later items
				// shift left. For types [1, 1, 2]: i=0 removes, i returns to 0 and removes again,
				// and the type-2 video now at index 0 is kept.
				for (int i = 0; i < videoList.size(); i++) {
					if (videoList.get(i).getVideoType() == 1) {

						videoList.remove(i);
						i--;
					}

				}
				/* 轻件播放控制 */
				if (mode == 1) {
					SchoolApplication.play = "0";
					CourseVideoSimpleAdapter adapter = new CourseVideoSimpleAdapter(context, mode, videoList, app.sUser.id);
					lv.setAdapter(adapter);
				}
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mode == 1) {
							try {
								// The position indexes the filtered videoList behind the adapter;
								// any exception from the lookup or from openPlayer becomes a
								// "cannot play" toast instead of a crash.
								openPlayer(videoList.get(position));
							} catch (Exception e) {
								ToastUtils.showCustomTextToast(context, "该课件暂时无法播放");
								e.printStackTrace();
							}

						}

					}

				});

				// Full width, content height, focusable, so the popup takes touch and key focus
				// while shown.
				popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
			}
			// context is cast to Activity to anchor on its decor view, so the adapter must be
			// built with an Activity; the popup is centered and shifted 30dp down.
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context, 30));
		}

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int index) {

			return courses.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertview, ViewGroup arg2) {
			ViewHolder holder = null;
			// View-holder reuse: new rows inflate and cache their child views in the tag, and
			// recycled rows read them back.
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(this.context).inflate(com.talsarel.school.R.layout.adapter_curriculum_download, null);
				holder.timeText = (TextView) convertview.findViewById(R.id.tv_time);
				holder.coursewareText = (TextView) convertview.findViewById(R.id.tv_coureseware);

				holder.weekText = (TextView) convertview.findViewById(R.id.tv_week);
				holder.periodText = (TextView) convertview.findViewById(R.id.tv_jie);
				holder.coursewareIcon = (ImageView) convertview.findViewById(R.id.iv_coureseware);
				holder.playLayout = (LinearLayout) convertview.findViewById(R.id.ll_play);
				holder.downloadLayout = (LinearLayout) convertview.findViewById(R.id.ll_download);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			final LessonCourse course = courses.get(index); // 获取相应position的数据model
			// The download area is hidden on every row, recycled or new, so only play is offered.
			holder.downloadLayout.setVisibility(View.GONE);

			String date = course.getTeachTime();
			if (date == null || "".equals(date)) {
				date = "";
			} else {
				// Joins the second and third dash-separated parts, e.g. "x-07-09" becomes "07.09";
				// a non-empty value with fewer than three parts throws.
				String[] strs = date.split("-");
				date = strs[1] + "." + strs[2];
			}
			holder.timeText.setText(date);

			// type must be non-null here; "video" rows show the course icon and label, anything
			// else shows the playback ones.
			if (type.equals("video")) {
				holder.coursewareIcon.setBackgroundResource(R.drawable.icon_course);
				holder.coursewareText.setText("视频");
			} else {
				holder.coursewareIcon.setBackgroundResource(R.drawable.icon_hf);
				holder.coursewareText.setText("回放");
			}

			String WeekDay = course.getWeekDay();

			if (WeekDay == null || "".equals(WeekDay)) {
				holder.weekText.setText("");
			} else {
				holder.weekText.setText(course.getWeekDay());
			}

			String beginTime = course.getClassBeginTime();

			if (beginTime == null || "".equals(beginTime)) {
				holder.periodText.setText("");
			} else {
				// Takes six characters starting at index 10 of each time; both strings must be at
				// least 16 characters long, and the end time is read whenever the begin time is
				// non-empty.
				String begin = course.getClassBeginTime().substring(10, 16);
				String end = course.getClassEndTime().substring(10, 16);
				holder.periodText.setText(begin + " -" + end);
			}

			// Rebound on every getView call, so a recycled row always plays the lesson at its
			// current position.
			holder.playLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					loadCourseVideos(course);
				}
			});

			return convertview;
		}

		class ViewHolder {
			TextView timeText;
			TextView coursewareText;
			TextView weekText;// 星期
			TextView periodText;// 第几节
			ImageView coursewareIcon;
			LinearLayout playLayout;
			LinearLayout downloadLayout;

		}
	}
