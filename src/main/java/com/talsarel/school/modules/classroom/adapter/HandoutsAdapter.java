/*
 * Lists CourseVideo items in one of two modes chosen by the constructor's type. Type 1 shows
 * live-session rows labelled from whichever stream URLs are set. Type 2 shows handout rows that
 * either play media in the system player or go through DownloadHandoutsService. getView first
 * classifies each item by extension into a flag (1 document, 2 mp3, 3 mp4 or other) and may
 * rewrite its extension from the play URL. The flag and the service's download state (0 not
 * started, 1 in progress, 2 done) then pick the row's label and click action.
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
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.util.List;

public class HandoutsAdapter extends BaseAdapter{

	private int type = 0;// 是直播 还是讲义
	private List<CourseVideo> items;
	private Context context;
	/**
	 * Holds one entry per item, at the same index as the row position. initProgresses rebuilds it
	 * whenever the item list is set, so progresses[position] stays in range.
	 */
	private ProgressEntity[] progresses;
	/**
	 * Overwritten on every getView call, so after binding it holds the play URL of the last row
	 * bound.
	 */
	private String playUrl;
	/**
	 * Created lazily on the first click on a downloaded handout.
	 */
	private File saveDir;
	private DownloadHandoutsService downloadService;
	private PopupWindow popupWindow;
	String courseKey;
	String courseTag;

	/**
	 * Sets neither downloadService nor app. A type 2 row whose flag is not 2 or 3 needs the
	 * service, which only the other constructor provides.
	 */
	public HandoutsAdapter(Context context, int handouts, List<CourseVideo> items, String courseKey, String courseTag) {
		this.context = context;
		this.type = handouts;
		this.items = items;
		initProgresses(items);
		this.courseKey = courseKey;
		this.courseTag = courseTag;

	}

	public HandoutsAdapter(Context context, int handouts, List<CourseVideo> items, DownloadHandoutsService downloadService, PopupWindow popupWindow, String courseKey, String courseTag) {
		this.context = context;
		this.type = handouts;
		this.items = items;
		this.downloadService = downloadService;
		this.popupWindow = popupWindow;
		initProgresses(items);
		this.courseKey = courseKey;
		this.courseTag = courseTag;
		// The cast requires the context to be an Activity, otherwise a ClassCastException is
		// thrown.
		app = (SchoolApplication) ((Activity) context).getApplication();
	}
	private SchoolApplication app;

	private void initProgresses(List<CourseVideo> items) {
		// Each entry starts as a fresh ProgressEntity, so progress text from a previous list does
		// not carry over.
		progresses = new ProgressEntity[items.size()];
		for (int i = 0; i < progresses.length; i++) {
			ProgressEntity progress = new ProgressEntity();
			progresses[i] = progress;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 用系统播放器打开音视频地址
	 */
	private void openVideo(String url, Context context) {
		// The MIME type is "video/" plus a recognised extension; for example "lesson.MP4" becomes
		// "video/mp4" after lower-casing. If no activity handles the intent, the exception is
		// caught and nothing opens.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String ext = "";
		if(url.toLowerCase().endsWith(".mp4"))ext = "mp4";
		else if(url.toLowerCase().endsWith(".3gp"))ext = "3gp";
		else if(url.toLowerCase().endsWith(".mov"))ext = "mov";
		else if(url.toLowerCase().endsWith(".wmv"))ext = "wmv";
		else if(url.toLowerCase().endsWith(".mp3"))ext = "mp3";
		intent.setDataAndType(Uri.parse(url), "video/"+ext);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_popup_handouts_item, null);
		}
		
		final CourseVideo course = (CourseVideo) items.get(position);
		// When download_type is "pdf" the flag is not set here, so the item keeps whatever flag it
		// already carries.
		if("pdf".equals(SchoolApplication.download_type)){
			playUrl = course.getPlayUrl();
		}else{
			String resExtName = course.getResExtName();
			// Suffix checks run in order; any extension not listed falls through to flag 3 and is
			// treated as playable media. For example "xlsx" gives flag 1 and "avi" gives flag 3.
			if (resExtName.endsWith("docx") || resExtName.endsWith("doc")) {
				playUrl = course.getPlayUrl();
				course.setFlag(1);
			} else if (resExtName.endsWith("ppt") || resExtName.endsWith("pptx")) {
				playUrl = course.getPlayUrl();
				course.setFlag(1);
			} else if (resExtName.endsWith("xls") || resExtName.endsWith("xlsx")) {
				playUrl = course.getPlayUrl();
				course.setFlag(1);
			} else if (resExtName.endsWith("txt")) {
				playUrl = course.getPlayUrl();
				course.setFlag(1);
			} else if (resExtName.endsWith("mp3")) {
				playUrl = course.getPlayUrl();
				course.setFlag(2);
			} else if (resExtName.endsWith("mp4")) {
				playUrl = course.getPlayUrl();
				course.setFlag(3);
			} else if (resExtName.endsWith("pdf")) {
				playUrl = course.getPlayUrl();
				course.setFlag(1);
			} else {
				playUrl = course.getPlayUrl();
				course.setFlag(3);
			}
		}
		
		// Unless play is "0", the extension is replaced by the play URL's text after its last dot,
		// so "files/notes.pdf" gives "pdf". A URL with no dot yields the whole URL, because
		// lastIndexOf returns -1.
		if(!"0".equals(SchoolApplication.play)){
			course.setResExtName(playUrl.substring(playUrl.lastIndexOf(".") + 1));
		}
		
		
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_download_done = (TextView) view.findViewById(R.id.tv_download_done);
		ImageView iv_download = (ImageView) view.findViewById(R.id.iv_download);
		final View layout = view.findViewById(R.id.ll);
		
		// Live rows always show the Play label and hide the download icon, and no click listener
		// is attached in this branch.
		if (type == 1) {// 直播
			tv_download_done.setText(context.getResources().getString(R.string.Play));
			tv_download_done.setVisibility(View.VISIBLE);
			iv_download.setVisibility(View.GONE);
			String panorama_url = course.getPanorama_url();
			String mobile_url = course.getMobile_url();
			String teacher_url = course.getTeacher_url();
			String courseware_url = course.getCourseware_url();

			// When either the panorama or the mobile URL is set, the panorama name wins because it
			// is written last. Otherwise the teacher and courseware names are joined with "和" if
			// both exist, or either one is used alone. If all four URLs are empty, the name view
			// is not set here.
			if (!(isEmpty(panorama_url) && isEmpty(mobile_url))) {
				if (!isEmpty(mobile_url)) {
					tv_name.setText(course.getMobile_url_name() + course.getInput_time());
				}
				if (!isEmpty(panorama_url)) {
					tv_name.setText(course.getPanorama_url_name() + course.getInput_time());
				}
			} else if (!isEmpty(teacher_url) && !isEmpty(courseware_url)) {
				tv_name.setText(course.getTeacher_url_name() + "和" + course.getCourseware_url_name() + course.getInput_time());
			} else if (!isEmpty(teacher_url)) {
				tv_name.setText(course.getTeacher_url_name() + course.getInput_time());
			} else if (!isEmpty(courseware_url)) {
				tv_name.setText(course.getCourseware_url_name() + course.getInput_time());
			}

		} else if (type == 2) {

			// This displayed name is also the key the download service uses to track the handout,
			// so it depends on the extension rewrite above.
			tv_name.setText(course.getName() + "." + course.getResExtName());
			if (course.getFlag() == 2|| course.getFlag() == 3) {// 音频 视频
				tv_download_done.setText(context.getResources().getString(R.string.Play));
				tv_download_done.setVisibility(View.VISIBLE);
				iv_download.setVisibility(View.GONE);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openVideo(course.getPlayUrl(), context);
					}
				});
			} else {
				// Looked up with the same name-plus-extension key that is passed to
				// executeDownload and updateDownloadUI, so the state follows that download.
				int downloadState = downloadService.getHandoutsDownloadState(course.getName() + "." + course.getResExtName());
				if (downloadState == 0) {
					// 点击 下载
					tv_download_done.setVisibility(View.GONE);
					iv_download.setVisibility(View.VISIBLE);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The full overload receives this adapter and the row's
							// ProgressEntity. If it throws, the shorter overload starts the
							// download without them and the error is logged.
							try {
								// 对未下载过
								downloadService.executeDownload(context, course.getPlayUrl(), popupWindow, tv_download_done, iv_download, course.getName() + "." + course.getResExtName(), layout, HandoutsAdapter.this, progresses[position], courseKey, courseTag, course.getResId());
							} catch (Exception e) {
								// This shorter overload gets the clicked row's course.getPlayUrl().
								String name =course.getName() + "." + course.getResExtName();
								
								downloadService.executeDownload(context, course.getPlayUrl(), popupWindow, tv_download_done, iv_download, name , layout, courseKey, courseTag);
								Log.e("下载",e.toString());
								e.printStackTrace();
							}
						}
					});
				} else if (downloadState == 1) {
					try {
						// Shows the last progress text stored for this row before the service
						// takes over updating it; any exception here is only printed.
						if(!TextUtils.isEmpty(progresses[position].progress)){
							tv_download_done.setText(progresses[position].progress);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 正在下载
					tv_download_done.setVisibility(View.VISIBLE);
					iv_download.setVisibility(View.GONE);
					try {
						// Same fallback as the download call: the short overload is used if the
						// one taking the adapter and progress entity throws.
						downloadService.updateDownloadUI(context, popupWindow, tv_download_done, iv_download, course.getName() + "." + course.getResExtName(), layout, HandoutsAdapter.this, progresses[position]);
					} catch (Exception e) {
						downloadService.updateDownloadUI(context, popupWindow, tv_download_done, iv_download, course.getName() + "." + course.getResExtName(), layout);
						e.printStackTrace();
					}
					// Clears the click listener while downloading, so a recycled view drops its
					// previous row's listener and clicking does not start a second download.
					layout.setOnClickListener(null);

				} else if (downloadState == 2) {
					tv_download_done.setVisibility(View.VISIBLE);
					iv_download.setVisibility(View.GONE);
					// 已经下载完成
					tv_download_done.setText("已下载");
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The folder is a fixed path under external storage. mp3 and mp4 files
							// play from their URL; anything else opens the folder, with a toast
							// showing the path if the explorer throws.
							if (saveDir == null)
								saveDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
							//判断是否是音频或视频
							if("mp3".equals(course.getResExtName()) || "mp4".equals(course.getResExtName())){
								//格式为mp3或mp4 直接播放
								openVideo(course.getPlayUrl(), context);
							}else{
								try {
									ExploreLauncher.openExplore(context, saveDir);
								} catch (Exception e) {
									ToastUtils.showCustomTextToast(context, "已保存到\"" + saveDir.getAbsolutePath() + "\"",true);
									e.printStackTrace();
								}
							}
						}
					});
				}

			}

		}

		return view;
	}
	
	/**
	 * Rebuilds progresses together with the list so their lengths match, then refreshes the view.
	 */
	public void reSetData(List<CourseVideo> items) {
		this.items = items;
		initProgresses(items);
		notifyDataSetChanged();
	}

	private boolean isEmpty(String url) {
		// "".endsWith(url) is true only when url is empty, so this returns true for null or "".
		if (url == null || "".endsWith(url))
			return true;
		return false;
	}
}
