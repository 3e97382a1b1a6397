/*
 * Fills the same row layout as CourseVideoAdapter but has no download handling. Every row gets a
 * name from its camera URLs. Mode 1 then shows a play label and hides rows whose videoType is 1,
 * while mode 2 only shows the download icon. As in CourseVideoAdapter, the row URL and extension
 * come from the static SchoolApplication.download_type and SchoolApplication.play values, and a
 * ProgressEntity array is kept parallel to the video list.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ProgressEntity;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.service.DownloadHandoutsService;

import java.io.File;
import java.util.List;

/**
 * 课程视频列表
 */
public class CourseVideoSimpleAdapter extends BaseAdapter{
	
	private Context context;
	private int mode;
	private PopupWindow popupWindow;
	private File downloadDir;
	private DownloadHandoutsService downloadService;
	private List<CourseVideo> videos;
	private TextView titleView;
	private ProgressEntity[] progressEntities;
	private String currentUrl;
	String downloadTag;
	private SchoolApplication application;
	
	/**
	 * This constructor casts the context to Activity to reach the application, so it needs an
	 * Activity; the three-argument constructor does not.
	 */
	public CourseVideoSimpleAdapter(Context context, int mode, List<CourseVideo> videos ,String downloadTag){
		this.context = context;
		this.application = (SchoolApplication)((Activity)context).getApplication();
		this.mode = mode;
		this.videos = videos;
		initProgressEntities(videos);
		this.downloadTag = downloadTag;
	}
	
	private void initProgressEntities(List<CourseVideo> courseVides){
		progressEntities = new ProgressEntity[courseVides.size()];
		for(int i =0 ; i < progressEntities.length; i++){
			ProgressEntity enetity = new ProgressEntity();
			progressEntities[i] = enetity;
		}
	}
	
	public CourseVideoSimpleAdapter(Context context, int mode, List<CourseVideo> videos){
		this.context = context;
		this.mode = mode;
		this.videos = videos;
		initProgressEntities(videos);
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
		// Unless play is "0", whatever follows the last dot of the URL becomes the extension, so
		// "a.mp4" gives "mp4", and it is written back into the CourseVideo.
		if(!"0".equals(SchoolApplication.play)){
			String url=currentUrl;
			String extName =url.substring(url.lastIndexOf(".")+1);
			
			courseVideo.setResExtName(extName);
		}
		
		//课堂名称
		TextView nameView = (TextView)contentView.findViewById(R.id.tv_name);
		final TextView doneView = (TextView)contentView.findViewById(R.id.tv_download_done);
		final ImageView downloadIcon = (ImageView)contentView.findViewById(R.id.iv_download);
		
		contentView.findViewById(R.id.ll);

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
			}else{
				nameView.setText("");
			}
		}else{
			// When both URLs are set, the panorama name overwrites the mobile name because it is
			// assigned second.
			if(!isEmptyString(mobile_url)){
				nameView.setText(courseVideo.getMobile_url_name()+courseVideo.getInput_time());
			}
			if(!isEmptyString(panorama_url)){
				nameView.setText(courseVideo.getPanorama_url_name()+courseVideo.getInput_time());

			}
		}
		
		
		
		
		if(mode == 1){//mode=1就是代表是课堂直播
			// INVISIBLE keeps the row's height in the list and leaves a blank gap. The VISIBLE
			// branch is needed so that a recycled row that was hidden shows again.
			if(courseVideo.getVideoType() == 1){
				contentView.setVisibility(View.INVISIBLE);
			}else{
				contentView.setVisibility(View.VISIBLE);
			}
			doneView.setText(context.getResources().getString(R.string.Play));
			doneView.setVisibility(View.VISIBLE);
			downloadIcon.setVisibility(View.GONE);
			
			
		}else if(mode == 2){//mode=2就是代表是课堂文件
			// Mode 2 only swaps the label for the download icon; no click listener is attached
			// here.
			doneView.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.VISIBLE);

		}
		
		return contentView;
	}
	
	/**
	 * Swaps in a new list and rebuilds the progress array to match its size before the list
	 * redraws.
	 */
	public void reSetData(List<CourseVideo> list){
		this.videos=list;
		initProgressEntities(videos);
		notifyDataSetChanged();
	}
	
	private boolean isEmptyString(String str){
		if(str == null || "".equals(str)){
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the URL suffix, in any case, to a "video/" MIME type; an unknown suffix gives "video/"
	 * alone, and the exception for a missing player is caught and ignored.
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
