/*
 * Casts photos, video and audio to one device over a socket that carries HTTP-style requests, and
 * runs a local HTTP server on port 8080 for files that exist only on the phone. Each cast method
 * connects if needed, saves mediaUrl and mediaType, sends a stop and then sends a play or photo
 * request through sendRequest. Without an authorization, the method first starts a reverse thread
 * and waits for ActionReceiver to set reverseReady. A 401 reply asks for a screen code, and its
 * callback sets authorization and replays the cast through CastDispatcher. While media plays, a
 * handler thread polls /scrub each second and broadcasts the duration and position.
 */
package app.airplay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import app.model.DeviceInfo2;
import app.event.EventReporter;
import app.root.Logger;
import app.root.SystemUtil;
import app.root.UrlFetcher;

import com.hpplay.airplay.nanohttpd.protocols.http.NanoHTTPD;
import com.hpplay.airplay.nanohttpd.webserver.SimpleWebServer;
import com.hpplay.link.HpplayLinkControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoCast {

	/**
	 * Null here is what makes ensureConnected call connect; connect replaces this socket and
	 * disconnect closes it and sets it to null.
	 */
	private Socket mLocalSocket = null;
    private FileDescriptor fileDescriptor;
	/**
	 * The write and read sides over the socket's duplicated descriptor carry every request and
	 * reply; a null output stream means there is no usable connection.
	 */
	private FileOutputStream mLocalFileOutputStream;
	private ParcelFileDescriptor.AutoCloseInputStream mLocalFileInputStream;
	private ParcelFileDescriptor mLocalFileDescriptor;
	private DeviceInfo2 deviceInfo = null;
	/**
	 * Value in milliseconds, set by pollStatus from the reply and reset to 0 by sendStop, by
	 * stopProgressThread and before each play request.
	 */
	public int mDuration = 0;
	private int mPostion = 0;
	/**
	 * Sent as the airplaytype extra of progress broadcasts: castVideoUrl sets 1, castVideo sets 2
	 * and both audio casts set 3.
	 */
	private int auth;
	protected BroadcastReceiver actionReceiver = null;
	private int retryCount = 0;
	/**
	 * A random id for each instance, sent as the session header and used as the file name in
	 * rewritten local addresses; assetKey holds the same value for photo requests.
	 */
	private String sessionID = "";
	private String assetKey="";
	/**
	 * When true, the progress handler drops message 222 and polling ends. It is set by pause, by
	 * stopSending and by stopProgressThread, and cleared by playing and by a new ProgressThread.
	 */
	boolean isStop = false;
	/**
	 * ActionReceiver writes this on the broadcast thread while the cast wait loops read it on
	 * another thread, hence volatile.
	 */
	volatile boolean reverseReady = false;
	Handler progressHandler;
	ProgressThread progressThread = null;
	private AirPlayReverseThread revHandler = null;
	/**
	 * These three hold the last cast request so that CastDispatcher can replay it after
	 * authorization; a mediaType of -1 means there is nothing to replay.
	 */
	float startPosition;
	String mediaUrl;
	int mediaType = -1;
	/**
	 * Null until a screen code arrives. While it is set, cast requests carry it and skip the
	 * reverse connection, and any 200 or 401 reply clears it again.
	 */
	String authorization =null;
	/**
	 * Set just before a screen code is requested on a 401 reply, and reset at the start of each
	 * sendRequest.
	 */
	private boolean isAutuhRequesting =false;

	/**
	 * Starts the local server that rewritten file addresses point at; the cast methods hardcode
	 * the same port 8080, so both must change together.
	 */
	private void startHttpServer(){
		int port = 8080;
		// no folder is served: a cast file goes out by its session address, not as a folder's file
		List<File> rootDir = new ArrayList<>();
		NanoHTTPD server = new SimpleWebServer(null, port, rootDir, false, null);
		// An exception from starting is only printed, and the log line and the constructor still
		// run.
		try {
			server.e();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("photocast","--Server started---");
	}
	/**
	 * Gives this instance a fresh session id, starts the server, clears the shared deviceName and
	 * registers a receiver for the seven cast actions on the link control's context.
	 */
	public PhotoCast(DeviceInfo2 info) {
		deviceInfo = info;
		sessionID = UUID.randomUUID().toString();
		assetKey = sessionID;
		startHttpServer();
		SystemUtil.deviceName =null;
		try{
			if (actionReceiver != null) {
				HpplayLinkControl.getInstance().getContext().unregisterReceiver(actionReceiver);
				actionReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		actionReceiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hpplaysdk.happycast.airplayreverseok");
		filter.addAction("com.hpplaysdk.happycast.disconnectdevice");
		filter.addAction("com.hpplaysdk.happycast.airplaystopped");
		filter.addAction("com.hpplaysdk.happycast.airplayerror");
		filter.addAction("com.hpplaysdk.happycast.airplayended");
		filter.addAction("com.hpplaysdk.happycast.airplayplaying");
		filter.addAction("com.hpplaysdk.happycast.airplaypaused");
		// Registration is skipped when the link control has no context, and then no ready, stop or
		// playing broadcast reaches this instance.
		if (HpplayLinkControl.getInstance().getContext() != null) {
			HpplayLinkControl.getInstance().getContext().registerReceiver(actionReceiver, filter);
		}
	}

	/**
	 * Opens the socket and starts the progress thread only when each is missing; because this is
	 * synchronized on the instance, it cannot overlap connect, pollStatus, sendRequest or
	 * sendStop.
	 */
	private synchronized void ensureConnected() {
		if (mLocalSocket == null) {
			connect();
		}

		if (progressThread == null) {
	        startProgressThread();
		}
	}

    /**
     * The thread is created and started only once, but progressHandler is rebound on each call.
     */
    final synchronized void startProgressThread() {
		if (progressThread == null) {
			progressThread = new ProgressThread("Progressthread");
			progressThread.start();
		}
		// getLooper waits until the started thread has its looper, so the handler can be used as
		// soon as this returns.
		progressHandler = new Handler(progressThread.getLooper(), progressThread);
    }

    /**
     * A handler thread that runs the polling in its own handleMessage; constructing one clears the
     * outer isStop so polling can start.
     */
    public class ProgressThread extends HandlerThread implements Handler.Callback {

		public ProgressThread(String name) {
			super(name);
			isStop = false;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// 222: poll the playback progress once a second while playing
			if (msg.what == 222 && !isStop) {
				pollStatus();
				// Each handled 222 schedules the next one 1000 ms later, so one message keeps the
				// chain going; a 222 that arrives while isStop is true is dropped and the chain
				// ends.
				progressHandler.sendEmptyMessageDelayed(222, 1000);
			}
			return true;
		}
	}

    /**
     * Always closes the old connection first, then connects to the device's IP and port with a
     * 5000 ms timeout. On failure the exception is printed and the stream fields can stay null,
     * which every caller checks.
     */
    private synchronized void connect() {
    	disconnect();
    	if (deviceInfo == null) {
    		return ;
    	}
    	try {
    		mLocalSocket = new Socket();
    	  	Logger.info("photocast","connect: " + deviceInfo.getDeviceIp()+"-------------"+deviceInfo.getHpplayPort());
    	  	mLocalSocket.connect(new InetSocketAddress(deviceInfo.getDeviceIp(), deviceInfo.getHpplayPort()), 5000);
    	  	// fromSocket duplicates the socket's descriptor; the input stream closes that
    	  	// duplicate when it is closed, and the output stream writes to the same descriptor.
    	  	mLocalFileDescriptor =  ParcelFileDescriptor.fromSocket(mLocalSocket);
	  		mLocalFileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(mLocalFileDescriptor);
	  		fileDescriptor=mLocalFileDescriptor.getFileDescriptor();
	  		mLocalFileOutputStream = new FileOutputStream(fileDescriptor);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Closes the socket, then the input stream, drops the descriptor references and closes the
	 * output stream. If any close throws IOException, the method returns false and the fields
	 * after it are left as they were.
	 */
	private synchronized boolean disconnect() {
	  Logger.info("photocast","---------disconnect-----------");
	  try{
	      if (mLocalSocket != null) {
			  mLocalSocket.close();
			  mLocalSocket = null;
	      }
	      if(mLocalFileInputStream!=null){
	    	  mLocalFileInputStream.close();
	    	  mLocalFileInputStream = null;
	      }
	      if (mLocalFileDescriptor != null) {
	    	  mLocalFileDescriptor = null;
	      }

	      if (fileDescriptor != null) {
	    	  fileDescriptor = null;
	      }
	      if (mLocalFileOutputStream != null) {
	    	  mLocalFileOutputStream.close();
	    	  mLocalFileOutputStream = null;
	      }
	  }catch(IOException e){
		  e.printStackTrace();
		  return false;
	  }
	  return true;
  }

	public void castVideo(final String urlStr) {
		auth = 2;
		Logger.debug("photocast", (mLocalFileOutputStream == null) + "----sendVideo----" + (mLocalSocket == null));
		ensureConnected();
		// ensureConnected connects only when the socket is null, and this call covers a socket
		// left without streams after a failed connect.
		if (mLocalFileOutputStream == null) {
			connect();
		}
		// The path is stored before it is rewritten, so a replay through CastDispatcher rewrites
		// it again.
		mediaUrl = urlStr;
		mediaType = 0;
		// Whatever is playing is stopped on the same connection before the new play request.
		sendStop();

		// The value is set after sendStop, which clears it, so it holds this cast's source until
		// the next stop.
		SystemUtil.deviceName = urlStr;
		String requstUrl = urlStr;
		// local files are served by the built-in http server
		if (!requstUrl.contains("://")) {
			// The name is taken after the last slash, or the whole string if there is none; a name
			// without a dot gives an empty extension.
			String ext = requstUrl.substring(requstUrl.lastIndexOf("/") + 1);
			ext = ext.lastIndexOf(".") >= 0 ? ext.substring(ext.lastIndexOf(".")) : "";
			String url_acc="http://" + SystemUtil.getWifiIpAddress() + ":" + "8080" + "/" + sessionID +ext;
			requstUrl = url_acc;
			Logger.info("photocast","~~~~~~~~~sendVideo~~~~~~~~~"+url_acc);
		}
		if(authorization !=null){
			// Start-Position 0 plays from the beginning, and a blank CRLF line closes both the
			// body and the header block.
			String body = "Content-Location: " + requstUrl + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
			String header = "POST /play HTTP/1.1\r\n" +
                  "Content-Type: text/parameters\r\n" +
                  "Content-Length: " + body.length() + "\r\n" +
                  "User-Agent: MediaControl/1.0\r\n" +
                  "Authorization: " + authorization + "\r\n" +
                  "X-LeLink-Session-ID: " + sessionID + "\r\n" +
                  "DeviceType: Android"+"\r\n\r\n";
			// The reply handled in sendRequest decides whether authorization is cleared, a screen
			// code is requested or a refusal is reported.
			sendRequest(4, requstUrl, header.getBytes(), body.getBytes());
		}else{
			Logger.debug("photocast","----sendVideo----" + requstUrl);
			// The flag is cleared before the new reverse thread starts, so the loop below waits
			// for a fresh ready broadcast.
			reverseReady = false;
			if (revHandler != null) {
				revHandler.stopReverse();
				revHandler = null;
			}
			if (revHandler == null) {
				revHandler = new AirPlayReverseThread(deviceInfo, sessionID, 2);
				revHandler.start();
			}
			// wait up to 5 s until the reverse connection reports ready
			for (int i = 0; !reverseReady && i < 500; i++) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// If 500 steps of 10 ms pass without the ready broadcast, nothing is sent and the cast
			// ends here without an error.
			if (reverseReady) {
				// Progress restarts from zero for the new media.
				mDuration = 0;
				mPostion = 0;
				String body = "Content-Location: " + requstUrl + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
				String header = "POST /play HTTP/1.1\r\n" +
                      "Content-Type: text/parameters\r\n" +
                      "Content-Length: " + body.length() + "\r\n" +
                      "User-Agent: MediaControl/1.0\r\n" +
                      "X-LeLink-Session-ID: " + sessionID + "\r\n" +
                      "DeviceType: Android"+"\r\n\r\n";
				sendRequest(4, requstUrl, header.getBytes(), body.getBytes());
			}
		}
	}

	/**
	 * Unregisters the receiver, quits the progress thread, stops the reverse thread and closes the
	 * connection, returning disconnect's result. An unregister failure is only printed, so the
	 * remaining steps still run.
	 */
	public boolean release() {
		try{
			if (actionReceiver != null) {

				HpplayLinkControl.getInstance().getContext().unregisterReceiver(actionReceiver);
				actionReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		stopProgressThread();
		return disconnect();
    }
	/**
	 * An address with "://" is downloaded through UrlFetcher and its bytes are sent as-is with PUT
	 * /photo; any other path goes to castPhotoFile. Returns false for null deviceInfo or a null
	 * download, and otherwise returns sendRequest's result.
	 */
	public boolean castPhoto(String urlStr){
		if (deviceInfo == null) {
			return false;
		}
		ensureConnected();
		if(mLocalFileOutputStream==null){
			connect();
		}
		mediaUrl = urlStr;
		mediaType = 4;
		// The event is reported before the download, so a failed download is still reported.
		EventReporter.report("lelink_photo", null, deviceInfo.getTvMac(), deviceInfo.getHpplayLinkName(), null);
		if (urlStr.contains("://")) {
			byte[] buffer1 = UrlFetcher.fetchBytes(urlStr);
			if (buffer1 == null) {
				return false;
			}
			// The stop is sent only after a successful download, so a failed download leaves
			// current playback running.
			sendStop();
			// The Content-Length is the byte count of the downloaded data, which follows this
			// header directly.
			String action_photo = "PUT /photo HTTP/1.1\r\n" +
					"X-LeLink-AssetKey: " + assetKey + "\r\n" +
					"Content-Length: " + buffer1.length + "\r\n" +
					"User-Agent: MediaControl/1.0\r\n" +
					"DeviceType: Android" + "\r\n" +
					"X-LeLink-Session-ID: " + assetKey + "\r\n" + "\r\n";
			if(authorization !=null){
				action_photo = "PUT /photo HTTP/1.1\r\n" +
						"X-LeLink-AssetKey: " + assetKey + "\r\n" +
						"Content-Length: " + buffer1.length + "\r\n" +
						"User-Agent: MediaControl/1.0\r\n" +
						"DeviceType: Android" + "\r\n" +
						"Authorization: " + authorization + "\r\n" +
						"X-LeLink-Session-ID: " + assetKey + "\r\n" + "\r\n";
			}
			return sendRequest(5, urlStr, action_photo.getBytes(), buffer1);
		}else{
			return  castPhotoFile(urlStr);
		}
	}
	/**
	 * Follows the same flow as castVideo, but the address is sent unchanged, the progress type is
	 * 1 and the reverse thread runs in mode 1.
	 */
	public void castVideoUrl(final String urlStr1) {
    	auth = 1;
    	ensureConnected();
    	if (mLocalFileOutputStream == null) {
			connect();
		}
    	mediaUrl = urlStr1;
		mediaType=5;
		sendStop();
		SystemUtil.deviceName = urlStr1;
		String requstUrl = urlStr1;
		if(authorization !=null){
			String body = "Content-Location: " + requstUrl + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
			String header = "POST /play HTTP/1.1\r\n" +
                      "Content-Type: text/parameters\r\n" +
                      "Content-Length: " + body.length() + "\r\n" +
                      "User-Agent: MediaControl/1.0\r\n" +
                      "Authorization: " + authorization + "\r\n" +
                      "X-LeLink-Session-ID: " + sessionID + "\r\n" +
                      "DeviceType: Android"+"\r\n\r\n";
			sendRequest(4, requstUrl, header.getBytes(), body.getBytes());
		}else{
			reverseReady = false;
			if (revHandler != null) {
				revHandler.stopReverse();
				revHandler = null;
			}
			if (revHandler == null && !reverseReady) {
				revHandler = new AirPlayReverseThread(deviceInfo, sessionID, 1);
				revHandler.start();
			}
			// wait up to 5 s until the reverse connection reports ready
			for (int i = 0; !reverseReady && i < 500; i++) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (reverseReady) {
				mDuration = 0;
				mPostion = 0;
				String body = "Content-Location: " + requstUrl + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
				String header = "POST /play HTTP/1.1\r\n" +
                      "Content-Type: text/parameters\r\n" +
                      "Content-Length: " + body.length() + "\r\n" +
                      "User-Agent: MediaControl/1.0\r\n" +
                      "X-LeLink-Session-ID: " + sessionID + "\r\n" +
                      "DeviceType: Android"+"\r\n\r\n";
				sendRequest(4, requstUrl, header.getBytes(), body.getBytes());
			}
		}
	}

	/**
	 * Ends the poll chain at its next message and stops and drops the reverse thread; the socket
	 * and the progress thread stay open.
	 */
	public void stopSending(){
		isStop = true;
		if (revHandler != null) {
			revHandler.stopReverse();
			revHandler = null;
		}
	}

	/**
	 * Decodes the file to a Bitmap and re-encodes it as JPEG at quality 100 before sending it with
	 * PUT /photo. Returns false for a missing file or for a failed decode or encode.
	 */
	public  boolean castPhotoFile(String filestr){
		ensureConnected();
		if(mLocalFileOutputStream==null){
			connect();
		}
		mediaUrl = filestr;
		mediaType=3;
		// The stop is sent before the file check, so even a missing file stops current playback.
		sendStop();
		Bitmap bitmap = null;
		File file = new File(filestr);
		if(file.exists()){
			byte[] data = null;
			try {
				bitmap = BitmapFactory.decodeFile(filestr);
			} catch (OutOfMemoryError e) {
				System.gc();
				Logger.debug("photocast","OutOfMemoryError");
			}
			try {
		        ByteArrayOutputStream output = new ByteArrayOutputStream();
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		        data = output.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

	        if(data == null){
	        	return false;
	        }
			String action_photo = "PUT /photo HTTP/1.1\r\n"+
 	        "X-LeLink-AssetKey: " + assetKey + "\r\n"+
 			"Content-Length: " + data.length + "\r\n"+
 	        "User-Agent: MediaControl/1.0\r\n"+
 			"DeviceType: Android"+"\r\n"+
 			"X-LeLink-Session-ID: " + assetKey+"\r\n"+
 	        "\r\n";
			if(authorization !=null){
				action_photo = "PUT /photo HTTP/1.1\r\n"+
										   "X-LeLink-AssetKey: " + assetKey + "\r\n"+
										   "Content-Length: " + data.length + "\r\n"+
										   "User-Agent: MediaControl/1.0\r\n"+
										   "DeviceType: Android"+"\r\n"+
										   "Authorization: " + authorization+"\r\n"+
										   "X-LeLink-Session-ID: " + assetKey+"\r\n"+
										   "\r\n";
			}
			return sendRequest(5, filestr, action_photo.getBytes(), data);
		}
		return false;
	}

	/**
	 * Sends GET /scrub and reads one reply of up to 2048 bytes, then broadcasts the duration and
	 * position in milliseconds. A read of -1 returns without a broadcast; any exception closes the
	 * connection, so the next call reconnects.
	 */
	public synchronized void pollStatus() {
		String requestContent = null;
		if (mLocalFileOutputStream == null) {
			connect();
		}
		byte[] buffer = new byte[2048];
		int bytes = 0;
		requestContent = "GET /scrub HTTP/1.1\r\n" +
						"Content-Type: text/x-LeLink-plist+xml\r\n" +
						"Content-Length: 0\r\n" +
						"DeviceType: Android"+"\r\n"+
						"User-Agent: MediaControl/1.0\r\n" +
						"X-LeLink-Session-ID: " + sessionID + "\r\n" +
						"\r\n";

		try {
			if (mLocalFileOutputStream != null) {
				mLocalFileOutputStream.write(requestContent.getBytes());
				mLocalFileOutputStream.flush();
				// The read blocks until the device answers, and because the method is
				// synchronized, cast and stop requests wait meanwhile.
				bytes = mLocalFileInputStream.read(buffer);
				if (bytes == -1) {
					return;
				}
				String resposeContent = new String(buffer, 0, bytes);
				String[] ponse = resposeContent.split("\r\n");
				String tmp;
				for (int lineCount=0; lineCount < ponse.length; lineCount++) {
					String line= ponse[lineCount];
					// For "duration: 120.5 position: 30.25", the text after the last colon gives a
					// position of 30250 ms, and the line is cut before "position" so that the
					// duration parse below gets 120.5.
					if (line.contains("duration:") && line.contains("position:")) {
						tmp = line.substring(line.lastIndexOf(":") +1 ).trim();
						try {
							mPostion = (int)(Float.parseFloat(tmp)*1000);	//单位:秒,转为:毫秒
						} catch (Exception e) {
							mPostion = 0;
						}
						line = line.substring(0, line.lastIndexOf("position"));
					}
					// This parse runs for every line, so mDuration ends as whatever the last line
					// gives, and a line without a number there sets it to 0.
					tmp = line.substring(line.lastIndexOf(":") + 1).trim();
					try {
						mDuration = (int)(Float.parseFloat(tmp)*1000);
					} catch (Exception e) {
						mDuration = 0;
					}
				}

				// Receivers get the media type from auth, and the position travels under the
				// option extra.
				Intent intentProgress = new Intent("com.hpplaysdk.happycast.airplaysrub");
				intentProgress.putExtra("com.hpplaysdk.happycast.airplaytype", auth);
				intentProgress.putExtra("com.hpplaysdk.happycast.duration", mDuration);
				intentProgress.putExtra("com.hpplaysdk.happycast.option", mPostion);
				if (HpplayLinkControl.getInstance().getContext() != null) {
					HpplayLinkControl.getInstance().getContext().sendBroadcast(intentProgress);
				}

				Logger.verbose("photocast","type="+auth+",postion="+mPostion+",duraction="+mDuration);
			}
		 }catch (Exception e){
			disconnect();
			e.printStackTrace();
		 }
	}
	/**
	 * An audio cast that starts at startPositon, which is written into Start-Position as given,
	 * with progress type 3 and reverse mode 3.
	 */
	public void castAudioAt(String urlStr1,String xml1,float startPositon){
    	auth = 3;
    	
    	ensureConnected();
    	if(mLocalFileOutputStream==null){
			connect();
		}
    	mediaType = 1;
		sendStop();
	   
        SystemUtil.deviceName = urlStr1;
      	String requsturl = urlStr1;
		if (!requsturl.contains("://")) {
	    	    String ext = requsturl.substring(requsturl.lastIndexOf("/")+1);
	    	    ext = ext.lastIndexOf(".") >= 0 ? ext.substring(ext.lastIndexOf(".")) : "";
	    	    String url_acc_audiourl="http://" + SystemUtil.getWifiIpAddress() +":"+ 8080 + "/" +sessionID + ext;
				requsturl = url_acc_audiourl;
		}
		// The rewritten address is stored, so a replay through CastDispatcher sends it unchanged.
		mediaUrl = requsturl;
		// Saved so that CastDispatcher can pass it back when it replays type 1.
		startPosition = startPositon;
		Logger.info("-----musicurl-----", requsturl+"----------"+SystemUtil.deviceName);
		if(authorization!=null){
			String body = "Content-Location: " + requsturl + "\r\n" + "Start-Position: "+startPositon + "\r\n" + "\r\n";
			String action_play = "POST /play HTTP/1.1\r\n" +
                       "Content-Type: text/parameters\r\n" +
                       "Content-Length: " + body.length() + "\r\n" +
                       "User-Agent: HappyCast/Audio 1.0\r\n" +
                       "DeviceType: Android"+"\r\n"+
                       "Authorization: " + authorization + "\r\n" +
                       "X-LeLink-Session-ID: " + sessionID + "\r\n" + "\r\n";
			sendRequest(3, requsturl, action_play.getBytes(), body.getBytes());
		}else{
				reverseReady = false;
				if (revHandler != null) {
					revHandler.stopReverse();
					revHandler = null;
				}
				if (revHandler == null) {
					revHandler = new AirPlayReverseThread(deviceInfo, sessionID, 3);
					revHandler.start();
				}
				// wait up to 5 s until the reverse connection reports ready
				for (int i = 0; !reverseReady && i < 500; i++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (reverseReady) {
					mDuration = 0;
					mPostion = 0;
					String body = "Content-Location: " + requsturl + "\r\n" + "Start-Position: "+startPositon + "\r\n" + "\r\n";
					String action_play = "POST /play HTTP/1.1\r\n" +
                        "Content-Type: text/parameters\r\n" +
                        "Content-Length: " + body.length() + "\r\n" +
                        "DeviceType: Android"+"\r\n"+
                        "User-Agent: HappyCast/Audio 1.0\r\n" +
                        "X-LeLink-Session-ID: " + sessionID + "\r\n" + "\r\n";
					sendRequest(3, requsturl, action_play.getBytes(), body.getBytes());
				}
		}
    	
    }

	/**
	 * Stops the progress thread and the reverse connection.
	 */
	public void stopProgressThread() {
		// quit discards any queued 222, so polling stops even when a message is already scheduled;
		// stopSending then ends the reverse thread.
		isStop = true;
		if (progressThread != null) {
			mDuration = 0;
			mPostion = 0;
			progressThread.quit();
		}
		stopSending();
	}

		/**
		 * Writes the header and then the body, waits 20 ms, and waits another 100 ms if nothing is
		 * readable yet; if still nothing is there, it reconnects and returns false. Otherwise it
		 * reads one reply of up to 2048 bytes and acts on its status line. With no output stream
		 * it sends nothing and returns true.
		 */
		private synchronized boolean sendRequest(int typeStr,String urlstr,byte[]buff,byte[]buff1) {
			Logger.info("photocast","sendDataStream url="+urlstr);
			boolean result = false;
			isAutuhRequesting =false;
			try {
				byte[] array = new byte[2048];
				String read_sdcard=new String(buff);
				if (authorization != null) {
					// keep the authorization token out of the log
					read_sdcard = read_sdcard.replace(authorization, "***");
				}
				Logger.info("photocast","~~~~~~sendDataStream~~~~~~mLocalFileOutputStream~~~~~~"+read_sdcard);
				if(mLocalFileOutputStream!=null){
					mLocalFileOutputStream.write(buff);
					mLocalFileOutputStream.write(buff1);
					mLocalFileOutputStream.flush();
					Thread.sleep(20);
					boolean answered = true;
					int available_len =mLocalFileInputStream.available();
                    if(available_len == 0){
                    	Thread.sleep(100);
                    	if(mLocalFileInputStream.available()==0){
                    		// no answer: reconnect and skip reading a reply
                    		connect();
                    		answered = false;
                    	}
                    }
					// read blocks until data arrives, so it runs only after available() has shown
					// bytes waiting.
					int read_len = answered ? mLocalFileInputStream.read(array) : -1;
					Logger.info("photocast","~~~~~~sendDataStream~~~~~~url~~~~~~"+urlstr);
					if (read_len > 0) {
						String response = new String(array, 0, read_len);
						Logger.info("photocast","~~~~~~sendDataStream~~~~~~~~~~~~"+response);
						String[] responseArray = response.split("\r\n");
						if (responseArray.length > 0) {
							String code = responseArray[0];
							if (code.contains("200")) {
								// Setting mediaType to -1 means a later replay through
								// AuthCallback finds nothing to cast.
								authorization = null;
								mediaType=-1;
								mediaUrl = null;
								startPosition = 0;
							}else if(code.contains("401")){
								authorization = null;
								if(!isAutuhRequesting){
									isAutuhRequesting =true;
									// The callback stores the new authorization and replays the
									// saved cast on its own thread, which calls back into the cast
									// methods.
									HpplayLinkControl.getInstance().sendScreenCode(new AuthCallback(this));
								}
								return false;
							}else if (code.contains("453")) {
								// A 453 reply is broadcast and reported to the link control, and
								// the result for this reply stays true.
								SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.connectoccupy");
								Logger.info("photocast","--connectRefuse--");
								HpplayLinkControl.getInstance().connectRefuse(2);
							}
						}
					}
					// True for any reply that was read, including 200 and 453; only no reply, a
					// 401 or an exception gives false.
					result = answered;
				} else {
					result = true;
				}
			 }catch (Exception e){
			 	e.printStackTrace();
			 }
			return result;
		}

	/**
	 * Works like castAudioAt with Start-Position fixed at 0 and mediaType 2, and it leaves
	 * startPosition untouched.
	 */
	public void castAudio(String urlStr1,String xml1){
    	auth = 3;
    	ensureConnected();		
    	if(mLocalFileOutputStream==null)connect();
		mediaType = 2;
		sendStop();
       
        SystemUtil.deviceName = urlStr1;
      	String requestUrl1 = urlStr1;
		if (!requestUrl1.contains("://")) {
	    	    String ext = requestUrl1.substring(requestUrl1.lastIndexOf("/")+1);
	    	    ext = ext.lastIndexOf(".") >= 0 ? ext.substring(ext.lastIndexOf(".")) : "";
	    	    String url_acc="http://" + SystemUtil.getWifiIpAddress() +":"+ 8080 + "/" +sessionID + ext;
				requestUrl1 = url_acc;
		}
		mediaUrl = requestUrl1;
		Logger.info("-----musicurl-----", requestUrl1+"----------"+SystemUtil.deviceName);
		if(authorization!=null){
			String body = "Content-Location: " + requestUrl1 + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
			String action_play = "POST /play HTTP/1.1\r\n" +
                       "Content-Type: text/parameters\r\n" +
                       "Content-Length: " + body.length() + "\r\n" +
                       "User-Agent: HappyCast/Audio 1.0\r\n" +
					   "Authorization: " + authorization + "\r\n" +
                       "DeviceType: Android"+"\r\n"+
                       "X-LeLink-Session-ID: " + sessionID + "\r\n" + "\r\n";
			sendRequest(3, requestUrl1, action_play.getBytes(), body.getBytes());
		}else{
				reverseReady = false;
				if (revHandler != null) {
					 revHandler.stopReverse();
					 revHandler = null;
				}
				if (revHandler == null) {
					revHandler = new AirPlayReverseThread(deviceInfo, sessionID, 3);
					revHandler.start();
				}
				// wait up to 5 s until the reverse connection reports ready
				for (int i = 0; !reverseReady && i < 500; i++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (reverseReady) {
					mDuration = 0;
					mPostion = 0;
					String body = "Content-Location: " + requestUrl1 + "\r\n" + "Start-Position: 0" + "\r\n" + "\r\n";
					String action_play = "POST /play HTTP/1.1\r\n" +
                        "Content-Type: text/parameters\r\n" +
                        "Content-Length: " + body.length() + "\r\n" +
                        "User-Agent: HappyCast/Audio 1.0\r\n" +
                        "DeviceType: Android" + "\r\n" +
                        "X-LeLink-Session-ID: " + sessionID + "\r\n" + "\r\n";
					sendRequest(3, requestUrl1, action_play.getBytes(), body.getBytes());
				}
		}
    	
    }

	
	/**
	 * Writes POST /stop without reading a reply and returns true once the write succeeds. When no
	 * stream could be opened, the write throws, the exception is ignored and the result is false.
	 */
	public synchronized boolean sendStop() {
		ensureConnected();
		if (mLocalFileOutputStream == null) {
			connect();
		}

		String body = "";
		String action_stop = "POST /stop HTTP/1.1\r\n" +
							  "Content-Length: " + body.length() + "\r\n" +
							  "DeviceType: Android"+"\r\n"+
							  "User-Agent: MediaControl/1.0\r\n" +
							  "X-LeLink-Session-ID: " + sessionID + "\r\n" + "\r\n" + body;
		boolean sent = false;
		try {
			mLocalFileOutputStream.write(action_stop.getBytes());
			mLocalFileOutputStream.flush();
			// The 100 ms pause gives the device time to act on the stop before the next request on
			// this connection.
			Thread.sleep(100);
			Logger.verbose("photocast","airplayStop");
			sent = true;
		} catch (Exception e) {
		}
		// deviceName and both progress values are reset whether or not the write succeeded.
		SystemUtil.deviceName =null;
		mDuration = 0;
		mPostion = 0;
		return sent;
	}


}
