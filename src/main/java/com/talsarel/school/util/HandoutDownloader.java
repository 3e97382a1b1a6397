/*
 * Downloads one handout file through the shared ClientSession and reflects its progress in views,
 * a list row or a popup that the caller supplies. executeDownload checks the URL and external
 * storage, shows a wait dialog and registers this object as response, error and net-state
 * listener. onRecv turns the received byte count into a percentage and posts it to the handler.
 * The network callbacks here post to the handler rather than touching views: 0 for progress and
 * completion, 1 for an error toast, 2 for stop, 3 after saveFile writes bytes, and 4 for a
 * broadcast once the follow-up resource request answers. updateDownloadUI rebinds views to a
 * running download, and isViewReady decides whether the views may still be changed.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.NumbersPlayed;
import com.talsarel.school.entitys.ProgressEntity;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.h.coursesched.NumbersPlayedRequest;
import com.talsarel.school.h.coursesched.ResourceRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.FileDownloadRequest;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.classroom.explore.ExploreLauncher;
import com.talsarel.school.service.DownloadHandoutsService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class HandoutDownloader implements IResponseListener, IErrorListener,INetStateListener {

	private TextView statusView;

	private Context context;

	private ImageView downloadIcon;

	private String url;

	private boolean hasPopupWindow = false;

	private PopupWindow popupWindow;

	private WaitDialog loadingDialog;

	private DownloadHandoutsService downloadService;

	/** 已下载的字节数 */
	private long downloadedBytes;

	/**
	 * Per instance. Each constructor and each updateDownloadUI call sets it for this download only.
	 */
	public String fileName;

	public ControlRunnable controlRunnable;

	private View openButton;

	private File downloadDir;

	private String courseId;
	private String resourceId;
	private CourseVideo courseVideo;

	private BaseAdapter adapter;

	private ProgressEntity progressEntity;

	private String playKey;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates this object. Create instances on the main thread so handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj is the Integer boxed by onRecv; turning it into text lets completion be
				// detected by comparing with "100".
				String progress = msg.obj.toString();
				int  jing = Integer.parseInt(progress);
				
				if (jing>0) {
					System.out.println(progress+"jing");
				}
				// Checked before isViewReady, so on completion the dialog closes and the service
				// drops this downloader even when the views are gone.
				if (progress.equals("100")) {
					loadingDialog.dismiss();
					downloadService.removeDownloadHandouts(HandoutDownloader.this);
				}

				if (isViewReady()) {
					// 下载过程中若显示的是下载图标，切换回文本状态
					if (downloadIcon != null && downloadIcon.getVisibility() == View.VISIBLE) {
						downloadIcon.setVisibility(View.GONE);
						statusView.setVisibility(View.VISIBLE);
					}

					if (progress.equals("100")) {
						// 下载完成，请求课程资源
						requestHandouts(courseId, resourceId);

						statusView.setText("打开");
						loadingDialog.dismiss();
						if (courseVideo != null) {
							courseVideo.isDownload = false;
						}
						downloadService.removeDownloadHandouts(HandoutDownloader.this);
						if (openButton != null) {
							// After completion the open button shows the download folder instead
							// of starting another download.
							openButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// saveFile may not have run on this instance, so the folder is
									// set to the same path saveFile uses.
									if (downloadDir == null)
										downloadDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");

									try {
										ExploreLauncher.openExplore(context, downloadDir);
									} catch (Exception e) {
										ToastUtils.showCustomTextToast(context, "已保存到\"" + downloadDir.getAbsolutePath() + "\"", true);
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						// Only instances built with an adapter and a progress entity show
						// intermediate progress; for example 42 becomes "42%" and the list
						// redraws.
						if (adapter != null && progressEntity != null) {
							progressEntity.progress = progress + "%";
							adapter.notifyDataSetChanged();
						}
					}
				}

				break;
			case 1:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 2:// 停止下载
				// Rows that have an icon go back to it, so the user can start the download again;
				// the runnable is dropped because the transfer has ended.
				if (isViewReady()) {
					if (downloadIcon != null) {
						statusView.setVisibility(View.GONE);
						downloadIcon.setVisibility(View.VISIBLE);
					}
				}
				controlRunnable = null;
				loadingDialog.dismiss();
				break;
			case 3:
				// Posted by saveFile once the bytes are written. Rows with an icon show the
				// "downloaded" label, and rows without one show "open".
				if (isViewReady()) {

					if (downloadIcon != null) {
						downloadIcon.setVisibility(View.GONE);
						statusView.setVisibility(View.VISIBLE);
						statusView.setText("已下载");
					} else {
						statusView.setVisibility(View.VISIBLE);
						statusView.setText("打开");
					}
				}
				controlRunnable = null;
				break;
			case 4:
				// Posted when the resource request from requestHandouts answers; screens listening
				// for this action can refresh their download state.
				Intent updateIntent = new Intent("com.classdetails.updatedown");
				context.sendBroadcast(updateIntent);
				break;
			}
		}

	};

	public HandoutDownloader(Context context, String url, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton,
			DownloadHandoutsService downloadService) {
		this.context = context;
		this.url = url;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		this.downloadService = downloadService;
		// hasPopupWindow records whether the views live inside a popup, so isViewReady stops
		// touching them once the popup is hidden. Without an adapter, progress only switches
		// between the icon and the status text.
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;
	}
	public HandoutDownloader(Context context, String url, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton,
			DownloadHandoutsService downloadService, BaseAdapter adapter, ProgressEntity progressEntity) {
		this.context = context;
		this.url = url;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		this.downloadService = downloadService;
		this.adapter = adapter;
		// With these two set, case 0 writes each percentage into the entity and refreshes the
		// adapter.
		this.progressEntity = progressEntity;
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;
	}

	/*
	 * 增加了课程ID和资源ID两个参数，下载完成时用于请求课程资源
	 */
	public HandoutDownloader(Context context, String url, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton,
			DownloadHandoutsService downloadService, BaseAdapter adapter, ProgressEntity progressEntity, String courseId, String resourceId) {
		this.context = context;
		this.url = url;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		this.downloadService = downloadService;
		this.adapter = adapter;
		this.progressEntity = progressEntity;
		this.courseId = courseId;
		this.resourceId = resourceId;
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;
	}
	
	/*
	 * 增加了课程ID和资源ID两个参数，下载完成时用于请求课程资源
	 */
	public HandoutDownloader(Context context, String url, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton, DownloadHandoutsService downloadService,
			String courseId, String resourceId,String playKey,CourseVideo courseVideo) {
		this.context = context;
		this.url = url;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		this.downloadService = downloadService;
		this.courseId = courseId;
		this.resourceId = resourceId;
		// A non-null playKey makes isViewReady return true without checking the views or any
		// popup.
		this.playKey = playKey;
		this.courseVideo = courseVideo;
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;
	}

	public HandoutDownloader(Context context, String url, TextView statusView, ImageView downloadIcon, String fileName, View openButton,
			DownloadHandoutsService downloadService) {
		// Passes a null popup, so hasPopupWindow is false and only the two views are checked.
		this(context, url, null, statusView, downloadIcon, fileName, openButton, downloadService);
	}

	@Override
	public void onCancel(BaseHttpRequest request, ControlRunnable controlRunnable) {

	}

	@Override
	public void onConnected(BaseHttpRequest request, ControlRunnable arg1) {

	}

	@Override
	public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable arg2) {
		// A null error response posts nothing; otherwise the toast and the stop message are both
		// queued.
		if (errorResponse != null)
			showErrorAndDismiss(errorResponse.getErrorDesc());
	}

	@Override
	public void onNetError(BaseHttpRequest request, ControlRunnable arg1, ErrorResponse arg2) {

	}

	@Override
	public void onRecv(BaseHttpRequest request, ControlRunnable controlRunnable, int length) {
		// Runs on the network callback thread, which is why the result goes through the handler.
		// Multiplying before dividing keeps whole percents, and the long arithmetic covers large
		// files. Example: contentLength 2,000,000 and 500,000 bytes so far gives 500,000 * 100 /
		// 2,000,000 = 25.
		this.controlRunnable = controlRunnable;
		downloadedBytes += length;
		// 百分比数值
		int progress = (int) (downloadedBytes * 100 / request.contentLength);

		handler.sendMessage(handler.obtainMessage(0, progress));
	}

	@Override
	public void onRecvFinish(BaseHttpRequest request, ControlRunnable arg1) {
	}

	@Override
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {

	}

	@Override
	public void onSend(BaseHttpRequest request, ControlRunnable controlRunnable, int length) {
	}

	@Override
	public void onSendFinish(BaseHttpRequest arg0, ControlRunnable arg1) {
	}

	@Override
	public void onStartConnect(BaseHttpRequest request, ControlRunnable arg1) {
	}

	@Override
	public void onStartRecv(BaseHttpRequest request, ControlRunnable controlRunnable, int length) {
	}

	@Override
	public void onStartSend(BaseHttpRequest request, ControlRunnable controlRunnable, int length) {
	}

	private void showErrorAndDismiss(String errorInfo) {
		// Both messages go to the same handler in this order, so the toast appears before the
		// views are reset.
		handler.sendMessage(handler.obtainMessage(1, errorInfo));
		handler.sendEmptyMessage(2);
	}

	/**
	 * 下载完成后，请求课程当前的资源，成功后发送更新广播
	 */
	private void requestHandouts(String courseId, String resourceId) {
		// Success posts message 4. The error listener below is empty, so a failed request sends no
		// broadcast.
		ResourceRequest request = new ResourceRequest(courseId, resourceId);
		IResponseListener response = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest arg1, ControlRunnable arg2) {
				handler.sendEmptyMessage(4);
			}

		};

		IErrorListener error = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest arg1, ControlRunnable arg2) {
			}

		};
		ClientSession.getInstance().asynGetResponse(request, response, error);
	}

	/**
	 * 检查下载的必要条件：url、SDCard、SDCard空间大小
	 * 
	 * @return 通过返回true，否则返回false
	 */
	private boolean checkDownloadEnvironment() {

		// Each failed check shows its own toast and returns before the wait dialog exists.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.AddressError));
			return false;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.CheckSDCard));
			return false;
		}

		if (ToastUtils.getSDFreeSize() < 10) {
			ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoSDCardSpace));
			return false;
		}
		return true;
	}

	private boolean isViewReady() {
		// In playKey mode the views and popup are not checked.
		if (playKey != null) {
			return true;
		} else {
			if (statusView == null || downloadIcon == null)
				return false;
			/*
			 * popupWindow隐藏或销毁后，其中的任何元素都不可再操作
			 */
			else if (hasPopupWindow && (popupWindow == null || !popupWindow.isShowing()))
				return false;

			return true;
		}
	}

	/**
	 * 启动下载线程
	 * 
	 */
	public void executeDownload() {

		// loadingDialog is first assigned after this check, and handler cases 0 and 2 dismiss it,
		// so those messages expect this method to have got past the check.
		if (!checkDownloadEnvironment())
			return;

		/* 下载的时候会有弹出框展示一会 */
		loadingDialog = new WaitDialog(context, R.style.ShadowCustomDialog);
		loadingDialog.show();
		loadingDialog.setMessage("正在打开，请稍后");
		FileDownloadRequest request = new FileDownloadRequest(url, fileName);
		// The same object serves as response, error and net-state listener, so onRecv and onError
		// here receive this transfer's events.
		ClientSession.getInstance().asynGetResponse(request, this, this, this);
	}

	public String getFileName() {
		return fileName;
	}

	public boolean saveFile(byte[] bytes, String courseName) {

		// Writes into GaoJiao/Download under external storage and replaces a file of the same
		// name. It returns true and posts message 3 on success. On failure it posts a toast and
		// the stop message and returns false.
		if (downloadDir == null) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
		}

		if (!downloadDir.exists() || !downloadDir.isDirectory())
			downloadDir.mkdirs();

		File file = new File(downloadDir, courseName);
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			showErrorAndDismiss("创建文件失败");
			return false;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
			// Posted only after the stream is flushed and closed, so the "downloaded" state is
			// shown only for a complete file.
			handler.sendEmptyMessage(3);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showErrorAndDismiss("下载失败");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			showErrorAndDismiss("下载失败");
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 更新下载所关联的界面元素
	 * 
	 */
	public void updateDownloadUI(Context context, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton,
			BaseAdapter adapter, ProgressEntity progressEntity) {

		// Rebinds a running download to new views. url, the service, the ids, downloadedBytes and
		// controlRunnable keep their values, so progress goes on in the new views.
		this.context = context;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		this.adapter = adapter;
		this.progressEntity = progressEntity;
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;

	}

	public void updateDownloadUI(Context context, PopupWindow popupWindow, TextView statusView, ImageView downloadIcon, String fileName, View openButton) {

		// Leaves adapter and progressEntity as they were, so a row bound earlier keeps getting
		// percentages.
		this.context = context;
		this.popupWindow = popupWindow;
		this.statusView = statusView;
		this.downloadIcon = downloadIcon;
		this.fileName = fileName;
		this.openButton = openButton;
		if (popupWindow == null)
			hasPopupWindow = false;
		else
			hasPopupWindow = true;

	}

	public void updateDownloadUI(Context context, TextView statusView, ImageView downloadIcon, String fileName, View openButton) {
		// The null popup clears hasPopupWindow, so only the two views decide whether updates are
		// shown.
		updateDownloadUI(context, null, statusView, downloadIcon, fileName, openButton);
	}
	// 请求播放次数信息
	public void getplaynumbers(String courseName,String courseId,String url) {
		// When the response carries data, the NumbersPlayed object is posted to the handler with
		// what set to 11; a response without data posts nothing.
		NumbersPlayedRequest request = new NumbersPlayedRequest(courseName,courseId,url);
		IResponseListener response = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest arg1, ControlRunnable arg2) {
				@SuppressWarnings("unchecked")
				ObjectResponse<NumbersPlayed> response = (ObjectResponse<NumbersPlayed>) httpResponse;
				if (response.data != null) {
					Message msg = handler.obtainMessage();
					msg.obj = response.data;
					msg.what = 11;
					handler.sendMessage(msg);
				}

			}
		};

		ClientSession.getInstance().asynGetResponse(request, response);

	}

}
