/*
 * Shows one unpaged list of the current user's course videos and opens a tapped item. getData
 * sends CourseVideoRequest2 only when the user id is non-null. The response stores a non-empty
 * result in videos and signals handler with message 1 to pass it to the adapter, or message 0 with
 * toast text when the result is empty. Clicks play flag 2 or 3 items and may send a socket packet,
 * and they download and open other items. Pulling is disabled, so getData is the only trigger for
 * loading.
 */
package com.talsarel.school.teacher.home.resource.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import socket.SocketPacket;

import com.alibaba.fastjson.JSON;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FileType;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseVideoRequest2;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.resource.PlayerLauncher;
import com.talsarel.school.teacher.home.resource.TeacherResourceActivity;
import com.talsarel.school.teacher.home.resource.adapter.CourseVideoAdapter;

import java.io.File;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MineResourceView extends LinearLayout {

	private Context context;
	private SharedPreferences sp;
	/**
	 * Read once at construction from the "openway" preferences; only "1" lets clicks send socket
	 * packets.
	 */
	private String openway;
	private PullToRefreshListView listView;
	private CourseVideoAdapter adapter;
	/**
	 * Stays null until a non-empty response arrives; onItemClick indexes it directly by position.
	 */
	private List<CourseVideo> videos = null;
	private View rootView;
	private TeacherResourceActivity activity;
	protected SchoolApplication app;
	
	
	public MineResourceView(Context context,TeacherResourceActivity activity) {
		super(context);
		this.activity = activity; 
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.view_mine_resource, this, true);
		sp = this.context.getSharedPreferences("openway",
				Context.MODE_PRIVATE);
		openway = sp.getString("openway", "0");// 第二个参数为默认值
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.mlistview);
		// DISABLED turns off both pull gestures, so the list changes only through getData.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new CourseVideoAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Final because the download callback below still reads it after onItemClick
				// returns.
				final CourseVideo  video = videos.get(position);
				String playUrl = video.getPlayUrl();
				// The flag 2 and flag 3 branches do the same thing: start the player, then build
				// and maybe send the packet.
				if (video.getFlag() == 2) {
					PlayerLauncher.startPlayer(MineResourceView.this.context, playUrl,video.getName());

					// Serialises the video and strips all braces so its fields become bare pairs
					// inside SUBJECT.
					String jsString = JSON.toJSON(video).toString();
					jsString = jsString.replace("{", "");
					jsString = jsString.replace("}", "");
					jsString = "{'STATUS':'0','FLAG':'2','GID':'" + app.curGID + "','SUBJECT':{'label':'1','pageNo':'1', " + jsString + "},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n";
					SocketPacket packet = new SocketPacket();
					packet.pack(jsString);
					// Sending depends on the openway value captured in initView.
					if(openway.equals("1")){
						app.socketUser.send(packet);
					}

				} else if (video.getFlag() == 3) {
					PlayerLauncher.startPlayer(MineResourceView.this.context, playUrl,video.getName());

					String jsString = JSON.toJSON(video).toString();
					jsString = jsString.replace("{", "");
					jsString = jsString.replace("}", "");
					jsString = "{'STATUS':'0','FLAG':'2','GID':'" + app.curGID + "','SUBJECT':{'label':'1','pageNo':'1', " + jsString + "},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n";
					SocketPacket packet = new SocketPacket();
					packet.pack(jsString);
					if(openway.equals("1")){
						app.socketUser.send(packet);
					}

				} else {// 文档
					// Any flag other than 2 or 3 is downloaded first, and finishDownload gets the
					// local file path.
					DownloadManager.getInstance().executeDownload(MineResourceView.this.context, playUrl, new DownloadListener2() {

						@Override
						public void finishDownload(final String localPath) {
							

							// wpsopen == 1 opens the file in-app through showFile; otherwise an
							// external viewer is chosen by MIME type.
							if (app.wpsopen == 1) {// wps互动版本监测
								// 打开文件
								showFile(localPath,video);
							} else {

								String url = video.getResUrl();
								// An empty or null resUrl shows a toast, though the file opened is
								// the downloaded localPath.
								if (!"".equals(url) && url != null) {

									try {
										File localFile = new File(localPath);
										Intent intent = new Intent("android.intent.action.VIEW");
										intent.addCategory("android.intent.category.DEFAULT");
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Uri uri = Uri.fromFile(localFile);
										String type = FileType.getMIMEType(localFile);

										intent.setDataAndType(uri, type);
										MineResourceView.this.context.startActivity(intent);
									} catch (Exception e) {
										// Reached when no installed app can handle the file's MIME
										// type.
										ToastUtils.showCustomTextToast(MineResourceView.this.context, "\u6ca1\u6709\u627e\u5230\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u5e94\u7528\u7a0b\u5e8f");
									}
								} else {
									ToastHelper.getHandlerToastUI(MineResourceView.this.context, "\u8d44\u6e90\u4e0d\u5b58\u5728");

								}
							}
						}
					});
				}
			
			}
			
		});
		

	}
	
	
	/**
	 * Message 1 gives videos to the adapter; message 0 shows message.obj as a toast. Both run on
	 * the looper of the constructing thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				adapter.setData(videos);
				break;
			case 0:
				String errorInfo = (String) message.obj;
				ToastHelper.getHandlerToastUI(MineResourceView.this.context,errorInfo);
				break;
			}
		}
	};
	/**
	 * 获取课堂资源
	 */
	private void getClassResource() {
		// Reads the user id, app.curCourseId and app.curGID at call time, so each getData uses the
		// current course.
		CourseVideoRequest2 request = new CourseVideoRequest2(app.sUser.getId(),app.curCourseId,app.curGID,2);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable taskRunnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				List<CourseVideo> objects = pagedListResponse.items;
				// A null or empty result leaves videos unchanged, so the adapter keeps any earlier
				// data and only the toast appears.
				if (objects != null && objects.size() > 0) {
					videos = pagedListResponse.items;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(0,"\u6682\u65e0\u8bfe\u5802\u8d44\u6e90"));
				}
			}
		};

		// Only a response listener is registered for this request.
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}
	
	public void getData(){
		// A null user id skips the request, and the list stays as it was.
		if(app.sUser.getId()!=null){
			getClassResource();//获取课堂资源
		}
	}
	
	/**
	 * Starts TeacherMuPDFActivity with the local path parsed as a Uri, passing the video as the
	 * "resObject" extra.
	 */
	public void showFile(String localPath,CourseVideo video) {
		Intent intent = new Intent(context,
				com.artifex.mupdfdemo.TeacherMuPDFActivity.class);
		Uri uri = Uri.parse(localPath);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("resObject",  video);
		context.startActivity(intent);

	}
	

}
