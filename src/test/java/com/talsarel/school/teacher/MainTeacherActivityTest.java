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
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.CustomUpdateDialog;
import com.talsarel.school.modules.init.InitActivity;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.timetable.TeaScheduleFragment;
import com.talsarel.school.util.PrivacyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tbbj.framework.utils.ConfigManager;

import server.SchoolServer;

/** K: the teacher shell (MainTeacherActivity), its menu and the red/green chart. */
@RunWith(RobolectricTestRunner.class)
public class MainTeacherActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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
		app.sp_school.edit().putBoolean("isVerifiedAndRegisted", true).putString("school_id", "forced").commit();
		ConfigManager.getInstance(app).putString("phone", "13900000002");
		ConfigManager.getInstance(app).putString("password", "123456");
		PrivacyManager.getInstance().setAgreeSecret(true);

		Robolectric.buildActivity(InitActivity.class).setup();
		Intent next = TeacherPlatform.started(MainTeacherActivity.class);
		MainTeacherActivity main = Robolectric.buildActivity(MainTeacherActivity.class, next).setup().get();
		assertEquals("2001", app.getUserId_2());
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

		Dialog update = TeacherPlatform.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog
				&& ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		assertFalse(shadowOf(update).isCancelable());
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isShowing());
	}

	/** K2: the menu's scan reads the classroom QR; the room's controller gets "unlock", then "start class". */
	@Test
	public void scanningTheClassroomCodeUnlocksAndStartsClass() throws Exception {
		File data = folder.newFolder();
		SchoolServer controller = SchoolServer.start(0, data);
		try {
			write(data, "app/classroom/address_and_port.action.json",
					"{\"STATUS\":\"0\",\"result\":{\"address\":\"127.0.0.1\",\"port\":\"" + controller.port() + "\"}}");
			write(data, "qrCodeCtl/ctl_cmd=1.json", "{\"STATUS\":\"0\"}");
			write(data, "qrCodeCtl/ctl_cmd=3.json", "{\"STATUS\":\"0\"}");
			ApiConfig.getInstance().setDomain("http://127.0.0.1:" + controller.port());

			scan("ROOM-101");
			TeacherPlatform.waitFor(() -> "上课指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			controller.stop();
		}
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
		SchoolApplication.getInstance().curGID = "g1";
		RedGreenActivity chart = Robolectric.buildActivity(RedGreenActivity.class).setup().get();
		ViewGroup container = chart.findViewById(R.id.chartLayout);
		TeacherPlatform.waitFor(() -> container.getChildCount() == 1);
	}

	/** Opens the shell, taps the menu's scan entry and brings back the given code as the scanner does. */
	private static MainTeacherActivity scan(String code) throws Exception {
		MainTeacherActivity main = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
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

	private static void write(File dir, String path, String json) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), json);
	}
}
