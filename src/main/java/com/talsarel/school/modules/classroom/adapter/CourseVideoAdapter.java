/*
 * Shows a list of course videos in one of two modes fixed at construction. Mode 1 labels each row
 * as a playable recording and names it from whichever camera URLs are present. Mode 2 treats rows
 * as downloadable files and asks DownloadHandoutsService for each file's state, then starts a
 * download, shows progress, or opens the finished file. A ProgressEntity array kept parallel to
 * the video list carries per-row progress into the service. The URL and extension each row uses
 * depend on the static SchoolApplication.download_type and SchoolApplication.play values, which
 * are read on every bind.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ProgressEntity;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.classroom.explore.ExploreLauncher;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.service.DownloadHandoutsService;

import java.io.File;
import java.util.List;

/**
 * 课程视频列表
 */
public class CourseVideoAdapter extends BaseAdapter{
	
	private Context context;
	private int mode;
	private PopupWindow popupWindow;
	private File downloadDir;
	private DownloadHandoutsService downloadService;
	private List<CourseVideo> videos;
	private TextView titleView;
	/**
	 * One entry per video, matched by index; it is rebuilt whenever the list is replaced, so its
	 * length equals the list size at that time.
	 */
	private ProgressEntity[] progressEntities;
	/**
	 * Overwritten on every getView call, so it only holds the URL of the row bound last.
	 */
	private String currentUrl;
	String downloadKey;
	String downloadTag;
	private SchoolApplication application;
	
	public CourseVideoAdapter(Context context, int mode, List<CourseVideo> videos ,String downloadKey ,String dowloadTag){
		this.context = context;
		this.mode = mode;
		this.videos = videos;
		initProgressEntities(videos);
		this.downloadKey = downloadKey;
		this.downloadTag = dowloadTag;
	}
	
	/**
	 * Fills every slot with a new ProgressEntity so later index lookups never see null; an empty
	 * list yields an empty array.
	 */
	private void initProgressEntities(List<CourseVideo> courseVides){
		progressEntities = new ProgressEntity[courseVides.size()];
		for(int i =0 ; i < progressEntities.length; i++){
			ProgressEntity enetity = new ProgressEntity();
			progressEntities[i] = enetity;
		}
	}
	
	/**
	 * Only this constructor sets downloadService and popupWindow, which mode 2 binding
	 * dereferences. It also casts the context to Activity, so it must be given one.
	 */
	public CourseVideoAdapter(Context context, int mode, List<CourseVideo> videos,
			DownloadHandoutsService downloadService, PopupWindow popupWindow ,String downloadKey ,String dowloadTag){
		this.context = context;
		this.mode = mode;
		this.videos = videos;
		this.downloadService = downloadService;
		this.popupWindow = popupWindow;
		initProgressEntities(videos);
		this.downloadKey = downloadKey;
		this.downloadTag = dowloadTag;
		application = (SchoolApplication)((Activity)context).getApplication();
	}
	
