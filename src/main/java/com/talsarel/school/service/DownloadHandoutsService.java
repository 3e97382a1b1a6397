/*
 * Runs handout downloads one at a time for callers that bind to it, and answers per-file
 * download-state queries. Each executeDownload overload first calls isIdle, which prunes tasks in
 * downloadTasks whose controlRunnable is null. Only an empty list lets a new HandoutDownloader
 * start, be stored and trigger a score request to the server. downloadTasks is the shared state:
 * updateDownloadUI forwards new views to the task matching a file name, getHandoutsDownloadState
 * combines it with files on external storage, and removeDownloadHandouts takes a task out.
 */
package com.talsarel.school.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Handouts;
import com.talsarel.school.entitys.ProgressEntity;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.request.TeacherStudentRequest;
import com.talsarel.school.util.HandoutDownloader;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class DownloadHandoutsService extends Service {
	
	public static final java.lang.String APP_DIR = "GaoJiao";
	/**
	 * Relative to external storage; isFileDownloaded treats a handout as downloaded when
	 * GaoJiao/Download/<fileName> exists.
	 */
	public static final java.lang.String DOWNLOAD_DIR = APP_DIR + "/Download";
	/**
	 * Tasks started by this service; entries leave through removeDownloadHandouts or when isIdle
	 * finds their controlRunnable null.
	 */
	private ArrayList<HandoutDownloader> downloadTasks = new ArrayList<HandoutDownloader>();

	/**
	 * Local binder: clients in the same process get the service object itself and call its public
	 * methods directly.
	 */
	public class DownloadBinder extends Binder {
		public DownloadHandoutsService getService() {
			return DownloadHandoutsService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Same as the PopupWindow overload below, with a null popup.
	 */
	public void executeDownload(Context context, String url, TextView textView,ImageView downloadBtn,
			String downloadUrl, View view,String stuId,String teaId) {
		executeDownload(context, url, null, textView,downloadBtn,downloadUrl, view,stuId,teaId);
	}
	public void executeDownload(Context context, String url, PopupWindow popupWindow, TextView textView,ImageView downloadBtn,
			String downloadUrl, View view,String stuId,String teaId) {
		// Busy means a stored task still has a controlRunnable; then nothing starts, a toast
		// reports it, and no score request is sent.
		if (isIdle()) {
			HandoutDownloader downloader = new HandoutDownloader(context, url,popupWindow,textView, downloadBtn, downloadUrl, view,this);
			downloader.executeDownload();
			downloadTasks.add(downloader);
			if (view != null) {
				// Once the download has started, the passed view has no click handler, so a second
				// tap on it does nothing.
				view.setOnClickListener(null);
			}
			// Sent only for downloads that actually started; its response and errors are ignored.
			submitDownloadScore(stuId,teaId);
		} else {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoDownload));
		}
	}

	public void executeDownload(Context context, String url,PopupWindow popupWindow, TextView textView,ImageView downloadBtn,
			String downloadUrl, View view, BaseAdapter baseAdapter,ProgressEntity progressEntity,String stuId,String teaId) {
		if (isIdle()) {
			HandoutDownloader downloader = new HandoutDownloader(context, url,popupWindow, textView,downloadBtn, downloadUrl, view,this, baseAdapter,progressEntity);
			downloader.executeDownload();
			downloadTasks.add(downloader);
			if (view != null) {
				view.setOnClickListener(null);
			}
			submitDownloadScore(stuId,teaId);

		} else {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoDownload));
		}
	}

	public void executeDownload(Context context, String url,PopupWindow popupWindow, TextView textView,ImageView downloadBtn,
			String downloadUrl, View view, BaseAdapter baseAdapter,ProgressEntity progressEntity,String stuId,String teaId,String id) {
		if (isIdle()) {
			HandoutDownloader downloader = new HandoutDownloader(context, url,popupWindow, textView,downloadBtn, downloadUrl, view,this, baseAdapter,progressEntity,stuId,id);
			downloader.executeDownload();
			downloadTasks.add(downloader);
			if (view != null) {
				view.setOnClickListener(null);
			}
			submitDownloadScore(stuId,teaId);
		} else {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoDownload));
		}
	}
	public void executeDownload(Context context, String url, PopupWindow popupWindow,TextView textView,ImageView downloadBtn,
			String downloadUrl, View view,String stuId, String id,String teaId,String courseName,CourseVideo courseVideo) {
		if (isIdle()) {
			HandoutDownloader downloader = new HandoutDownloader(context, url,popupWindow,textView, downloadBtn,downloadUrl,view,this, stuId, id,courseName,courseVideo);
			downloader.executeDownload();
			downloadTasks.add(downloader);
			if (view != null) {
				view.setOnClickListener(null);
			}
			submitDownloadScore(stuId,teaId);
		} else {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoDownload));
		}
	}
	/**
	 * Unlike executeDownload, a busy service skips this request silently: no toast, no view
	 * handling and no score request. All UI arguments to the downloader are null.
	 */
	public void DownloadVideoSRT(Context context,String url, String downloadUrl){
		if (isIdle()) {
			HandoutDownloader downloader = new HandoutDownloader(context, url,null,null, null,downloadUrl,null,this);
			downloader.executeDownload();
			downloadTasks.add(downloader);
		}
	}
	public void executeDownload(Context context, String url, TextView textView,ImageView downloadBtn,
			String downloadUrl, View view,String stuId, String id,String teaId,String courseName,CourseVideo courseVideo) {
		executeDownload(context, url, null, textView,downloadBtn,downloadUrl,view, stuId, id, teaId, courseName, courseVideo);
	}
	public void updateDownloadUI(Context context, TextView textView,ImageView downloadBtn, String url, View view){
		updateDownloadUI(context, null, textView,downloadBtn, url, view);
	}
	/**
	 * Rebinds fresh views to every stored task whose getFileName equals url; with no match nothing
	 * happens.
	 */
	public void updateDownloadUI(Context context, PopupWindow popupWindow,TextView textView,ImageView downloadBtn, String url, View view){
		for (HandoutDownloader downloader : downloadTasks) {
			if (downloader.getFileName().equals(url)) {
				downloader.updateDownloadUI(context, popupWindow, textView,downloadBtn,url, view);
			}
		}
	}
	public void updateDownloadUI(Context context, PopupWindow popupWindow,TextView textView,ImageView downloadBtn, String url, View view,BaseAdapter baseAdapter,ProgressEntity progressEntity) {
		for (HandoutDownloader downloader : downloadTasks) {
			if (downloader.getFileName().equals(url)) {
				downloader.updateDownloadUI(context, popupWindow,textView,downloadBtn,url, view, baseAdapter,progressEntity);
			}
		}
	}
	/**
	 * ArrayList.remove drops the first element equal to handout; the guard makes a task that is
	 * not stored a no-op.
	 */
	public void removeDownloadHandouts(HandoutDownloader handout) {
		if (downloadTasks.size() > 0 && downloadTasks.contains(handout)) {
			downloadTasks.remove(handout);
		}
	}

	// Drops finished tasks; true when no download is running
	private boolean isIdle() {
		// Walks backwards so removing index i does not shift entries that have not been checked
		// yet.
		for(int i=downloadTasks.size()-1;i>=0;i--){
			if(downloadTasks.get(i).controlRunnable==null){
				downloadTasks.remove(i);
			}
		}
		// Example: two stored tasks, one with a null controlRunnable, leave one entry and the
		// result is false.
		return (downloadTasks.size() < 1);
	}

	/**
	 * Returns one code per handout in list order: 0 when not on disk, 2 when present in the
	 * download directory, 1 while a stored task has the same file name. The task check runs last,
	 * so 1 wins over 2. An empty list gives an empty array.
	 */
	public int[] getHandoutsDownloadState(ArrayList<Handouts> handoutsList) {
		int[] handoutsDownloadState = new int[handoutsList.size()];
		for (int i = 0; i < handoutsList.size(); i++) {
			Handouts handout = handoutsList.get(i);
			if (isFileDownloaded(handout.fileName)) {
				handoutsDownloadState[i] = 2;
			} else {
				handoutsDownloadState[i] = 0;
			}
			if (downloadTasks.size() > 0) {
				for (int j = 0; j < downloadTasks.size(); j++) {
					if (downloadTasks.get(j).getFileName().equals(handout.fileName)) {
						handoutsDownloadState[i] = 1;
					}
				}
			}
		}
		return handoutsDownloadState;
	}

	/**
	 * Same codes for a single name and the same precedence, reached by checking tasks first: a
	 * running task returns 1 without touching the file system.
	 */
	public int getHandoutsDownloadState(String url) {

		if (downloadTasks.size() > 0) {
			for (int j = 0; j < downloadTasks.size(); j++) {
				if (downloadTasks.get(j).getFileName().equals(url)) {
					return 1;
				}
			}
		}

		if (isFileDownloaded(url)) {
			return 2;
		} else {
			return 0;
		}

	}

	private boolean isFileDownloaded(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				DOWNLOAD_DIR);
		File file = new File(dir, fileName);
		return file.exists();
	}
	
	/**
	 * Fire-and-forget request for the download score; both listeners are empty, so success or
	 * failure has no effect on the download.
	 */
	private void submitDownloadScore(String stuId,String teaId){
		BaseHttpRequest request =  new TeacherStudentRequest(stuId,teaId);
		System.out.println("学生下载资源计算积分"+request.getAbsoluteURI());
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
	}
}
