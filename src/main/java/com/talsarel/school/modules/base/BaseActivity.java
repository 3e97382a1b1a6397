/*
 * Common base for the app's plain activities. On create it sets up the window format, status bar,
 * audio manager and shared SchoolApplication, and it registers itself in the application's
 * activity list until destroy. Each create, resume and activity result points the ClientSession
 * singleton's default error, state and network-error receivers at this activity's StateAlert, so
 * network feedback goes to whichever activity last came to the front. Resume and startActivity
 * record this activity as current or last in the application, and the navigation helpers read that
 * record and the application-wide floating button state. The helpers need onCreate to have run,
 * because they use context and schoolApplication set there.
 */
package com.talsarel.school.modules.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.artifex.mupdfdemo.MuPDFActivity2;
import com.efs.sdk.launch.LaunchManager;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.StateAlert;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.util.PermissionUtils;
import com.talsarel.school.util.PrivacyManager;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.modules.mine.AnswerSheetActivity;
import com.talsarel.school.modules.questiontest.AskResultActivity;
import com.talsarel.school.modules.questiontest.QuestionActivity;
import com.talsarel.school.modules.questiontest.TestActivity;
import com.talsarel.school.modules.questiontest.TestParsingActivity;
import com.talsarel.school.modules.settings.ShowVideoTipActivity;

import java.io.Serializable;

import org.tbbj.framework.net.ClientSession;

/**
 * activity基类
 */
public class BaseActivity extends Activity {
	/**
	 * Ten seconds in milliseconds (10 * 1000 = 10000).
	 */
	public static final int DELAY_10S = 10 * 1000;
	public SchoolApplication schoolApplication;
	/** 子类里同一个应用对象的其它叫法 */
	public SchoolApplication appContext, AppContext, application, schoolApp, userSession, tempApplication;
	/**
	 * Both are null until onCreate sets them to this activity, so helpers that build intents from
	 * context fail if called earlier.
	 */
	public Context context = null, mContext;
	protected StateAlert stateAlert = null;
	/**
	 * Read once in onCreate from the privacy agreement, and the later lifecycle callbacks trace
	 * pages only by this value. Agreeing afterwards therefore only affects activities created
	 * later.
	 */
	boolean tracePageEnabled =  false;

	/**
	 * 返回主Activity
	 */
	public void backMainActivity() {
		Intent backIntent = new Intent(context, MainActivity.class);
		startActivity(backIntent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys are consumed on both press and release, but only ACTION_DOWN changes the
		// music stream. One press moves the volume one step and shows the system volume UI, and
		// returning true keeps the default handler from changing it again.
		int action = event.getKeyCode();
		switch (action) {
		case KeyEvent.KEYCODE_VOLUME_UP:// 增大音量
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
								| AudioManager.FX_FOCUS_NAVIGATION_UP);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 降低音量
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
								| AudioManager.FX_FOCUS_NAVIGATION_UP);
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 防止系统调节字体大小影响界面显示
	 */
	@Override
	public Resources getResources() {
		// A fresh Configuration reset with setToDefaults has a font scale of 1. Applying it on
		// every call undoes the user's system font size, so text sizes stay as laid out.
		Resources resources = super.getResources();
		if (resources != null) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();// 设置默认
			resources.updateConfiguration(configuration,
					resources.getDisplayMetrics());
		}
		return resources;
	}

	/**
	 * 获取序例化对象
	 * 
	 * @param key
	 * @return 序例化对象
	 */
	public Serializable getDataFromIntent(String key) {
		// Returns null when there is no intent or no extra under key; the caller casts the result
		// to the expected type.
		Intent intent = getIntent();
		if (intent != null) {
			return intent.getSerializableExtra(key);
		}
		return null;
	}