	/*
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return videos.size();
	}

	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView( final int i, View contentView, ViewGroup parent) {
		if(contentView == null){
			contentView = View.inflate(context, R.layout.adapter_popup_handouts_item, null);
		}
		
		final CourseVideo courseVideo = videos.get(i);
		//在移动云和pdf的时候 "text"取值的字段不一样
		if("pdf".equals(SchoolApplication.download_type)){
			currentUrl = courseVideo.getPlayUrl();
		}else{
			currentUrl = courseVideo.getResUrl();
		}
		// Unless play is "0", the extension is the text after the last dot, so ".../lesson.mp4"
		// gives "mp4". A URL with no dot yields the whole URL, since lastIndexOf returns -1. The
		// URL must be non-null here.
		if(!"0".equals(SchoolApplication.play)){
			String url=currentUrl;
			String extName =url.substring(url.lastIndexOf(".")+1);
			
			courseVideo.setResExtName(extName);
		}
		
		//课堂名称
		TextView nameView = (TextView)contentView.findViewById(R.id.tv_name);
		final TextView doneView = (TextView)contentView.findViewById(R.id.tv_download_done);
		final ImageView downloadIcon = (ImageView)contentView.findViewById(R.id.iv_download);
		final View llView = contentView.findViewById(R.id.ll);
		
		// The videoType label is only a default: the camera-URL checks below overwrite it whenever
		// a matching URL exists.
		if(mode == 1){//mode=1就是代表是课堂直播
			
			if(courseVideo.getVideoType() == 1){
				nameView.setText("课堂直播");
			}else{
				nameView.setText("");
			}
			doneView.setText(context.getResources().getString(R.string.Play));
			doneView.setVisibility(View.VISIBLE);
			downloadIcon.setVisibility(View.GONE);
			//课堂录像的播放地址
			String panorama_url = courseVideo.getPanorama_url(); //全景
			String mobile_url = courseVideo.getMobile_url(); //移动云
			
			String teacher_url = courseVideo.getTeacher_url(); //教师机
			String courseware_url = courseVideo.getCourseware_url();//课件机
			String student_url = courseVideo.getStudent_url();//学生机

			//全景和移动云都为空时，按其他机位的地址显示名称
			if( isEmptyString(panorama_url) && isEmptyString(mobile_url) ){
				if(!isEmptyString(teacher_url) && !isEmptyString(courseware_url)){//教师机
					nameView.setText(courseVideo.getTeacher_url_name()+"和"+courseVideo.getCourseware_url_name()+courseVideo.getInput_time());
				}else if(!isEmptyString(teacher_url)){
					nameView.setText(courseVideo.getTeacher_url_name()+courseVideo.getInput_time());
				}else if(!isEmptyString(courseware_url)){
					nameView.setText(courseVideo.getCourseware_url_name()+courseVideo.getInput_time());
				}else if(!isEmptyString(student_url)){
					nameView.setText(courseVideo.getStudent_url_name()+courseVideo.getInput_time());
				}
			}else{
				// Both checks run, so when mobile and panorama URLs are both present the panorama
				// name wins because it is set last.
				if(!isEmptyString(mobile_url)){
					nameView.setText(courseVideo.getMobile_url_name()+courseVideo.getInput_time());
				}
				if(!isEmptyString(panorama_url)){
					nameView.setText(courseVideo.getPanorama_url_name()+courseVideo.getInput_time());

				}
			}
			
		}else if(mode == 2){//mode=2就是代表是课堂文件
			
			nameView.setText(courseVideo.getName()+"."+courseVideo.getResExtName());
			
			//判断当前视频是否已下载
			int itemState = downloadService.getHandoutsDownloadState(courseVideo.getName()+"."+courseVideo.getResExtName());
			switch (itemState) {
			case 0:{//没有下载

				doneView.setVisibility(View.GONE);
				downloadIcon.setVisibility(View.VISIBLE);
				// Copied into a final local because currentUrl changes with every later bind, and
				// the listener must start the download for this row's URL.
				final String downloadUrl = currentUrl;
				OnClickListener downloadClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The longer overload links the download to this adapter and to the row's
						// progress entry; if it throws, the shorter overload starts the download
						// without them.
						try{
							Log.e("courseVideo.getPlayUrl()",SchoolApplication.download_type+"-type-"+downloadUrl);
							downloadService.executeDownload(context, downloadUrl, popupWindow, doneView,
									downloadIcon, courseVideo.getName()+"."+courseVideo.getResExtName(), llView ,CourseVideoAdapter.this,progressEntities[i],downloadKey,downloadTag,courseVideo.getResId());
						}catch(Exception exp){
							downloadService.executeDownload(context, downloadUrl, popupWindow, doneView,
									downloadIcon, courseVideo.getName()+"."+courseVideo.getResExtName(), llView ,downloadKey,downloadTag);
							Log.e("下载",exp.toString());
							exp.printStackTrace();
						}
					}
				};
				llView.setOnClickListener(downloadClickListener);
				break;
			}
			case 1:{//正在下载
				try{
					// Shows the progress text last stored for this row, if any, before the service
					// takes over updating the views.
					if(!TextUtils.isEmpty(progressEntities[i].progress)){
						doneView.setText(progressEntities[i].progress);
					}
				}catch(Exception exp){
					exp.printStackTrace();
				}
				doneView.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				try{
					// Points the service's progress updates at the views of this row, which may be
					// recycled; the shorter overload is the fallback if this call throws.
					downloadService.updateDownloadUI(context, popupWindow, doneView, downloadIcon,
							courseVideo.getName()+"."+courseVideo.getResExtName(), llView ,CourseVideoAdapter.this,progressEntities[i]);
				}catch(Exception exp){
					downloadService.updateDownloadUI(context, popupWindow, doneView, downloadIcon,
							courseVideo.getName()+"."+courseVideo.getResExtName(), llView);
					exp.printStackTrace();
				}
				// Clears any listener left on a recycled row, so taps during a download do
				// nothing.
				llView.setOnClickListener(null);
				break;
			}
			case 2:{//已经下载
				doneView.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				doneView.setText("已下载");
				
				llView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The directory is built on the first tap and then kept for the adapter's
						// lifetime.
						if(downloadDir == null){
							downloadDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
						}
						// mp3 and mp4 files are handed to playVideo with the play URL instead of
						// opening the folder.
						if(("mp3".equals(courseVideo.getResExtName()))||("mp4".equals(courseVideo.getResExtName()))){
							playVideo(courseVideo.getPlayUrl(), context);
							return;
						}
						try{
							// If the folder cannot be opened, a toast shows the save path instead.
							ExploreLauncher.openExplore(context,downloadDir);
						}catch (Exception e) {
							ToastUtils.showCustomTextToast(context, "已保存到\""+downloadDir.getAbsolutePath()+"\"", true);
							e.printStackTrace();
						}
					}
				});
				break;
			}
			default:
				break;
			}
		}
		
		
		
		return contentView;
	}
	
	/**
	 * Replaces the list and rebuilds the progress array to its new size before redrawing, which
	 * discards any stored progress text.
	 */
	public void reSetData(List<CourseVideo> list){
		this.videos=list;
		initProgressEntities(videos);
		notifyDataSetChanged();
	}
	
	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	private boolean isEmptyString(String str){
		if(str == null || "".equals(str)){
			return true;
		}
		return false;
	}
	
	/**
	 * The MIME type comes from the URL suffix, case-insensitive; an unknown suffix gives "video/",
	 * and mp3 is sent as "video/mp3". Nothing opens if no app handles it.
	 */
	private void playVideo(String videoUrl,Context context){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if(videoUrl.toLowerCase().endsWith(".mp4")){
			type = "mp4";
		}else if(videoUrl.toLowerCase().endsWith(".3gp")){
			type = "3gp";
		}else if(videoUrl.toLowerCase().endsWith(".mov")){
			type = "mov";
		}else if(videoUrl.toLowerCase().endsWith(".wmv")){
			type = "wmv";
		}else if(videoUrl.toLowerCase().endsWith(".mp3")){
			type = "mp3";
		}
		Uri data = Uri.parse(videoUrl);
		intent.setDataAndType(data, "video/"+type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}

}
