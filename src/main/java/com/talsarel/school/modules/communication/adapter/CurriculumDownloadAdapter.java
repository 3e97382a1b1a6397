/*
 * Lists lesson rows showing date, weekday and class time, and gives each row a play action and a
 * download action. These actions fetch the lesson's light courseware or handouts, cache them by
 * row position and show them in a reusable popup list. Network callbacks hand their UI work to the
 * main thread through the shared handler or MainThreadHandler, using numbered messages to show
 * popups, toasts or the playback screen. Picking a courseware in the playback popup fills the URL
 * and id fields, then either launches playback at once or first asks the server for a playback
 * type. The launch reads those fields, so they must be written before message 8 is handled.
 */
package com.talsarel.school.modules.communication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.h.playback.PlaybackUrlRequest;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.adapter.CourseVideoAdapter;
import com.talsarel.school.modules.classroom.adapter.HandoutsAdapter;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.request.CourseVideoRequest2;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ToastUtils;

import java.util.HashMap;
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
 * 课程下载
 *
 */
public class CurriculumDownloadAdapter extends BaseAdapter {
	
	/**
	 * Must be an Activity: the constructor casts it to get the application, and showPopup casts it
	 * to reach the window.
	 */
	private Context context;
	private SchoolApplication app;
	private List<LessonCourse> lessons;
	
	public final static int TYPE_PLAYBACK = 1;
	public final static int TYPE_HANDOUTS = 2;
	
	
	/**
	 * Keyed by row position, not by lesson id. An absent or empty list for a position means the
	 * next play tap fetches again.
	 */
	private HashMap<Integer, List<CourseVideo>> playbackCoursewares = new HashMap<Integer, List<CourseVideo>>();
	/**
	 * Filled by loadNotes. Read by the download tap and by showPopup the same way the playback
	 * cache is.
	 */
	private HashMap<Integer, List<CourseVideo>> handoutsCoursewares = new HashMap<Integer, List<CourseVideo>>();
	
	private CourseVideoAdapter playbackAdapter;
	private HandoutsAdapter handoutsAdapter;
	
	/**
	 * Points at whichever of the two popups showPopup last selected. The popup's dismiss listeners
	 * read it at click time, so they close the popup that was shown most recently.
	 */
	private PopupWindow currentPopup;
	private PopupWindow playbackPopup;
	private PopupWindow handoutsPopup;

	private DownloadHandoutsService downloadService;
	/**
	 * These start empty and are overwritten by startPlayback just before the launch message. The
	 * launch intent carries whatever they hold when message 8 is handled.
	 */
	private String panoramaUrl = "";
	private String mobileUrl = "";
	private String coursewareUrl = "";
	private String videoId = "";
	/**
	 * Set on each play tap, so a launch sends the course and schedule ids of the row tapped last.
	 */
	private String courseId;
	private String courseScheduleId;
	private LiveUrl liveUrl;

	private String masterUrl;
	private String veUrl;

	/**
	 * The cast throws ClassCastException for a non-Activity context. The service is handed on to
	 * each HandoutsAdapter that showPopup builds.
	 */
	public CurriculumDownloadAdapter(Context context, List<LessonCourse> lessons, DownloadHandoutsService serice) {
		this.context = context;
		app = (SchoolApplication) ((Activity) context).getApplication();
		this.lessons = lessons;
		this.downloadService = serice;
	}
	
