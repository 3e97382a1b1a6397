/*
 * Lists recorded course videos by date, with a year-month header at each change of month, and
 * starts playback when a row's play label is tapped. Playback runs two asynchronous requests in
 * order. First, PlaybackUrlRequest fetches the video's LiveUrl. If it has a teacher or courseware
 * address, a handler message starts MenuRequest, whose first entry gives the playback type, and a
 * second message then opens PlayBackNewIJKActivity. courseSchedId, veUrl and liveUrl are fields
 * shared by all rows, so the launched screen gets the values of the most recent tap and response.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.h.playback.PlaybackUrlRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<CourseVideo> videoList;
	private String courseId;
	private String courseSchedId;
	private String veUrl;

	public VideoListAdapter(Context context, List<CourseVideo> videoList, String courseId) {
		this.context = context;
		this.videoList = videoList;
		this.courseId = courseId;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_videos, null);
			holder.monthTv = (TextView) convertView.findViewById(R.id.month_tv);
			holder.weekIconIv = (ImageView) convertView.findViewById(R.id.left_icon_iv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.weekTv = (TextView) convertView.findViewById(R.id.week_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.djzTv = (TextView) convertView.findViewById(R.id.djz_tv);
			holder.playTv = (TextView) convertView.findViewById(R.id.play_tv);
			holder.courseTv = (TextView) convertView.findViewById(R.id.course_tv);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}

		final CourseVideo video = videoList.get(position);
		String createDate = video.getCreateDate();
		// The first row always shows its month. Later rows show it only when their year-month
		// differs from the row above, so dates 20180305, 20180312 and 20180402 put headers on rows
		// 0 and 2.
		if (position == 0) {
			holder.monthTv.setVisibility(View.VISIBLE);
			holder.monthTv.setText(formatYearMonth(createDate));
		} else {
			String preDate = formatYearMonth(videoList.get(position - 1).getCreateDate());
			if (formatYearMonth(createDate).equals(preDate)) {
				holder.monthTv.setVisibility(View.GONE);
			} else {
				holder.monthTv.setVisibility(View.VISIBLE);
				holder.monthTv.setText(formatYearMonth(createDate));
			}
		}

		// Five weekday icons repeat by position: positions 0 to 4 give 1, 2, 3, 4, 0, mapping to
		// monday through friday, and position 5 starts over with monday.
		int mod = (position + 1) % 5;
		if (mod == 1) {
			holder.weekIconIv.setImageResource(R.drawable.icon_time_monday);
		} else if (mod == 2) {
			holder.weekIconIv.setImageResource(R.drawable.icon_time_tuesday);
		} else if (mod == 3) {
			holder.weekIconIv.setImageResource(R.drawable.icon_time_wednesday);
		} else if (mod == 4) {
			holder.weekIconIv.setImageResource(R.drawable.icon_time_thursday);
		} else if (mod == 0) {
			holder.weekIconIv.setImageResource(R.drawable.icon_time_friday);
		}

		if (video.getCreateDate() != null && !"".equals(video.getCreateDate())) {
			holder.dateTv.setText(formatMonthDay(video.getCreateDate()));
		} else {
			holder.dateTv.setText("");
		}

		if (video.getOrderNumChar() != null && !"".equals(video.getOrderNumChar())) {
			holder.courseTv.setText("第" + video.getOrderNumChar() + "节");
		} else {
			holder.courseTv.setText("");
		}
		if (video.getWeekDay() != null && !"".equals(video.getWeekDay())) {
			holder.weekTv.setText(video.getWeekDay());
		} else {
			holder.weekTv.setText("");
		}
		if (video.getName() != null && !"".equals(video.getName())) {
			// Only the part before the first underscore is shown, so "Algebra_2" displays as
			// "Algebra".
			holder.nameTv.setText(video.getName().split("_")[0]);
		} else {
			holder.nameTv.setText("");
		}
		if (video.getWeekCode() != null && !"".equals(video.getWeekCode())) {
			holder.djzTv.setText(video.getWeekCode());
		} else {
			holder.djzTv.setText("");
		}
		holder.playTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// This is recorded before the request so the launch step, which runs later on
					// the handler, can pass it on.
					courseSchedId = video.getCourseSchedId();
					playVideo(video);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return convertView;
	}

	private void playVideo(CourseVideo video) throws Exception {
		String masterUrl = video.getMasterUrl();
		// The player's doturl extra comes from this field, not from the address response.
		veUrl = video.getVeUrl();
		requestVideoUrl(masterUrl,video.getUuid());
	}

	private void requestVideoUrl(String masterUrl,String uuid) {
		PlaybackUrlRequest request = new PlaybackUrlRequest(masterUrl,uuid);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// The response is cast to ObjectResponse; if its data is null, the address-missing
				// toast is shown instead.
				Object obj = ((ObjectResponse) response).data;
				if (obj != null) {
					// The LiveUrl is kept in a field because the handler reads it later when
					// building the launch intent.
					liveUrl = ((LiveUrl) obj);
					// Playback continues if either the teacher or the courseware address is
					// present; the toast is shown only when both are empty.
					if (TextUtils.isEmpty(liveUrl.getTeacher_url()) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					}else{
						handler.sendEmptyMessage(1);
						Log.e("JYD", " 发送消息");
					}
				}else{
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
						}
					});
				}
				
			}
		};
		IErrorListener errorListener  = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest httpRequest,ControlRunnable controlRunnable) {
				// A null error shows nothing. Error type 100005 shows the address-missing toast,
				// and any other type shows the unknown-error toast.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					}else{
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
		ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
	}


	/**
	 * The handler is created with no looper argument, so it handles messages on the looper of the
	 * thread that constructs the adapter. Message 1 starts the playback-type request, and message
	 * 2, whose obj carries the type string, launches the player.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadPlaybackType();
				break;
			case 2:
				//跳转到回放页面
				Intent intent = new Intent(context, PlayBackNewIJKActivity.class);
				intent.putExtra("liveUrl", liveUrl);
				intent.putExtra("Teacher_url", liveUrl.getTeacher_url());
				intent.putExtra("doturl", veUrl);
				intent.putExtra("videoid", liveUrl.getId());
				intent.putExtra("Courseware_url", liveUrl.getCourseware_url());
				// msg.obj must be the type string that loadPlaybackType put there.
				intent.putExtra("type", msg.obj.toString());
				intent.putExtra("course_id", courseId);
				intent.putExtra("courseSched_id", courseSchedId);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	/** 获取回放类型 */
	private void loadPlaybackType() {
		MenuRequest request = new MenuRequest();
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// Only the first result entry is used. No data or an empty result shows
						// a toast instead.
						final PlayBackTypeBean bean = (PlayBackTypeBean) ((ParsedResponse) response).data;
						if (PlayBackTypeBean.isEmpty(bean)) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							return;
						}
						bean.result.get(0).getMenu_name();
						String type = bean.result.get(0).getMenu_type();
						// The type goes back through the handler as message 2 rather than
						// launching the player here.
						Message msg = handler.obtainMessage();
						msg.obj = type;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
			}
		});
		
	}
	
	class VideoViewHolder {
		TextView monthTv;
		ImageView weekIconIv;
		TextView dateTv;
		TextView weekTv;
		TextView nameTv;
		TextView djzTv;
		TextView playTv;
		TextView courseTv;
	}

	/**
	 * Expects a date whose first space-separated part starts with yyyyMM, so "20180305 09:00"
	 * gives "2018.03". Null or empty input gives "", and a first part shorter than six characters
	 * makes substring throw.
	 */
	private String formatYearMonth(String date) {
		String str = "";
		if (date != null && !"".equals(date)) {
			String[] strs = date.split(" ");
			str = strs[0].substring(0, 6);
			str = str.substring(0, 4) + "." + str.substring(4, 6);
		}
		return str;
	}

	/**
	 * Needs at least eight characters in the first part. A leading zero in the month is dropped:
	 * "20180305" gives 3月05日 and "20181105" gives 11月05日, while the day keeps its zero.
	 */
	private String formatMonthDay(String date) {
		String str = "";
		if (date != null && !"".equals(date)) {
			String[] strs = date.split(" ");
			str = strs[0].substring(0, 8);
			if ("0".equals(strs[0].substring(4, 5))) {
				str = str.substring(5, 6) + "月" + str.substring(6, 8) + "日";
			} else {
				str = str.substring(4, 6) + "月" + str.substring(6, 8) + "日";
			}
		}
		return str;
	}
	/**
	 * Holds the LiveUrl from the latest non-null address response, which is read when the player
	 * screen is launched.
	 */
	private LiveUrl liveUrl;
}
