/*
 * Serves as the process-wide Application object. It keeps the single instance in sInstance, and
 * onCreate sets up preferences, the network session, screen metrics, city data and broadcast
 * receivers. It also exposes shared state such as the current user, the foreground BaseActivity or
 * BaseFragmentActivity, and the current classroom identifiers. A lifecycle counter opens the
 * classroom socket when the first activity starts and breaks it when the last one stops. Every
 * socket payload is routed back through getSocketInfo, which re-fetches the socket schedule over
 * HTTP and then uses the payload's flag to drive file, exam, question, answer-result, chat and
 * quick-response screens on the main thread. Other methods send one-off asynchronous requests
 * whose callbacks fill public fields such as schoolList, majorList, userList, time and
 * liveDelay_minute.
 */
package com.talsarel.school;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.artifex.mupdfdemo.MuPDFActivity2;
import socket.SocketPacket;
import socket.SocketResponseListener;
import com.socket.client.tcp.core.SocketUser;
import com.bumptech.glide.request.target.ViewTarget;
import com.iflytek.cloud.SpeechUtility;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.request.IdQueryRequest;
import com.talsarel.school.h.json.ClassStatusResponse;
import com.talsarel.school.request.LiveUrlRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.net.socket.DictRequest;
import com.talsarel.school.net.socket.SchoolListRequest;
import com.talsarel.school.net.socket.SubjectDictRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.api.city.CityListResponse;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.City;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.QuickResponseRecord;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.gaojiao.Academy;
import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.entitys.gaojiao.SignTime;
import com.talsarel.school.entitys.socket.File;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.DebugLogger;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.thread2.MainThreadPoster;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.modules.classroom.SignActivity;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.classroom.lineofclass.LineOfClassActivity;
import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;
import com.talsarel.school.modules.course.SendBarrageActivity;
import com.talsarel.school.modules.course.item.AnswerFirstActivity;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.modules.mine.AnswerSheetActivity;
import com.talsarel.school.modules.questiontest.AskResultActivity;
import com.talsarel.school.modules.questiontest.QuestionActivity;
import com.talsarel.school.modules.questiontest.TestActivity;
import com.talsarel.school.modules.settings.ShowVideoTipActivity;
import com.talsarel.school.service.AlarmManagerBroadcastReceiver;
import com.talsarel.school.service.AutoSignBroadcastReceiver;
import com.talsarel.school.service.NewMessageListener;
import com.talsarel.school.service.UnReadCountListener;
import com.talsarel.school.service.UpdateCourseUIReceiver;
import com.talsarel.school.teacher.net.GetUserRequest;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.tbbj.framework.db.CacheDB;
import org.tbbj.framework.include.APN;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.INetConnectionListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

import tiny.tiny.Tiny;

public class SchoolApplication extends Application implements INetConnectionListener {
	
	private final static String TAG = "BuyAutoApplication";
	/**
	 * Assigned in the constructor, so it points at the Android-created Application as soon as the
	 * platform instantiates it, before onCreate runs.
	 */
	public static SchoolApplication sInstance;
	private Context context;
	/** 应用的Context(util/ViewHelpersKt.kt 取资源用) */
	public Context mContext;
	/**
	 * Classroom identifiers copied from each SocketInfo response in getSocketInfo; curGID can also
	 * be replaced later by a flag 0 socket push carrying a non-empty gid.
	 */
	public String curCourseId,curSignTimeDate,curGID,classroomName,classRoomGateWay,room_name,floor_name,build_name,teacher_name;
	public String host;
	public UnReadCountListener iNoticeTabActivity;//提醒Tab选项卡的接口
	public UnReadCountListener iNoticeListActivity;//信息内容提醒接口
	public WindowManager mWindowManager;
	public static String VE_URL, schoolMasterServiceURL;
	/**
	 * sPreferences starts as the "order_message" file, but the socket handler reassigns it to the
	 * "IsAnswerResult" file. After the first push, reads through this field go to that file.
	 */
	public SharedPreferences sPreferences,sp_school,schedule_remindtime_sp,time_interval_sp;
	private SharedPreferences.Editor editor;
	private AlarmManagerBroadcastReceiver alarmReceiver;
	public AutoSignBroadcastReceiver autoSign;
	public NewMessageListener mINoticeMessage;
	public  UpdateCourseUIReceiver updatecourse;
	private GraffitiDraw graffiti;
	private int socketCmd;
	public static DebugLogger writeLogUtils;
	public ArrayList<ArrayList<City>> mCitiesList;
	public ArrayList<City> mProvincesList;
	public SettingsUtil sSettingsUtil;
	private ConnectivityManager connectivityManager;
	public boolean isshowing = false;
	/**
	 * The foreground screens that socket pushes are delivered to. Most branches try
	 * curBaseActivity first and fall back to curBaseFragmentActivity only when it is null.
	 */
	public BaseFragmentActivity curBaseFragmentActivity;
	public BaseActivity curBaseActivity;
	/** 最顶部的fragment Activity做为上一步操作*/
	public BaseFragmentActivity lastBaseFragmentActivity;
	/** 最顶部的Activity做为上一步操作*/
	public BaseActivity lastBaseActivity;
	public MainActivity mainActivity;
	public User sUser;
	public List<User> userList = new ArrayList<User>();

	/**
	 * Content URI of the preferred APN row, queried by getCurrentAPN with the selection current=1.
	 */
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Number of activities currently started. It moves between 0 and 1 as the app enters or leaves
	 * the foreground, and those edges connect or break the socket.
	 */
	private int activityStartCount = 0;

	public SchoolApplication() {
		sInstance = this;
	}

	/**
	 * Normally returns the object stored by the constructor, because Android builds the
	 * Application before any component runs. The synchronized lazy branch only constructs a plain
	 * instance when none exists yet, and that instance has had no onCreate.
	 */
	public static SchoolApplication getInstance() {
		if (sInstance == null) {
			synchronized (SchoolApplication.class) {
				if (sInstance == null) {
					sInstance = new SchoolApplication();
				}
			}
		}
		return sInstance;
	}