	/**
	 * 获取资源字符串
	 * 
	 * @param id
	 *            资控id
	 * @return
	 */
	public String getResString(int id) {
		return context.getResources().getString(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another activity may have taken over the session's receivers while this one was hidden;
		// this reclaims them before onResume runs.
		ClientSession.getInstance().setDefErrorReceiver(stateAlert);
		ClientSession.getInstance().setDefStateReceiver(stateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(stateAlert);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationBarUtil.setRootViewFitsSystemWindows(this, true);
        NavigationBarUtil.setTranslucentStatus(this);
		/**
		 * 窗口像素格式
		 */
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);

		// Paired with removeActivity in onDestroy; showTest walks this list to finish answer-sheet
		// screens.
		SchoolApplication.getInstance().addActivity(this);
		stateAlert = new StateAlert(this);
		context = mContext = this;

		schoolApplication = (SchoolApplication) this.getApplicationContext();
		// Every alias refers to the same application object, so code using any of these names sees
		// the same state.
		appContext = AppContext = application = schoolApp = userSession = tempApplication = schoolApplication;
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Registered here as well as in onResume so the session reports to this activity even
		// before its first resume.
		ClientSession.getInstance().setDefErrorReceiver(stateAlert);
		ClientSession.getInstance().setDefStateReceiver(stateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(stateAlert);

		/**
		 * page_onCreate
		 */
		tracePageEnabled =  PrivacyManager.getInstance().isAgreeSecret();
        if(tracePageEnabled){
            LaunchManager.onTracePage(this, "page_onCreate", true);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SchoolApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		/**
		 * page_onReStart
		 */
		if(tracePageEnabled){
            LaunchManager.onTracePage(this, "page_onReStart", true);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		ClientSession.getInstance().setDefErrorReceiver(stateAlert);
		ClientSession.getInstance().setDefStateReceiver(stateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(stateAlert);

		// Only one of the two current-activity slots is set; BaseFragmentActivity.onResume does
		// the reverse. showTest reads curBaseActivity to decide which screens to close.
		schoolApplication.curBaseActivity = this;
		schoolApplication.curBaseFragmentActivity = null;

		/**
		 * page_onResume
		 */
		if(tracePageEnabled){
            LaunchManager.onTracePage(this, "page_onResume", false);
        }

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the logged-in user and the school domain with the instance state; the domain is an
		// empty string when none is stored.
		outState.putSerializable("sUser", schoolApplication.sUser);
		outState.putString("domain",
				schoolApplication.sp_school.getString("school_domain", ""));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * page_onStart
		 */
		if(tracePageEnabled){
            LaunchManager.onTracePage(this, "page_onStart", true);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		/**
		 * page_onStop
		 */
		if(tracePageEnabled){
            LaunchManager.onTracePage(this, "page_onStop", true);
        }
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setActivityTitle(String title) {
		setTitle(title);
	}

	/**
	 * 显示试题文件
	 * 
	 * @param path
	 * @param id
	 *            页码
	 */
	public void showFile(String path, int id) {
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(this, MuPDFActivity2.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("pageNo", id);
		startActivity(intent);
	}

	/**
	 * 提问页面
	 * 
	 * @param questionInfo
	 */
	public void showQuestion(QuestionInfo questionInfo) {
		Intent intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("questionInfo", questionInfo);
		startActivity(intent);
	}

	/**
	 * 显示考试结果
	 * 
	 * @param askResultInfo
	 */
	public void showResult(AskResultInfo askResultInfo) {
		Intent intent = new Intent(context, AskResultActivity.class);
		intent.putExtra("askresultInfo", askResultInfo);
		startActivity(intent);
	}

	private FlotImageView flotView;

	/**
	 * 显示悬浮按钮
	 * 
	 * @param testInfo
	 * @param questionInfo
	 */
	public void showShareTPBtn(final TestInfo testInfo,
			final QuestionInfo questionInfo) {
		// The button is added only with overlay permission and while the application-wide
		// isshowing flag is clear, so the one shared flotview is not added to the window manager
		// twice.
		if (PermissionUtils.getPermissionFloatingWindow((Activity) context)&&!schoolApplication.isshowing) {

			WindowManager.LayoutParams params = schoolApplication.getWindowsParams();
			// Android 8.0 and later reject TYPE_SYSTEM_ALERT for app overlays and require
			// TYPE_APPLICATION_OVERLAY instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			params.format = PixelFormat.RGBA_8888;
			// Not touch-modal and not focusable: touches outside the button reach the windows
			// underneath, and key input stays with the activity.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |

			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			params.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
			// 以屏幕左上角为原点，设置x、y初始值
			params.x = schoolApplication.widthPixels - 100;
			params.y = 100;

			// 设置悬浮窗口长宽数据
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			schoolApplication.isshowing = true;
			flotView = schoolApplication.flotview;
			flotView.setImageResource(R.drawable.iv_continue_answer);
			// A tap first removes the button and clears the flag, then reopens the test if
			// testInfo is set, otherwise the question. With both null it only removes the button.
			flotView.setOnTouchClickListener(new FlotImageView.TouchClickListener() {

				@Override
				public void OnTouchClick() {
					schoolApplication.mWindowManager.removeView(flotView);
					schoolApplication.isshowing = false;
					if (testInfo != null) {
						Intent intent = new Intent(BaseActivity.this.context,
								TestActivity.class);
						intent.putExtra("testInfo", testInfo);
						startActivity(intent);

					} else if (questionInfo != null) {

						Intent intent = new Intent(BaseActivity.this.context,
								QuestionActivity.class);
						intent.putExtra("questionInfo", questionInfo);
						startActivity(intent);
					}

				}
			});
			schoolApplication.mWindowManager.addView(flotView, params);
			
		}

	}

	private AudioManager audio;

	/**
	 * 考试
	 * 
	 * @param testInfo
	 */
	public void showTest(TestInfo testInfo) {
		// Screens are matched by class-name substring. From a test-parsing screen, that screen and
		// every AnswerSheetActivity in the activity list are finished before the test opens. From
		// an answer sheet, only that sheet is finished.
		if (schoolApplication.curBaseActivity != null
				&& schoolApplication.curBaseActivity.getClass().toString()
						.contains("TestParsingActivity")) {
			((TestParsingActivity) schoolApplication.curBaseActivity).finish();
			for (Activity activity : schoolApplication.activityList) {
				if (activity.getClass().getName().contains("AnswerSheetActivity")) {
					activity.finish();
				}
			}
		}
		if (schoolApplication.curBaseActivity != null
				&& schoolApplication.curBaseActivity.getClass().toString()
						.contains("AnswerSheetActivity")) {
			((AnswerSheetActivity) schoolApplication.curBaseActivity).finish();
		}
		Intent intent = new Intent(context, TestActivity.class);
		intent.putExtra("testInfo", testInfo);
		startActivity(intent);

	}

	/**
	 * 关闭悬浮按钮并打开答题卡页面
	 * 
	 * @param testInfo
	 */
	public void showAnswerSheet(TestInfo testInfo) {
		// Takes down the floating button first so the application's isshowing flag matches what is
		// on screen. testInfo must be non-null to supply the exam record id.
		if (schoolApplication.isshowing) {
			schoolApplication.mWindowManager
					.removeView(schoolApplication.flotview);
			schoolApplication.isshowing = false;
		}

		Intent intent = new Intent(context, AnswerSheetActivity.class);
		intent.putExtra("examRecordId", testInfo.getExamRecordId());
		startActivity(intent);

	}

	/**
	 * 显示视频提示页面
	 */
	public void showVideoTip() {
		Intent intent = new Intent(context, ShowVideoTipActivity.class);
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every launch through this activity, including the helpers above, records it as the last
		// launcher and clears the fragment-activity slot, so only one of the two last-activity
		// fields is set.
		schoolApplication.lastBaseActivity = this;
		schoolApplication.lastBaseFragmentActivity = null;

	}



}