	/**
	 * 请求回放轻课件
	 * @param index
	 */
	private void loadCourseware(final int index) {		
		// Fetches by course id and schedule id, with 1 as the last argument; loadNotes sends 2 for
		// handouts. An empty reply sends message 1 with the no-courseware text. Otherwise the list
		// is cached and message 0 carries the index so the handler can open the popup for that
		// row.
		BaseHttpRequest request = new CourseVideoRequest2(app.sUser.getId(), lessons.get(index).getCourseId(), lessons.get(index).getId(),1);
		System.out.println("获取课件路径"+request.getAbsoluteURI());
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;		
				if(resp.items==null||resp.items.size()<=0){
					handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
				}else{
					List<CourseVideo> coursewares = (List<CourseVideo>) resp.items;
					playbackCoursewares.put(index, coursewares);
					handler.sendMessage(handler.obtainMessage(0, index));
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, listener, new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				
				if (response != null){
					// Only this error type produces feedback, the same no-courseware toast. A null
					// response and every other error type are passed over.
					if (response.getErrorType()==100005) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * 请求回放轻课件
	 * @param index
	 * @param lesson
	 */
	private void loadCoursewareByUuid(final int index, LessonCourse lesson) {		
		// Same reply handling as loadCourseware, but the request is keyed by user id and the
		// lesson's uuid. No error listener is passed, so a failed request reaches neither the
		// cache nor the handler.
		CourseVideoRequest request = new CourseVideoRequest(app.sUser.getId(), lesson.getUuid());
		
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;		
				if(resp.items==null||resp.items.size()<=0){
					handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
				}else{
					List<CourseVideo> coursewares = (List<CourseVideo>) resp.items;
					playbackCoursewares.put(index, coursewares);
					handler.sendMessage(handler.obtainMessage(0, index));
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	/**
	 * 请求播放地址
	 * @param uuid
	 */
	private void loadPlaybackUrl(String uuid,String videoId){
		// On a reply with data, the LiveUrl is kept in the liveUrl field. If both its teacher and
		// courseware URLs are empty, a toast is shown. Otherwise message 6 moves on to the
		// playback-type lookup.
		BaseHttpRequest request = new PlaybackUrlRequest(uuid,videoId);
		
		System.out.println("回放路径"+request.getAbsoluteURI());
		IResponseListener responseListener = new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response,
						BaseHttpRequest request, ControlRunnable controlRunnable) {
					ObjectResponse object = (ObjectResponse) response;
					
					if(object.data!=null){
						
						liveUrl = (LiveUrl) object.data;
						if (TextUtils.isEmpty((liveUrl.getTeacher_url()))&&TextUtils.isEmpty((liveUrl.getCourseware_url()))) {
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								public void run() {
									ToastUtils.showCustomTextToast(context, context.getResources()
											.getString(R.string.PlaybackVideoAddressDoesNotExist));
								}
							});
						}else{
							handler.sendEmptyMessage(6);
							Log.e("JYD", " 发送消息");
						}
					}else{
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources()
										.getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					}
				}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null error response shows nothing.
				if(response!=null){
					if (response.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist)));
					}else{
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								ToastUtils.showCustomTextToast(context, context.getResources()
										.getString(R.string.PlaybackVideoAddressDoesNotExist));
							}
						});
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
		
	}
	
	@Override
	public int getCount() {
		return lessons.size();
	}
	
	@Override
	public Object getItem(int index) {
		return lessons.get(index);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, matching the position keys of the courseware caches.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text and both click listeners are set again on each call.
		// Otherwise a reused row would keep the previous lesson's data and closures.
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_curriculum_download, null);
		}
		
		final LessonCourse lesson = lessons.get(position);
		
		TextView time_TextView = (TextView) convertView.findViewById(R.id.tv_time);
		TextView week_TextView = (TextView) convertView.findViewById(R.id.tv_week);
		TextView jie_TextView = (TextView) convertView.findViewById(R.id.tv_jie);
		TextView name_TextView = (TextView) convertView.findViewById(R.id.tv_name);
		String teachTime = lesson.getTeachTime();
		String time = "";
		// The check is null-safe because "".equals(null) is false. teachTime is split on "-" and
		// its second and third pieces are joined with a dot, so "a-b-c" shows "b.c". Fewer than
		// three pieces throws ArrayIndexOutOfBoundsException.
		if(!"".equals(teachTime)&&teachTime!=null){
			time = teachTime.split("-")[1]+"."+teachTime.split("-")[2];
		}
		name_TextView.setText(lesson.getCourseName());
		time_TextView.setText(time);
		week_TextView.setText(lesson.getWeekDay());
		// Takes characters 11 to 15 of the begin and end times and joins them with "-". Both
		// strings must be at least 16 characters long, or substring throws.
		jie_TextView.setText(lesson.getClassBeginTime().substring(11, 16)
				+ "-" + lesson.getClassEndTime().substring(11, 16));
		View ll_play = convertView.findViewById(R.id.ll_play);
		View ll_download = convertView.findViewById(R.id.ll_download);
		ll_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Stored before any fetch, because the launch intent reads these fields later from
				// the handler.
				courseId = lesson.getCourseId();
				courseScheduleId = lesson.getId();
				// On a cache miss the popup appears only after the fetch succeeds and message 0 is
				// handled. On a hit it opens at once.
				if( playbackCoursewares.get(position)==null||playbackCoursewares.get(position).size()==0){
					loadCoursewareByUuid(position,lesson);
				}else{
					showPopup(TYPE_PLAYBACK, position, lesson.getTeacherId());
				}
			}
		});
		ll_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Handouts follow the same cache-or-fetch rule, with loadNotes and message 2.
				if(handoutsCoursewares.get(position)==null||handoutsCoursewares.get(position).size()==0){
					loadNotes(position);
				}else{
					showPopup(TYPE_HANDOUTS, position, lesson.getTeacherId());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 请求讲义信息
	 * @param index
	 */
	private void loadNotes(final int index) {
		// Mirrors the courseware fetch with 2 as the type. It toasts the no-notes text when the
		// reply is empty and sends message 2 with the index when it is not.
		CourseVideoRequest2 request = new CourseVideoRequest2(app.sUser.getId(), lessons.get(index).getCourseId(), lessons.get(index).getId(),2);
		
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;		
				if(resp.items==null||resp.items.size()<=0){
					handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoNotes)));
				}else{
					List<CourseVideo> coursewares = (List<CourseVideo>) resp.items;
					handoutsCoursewares.put(index, coursewares);
					handler.sendMessage(handler.obtainMessage(2, index));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	
	/**
	 * Created without a Looper argument, it binds to the looper of the thread that builds the
	 * adapter. Callback threads can therefore send to it and have the popups and toasts run there.
	 * Messages 0 and 2 carry a row index, 1 carries text, 6 carries nothing and 8 carries the
	 * playback type string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				// Reached after a courseware fetch, and passes the teacher id of the lesson at
				// that position, as a tap with courseware already loaded does.
				showPopup(TYPE_PLAYBACK, (Integer)msg.obj, lessons.get((Integer)msg.obj).getTeacherId());
				break;
			case 1:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());				
				break;
				
			case 2:
				showPopup(TYPE_HANDOUTS, (Integer)msg.obj, lessons.get((Integer)msg.obj).getTeacherId());
				break;
			
			case 6:
				loadPlaybackType();
				break;
				
			case 8:
				// The type extra is "1" when startPlayback found a panorama or mobile URL, or
				// otherwise the menu type the server returned.
				intent = new Intent(context, PlayBackNewIJKActivity.class);
				intent.putExtra("Teacher_url", teacherUrl);
				intent.putExtra("course_id", courseId);
				intent.putExtra("courseSched_id", courseScheduleId);
				intent.putExtra("videoid", videoId);
				intent.putExtra("Courseware_url", coursewareUrl);
				intent.putExtra("type", msg.obj.toString());
				intent.putExtra("panorama_url", panoramaUrl);
				intent.putExtra("mobile_url", mobileUrl);				
				context.startActivity(intent);
				
				break;
			}
		};
	};

	private String teacherUrl = "";
	
	/**
	 * One popup per type is built on first use and kept for later shows. Each show then only swaps
	 * the list data through reSetData.
	 */
	private void showPopup(final int type, final int position,final String teacherId) {
		
		if(type==TYPE_PLAYBACK){
			currentPopup = playbackPopup;
		}else if(type==TYPE_HANDOUTS){
			currentPopup = handoutsPopup;
		}
		
		if (currentPopup == null) {
			View localView = View.inflate(context,
					R.layout.popup_download_handouts, null);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
			// focusable.
			currentPopup = new PopupWindow(localView, -1, -2, true);
			localView.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					currentPopup.dismiss();
				}});
			TextView title_TextView = (TextView)localView.findViewById(R.id.tv_popup_title);
			if(type==TYPE_PLAYBACK){
				title_TextView.setText("播放轻课件");
			}else if(type==TYPE_HANDOUTS){
				title_TextView.setText("下载讲义");
			}
			localView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentPopup.dismiss();
				}
			});
			ListView listView = (ListView) localView
					.findViewById(R.id.listView);
			
			if(type==TYPE_PLAYBACK){
				playbackPopup = currentPopup;
				// teacherId reaches the adapter only here. Later shows reuse this adapter with the
				// teacher id of the lesson that first opened it.
				playbackAdapter = new CourseVideoAdapter(context, type, playbackCoursewares.get(position), app.sUser.id,teacherId);
				SchoolApplication.play = "0";
				listView.setAdapter(playbackAdapter);
			}else if(type==TYPE_HANDOUTS){
				 handoutsPopup = currentPopup;
				 handoutsAdapter = new HandoutsAdapter(context, type, handoutsCoursewares.get(position), downloadService, currentPopup, app.sUser.id,teacherId);
				 SchoolApplication.play = "1";
					listView.setAdapter(handoutsAdapter);
			}
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int index, long id) {
					// Only playback rows start anything here; handout rows do nothing on item
					// click in this listener. The row is read from the list as last shown, since
					// the popup is kept and shown again for other lessons.
					if(type==TYPE_PLAYBACK){
						startPlayback((CourseVideo) parent.getItemAtPosition(index));
					}
				}

				
			});
			
			currentPopup.setTouchable(true);
			// A transparent background drawable, so only the inflated layout is visible.
			currentPopup.setBackgroundDrawable(new ColorDrawable(0));
		}
		// Runs on every show, so the list and the global flag reflect the lesson at this position
		// even when the adapter already existed.
		if(type==TYPE_PLAYBACK){
			SchoolApplication.play = "0";
			playbackAdapter.reSetData(playbackCoursewares.get(position));
		}else if(type==TYPE_HANDOUTS){
			SchoolApplication.play = "1";
			handoutsAdapter.reSetData(handoutsCoursewares.get(position));
		}
		// Centred over the Activity's decor view and shifted down by 30 dp, converted to pixels.
		currentPopup.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.CENTER, 0,
				ToastUtils.dipToPx(context, 30));
	}
	
	/**
	 * 按课件的主地址和uuid请求播放地址
	 */
	private void requestPlaybackUrl(CourseVideo courseVideo){
		// Keeps the master and ve URLs in fields, then requests the playback address with the
		// master URL and the courseware's uuid.
		masterUrl = courseVideo.getMasterUrl();	
		veUrl = courseVideo.getVeUrl();
		loadPlaybackUrl(masterUrl, courseVideo.getUuid());
	}
	
	/**
	 * Copies every URL and the id into fields before sending anything, because message 8 reads
	 * them. With a panorama or mobile URL present, playback launches straight away with type "1";
	 * for example, an empty panorama URL but a non-empty mobile URL still sends 8 with "1". With
	 * neither, message 6 first fetches the type.
	 */
	private void startPlayback(CourseVideo courseVideo){
		panoramaUrl = courseVideo.getPanorama_url();		
		mobileUrl = courseVideo.getMobile_url();
		teacherUrl = courseVideo.getTeacher_url();
		coursewareUrl = courseVideo.getCourseware_url();
		videoId = courseVideo.getId();
		if(panoramaUrl!=null&&!"".equals(panoramaUrl)){//全景			
			handler.sendMessage(handler.obtainMessage(8,"1"));
		}else if(mobileUrl!=null&&!"".equals(mobileUrl)){//移动
			handler.sendMessage(handler.obtainMessage(8,"1"));
		}else{
			handler.sendEmptyMessage(6);
		}
	}
	/**
	 * 获取回放何种画面
	 */
	private void loadPlaybackType(){
		// The request takes no lesson data. Its reply is unpacked on the UI thread, and the type
		// is passed to message 8 with the URL fields still as startPlayback left them.
		BaseHttpRequest request = new MenuRequest();
		System.out.println("获取回放类型"+request.getAbsoluteURI());
		ClientSession.getInstance().asynGetResponse(request,
				new IResponseListener()
				{
					@Override
					public void onResponse(final BaseHttpResponse response,
							BaseHttpRequest request, ControlRunnable controlRunnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								ParsedResponse resp = (ParsedResponse) response;
								PlayBackTypeBean data = (PlayBackTypeBean)resp.data;
								// Element 0 of result alone decides the type. No data or an
								// empty result shows a toast instead.
								if (PlayBackTypeBean.isEmpty(data)) {
									ToastUtils.showCustomTextToast(context, context.getResources()
											.getString(R.string.PlaybackVideoAddressDoesNotExist));
									return;
								}
								data.result.get(0).getMenu_name();
								String menuType = data.result.get(0).getMenu_type();
								handler.sendMessage(handler.obtainMessage(8, menuType));
							}
						});
						
					}
				});
	}
}
