/*
 * Downloads a file by path through the shared ClientSession and stores it under GaoJiao/Download
 * on external storage, reusing a stored copy when one exists. executeDownload checks
 * preconditions, shows a WaitDialog and sends an asynchronous ByteArrayDownloadRequest, with this
 * object as the response, error and network-state listener. onRecv sums the received bytes and
 * posts a percentage to the handler, which updates the dialog. onResponse writes the bytes on a
 * new thread via saveFile, which reports the stored path to the callback; onError goes to
 * onDownloadFailed. The single instance holds the context, dialog, callback and flags for one
 * download at a time, and saveFile or onDownloadFailed clears them.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.net.socket.ByteArrayDownloadRequest;
import com.talsarel.school.net.socket.ByteArrayDownloadResponse;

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

/**
 * 
 * 用于进行文件下载
 * 
 *
 */
public class DownloadManager implements IResponseListener, IErrorListener, INetStateListener {
	private static DownloadManager instance;
	private DownloadListener2 callback;
	/**
	 * Set by onRecv once data arrives and cleared on save or failure; while it is non-null,
	 * canDownload returns false.
	 */
	public ControlRunnable runnable;
	private String fileName;
	private Context context;
	private WaitDialog dialog;
	/**
	 * Running byte total for the current request, reset to 0 before each send.
	 */
	private long downloadedBytes;
	/**
	 * Written by saveFile on its worker thread and read by executeDownload on the caller's thread;
	 * volatile makes the cleared flag visible across them.
	 */
	private volatile boolean downloading;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first calls getInstance. For what 1, msg.obj is the Integer percentage from onRecv.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.setMessage("正在努力加载～" + msg.obj.toString() + "%");
				break;
			}
		};
	};

	private DownloadManager() {}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * 
	 * 下载文件
	 * @param context 上下文
	 * @param fileName 文件路径
	 * @param callback DownloadListener2回调
	 */
	public void executeDownload(Context context, final String fileName, DownloadListener2 callback) {
		// A call made while a download is in progress returns before replacing the state that
		// the in-flight download uses.
		if (downloading) {
			return;
		}
		this.context = context;
		this.fileName = fileName;
		this.callback = callback;
		dialog = new WaitDialog(context, R.style.ShadowCustomDialog);
		if (canDownload()) {
			
			// The cache lookup uses only the last path segment, so different paths ending in the
			// same name share one stored file. On a hit no request is sent and downloading stays
			// false.
			if (isFileDownloaded(getFileNameFromPath(fileName))) {
				String path = getLocalFile(getFileNameFromPath(fileName));
				callback.finishDownload(path);
				Log.e("sdcard file", path);
				return;
			}
			
			downloadedBytes = 0;
			dialog.setMessage("正在打开，请稍后");
			dialog.show();
			// Set before sending so that a repeated executeDownload returns at the guard above.
			downloading = true;
			ByteArrayDownloadRequest request = new ByteArrayDownloadRequest(fileName);
			ClientSession.getInstance().asynGetResponse(request, this, this, this);
		}
	}

	/**
	 * 判断文件是否已下载
	 * @param fileName
	 * @return
	 */
	private boolean isFileDownloaded(String fileName) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
			File file1 = new File(file, fileName);
			if (file1.exists()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取本地文件路径
	 * @param fileName
	 * @return
	 */
	private String getLocalFile(String fileName){
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
			File file1 = new File(file, fileName);
			return file1.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Splitting on "/" returns the last non-empty segment: "docs/a.pdf" gives "a.pdf" and "docs/"
	 * gives "docs". A path with no slash comes back whole, and a null path is caught and returned
	 * as null.
	 */
	private String getFileNameFromPath(String path) {
		try {
			String[] strings = path.split("/");
			return strings[strings.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * @return 是否可下载
	 */
	private boolean canDownload() {
		if (TextUtils.isEmpty(fileName)) {
			String errorMsg = context.getResources().getString(R.string.AddressError);
			ToastHelper.getHandlerToastUI(context, errorMsg);
			return false;
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String errorMsg = context.getResources().getString(R.string.CheckSDCard);
			ToastHelper.getHandlerToastUI(context, errorMsg);
			return false;
		} else if (ToastUtils.getSDFreeSize() < 10) {// SD卡空间不足
			String errorMsg = context.getResources().getString(
					R.string.NoSDCardSpace);
			ToastHelper.getHandlerToastUI(context, errorMsg);
			return false;
		}
		// After the empty-path, storage-state and free-space checks, a non-null runnable from an
		// earlier transfer also blocks the download.
		return runnable == null;
	}

	@Override
	public void onCancel(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onConnected(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
		if (error != null) {
			onDownloadFailed(error.getErrorDesc());
		}
	}

	@Override
	public void onNetError(BaseHttpRequest request, ControlRunnable runnable, ErrorResponse err) {
	}

	@Override
	public void onRecv(BaseHttpRequest request, ControlRunnable runnable, int pos) {
		this.runnable = runnable;
		downloadedBytes += pos;
		// pos is added as the size of the latest chunk; for example, 512 bytes of a 2048-byte
		// contentLength gives 25.
		int progress = (int) (downloadedBytes * 100 / request.contentLength);
		handler.sendMessage(handler.obtainMessage(1, progress));
	}

	@Override
	public void onRecvFinish(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
		final ByteArrayDownloadResponse downloadResponse = (ByteArrayDownloadResponse) response;
		// saveFile, and with it callback.finishDownload, runs on this new thread rather than on
		// the thread that delivered the response.
		new Thread() {
			public void run() {
				saveFile(downloadResponse.getBytes(), getFileNameFromPath(fileName));
			}
		}.start();
	}

	@Override
	public void onSend(BaseHttpRequest request, ControlRunnable runnable, int send) {
	}

	@Override
	public void onSendFinish(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onStartConnect(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onStartRecv(BaseHttpRequest request, ControlRunnable runnable, int count) {
	}

	@Override
	public void onStartSend(BaseHttpRequest request, ControlRunnable runnable, int count) {
	}
	
	/**
	 * Clears runnable and downloading so that a later executeDownload can proceed.
	 */
	private void onDownloadFailed(String str) {
		runnable = null;
		downloading = false;
		ToastHelper.getHandlerToastUI(context, "打开失败");
		dialog.dismiss();
		Log.e("downLoad", "Fail");
	}

	public boolean saveFile(byte[] bytes, String fileName) {
		boolean ret = false;
		File dir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
		if (dir.exists() && dir.isDirectory()) {
		} else {
			dir.mkdirs();
		}
		File saveFile = new File(dir, fileName);
		// An existing file of the same name is replaced, not appended to.
		if (saveFile.exists()) {
			saveFile.delete();
		}
		try {
			saveFile.createNewFile();
			dialog.dismiss();
		} catch (IOException e) {
			e.printStackTrace();
			onDownloadFailed("创建文件失败");
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			fos.write(bytes);
			fos.flush();
			fos.close();
			ret = true;
			runnable = null;
			downloading = false;
 			callback.finishDownload(saveFile.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onDownloadFailed("下载失败");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			onDownloadFailed("下载失败");
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Any write that did not reach ret = true leaves no partial file behind.
			if (!ret) {
				saveFile.delete();
			}
		}
		return ret;
	}

}
