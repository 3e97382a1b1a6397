package com.talsarel.school.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.CustomUpdateDialog;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.timetable.TeaScheduleFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** K: the teacher shell (MainTeacherActivity), its menu and the red/green chart. */
@RunWith(RobolectricTestRunner.class)
public class MainTeacherActivityTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** K1: a stored teacher account logs in at start and opens the shell; tabs, push dialogs and a forced update. */
	@Test
	public void teacherLoginOpensTheShellAndAForcedUpdateStays() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		app.sUser = null;
		app.sp_school.edit().putString("school_id", "forced").commit();
		MainTeacherActivity main = (MainTeacherActivity) AppStart.startAt(platform.domain, "teacher", MainTeacherActivity.class);
		assertEquals("2001", app.getCurrentUserId());
		assertEquals(5, main.fragments.size());
		assertTrue(main.fragments.get(0).isAdded());
		main.findViewById(R.id.layout_rb_a).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mFragmentTabAdapter.getCurrentFragment() instanceof TeaScheduleFragment);
		assertTrue(main.fragments.get(1).isAdded());

		// A notice pushed through JPush while the shell is in front shows in its dialog.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainTeacherActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.MESSAGE", "明天8:00的高等数学改到A101"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.dialog.isShowing());
		assertEquals("明天8:00的高等数学改到A101", ((TextView) main.dialog.findViewById(R.id.messageTextView)).getText().toString());
		main.dialog.dismiss();

		// this shell's update check (3 s after it opened; the first start's shell checks too) may answer before the push
		Dialog update = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomUpdateDialog
				&& d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == main).findFirst().orElse(null));
		assertFalse(shadowOf(update).isCancelable());
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isShowing());
	}

	/** K2: the menu's scan reads the classroom QR; the room's controller gets "unlock", then "start class". */
	@Test
	public void scanningTheClassroomCodeUnlocksAndStartsClass() throws Exception {
		// the shipped unlock address is the stand-in's own, which answers the controller's commands
		scan("ROOM-101");
		TeacherPlatform.waitFor(() -> "上课指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** K3: scanning a cast code opens the phone's screen-cast settings for its brand. */
	@Test
	public void scanningACastCodeOpensTheBrandsCastSettings() throws Exception {
		ShadowBuild.setBrand("HUAWEI");
		scan("http://10.0.0.9/iclassroom/tcp_scoket_new.shtml?method=sendTcp&QRcodeIP=10.0.0.9");
		TeacherPlatform.started("com.huawei.android.airsharing.player.DeviceListActivity");
	}

	/** K4: the red/green chart of the current lesson is drawn from the help statistics. */
	@Test
	public void redGreenChartShowsTheLessonsHelpStatistics() throws Exception {
		// the menu's entry opens the chart of the lesson the start found in session
		platform.main.showPopupWindow(platform.main.findViewById(R.id.tab_content));
		TeacherPlatform.tap(shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.honglvdengLayout));
		RedGreenActivity chart = Robolectric.buildActivity(RedGreenActivity.class, TeacherPlatform.started(RedGreenActivity.class)).setup().get();
		ViewGroup container = chart.findViewById(R.id.chartLayout);
		TeacherPlatform.waitFor(() -> container.getChildCount() == 1);
	}

	/** Opens the shell, taps the menu's scan entry and brings back the given code as the scanner does. */
	private MainTeacherActivity scan(String code) throws Exception {
		MainTeacherActivity main = platform.main;
		main.showPopupWindow(main.findViewById(R.id.tab_content));
		shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.codeSignLayout).performClick();
		ShadowActivity.IntentForResult scanning = shadowOf(main).getNextStartedActivityForResult();
		while (!CaptureActivity.class.getName().equals(scanning.intent.getComponent() == null ? null : scanning.intent.getComponent().getClassName())) {
			scanning = shadowOf(main).getNextStartedActivityForResult();
		}
		assertEquals("deblocking", scanning.intent.getStringExtra("flag"));
		shadowOf(main).receiveResult(scanning.intent, Activity.RESULT_OK,
				new Intent().putExtra("scanResult", new HmsScan(code, code)));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}
}