	@Override
	@SuppressLint("MissingPermission") 
	public void onCreate() {
		super.onCreate();
		context = mContext = this;
		androidx.multidex.MultiDex.install(this); 
		writeLogUtils = DebugLogger.getInstance(context);
		
		// Display density, kept so code elsewhere can convert dp to px. For example, density 2.0
		// turns 10dp into 20px.
		scale = context.getResources().getDisplayMetrics().density; 
		// ClassroomSession gets the application context first, before any request or socket work
		// starts in this method.
		ClassroomSession.getInstance().init(this);
		//初始化窗口管理
		mWindowManager =	(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		//7.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		// Makes Glide store its request tag under R.id.glide_tag, leaving each view's plain setTag
		// value free for the app's own use.
		ViewTarget.setTagId(R.id.glide_tag);
		Tiny.getInstance().debug(true).init((Application) context);
		Tiny.getInstance().debug(true).init((Application) context);
		sPreferences = getSharedPreferences("order_message", Activity.MODE_PRIVATE);
		sp_school = getSharedPreferences("school_save", Activity.MODE_PRIVATE);
		schedule_remindtime_sp = getSharedPreferences("schedule_remindtime", Activity.MODE_PRIVATE);
		time_interval_sp = getSharedPreferences("time_interval", Activity.MODE_PRIVATE);
		flotview = new FlotImageView(context);
		flotview.setImageResource(R.drawable.open_voice);
		// Both URLs come from the "order_message" preferences and default to an empty string when
		// nothing has been saved.
		VE_URL = sPreferences.getString("VE_URL", "");
		schoolMasterServiceURL = sPreferences.getString("schoolMasterServiceURL", "");
		sSettingsUtil = new SettingsUtil(this);
		String serviceURL = ConfigManager.getInstance(context).loadString("SchoolServiceURL");
		ConfigManager.getInstance(context).loadString("veURL");
		// The API domain is overridden only when the config holds a non-empty SchoolServiceURL;
		// otherwise ApiConfig keeps whatever domain it already has.
		if (!TextUtils.isEmpty(serviceURL)) {
			ApiConfig.getInstance().setDomain(serviceURL);
		}
		
		ClientSession.getInstance().setNetConnectionListener(this);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// ClientSession reads the response cache database from this static field, so it must be
		// set before the first request is sent.
		ClientSession.cacheDBHelper = new CacheDB(SchoolApplication.this);
		String version = android.os.Build.VERSION.RELEASE;
		// Built here before the IMEI is read further down. setAdminCode at the end of onCreate
		// rebuilds the same string once the IMEI is known.
		ClientSession.sHeaderUserAgent = "student_4.7.0.7_android_" + version
				+ "_20_" + ClientSession.getInstance().IMEI + "_"
				+ sAdminCode;
		
		// 以像素为单位(px)
		DisplayMetrics metric = getResources().getDisplayMetrics();
		// 屏幕的宽度和高度(px)
		widthPixels = metric.widthPixels;
		heightPixels = metric.heightPixels;
		alarmReceiver = new AlarmManagerBroadcastReceiver();
		autoSign = new AutoSignBroadcastReceiver();
		updatecourse = new UpdateCourseUIReceiver();
		
		// The school list and the emoji text are loaded asynchronously, the latter on its own
		// thread. The city asset is parsed synchronously, so mProvincesList and mCitiesList are
		// ready when onCreate returns.
		loadSchoolList();
		
		preloadFileText();
		
		prepareCity();
		
		// socketUser has to exist before the lifecycle callbacks are registered, because the first
		// onActivityStarted uses it to connect.
		socketUser = new SocketUser(getApplicationContext(),
				socketListener);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				// When the count drops to 0, the last visible activity has stopped and the socket
				// is broken. For example, going from one started activity to none triggers
				// makebreak.
				activityStartCount--;
				if (activityStartCount == 0) {
					//程序退到后台，socket断开
					socketUser.makebreak();
				}
			}
			@Override
			public void onActivityStarted(Activity activity) {
				activityStartCount++;
				// Only the 0 to 1 transition reconnects. Moving between activities raises the
				// count to 2 before the previous one stops, so no reconnect happens.
				if (activityStartCount == 1) {
					getSocketInfo("1");
				}
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// An empty or null device id falls back to the fixed 15-digit placeholder, and so
				// does any exception thrown while reading it. Without the permission, IMEI keeps
				// its previous value.
				if (null == mTm.getDeviceId() || "".equals(mTm.getDeviceId())) {
					ClientSession.getInstance().IMEI = "100000000000000";
				} else {
					ClientSession.getInstance().IMEI = mTm.getDeviceId();
				}
			}
		} catch (Exception e) {
			ClientSession.getInstance().IMEI = "100000000000000";
		}
		// Reapplies the default admin code so the User-Agent is rebuilt with the IMEI that was
		// just read.
		setAdminCode(sAdminCode);
	}

	/**
	 * SDK initialisation, run once per process after the user has accepted the privacy
	 * agreement (InitActivity, LoginActivity).
	 */
	public void appInit() {
		// Initialises push, speech, analytics, social sharing and the X5 web core in sequence. It
		// sets INITED at the end so callers can tell whether this has already run.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		SpeechUtility.createUtility(SchoolApplication.this, "appid=" + "YOUR_IFLYTEK_APPID");
		UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", 1, "");
		//微信 appid appsecret
	    PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
		//QQ appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
		//新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APPKEY", "YOUR_WEIBO_APPSECRET","http://sns.whalecloud.com");

		//X5
		/* SDK内核初始化周期回调
		 * 包括 下载、安装、加载
		 */
		QbSdk.setDownloadWithoutWifi(true);

		// Both X5 callbacks only log or do nothing, so nothing in the app waits on the X5 core
		// finishing its setup.
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

			@Override
			public void onCoreInitFinished() {
			}
			/**
			 * 预初始化结束
			 */
			@Override
			public void onViewInitFinished(boolean result) {
				Log.d("app", " onViewInitFinished is " + result);
			}
		});
		INITED = true;
	}

	/**
	 * cmd selects one of three behaviours. "1" opens the socket and sends the join packet, and "0"
	 * may open the sign-in screen. Any other value is a raw socket payload to parse. Each call
	 * first fetches fresh SocketInfo for the current user, so every pushed message costs one HTTP
	 * round trip before it is handled.
	 */
	public void getSocketInfo(final String cmd) {
		SocketInfoRequest request = new SocketInfoRequest(getCurrentUserId());
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest actualRequest, ControlRunnable runningContext) {
				ObjectResponse mresponse = (ObjectResponse) response;
				final SocketInfo schedule = (SocketInfo) mresponse.data;
				// A null schedule ends the call before any field is updated. In that case a pushed
				// payload is dropped without being parsed.
				if (schedule == null) return;
				curGID = schedule.getCourseSchedId();
				curCourseId = schedule.getCourseId();
				classroomName = schedule.getClassRoomName();
				classRoomGateWay = schedule.getClassRoomGateWay();
				if (cmd.equals("1")) {
					// The connection is opened before the join packet is sent. The packet carries
					// FLAG 0, the schedule's GID, the user id as SUBJECT and CMD 1, followed by
					// the alphabet suffix that the receive path strips and then a newline.
					socketUser.open(schedule.getHost(), schedule.getPort());
					SocketPacket message = new SocketPacket();
					message.pack("{'FLAG':'0','GID':'" + schedule.getCourseSchedId() + "','SUBJECT':'"
							+ getCurrentUserId() + "','CMD':'1'}" + "abcdefghijklmnopqrstuvwxyz"+'\n');
					
					socketUser.send(message);
				} else if (cmd.equals("0")) {
					MainThreadPoster.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							// The sign screen opens only if the current activity is not
							// SignActivity and signstatus is non-null and not "1". Otherwise the
							// empty branch does nothing.
							if ((curBaseActivity != null && curBaseActivity.getClass().toString().contains("SignActivity")==true) ||
									signstatus == null || signstatus.equals("1")==true) {
								
							}
							else
							{	
								Intent t=new Intent(context, SignActivity.class);
								t.putExtra("course_name", schedule.getCourseName());
								t.putExtra("course_id", schedule.getCourseId());
								t.putExtra("courSched_id",schedule.getCourseSchedId());
								t.putExtra("class_address", schedule.getClassRoomName());
								// The time range is built from characters 11 to 15 of each
								// timestamp. For a yyyy-MM-dd HH:mm:ss value this yields
								// "08:00-09:40". A string shorter than 16 characters throws.
								t.putExtra("class_time", schedule.getClassBeginTime().substring(11, 16) + "-" +
										schedule.getClassEndTime().substring(11, 16));
								// FLAG_ACTIVITY_NEW_TASK is required because the activity is
								// started from the Application context rather than from an
								// Activity.
								t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(t);
								}
						}
					});
				} else {
					MainThreadPoster.getHandlerPostUI(new Runnable() {

						@Override
						public void run() {
							try {
								// Pushes are ignored when the logged-in user is the schedule's
								// teacher. A null sUser throws here, and the catch at the bottom
								// swallows it.
								if (sUser.getId().equals( schedule.getTeacherId())) {
									
								} else {
									if (schedule.getTeacherId() != null) {
										// These stored ids and the stored user id let the branches
										// below skip a push whose record was already handled by
										// the same user.
										sPreferences = getSharedPreferences("IsAnswerResult", Activity.MODE_PRIVATE);
										editor = sPreferences.edit();
										String old_code = sPreferences.getString("questionRecordId","");
										String old_quickResponseId = sPreferences.getString("quickResponseId","");
										String oldUserId = sPreferences.getString("userId","");
										// Removes the alphabet suffix wherever it appears, so only
										// the JSON text reaches ClassStatusResponse.
										String content = cmd.replace("abcdefghijklmnopqrstuvwxyz", "");
										System.out.println("socket---" + content);
										
										ClassStatusResponse response = new ClassStatusResponse();
										response.parseInputStream(content);
										
										// A flag of 100 wraps another command. Its flagNow value
										// is copied into socketCmd so the same branches below
										// handle it, reading fields from SUBJECT_NOW. Any other
										// flag resets socketCmd to -1.
										if (response.flag==100) {
											socketCmd = response.flagNow;
										}else {
											socketCmd=-1;
										}
										// The branch is chosen either by the direct flag or by the
										// wrapped socketCmd. For example, flag 2 reads File and
										// GraffitiDraw from the response, while flag 100 with
										// flagNow 2 patches resourceInfo from SUBJECT_NOW.
										if (response.flag == 2||socketCmd==2) {
											//文件 视频 音频播放
											
											if (response.flag==2) {
												resourceInfo = response.getSubject(File.class);
												graffiti = response.getInfo(GraffitiDraw.class);
												if (graffiti != null) {
													// Zero drawing dimensions default to 1024 by 700, so
													// the page overlay always has a non-zero size to
													// scale against.
													if( graffiti.viewWidth == 0 ){
														 graffiti.viewWidth=1024;
													}
													if( graffiti.viewHeight == 0 ){
														 graffiti.viewHeight=700;
													}
												}
											} else if(socketCmd==2){
												// Un-escapes a JSON object that was sent as a
												// string. For example,
												// "SUBJECT_NOW":"{\"id\":\"7\"}" becomes
												// "SUBJECT_NOW":{"id":"7"} once the quote-brace
												// pairs are replaced and the backslashes are
												// removed.
												String oldString = response.getResponseContent().replace("\"{", "{").replace("}\"", "}").replace("\\", "");
												JSONObject json;
												
												json = new JSONObject(oldString).getJSONObject("SUBJECT_NOW");
												// resourceInfo keeps the File from the previous
												// push; only these four fields are overwritten here.
												resourceInfo.setResExtName(json.getString("resExtName"));
												resourceInfo.setPlayUrl(json.getString("playUrl"));
												resourceInfo.setId(json.getString("id"));
												resourceInfo.setPageNo(json.getInt("pageNo"));
												socketCmd=-1;
												
											}
											
											// mp4 and mp3 resources only trigger showVideoTip,
											// unless ShowVideoTipActivity is already on top. Any
											// other extension is downloaded first and then opened
											// as a document.
											if (resourceInfo.getResExtName().equalsIgnoreCase("mp4")
													|| resourceInfo.getResExtName().equalsIgnoreCase("mp3")) {
												
												if (curBaseActivity != null) {
													if (curBaseActivity.getClass().toString().contains("ShowVideoTipActivity")==false) {
														
														curBaseActivity.showVideoTip();
													}
												} else {
													if (curBaseFragmentActivity != null) {
														curBaseFragmentActivity.showVideoTip();
													}
												}
											} else {
												
												// The callback compares playUrl with curResUrl. The
												// same URL means the open MuPDF viewer only turns to
												// pageNo with the drawing, while a new URL closes it
												// and opens the downloaded file.
												DownloadManager.getInstance().executeDownload(context, resourceInfo.getPlayUrl(),
														new DownloadListener2() {
															
															@Override
															public void finishDownload(String filePath) {
																if (curBaseActivity != null) {
																	if (curBaseActivity.getClass().toString().contains("AskResultActivity")==false) {
																		// If the tip screen is on top, it is remembered here
																		// and finished after the document is shown, so it
																		// does not stay above the viewer.
																		ShowVideoTipActivity showVideoTipActivity = null;
																		if (curBaseActivity.getClass().toString().contains("ShowVideoTipActivity")) {
																			showVideoTipActivity = (ShowVideoTipActivity) curBaseActivity;
																		}
																		if (lastBaseFragmentActivity!=null && lastBaseFragmentActivity instanceof MuPDFActivity2)
																		{
																			if (TextUtils.equals(curResUrl, resourceInfo.getPlayUrl())) {
																				((MuPDFActivity2)lastBaseFragmentActivity).setPage(resourceInfo.getPageNo(), graffiti);
																			} else {
																				((MuPDFActivity2)lastBaseFragmentActivity).finish();
																				curBaseActivity.showFile(filePath, resourceInfo.getPageNo());
																				curResUrl = resourceInfo.getPlayUrl();
																			}
																		}
																		else if(curBaseActivity.getClass().getName().contains("SendNoteActivity")==false)
																		{
																			// Reached when no MuPDF viewer is last, unless the
																			// current screen is SendNoteActivity. The file opens
																			// and curResUrl records its URL for the next
																			// page-turn comparison.
																			curBaseActivity.showFile(filePath, resourceInfo.getPageNo());
																			curResUrl = resourceInfo.getPlayUrl();
																		}
																		if (showVideoTipActivity != null) {
																			showVideoTipActivity.finish();
																		}
																		
																	}
																} else {
																	// This is the fragment-activity path, with the same
																	// rule: the same URL turns the page, and a different
																	// URL finishes the viewer and shows the new file.
																	if (curBaseFragmentActivity != null) {
																		if (curBaseFragmentActivity.getClass().toString()
																				.contains("MuPDFActivity2")) {
																			if (TextUtils.equals(curResUrl, resourceInfo.getPlayUrl())) {
																				((MuPDFActivity2) curBaseFragmentActivity).setPage(
																						resourceInfo.getPageNo(), graffiti);
																			} else {
																				((MuPDFActivity2) curBaseFragmentActivity).finish();
																				curBaseFragmentActivity.showFile(filePath, resourceInfo.getPageNo());
																				Log.e("MUPDFqiehuan",
																						"file.getPageNo()  =  " + resourceInfo.getPageNo());
																				curResUrl = resourceInfo.getPlayUrl();
																			}
																		}else{
																			curBaseFragmentActivity.showFile(filePath, resourceInfo.getPageNo());
																			Log.e("MUPDFxinjian",
																					"file.getPageNo()  =  " + resourceInfo.getPageNo());
																			curResUrl = resourceInfo.getPlayUrl();
																		}
																			
																	}
																}
															}
														});
											}
										} else if (response.flag == 3||socketCmd==3) {// 考试
											// Clearing curResUrl means the next document push
											// always reopens the file instead of only turning a
											// page.
											curResUrl = "";
											
											TestInfo curTestInfo = new TestInfo();
											
											if (response.flag==3) {
												curTestInfo = response.getSubject(TestInfo.class);
												lastExamRecordId = curTestInfo.getExamRecordId();
											}else{
												String oldString = response.getResponseContent().replace("\"{", "{").replace("}\"", "}").replace("\\", "");
												JSONObject json = new JSONObject(oldString).getJSONObject("SUBJECT_NOW");
												curTestInfo.setCmd(json.getInt("cmd"));
												curTestInfo.setExamRecordId(json.getString("examRecordId"));
												curTestInfo.setExamTime(json.getString("examTime"));
												curTestInfo.setStartTime(json.getString("startTime"));
												// For a wrapped exam command, a repeat of the last
												// exam id with cmd 1 while TestActivity is on top
												// returns early, so the test already open is not
												// shown again.
												if (lastExamRecordId.equalsIgnoreCase(curTestInfo.getExamRecordId()))
												{
													if (curBaseActivity != null && curBaseActivity.getClass().toString().contains("TestActivity")
															&& curTestInfo.getCmd() == 1) {
														lastExamRecordId = curTestInfo.getExamRecordId();
														return;
													}
												}else
													lastExamRecordId = curTestInfo.getExamRecordId();
											}

											// Handling continues only for a new exam id or a
											// different user than the stored one. The stored
											// answer state is then cleared with commit before the
											// screen changes.
											if (old_code.equals(curTestInfo.getExamRecordId()) == false
													|| oldUserId.equals(sUser.getId())==false) {
												editor.clear();
												editor.commit();
												// cmd 2 forces isTestShowing on. In the branches
												// below, any cmd other than 2 switches it back off
												// after the test is shown or reset.
												if (curTestInfo.getCmd() == 2) {
													isTestShowing = true;
												}
												if (isTestShowing) {

													if (curBaseActivity != null ) {
														if (curTestInfo.getCmd() == 2
																&& curBaseActivity.getClass().toString().contains("AnswerSheetActivity")) {
															((AnswerSheetActivity) curBaseActivity)
																	.resetAnswerSheetActivity(curTestInfo.getExamRecordId());
														} else if (curBaseActivity.getClass().toString().contains("TestActivity")) {
															
															((TestActivity) curBaseActivity).resetTest(curTestInfo);
															if (curTestInfo.getCmd() != 2)
																isTestShowing = false;
														} else if (curBaseActivity.getClass().toString().contains("TestParsingActivity")) {
															if (curTestInfo.getCmd() != 2) {
																curBaseActivity.showTest(curTestInfo);
															}
														}else {
															// The floating voice view is removed from the window
															// before showing the test so it does not cover it.
															// isshowing keeps removeView from running on a view
															// that is not attached.
															if(isshowing){
																mWindowManager.removeView(flotview);
																isshowing = false;
															}
															curBaseActivity.showTest(curTestInfo);
															if (curTestInfo.getCmd() != 2)
																isTestShowing = false;
														}
													} else {
														// After a fragment activity shows the test or the
														// answer sheet, curBaseFragmentActivity is cleared
														// so a later push does not target the same screen
														// again.
														if (curBaseFragmentActivity != null) {
															if (curTestInfo.getCmd() == 1) {
																curBaseFragmentActivity.showTest(curTestInfo);
																curBaseFragmentActivity = null;
															}
															if (curTestInfo.getCmd() == 2) {
																if (curBaseActivity == null) {
																	curBaseFragmentActivity.showAnswerSheet(curTestInfo);
																	curBaseFragmentActivity = null;
																} else {
																	((TestActivity) curBaseActivity).resetTest(curTestInfo);
																}
															}
															if (curTestInfo.getCmd() != 2)
																isTestShowing = false;
														}
													}
												} else {
													// When the test screen is not marked as showing,
													// only cmd 1 opens it. Other commands do nothing on
													// this path.
													if (curBaseActivity != null ) {
														if (curTestInfo.getCmd() == 1) {
															isTestShowing = false;
															curBaseActivity.showTest(curTestInfo);
														}
													} else {
														if (curBaseFragmentActivity != null) {
															if (curTestInfo.getCmd() == 1) {
																if (isshowing) {
																	mWindowManager.removeView(flotview);
																	isshowing = false;
																}
																curBaseFragmentActivity.showTest(curTestInfo);
																curBaseFragmentActivity = null;
															}
														}
													}
												}	
											}
										} else if (response.flag == 4||socketCmd==4) {// 问答
											curResUrl = "";
											
											QuestionInfo curQuestionInfo = new QuestionInfo();
											if (response.flag==4) {
												curQuestionInfo = response.getSubject(QuestionInfo.class);
											}else if(socketCmd==4){
												String oldString = response.getResponseContent().replace("\"{", "{").replace("}\"", "}").replace("\\", "");
												JSONObject json = new JSONObject(oldString).getJSONObject("SUBJECT_NOW");
												curQuestionInfo.setCmd(json.getInt("cmd"));
												// questionName is read only for cmd 1, so other
												// commands do not require that key in SUBJECT_NOW.
												if (curQuestionInfo.getCmd()==1) {
													curQuestionInfo.setQuestionName(json.getString("questionName"));
												}
												curQuestionInfo.setQuestionRecordId(json.getString("questionRecordId"));
												curQuestionInfo.setQuestionType(json.getInt("questionType"));
												curQuestionInfo.setStartTime(json.getString("startTime"));
												socketCmd=-1;
											}

											// The same de-duplication as the exam branch applies,
											// keyed on questionRecordId and the stored user id.
											if (old_code.equals(curQuestionInfo.getQuestionRecordId()) == false
													|| oldUserId.equals(sUser.getId())==false) {
												editor.clear();
												editor.commit();
												if (curBaseFragmentActivity != null) {
													if (curQuestionInfo.getCmd() == 1) {
														if(isshowing){
															mWindowManager.removeView(flotview);
															isshowing = false;
														}
														curBaseFragmentActivity.showQuestion(curQuestionInfo);
													} else if (curQuestionInfo.getCmd() == 2) {
														if(isshowing){
															mWindowManager.removeView(flotview);
															isshowing = false;
														}
													}
												} else {
													// An open QuestionActivity is reset with the new
													// question. Otherwise cmd 1 shows the question and
													// cmd 2 only removes the floating view. Nothing
													// happens for cmd 2 while AskQuestionsResultActivity
													// is on top.
													if (curBaseActivity != null ) {
														if (curQuestionInfo.getCmd() == 2
																&& curBaseActivity.getClass().toString().contains("AskQuestionsResultActivity")) {
														} else {
															if (curBaseActivity.getClass().toString().contains("QuestionActivity")) {
																((QuestionActivity) curBaseActivity).resetTest(curQuestionInfo);
															} else {
																if (curQuestionInfo.getCmd() == 1) {
																	curBaseActivity.showQuestion(curQuestionInfo);
																} else if (curQuestionInfo.getCmd() == 2) {
																	if(isshowing){
																		mWindowManager.removeView(flotview);
																		isshowing = false;
																	}
																}
															}
														}

													}
												}
											}
										} else if (response.flag == 8 || socketCmd==8) {// ABC
											
											AskResultInfo askResultInfo = new AskResultInfo();
											if (response.flag==8) {
												askResultInfo = response.getSubject(AskResultInfo.class);
											}else if(socketCmd==8){
												String oldString = response.getResponseContent().replace("\"{", "{").replace("}\"", "}").replace("\\", "");
												JSONObject json = new JSONObject(oldString).getJSONObject("SUBJECT_NOW");
												askResultInfo.setCmd(json.getString("cmd"));
												askResultInfo.setQuestionCode(json.getString("questionCode"));
												askResultInfo.setQuestionNum(json.getInt("questionNum"));
												askResultInfo.setStartTime(json.getString("startTime"));
												askResultInfo.setQuestionType(json.getString("questionType"));
												socketCmd=-1;
											}
											if (old_code.equals(askResultInfo.getQuestionCode()) == false
													||oldUserId.equals(sUser.getId())==false) {
												editor.clear();
												editor.commit();
												if ("1".equals(askResultInfo.getCmd())) {
													String questionCode = askResultInfo.getQuestionCode();
													// lastQuestionCode keeps the same question code from
													// opening the result screen twice in one process,
													// even after the stored preferences were cleared.
													if (lastQuestionCode.equals(questionCode)) {
														
													} else {
														if (curBaseActivity != null) {
															if ( curBaseActivity.getClass().toString().contains("AskResultActivity")) {
																// The open AskResultActivity is finished, and
																// showResult is then called on that same object to
																// start a new result screen.
																curBaseActivity .finish();
																curBaseActivity .showResult(askResultInfo);
															}  else {
																curBaseActivity .showResult(askResultInfo);
															}
														} else {
															curBaseFragmentActivity .showResult(askResultInfo);
														}
														lastQuestionCode = questionCode;
													}
												}else if ("2".equals(askResultInfo.getCmd())) {
													// cmd "2" makes an open AskResultActivity submit its
													// answer. With no such screen on top, the push has
													// no effect.
													if ( curBaseActivity != null && curBaseActivity.getClass().toString()
															.contains("AskResultActivity")) {
														((AskResultActivity) curBaseActivity).tijiao_ans();
													}
												}	
											}
										}else if (response.flag == 99|| socketCmd==99) {
											if (curBaseActivity != null) {
											}
											socketCmd=-1;
										} else if (response.flag == 0|| socketCmd==0) {
											// A flag 0 push only updates curGID when its gid is
											// non-empty.
											if (response.gid != null && !"".equals(response.gid))
												curGID = response.gid;
											socketCmd=-1;
										} else if (response.flag == 9||socketCmd==9) {
											// Flag 9 makes a second fetch with cmd "0", which goes
											// down the sign-in prompt path above.
											getSocketInfo("0");
										}else if (response.flag == 12||socketCmd==12) {
											
											Message message = new Message();
											if (response.flag==12) {
												// The chat text is copied from the message field
												// into content before it is handed to whichever chat
												// adapter matches the current activity. A wrapped
												// socketCmd 12 builds an empty Message that is not
												// delivered.
												message = response .getSubject(Message.class);
												message.setContent(message.getMessage());
												if ( curBaseActivity!=null&& curBaseActivity.getClass().toString().contains("ClassDiscussionChatActivity")) {
													((ClassDiscussionChatActivity) curBaseActivity).mAdapter .setData(message);
												}  else if ( curBaseActivity!=null&& curBaseActivity.getClass().toString().contains("LineOfClassActivity")) {
													((LineOfClassActivity) curBaseActivity).mAdapter .setData(message);
												}  else if ( curBaseActivity!=null&& curBaseActivity.getClass().toString().contains("Play_ZB_IJK_Activity")) {
													((Play_ZB_IJK_Activity) curBaseActivity).customLiveChatDialog.adapter .setData(message);
													((Play_ZB_IJK_Activity) curBaseActivity).setIvRedVISIBLE();
												}
											} 
										}else if (response.flag == 11) {
											// Flag 11 reports the result of sending a barrage.
											// Status "0" lets the current screen update its edit
											// text, and any other status shows a failure toast.
											if(response.status.equals("0")){
												((SendBarrageActivity) curBaseActivity).setEditText();
											}else {
												ToastUtils.showCustomTextToast(context, "发送失败");
											}
										}else if (response.flag == 10||socketCmd==10) {
											
											QuickResponseRecord info = new QuickResponseRecord();
											if (response.flag==10) {
												info= response.getSubject(QuickResponseRecord.class);
											}else if( socketCmd==10){
												String oldString = response.getResponseContent() .replace("\"{", "{").replace("}\"", "}").replace("\\", "");
												JSONObject json = new JSONObject(oldString).getJSONObject("SUBJECT_NOW");
												info.setCmd(json.getInt("cmd"));
												info.setQuickResponseId(json.getString("quickResponseId"));
												info.setStartTime(json.getString("startTime"));
												socketCmd=-1;
											}
											// De-duplicates on the stored quickResponseId and user
											// id. Only cmd 1 opens AnswerFirstActivity, and it is
											// skipped if that screen is already on top.
											if (info.getQuickResponseId().equals(old_quickResponseId) == false
													||oldUserId.equals(sUser.getId())==false) {
												editor.clear();
												editor.commit();
												if (info.getCmd()==1) {
													if(curBaseActivity != null && curBaseActivity.getClass().toString().contains("AnswerFirstActivity")){
														
													}else {
														
														Intent intent=new Intent(context, AnswerFirstActivity.class);
														intent.putExtra("quickResponseId", info.getQuickResponseId());
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent);
													}
												} 
											}
										}
									}
								}
							} catch (Exception e) {
								// Parse errors, missing JSON keys, null fields and wrong casts
								// anywhere in the handler end up here and are printed. The push is
								// then dropped without retrying.
								e.printStackTrace();
							}
						}
					});
				}
			}

		}, null, null);
	}


	/**
	 * Replaces schoolList with the response items when the response arrives. An empty or missing
	 * item list leaves schoolList empty.
	 */
	private void loadSchoolList(){
		SchoolListRequest releaseExamRequest = new SchoolListRequest();
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest actualRequest,
					ControlRunnable runningContext) {
				PagedListResponse mprogramResponse = (PagedListResponse) response;
				schoolList.clear();
				if(mprogramResponse.items!=null && mprogramResponse.items.size() > 0){
					for (int i = 0; i < mprogramResponse.items.size(); i++) {
						schoolList.add((School) (mprogramResponse.items.get(i)));
					}
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(releaseExamRequest, responseListener, null, null);
	}
	
	public float scale;
	public static float density;
	public static float scaledDensity;
	public FlotImageView flotview;
	public int widthPixels;
	public int heightPixels;
	public int isUserType;
	public int mProvincesCount = 0;//省级别
	public boolean isfirstMessage = false;
	/**
	 * One shared LayoutParams instance, so every caller that adds a window view through
	 * getWindowsParams edits the same object.
	 */
	private WindowManager.LayoutParams windowsParams = new WindowManager.LayoutParams();
	
	public WindowManager.LayoutParams getWindowsParams()
	{
		return windowsParams;
	}
	
	/**
	 * Reads the emoji text file on a background thread so onCreate does not block on asset I/O.
	 */
	private void preloadFileText(){
		new Thread(new Runnable() {
			public void run() {
				//加载聊天表情text文件
				ExpressionHelper.getInstace().getFileText(context);	
			}
		}).start();
	}
	
	/**
	 * Finishes every tracked activity and then ends the process with System.exit(0). Nothing after
	 * this call runs.
	 */
	public void quitAll() {
		Log.e(TAG, "quitAll");
		exit();
	}
	
	// 添加Activity到存储器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 从容器中移除退出的activity
	public void removeActivity(Activity activity) {
		// Removes a tracked activity, checking membership first so an activity that was never
		// added is ignored.
		if (activityList.contains(activity))
			activityList.remove(activity);
	}

	public void exit() {
		finishAll();
		System.exit(0);
	}

	// 结束所有的Actiity
	public void finishAll() {
		for (Activity ax : activityList) {
			ax.finish();
		}
	}

	public void finishActivity(Activity active) {
		if (active != null) {
			active.finish();
		}

	}
	// 声明存储所有活动Activity的List容器
	public List<Activity> activityList = new LinkedList<Activity>();

	public int mIsHaveClass = 1;
	public int chat_notice = 1;
	public int public_notice = 1;

	@Override
	public ConnectivityManager getConnectivityManager() {
		// Lazily creates the manager if onCreate has not set it yet.
		if (connectivityManager == null)
			connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return connectivityManager;

	}

	/**
	 * 判断网络是否可用，没有考虑是否连接可以传输数据
	 * 
	 * @return
	 */
	@Override
	public boolean isNetworkAvailable() {

		// Returns false when there is no ConnectivityManager or no active network. Otherwise it
		// returns isAvailable of the active network.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}

		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isAvailable();
	}

	@Override
	public APN getCurrentAPN() {
		APN apn = null;
		try {
			String[] proj = { "name", "apn", "proxy", "port" };
			Cursor cursor = null;
			// Any failure in the query, such as a missing permission or a missing provider, is
			// caught and yields null.
			cursor = getContentResolver().query(PREFERRED_APN_URI, proj, "current=1", null, null);

			if (cursor != null) {
				try {
					apn = new APN();
					// Only the first row of the cursor is read. An empty cursor makes the
					// getString calls throw, which also results in null.
					cursor.moveToFirst();
					apn.name = cursor.getString(0);
					apn.apn = cursor.getString(1);
					apn.proxy = cursor.getString(2);
					apn.port = cursor.getInt(3);
				} finally {
					cursor.close();
				}
			}

		} catch (Exception e) {
			apn = null;
		}
		return apn;
	}

	/**
	 * A linear search that returns true at the first running service whose class name equals
	 * serviceName exactly.
	 */
	public boolean serviceIsStart(List<ActivityManager.RunningServiceInfo> serviceList, String serviceName) {
		boolean isStart = false;
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceName.equals(serviceList.get(i).service.getClassName())) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}

	public void setNoticeMessage(NewMessageListener noticeMessage) {
		this.mINoticeMessage = noticeMessage;
	}

	public void startMessageService(long timeInterval) {

		startRepeatingTimer(timeInterval);

	}

	/**
	 * Schedules the repeating alarm through the receiver created in onCreate. If onCreate has not
	 * run, a toast is shown instead.
	 */
	public void startRepeatingTimer(long timeinterval) {

		Log.e("AutoApplication", "startRepeatingTimer");
		Context applicationContext = getApplicationContext();

		if (alarmReceiver != null) {
			alarmReceiver.setAlarm(applicationContext, timeinterval);

		} else {
			ToastUtils.showCustomTextToast(context, "Alarm is null");
		}
	}


	/**
	 * Reads the asset in 1024-byte chunks into memory, then parses the whole string. The parser
	 * returns the province list and one city list per province.
	 */
	public void prepareCity(){
		try {  
			ByteArrayOutputStream os = new ByteArrayOutputStream();  
			InputStream is = getAssets().open("file/cityCode.json");  
			int i = -1;  
			byte[] b = new byte[1024];  
			while((i=is.read(b))!=-1){  
				os.write(b, 0, i);  
			}  
			os.flush();
			is.close();  
			String result = os.toString();  
			os.close();
			CityListResponse parser = new CityListResponse();
			parser.parseInputStream(null, null, result, 0, null);
			mProvincesList = parser.cities;
			mCitiesList = parser.cityGroups;
			// mProvincesCount is the only guard getCityByName checks. It stays 0 if the asset
			// could not be read.
			mProvincesCount = mProvincesList.size();
		} catch (IOException e) {  
			e.printStackTrace();
		}  
	}
	
	/**
	 * Scans the first mProvincesCount city groups in order and returns the first city whose name
	 * matches exactly. It returns null if there is no match or no city data was loaded, and
	 * expects cityGroups to have at least as many groups as there are provinces.
	 */
	public City getCityByName(String name){
		if(mProvincesCount==0){
			return null;
		}
		for (int i = 0; i < mProvincesCount; i++) {
			for (int j = 0; j < mCitiesList.get(i).size(); j++) {
				if(name.equals(mCitiesList.get(i).get(j).name)){
					return mCitiesList.get(i).get(j);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns an empty string instead of null when nobody is logged in, so request builders always
	 * get a non-null id.
	 */
	public String getCurrentUserId() {
		if (sUser != null) {
			return sUser.id;
		}
		return "";
	}

	public String getLoginUserId() {
		return getCurrentUserId();
	}

	/**
	 * 启动并绑定视频下载服务，连上后 mService 可用
	 */
	public void setDownloadService() {
		// The service is started before it is bound, so it keeps running after the binding ends.
		// mService stays null until onServiceConnected fires and is reset to null on disconnect.
		Intent intent = new Intent(this, DownloadVideoService.class);
		startService(intent);
		bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = ((DownloadVideoService.LocalBinder) service).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Holds milliseconds despite its name. getQxktSignTime sets it to the server's minutes times
	 * 60000, with a default of 900000.
	 */
	public int liveDelay_minute;

	/**
	 * Stores the admin code and rebuilds the User-Agent from the release version, the IMEI and the
	 * code, so every later request sends the new region.
	 */
	public void setAdminCode(String adminCode) {
		this.sAdminCode = adminCode;
		ClientSession.sHeaderUserAgent = "student_4.7.0.7_android_" + Build.VERSION.RELEASE
				+ "_20_" + ClientSession.getInstance().IMEI + "_"
				+ sAdminCode;
	}
	
	public String signstatus;
	public String sAdminName = "北京";
	public String sAdminCode = "110000";
	public ArrayList<School> schoolList = new ArrayList<School>();
	public ArrayList<Academy> academyList = new ArrayList<Academy>();
	public boolean isCurDialogActivity = false;
	public SocketUser socketUser = null;
	private String lastQuestionCode = "";
	public ArrayList<Dict> majorList = new ArrayList<Dict>();
	private File resourceInfo = new File();

	private String lastExamRecordId = "";
	public String isOpenStuAutoSign="";
	/** appInit 已执行 */
	public static boolean INITED = false;
	/** 登录返回的学校设置 */
	public String tx_meet = "", playerType = "", calendarType, videoDownType;
	public static String inviteFlag = "";
	/** 大数据服务地址（登录时设置） */
	public static String bigDataIp = "";
	/** 平台版本号，如 "4.1.0.1" 记为 4101 */
	public int platformVersion;
	/** 日历上课提醒提前的毫秒数 */
	public long before_minute;
	/** 身份验证时选择的身份：0 学生，1 老师 */
	public int identityTag;
	/** 视频下载服务，setDownloadService 绑定后可用 */
	public DownloadVideoService mService;
	/**
	 * Every payload from the socket is passed to getSocketInfo as its cmd, so it takes the third
	 * branch there. Exceptions thrown before the async call are printed here.
	 */
	private SocketResponseListener socketListener = new SocketResponseListener() {

		@Override
		public void onSocketResponse(String result) {
			try {
				getSocketInfo(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/** 考试 问答 抢答屏幕显示 */
	private boolean isTestShowing = true;
	public long time=0;public static List<SignTime>  curSignTimeList;

	public String lastDateString,sCurGroupId,sCurUserId;
	public int sCurMsgType;

	public String curResUrl;

	public static int wpsopen = 1;

	public static String download_type;

	public static String play;

	public boolean isInitializeHSP = false;
	public static final int FAST_CLICK_DELAY_TIME = 1000;// 快速点击间隔

	public static String smartOperationIp;

	public static final String KEYPHONE = "phone";

	public static final String KEYPASSWORD = "password";
	
	public static final int REQUEST_SUBJECTS_CODE_SEARCH = 10;
	
	public static final int REQUEST_COURSES_CODE_SEARCH = 20;

	public static boolean isFirstOnClass = true;

	public long lastClickTime = 0;

	public List<SubjectDict> subjectDicts;

	/**
	 * Allows a click only if at least 1000 ms have passed since the last allowed click. With
	 * lastClickTime 10000, a click at 10600 is refused, and one at 11200 is allowed and becomes
	 * the new lastClickTime.
	 */
	public boolean PreventRepeatedClick() {
		boolean allow = false;
		if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
			// 不允许
		} else {
			lastClickTime = System.currentTimeMillis();
			allow = true;
		}
		return allow;
	}

	/**
	 * subjectDicts is replaced only by a non-empty result, so an empty response keeps the previous
	 * list and it stays null until the first success.
	 */
	public void getSubjectData(){
		SubjectDictRequest subjectDicRequest = new SubjectDictRequest("subject");
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest actualRequest,
					ControlRunnable runningContext) {
				PagedListResponse mprogramResponse = (PagedListResponse) response;
				if(mprogramResponse.items!=null && mprogramResponse.items.size() > 0){
					subjectDicts = mprogramResponse.items;
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(subjectDicRequest, responseListener, null, null);
	}

	/**
	 * Clears majorList and refills it with Dict items inside the callback itself, without posting
	 * to the main thread.
	 */
	public void getMajorList() {

		DictRequest mrduRequest = new DictRequest("priSubject");
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest actualRequest,
					ControlRunnable runningContext) {
				PagedListResponse mprogramResponse = (PagedListResponse) response;
				majorList.clear();
				if (mprogramResponse.items!=null && mprogramResponse.items.size() > 0) {
					for (int i = 0; i < mprogramResponse.items.size(); i++) {
						majorList.add((Dict) (mprogramResponse.items.get(i)));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(mrduRequest, responseListener);

	}
	
	/**
	 * Needs a logged-in sUser to build the request. The list is cleared and refilled on the main
	 * thread, and items are added without a null check.
	 */
	public void GetAllTeacher() {
		GetUserRequest allTeacherRequest = new GetUserRequest(sUser.getId());
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest actualRequest,
					final ControlRunnable runningContext) {
				  MainThreadPoster.getHandlerPostUI(new Runnable() {
						
						@Override
						public void run() {
							PagedListResponse mListResponse = (PagedListResponse) response;
							userList.clear();
							userList.addAll(mListResponse.items);
							
						}
					});
			}
		};
		ClientSession.getInstance().asynGetResponse(allTeacherRequest, responseListener);
	}
	
	public void getServerTime() {
		// Needs a non-null sUser. The request is keyed on that user's id.
		final IdQueryRequest dRequest=new IdQueryRequest(sUser.getId());
		IResponseListener mIResponseListener=new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest actualRequest, ControlRunnable runningContext) {
				MainThreadPoster.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						StatusInfoResponse mResultResponse=(StatusInfoResponse)response;
						if (mResultResponse!=null) {
							if (mResultResponse.timestamp!=null&&!mResultResponse.timestamp.equals("")) {
								// Parsed on the main thread; a non-numeric timestamp throws there.
								// Empty, null and error responses reset time to 0, and the error
								// path sets it off the main thread.
								time=Long.parseLong(mResultResponse.timestamp);
							} else {
								time=0;
							}
						} else {
							time=0;
						}
					}
				});
				
				
			}
		};
		IErrorListener errorListener=new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse ex, BaseHttpRequest actualRequest, ControlRunnable runningContext) {
				if (ex!=null) {
					time=0;
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(dRequest, mIResponseListener, errorListener, null);
	}

	
	
	/**
	 * Sets liveDelay_minute from the first LiveUrl item, falling back to 15 minutes when there is
	 * no response, no item, a null value or an error. Parsing runs on the main thread.
	 */
	public void getQxktSignTime() {
		final LiveUrlRequest mrduRequest = new LiveUrlRequest();

		IResponseListener iResponseListener=new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest actualRequest, ControlRunnable runningContext) {
				MainThreadPoster.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						PagedListResponse mprogramResponse = (PagedListResponse) response;
						ArrayList<LiveUrl> mrduInfoList = new ArrayList<LiveUrl>();
						if (mprogramResponse!=null) {
						if (mprogramResponse!=null&&mprogramResponse.items.size()>0) {
							for (LiveUrl mRdsuInfo : (List<LiveUrl>) mprogramResponse.items) {
								mrduInfoList.add(mRdsuInfo);
							}
						}
						
						if (mrduInfoList!=null&&mrduInfoList.size()!=0) {
							if (mrduInfoList.get(0).getLiveDelay_minute()!=null) {
								// Converts minutes to milliseconds. For example, "5" gives 5 * 60
								// * 1000 = 300000. A non-numeric value throws on the main thread.
								liveDelay_minute = Integer.parseInt(mrduInfoList.get(0).getLiveDelay_minute()) * 60 * 1000;
							} else {
								liveDelay_minute = 15 * 60 * 1000;
							}
						} else {
							liveDelay_minute = 15 * 60 * 1000;
						}
						} else {
							liveDelay_minute = 15 * 60 * 1000;
						}
					}
				});
				
				
				
			}
		};
		
		IErrorListener errorListener=new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse ex, BaseHttpRequest actualRequest, ControlRunnable runningContext) {
				if (ex!=null) {
					liveDelay_minute = 15 * 60 * 1000;
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(mrduRequest, iResponseListener, errorListener);
	}
}
