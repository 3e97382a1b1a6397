/*
 * Settings hub: each menu row opens its own screen (new notices, account security, privacy,
 * feedback, about), and the quit button ends the signed-in session and returns to LoginActivity.
 * Sign-out clears the stored password and login type, stops push, deletes calendar events,
 * finishes open activities, drops the user and the socket link, leaves the classroom session on a
 * worker thread and removes any floating window. The login screen starts after all of that.
 */
package com.talsarel.school.modules.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.teacher.schedule.calendar.CalendarUtil;

import java.util.Set;

import org.tbbj.framework.utils.ConfigManager;

public class SettingsActivity extends BaseActivity {
	private PopupWindow popupWindow;
	/**
	 * Created in initViews and read only inside the quit click handler, which cannot run before
	 * onCreate returns.
	 */
	CalendarUtil calendarHelper;
	private TagAliasCallback tagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String arg1, Set<String> arg2) {
			if (code == 0) {
				Log.d("log","成功" );
			}
		}
	};
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.Setting));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	private void showLogoutPopup(View anchorView) {
		if (popupWindow == null) {
			View contentView = View.inflate(context, R.layout.popup_exit, null);
			
			Button logoutButton = (Button) contentView.findViewById(R.id.logoutButton);
			logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfigManager.getInstance(context).putString("password", "");
					
					schoolApplication.finishAll();
					
					Intent loginIntent = new Intent(context, LoginActivity.class);
					loginIntent.putExtra("isFromSwitch", true);
					SettingsActivity.this.startActivity(loginIntent);
				}
			});
			
			Button quitTheWholeButton = (Button) contentView.findViewById(R.id.quitButton);
			quitTheWholeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExitDialog();
				}
			});
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void initViews(){
		// The listeners can be attached before calendarHelper exists, because nothing reads it
		// until a click.
		setupMenuItems();
		setupTitleBar();
		calendarHelper = new CalendarUtil();
	}
	
	private void showExitDialog() {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, R.style.CustomDialog);
		customAlertDialog.setTitle(-1, getResString(R.string.often_tips));
		customAlertDialog.setMessage("是否关闭应用？");
		customAlertDialog.setOkButton("关闭", -1, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingsActivity.this.finish();
				schoolApplication.mainActivity.quit();
			}
		});
		customAlertDialog.setCancelButton(getResString(R.string.often_cancel), -1, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		customAlertDialog.show();
	}
	
	
	private void setupMenuItems() {
		ViewGroup newNoticeLayout = (ViewGroup) findViewById(R.id.newNoticeLayout);
		// Each row opens its screen with a plain Intent that carries no extras.
		newNoticeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(context, NewNoticeActivity.class);
				SettingsActivity.this.startActivity(mainIntent);
			}
		});
		
		ViewGroup accountLayout = (ViewGroup) findViewById(R.id.accountLayout);
		// The account row is made visible here whatever visibility the layout gives it.
		accountLayout.setVisibility(View.VISIBLE);
		accountLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(context, AccountSecurityActivity.class);
				SettingsActivity.this.startActivity(mainIntent);
			}
		});
		
		ViewGroup privacyLayout = (ViewGroup) findViewById(R.id.privacyLayout);
		privacyLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(context, PrivacyActivity.class);
				SettingsActivity.this.startActivity(mainIntent);
			}
		});
		
		ViewGroup feedbackLayout = (ViewGroup) findViewById(R.id.feedbackLayout);
		feedbackLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(context, FeedbackActivity.class);
				SettingsActivity.this.startActivity(mainIntent);
			}
		});
		ViewGroup aboutqxkt = (ViewGroup) findViewById(R.id.aboutqxkt);
		aboutqxkt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(context, AboutQXKTActivity.class);
				SettingsActivity.this.startActivity(mainIntent);
			}
		});

		
		Button quitTheWholeButton = (Button) findViewById(R.id.quitButton);
		quitTheWholeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                  //清空保存的密码
				ConfigManager.getInstance(context).putString("password", "");
                  //清空账号类型
				ConfigManager.getInstance(context).putString("loginType", "");
				// Stops JPush delivery as part of sign-out, before the user object is cleared.
				JPushInterface.stopPush(getApplicationContext());
				// Deletes calendar events through the helper created in initViews.
				calendarHelper.deleteCalendarEvent(context);
				// Finishes all open activities first; after that the user object is cleared and
				// the socket link is broken.
				schoolApplication.finishAll();
				schoolApplication.sUser = null;
				schoolApplication.socketUser.makebreak();
				// 关闭虚拟教室
				new Thread(){
					@Override
					public void run() {
						super.run();
							ClassroomSession.getInstance().out();
							schoolApplication.isInitializeHSP = false;
					}
				}.start();
				
				// The window is removed only when the flag says it is shown, because
				// WindowManager.removeView throws for a view that is not attached. The flag is
				// cleared first.
				if (schoolApplication.isshowing) { //如果在加载悬浮窗  则 移除悬浮窗
					schoolApplication.isshowing = false;
					schoolApplication.mWindowManager.removeView(schoolApplication.flotview);
				}
				
				Intent loginIntent = new Intent(context, LoginActivity.class);
				loginIntent.putExtra("isFromSwitch", true);
				// Started last, after teardown, with isFromSwitch set to true.
				SettingsActivity.this.startActivity(loginIntent);
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since initViews finds every row and button by id.
		setContentView(R.layout.activity_settings);
		
		initViews();
	}
}
