/*
 * Plays one voice recording at a time for a list item through a process-wide singleton. Each
 * executeDownload overload stores the caller's context, player, animation, duration and item in
 * shared fields, then calls startDownload. startDownload plays a file already under
 * GaoJiao/Download on external storage, or requests the bytes through ClientSession. onResponse
 * saves the bytes on a new thread. saveFile posts message 3, which starts playback and schedules
 * message 4 after duration seconds to stop the animation, clear isPlay on every stored item and
 * refresh the adapter. A non-null control blocks new requests until message 2 or 3 clears it.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.talsarel.school.R;
import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.entitys.Tasks;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.socket.ByteArrayDownloadRequest;
import com.talsarel.school.net.socket.ByteArrayDownloadResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class VoiceDownloader implements IResponseListener,IErrorListener,INetStateListener
{
	private static VoiceDownloader instance;

    /**
     * The item fields are only overwritten by the overload taking that type, so earlier items stay
     * referenced and also get isPlay cleared by message 4.
     */
    private LessonNote lessonNote;

    private Tasks tasks;

    private YuXi yuXi;

    private com.talsarel.school.entitys.Message message;

	private Context context;

	private BaseAdapter adapter;

	private AudioRecorder player;

	private String fileUrl;

	/**
	 * Playback length in seconds; message 4 is scheduled duration*1000 ms after playback starts.
	 */
	private int duration;

    private BuildLiveMessage liveMessage;

	/**
	 * Set by onRecv while a transfer is running and cleared by message 2 or 3, and canDownload
	 * refuses new downloads while it is non-null.
	 */
	public ControlRunnable control;

	/**
	 * Cancelled at the start of each startDownload, so a pending end-of-playback message from the
	 * previous clip does not fire.
	 */
	private Timer timer;

	private VoiceDownloader(){

	}

	/**
	 * Lazily creates the single instance, with synchronized preventing two instances being built
	 * by racing threads.
	 */
	public static synchronized VoiceDownloader getInstance() {
		if(instance == null){
			instance = new VoiceDownloader();
		}
		return instance;
	}

    private AnimationDrawable animation;

    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * every case below runs on that thread.
     */
    private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			// Case 1 shows the error text and resets the animation to its first frame. Case 2 only
			// clears control, so the next request is allowed.
			case 1:
				ToastUtils.showCustomTextToast(context,msg.obj.toString());
				if(animation != null){
					animation.stop();
					animation.selectDrawable(0);
				}
				break;
			case 2:
				control = null;
				break;
			case 3:
				control = null;
				String filePath = (String)msg.obj;
				// The player starts on the handler thread for both cached and freshly saved files.
				player.startPlayback(filePath);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(4);
					}
				}, duration*1000);
				break;
			case 4:
				if(animation != null){
					animation.stop();
					animation.selectDrawable(0);
				}
				if(lessonNote != null){
					lessonNote.isPlay = false;
				}
				if(tasks != null){
					tasks.isPlay = false;
				}
				if(yuXi != null){
					yuXi.isPlay = false;
				}
				if(message != null){
					message.isPlay = false;
				}
                if(liveMessage != null){
                    liveMessage.isPlay = false;
                }
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				
				break;
				
			}
		}
	};

	/**
	 * Cache lookup uses only the last URL path segment, so two URLs ending in the same name share
	 * one local file.
	 */
	private void startDownload() {
	
		if(timer != null){
			timer.cancel();
		}
		if (canDownload()) {
			if (isFileCached(getLastPathSegment(fileUrl))) {
				String filePath = getLocalFilePath(getLastPathSegment(fileUrl));
				handler.sendMessage(handler.obtainMessage(3, filePath));
			} else {
				ByteArrayDownloadRequest request = new ByteArrayDownloadRequest(fileUrl);
				// This object is passed as the response, error and network-state listener.
				ClientSession.getInstance().asynGetResponse(request, this,this, this);
			}
		}
	}

	/**
	 * 应用程序内捕捉异常，发送UI线程保证在UI线程中正确的弹出错误下载提醒
	 * 
	 * @param error
	 */
	private void reportError(String error) {
		// The toast message is queued before the control reset, so both run in that order on the
		// handler thread.
		handler.sendMessage(handler.obtainMessage(1, error));
		handler.sendEmptyMessage(2);
	}

	/**
	 * 获取本地文件的路径
	 * 
	 * @param fileName
	 */
	private String getLocalFilePath(String fileName) {
		String localPath = null;
		try {
			File folder = new File(Environment.getExternalStorageDirectory(),
					"GaoJiao/Download");
			File file = new File(folder, fileName);
			localPath = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}

	/**
	 * 获取文件名称
	 * 
	 * @param url
	 */
	private String getLastPathSegment(String url) {
		// Example: "a/b/c.amr" gives "c.amr". A null url makes split throw, which is caught, so
		// null is returned.
		String fileName = url;
		try {
			String[] paths = url.split("/");
			fileName = paths[paths.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * 在下载之前，执行检测，当前有文件没有完成下载，当前下载的文件地址不能为空, 当前的SDCARD可用
	 */
	private boolean canDownload() {
		// Each check shows a toast and stops at the first failure, so context must be assigned
		// before this runs, as every executeDownload does. The order is: empty URL, unmounted
		// storage, free space below 10 as reported by ToastUtils, then a transfer in progress.
		if (TextUtils.isEmpty(fileUrl)) {
			ToastUtils.showCustomTextToast(context,context.getResources().getString(R.string.AddressError));
			return false;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showCustomTextToast(context,context.getResources().getString(R.string.CheckSDCard));
			return false;
		} else {
			if (ToastUtils.getSDFreeSize() < 10) {
				ToastUtils.showCustomTextToast(context,context.getResources().getString(R.string.NoSDCardSpace));
				return false;
			}
		}
        if(control != null){
            ToastUtils.showCustomTextToast(context,"语音下载中...");
            return false;
        }

		return true;
	}

	/**
	 * 检测本地是否有已经下载好的文件
	 * 
	 * @param fileName
	 *            文件名称
	 */
	private boolean isFileCached(String fileName) {
		try {
			boolean success = false;
			File folder = new File(Environment.getExternalStorageDirectory(),
					"GaoJiao/Download");
			File file = new File(folder, fileName);
			// Only the file's existence is checked, not its size.
			if (file.exists()) {
				success = true;
			}
			return success;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	/**
	 * Uses the given string as the URL unchanged, without the domain prefix, and leaves adapter
	 * and item fields as they were.
	 */
	public void executeDownload(Context context, String version, AudioRecorder player,AnimationDrawable animation,int duration){
		this.context = context;
        this.fileUrl = version;
		this.player = player;
		this.animation = animation;
		this.duration = duration;
		startDownload();
	}

    public void executeDownloadTasks(BaseAdapter adapter, Context context, Tasks tasks, AudioRecorder player, AnimationDrawable animation, int duration){
        this.adapter = adapter;
        this.context = context;
        this.tasks = tasks;
        String version = tasks.getVoiceRecordUrl();
        // Relative paths get ApiConfig.domain prepended, and the "http" test also matches "https".
        if(!version.startsWith("http")){
            version = ApiConfig.domain+version;
        }
        this.fileUrl = version;
        this.player = player;
        this.animation = animation;
        this.duration = duration;
        startDownload();
    }
	
	/**
	 * Returns the full URL of the latest request, not just its file name.
	 */
	public String getFileName(){
		return fileUrl;
	}

	@Override
	public void onCancel(BaseHttpRequest request, ControlRunnable control) {

	}

	@Override
	public void onError(ErrorResponse response, BaseHttpRequest request,
			ControlRunnable control) {
		// An error is reported only when a response object is supplied.
		if(response != null){
			reportError(response.getErrorDesc());
		}
	}

	@Override
	public void onRecv(BaseHttpRequest request, ControlRunnable control,
			int recvTotalBytes) {
		// Records the running transfer so canDownload rejects overlapping requests.
		this.control = control;
	}

	@Override
	public void onRecvFinish(BaseHttpRequest request, ControlRunnable control) {

	}

	@Override
	public void onResponse(BaseHttpResponse response,
			BaseHttpRequest request, ControlRunnable control) {
		// The cast relies on every request sent from this class being a ByteArrayDownloadRequest.
		final ByteArrayDownloadResponse result = (ByteArrayDownloadResponse)response;
		// Writing happens off the callback thread. The file name comes from this request's own
		// address, not from the latest fileUrl.
		final String fileName = getLastPathSegment(request.getAbsoluteURI());
		new Thread(){
			public void run() {
				saveFile(result.getBytes(), fileName);
			};
		}.start();
	}

	@Override
	public void onSend(BaseHttpRequest request, ControlRunnable control,
			int sendTotalBytes) {

	}

	@Override
	public void onSendFinish(BaseHttpRequest request, ControlRunnable control) {

	}

	@Override
	public void onStartConnect(BaseHttpRequest request, ControlRunnable control) {

	}

	@Override
	public void onConnected(BaseHttpRequest request, ControlRunnable control) {

	}

	@Override
	public void onStartSend(BaseHttpRequest request, ControlRunnable control,
			int totalBytes) {

	}

	@Override
	public void onStartRecv(BaseHttpRequest request, ControlRunnable control,
			int totalBytes) {

	}

	@Override
	public void onNetError(BaseHttpRequest request, ControlRunnable control,
			ErrorResponse error) {

	}

	/**
	 * 保存文件
	 * 
	 * @param bytes
	 * @param fileName
	 */
	public boolean saveFile(byte[] bytes, String fileName) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"GaoJiao/Download");

		// Runs on the worker thread started by onResponse, and both success and failure are handed
		// back through the handler.
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}

		File file = new File(folder, fileName);
		// An existing file of the same name is replaced, not appended to.
		if(file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			reportError("创建文件失败");
			return false;
		}

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(bytes);
			os.flush();
			os.close();
			// Playback is posted only after the bytes are flushed and the stream closed, so the
			// player opens a complete file.
			handler.sendMessage(handler.obtainMessage(3, file.getAbsolutePath()));
			return true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			reportError("下载失败");
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			reportError("下载失败");
			return false;
		} finally {
			if (os != null) {
				try {
					// Closing again after the close in the try block has no effect under the
					// Closeable contract, and this close covers the exception paths.
					os.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

    public void executeDownload(BaseAdapter adapter,
                                Context context, YuXi yuXi, AudioRecorder player, AnimationDrawable animation, int duration) {
        this.adapter = adapter;
        this.context = context;
        this.yuXi = yuXi;
        String version = yuXi.getVoiceRecordUrl();
        if(!version.startsWith("http")){
            version = ApiConfig.domain+version;
        }
        this.fileUrl = version;
        this.player = player;
        this.animation = animation;
        this.duration = duration;
        startDownload();
    }

    public void executeDownload(BaseAdapter adapter,
                                Context context, BuildLiveMessage liveMessage, AudioRecorder player, AnimationDrawable animation, int duration) {
        this.adapter = adapter;
        this.context = context;
        this.liveMessage = liveMessage;
        // The message content is treated as the audio URL.
        String version = liveMessage.getContent();
        if(!version.startsWith("http")){
            version = ApiConfig.domain+version;
        }
        this.fileUrl = version;
        this.player = player;
        this.animation = animation;
        this.duration = duration;
        startDownload();
    }

	/**
	 * This overload leaves the adapter field as set by an earlier call, so message 4 may refresh
	 * that earlier adapter.
	 */
	public void executeDownload(Context context, YuXi yuXi,
			AudioRecorder player, AnimationDrawable animation, int duration) {
		this.context = context;
		this.yuXi = yuXi;
		String version = yuXi.getVoiceRecordUrl();
		if(!version.startsWith("http")){
			version = ApiConfig.domain+version;
		}
		this.fileUrl = version;
		this.player = player;
		this.animation = animation;
		this.duration = duration;
		startDownload();
	}
	public void executeDownload(BaseAdapter adapter,
			Context context, com.talsarel.school.entitys.Message message,
			AudioRecorder player, AnimationDrawable animation, int duration) {
		this.adapter = adapter;
		this.context = context;
		this.message = message;
		String version = message.getContent();
		if(!version.startsWith("http")){
			version = ApiConfig.domain+version;
		}
		this.fileUrl = version;
		this.player = player;
		this.animation = animation;
		this.duration = duration;
		startDownload();
	}
	
	public void executeDownload(BaseAdapter adapter,
			Context context, LessonNote lessonNote
			, AudioRecorder player, AnimationDrawable animation, int duration) {
		this.adapter = adapter;
		this.context = context;
		this.lessonNote = lessonNote;
		// The URL is used as stored, without the domain prefix the other item overloads add.
		this.fileUrl = lessonNote.getVoiceRecordUrl();
		this.player = player;
		this.animation = animation;
		this.duration = duration;
		startDownload();
	}
}
