/*
 * Base for fragment-hosting activities, repeating the plain base activity's window setup,
 * volume-key handling, activity-list registration and ClientSession receiver wiring around its own
 * StateAlert. On resume it marks itself as the application's current fragment activity. If the
 * application has lost its user, it also starts an asynchronous login with the phone and password
 * kept in ConfigManager. On success the login callbacks rebuild the user, session id, download
 * type and settings helper; on empty data or an error they clear the session password. Navigation
 * helpers build intents from mContext, so they depend on onCreate having run.
 */
package com.talsarel.school.modules.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.artifex.mupdfdemo.MuPDFActivity2;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.StateAlert;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.mine.AnswerSheetActivity;
import com.talsarel.school.modules.questiontest.AskResultActivity;
import com.talsarel.school.modules.questiontest.QuestionActivity;
import com.talsarel.school.modules.questiontest.TestActivity;
import com.talsarel.school.modules.settings.ShowVideoTipActivity;

import java.io.Serializable;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

/**
 * fragment 界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Null until onCreate assigns this activity; the helpers and the login request read it.
	 */
	protected Context mContext = null;
	protected StateAlert mStateAlert = null;
	protected SchoolApplication schoolApplication;

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	private void onLogin(String username, String password) {
		// The user name kept on the shared session is read back on success to key the new
		// SettingsUtil.
		ClientSession.getInstance().setUserName(username);
		ClientSession.getInstance().setPassword(password);
		// The verification type is loaded from ConfigManager under the key verificationType and
		// passed to the request at construction.
		LoginRequest request = new LoginRequest(mContext, ConfigManager
				.getInstance(mContext).loadString("verificationType"));
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse resp = (ObjectResponse) response;
				// With data, the callback restores the user, session id, download type and
				// per-user settings; with null data it clears the session password.
				if (resp.data != null) {
					schoolApplication.sUser = (User) resp.data;
					ClientSession.getInstance().setSessionId(
							((User) resp.data).getSessionId());
					SchoolApplication.download_type = resp.downloadType;
					schoolApplication.sSettingsUtil = new SettingsUtil(
							BaseFragmentActivity.this.mContext,
							ClientSession.getInstance().getUserName());
				} else {
					ClientSession.getInstance().setPassword(null);
				}

			}

		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable runnable) {
				if (error != null) {
					// Any non-null error clears the session password; a null error leaves it
					// unchanged.
					ClientSession.getInstance().setPassword(null);
				}
			}
		};
		// Runs asynchronously, so onLogin returns before the response and sUser may still be null
		// when onResume finishes.
		ClientSession.getInstance().asynGetResponse(request, listener,
				errorListener, null);

	}

	/**
	 * 返回主界面
	 */
	public void backMainActivity() {
		Intent backIntent = new Intent(mContext, MainActivity.class);
		startActivity(backIntent);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As in the plain base activity, volume keys are consumed on press and release, and the
		// music stream changes by one step only on ACTION_DOWN.
		int action = event.getKeyCode();
		switch (action) {
		case KeyEvent.KEYCODE_VOLUME_UP:// 增大音量
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
								| AudioManager.FX_FOCUS_NAVIGATION_UP);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 降低音量
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
								| AudioManager.FX_FOCUS_NAVIGATION_UP);
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 获取传递过来的序例化对象
	 * 
	 * @param key
	 * @return 序例化对象
	 */
	public Serializable getDataFromIntent(String key) {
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
	 * @return
	 */
	public String getResString(int id) {
		return mContext.getResources().getString(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reclaims the session's default receivers, which another activity may have taken while
		// this one was hidden.
		ClientSession.getInstance().setDefErrorReceiver(mStateAlert);
		ClientSession.getInstance().setDefStateReceiver(mStateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(mStateAlert);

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

		// Paired with removeActivity in onDestroy.
		SchoolApplication.getInstance().addActivity(this);
		mStateAlert = new StateAlert(this);
		mContext = this;

		schoolApplication = (SchoolApplication) this.getApplicationContext();
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		ClientSession.getInstance().setDefErrorReceiver(mStateAlert);
		ClientSession.getInstance().setDefStateReceiver(mStateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(mStateAlert);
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
	protected void onResume() {
		super.onResume();
		// 用户信息丢失时重新登录
		if (schoolApplication.sUser == null) {
			onLogin(
					ConfigManager.getInstance(mContext).loadString("phone"),
					ConfigManager.getInstance(mContext).loadString("password"));

		}
		ClientSession.getInstance().setDefErrorReceiver(mStateAlert);
		ClientSession.getInstance().setDefStateReceiver(mStateAlert);
		ClientSession.getInstance().setDefNetErrorReceiver(mStateAlert);

		// Clears the plain-activity slot so only this fragment activity is recorded as current.
		schoolApplication.curBaseActivity = null;
		schoolApplication.curBaseFragmentActivity = this;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the user and school domain before super saves the rest of the state; the domain
		// is an empty string if unset.
		outState.putSerializable("sUser", schoolApplication.sUser);
		outState.putString("domain",
				schoolApplication.sp_school.getString("school_domain", ""));
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置Activity标题
	 * 
	 * @param title
	 */
	public void setActivityTitle(String title) {
		setTitle(title);
	}

	/**
	 * 显示文件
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
	 * 显示提问
	 * 
	 * @param questionInfo
	 */
	public void showQuestion(QuestionInfo questionInfo) {
		Intent intent = new Intent(mContext, QuestionActivity.class);
		intent.putExtra("questionInfo", questionInfo);
		startActivity(intent);
	}

	/**
	 * 显示考试结果
	 * 
	 * @param askResultInfo
	 */
	public void showResult(AskResultInfo askResultInfo) {
		Intent intent = new Intent(mContext, AskResultActivity.class);
		intent.putExtra("askresultInfo", askResultInfo);
		startActivity(intent);
	}

	/**
	 * 显示考试
	 * 
	 * @param testInfo
	 */
	public void showTest(TestInfo testInfo) {
		// Finishes a current AnswerSheetActivity, matched by class-name substring, before opening
		// the test.
		if (schoolApplication.curBaseActivity != null
				&& schoolApplication.curBaseActivity.getClass().toString()
						.contains("AnswerSheetActivity")) {
			((AnswerSheetActivity) schoolApplication.curBaseActivity).finish();
		}

		Intent intent = new Intent(mContext, TestActivity.class);
		intent.putExtra("testInfo", testInfo);
		startActivity(intent);

	}

	/**
	 * 关闭悬浮按钮并打开答题卡页面
	 * 
	 * @param testInfo
	 */
	public void showAnswerSheet(TestInfo testInfo) {
		// Removes the shared floating button if it is shown and clears the flag. testInfo must be
		// non-null.
		if (schoolApplication.isshowing) {
			schoolApplication.mWindowManager.removeView(schoolApplication.flotview);
			schoolApplication.isshowing = false;
		}
		 Intent intent = new Intent(mContext, AnswerSheetActivity.class);
		 intent.putExtra("examRecordId", testInfo.getExamRecordId());
		 startActivity(intent);

	}

	/**
	 * 显示视频提示页面
	 */
	public void showVideoTip() {
		Intent intent = new Intent(mContext, ShowVideoTipActivity.class);
		startActivity(intent);
	}

	private AudioManager audio;
}
