/*
 * Robolectric tests of the teacher home fragment, taken from fragments.get(0) of the platform's
 * MainTeacherActivity. setUp waits until the classroom socket no longer needs connecting, so the
 * tile and scan tests start with it open. next() drains the application's started intents,
 * skipping those without a component, until a screen intent appears. The tests cover the tile grid
 * and question tile, the online count and platform page, a scanned lock code, and a shake that
 * picks one student.
 */
package com.talsarel.school.teacher.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.activity.QxktActivity;
import com.talsarel.school.teacher.home.activity.TeaSelectPeopleActivit;
import com.talsarel.school.teacher.home.question.HomeTeaQuestionActivity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** K1 (home tiles, platform page), K2 (scan to unlock), K6 (pick a random student). */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeFragmentTest {

	/**
	 * Built in setUp and closed in tearDown.
	 */
	private TeacherPlatform platform;
	private MainTeacherActivity main;
	/**
	 * The first fragment of the main activity, cast to TeacherHomeFragment.
	 */
	private TeacherHomeFragment home;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
		main = platform.main;
		home = (TeacherHomeFragment) main.fragments.get(0);
		// The start opens the classroom socket once its socket_info answer lands.
		TeacherPlatform.waitFor(() -> !SchoolApplication.getInstance().socketUser.isNeedConn());
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** The next screen started (the permission requests of the other tabs are passed over). */
	private Intent next() throws InterruptedException {
		// Intents with no component are discarded in a loop, and waitFor keeps polling until one
		// with a component turns up.
		return TeacherPlatform.waitFor(() -> {
			Intent i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			while (i != null && i.getComponent() == null) {
				i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			}
			return i;
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so a label too wide for its tile wraps
	public void questionTileChecksTheClassThenOpensTheQuestionScreen() throws Exception {
		GridView grid = home.getView().findViewById(R.id.gridView);
		// the tiles stand four in a row: 网络直播 beside 提问
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
		assertTrue(grid.getChildAt(3).getLeft() > 0);
		assertEquals("提问", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_homepage_item_name)).getText());
		// Child 8 is the ninth tile, whose label is the widest case checked.
		TextView groupScreens = grid.getChildAt(8).findViewById(R.id.tv_homepage_item_name);
		assertEquals("小组屏管控", groupScreens.getText().toString());
		assertEquals(1, groupScreens.getLineCount()); // one line, not two with the second cut off
		// a join (FLAG 0) goes to no other member of the lesson: the stand-in logs each classroom line it reads as "socket " and the line
		PrintStream out = System.out;
		List<String> socket = TeacherPlatform.socketLog();
		try {
			// Position 0 is the 提问 tile.
			grid.performItemClick(null, 0, 0);

			Intent intent = next();
			assertEquals(HomeTeaQuestionActivity.class.getName(), intent.getComponent().getClassName());
			// The join must carry FLAG 0, the lesson id ls1 and CMD 2.
			assertNotNull(TeacherPlatform.waitFor(() -> socket.stream().anyMatch(l -> l.contains("\"FLAG\":\"0\",\"GID\":\"ls1\"")
					&& l.contains("\"CMD\":\"2\""))));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void platformShowsWhoIsOnlineAndOpensTheLoginAddressPage() throws Exception {
		TextView online = home.getView().findViewById(R.id.tv_online);
		assertNotNull(TeacherPlatform.waitFor(() -> "12人在线".contentEquals(online.getText()) ? true : null));
		// A non-zero height shows the platform block is laid out and visible before it is clicked.
		assertTrue(home.getView().findViewById(R.id.rl_platform).getHeight() > 0);
		home.getView().findViewById(R.id.rl_platform).performClick();
		Intent intent = next();
		assertEquals(QxktActivity.class.getName(), intent.getComponent().getClassName());
		QxktActivity page = Robolectric.buildActivity(QxktActivity.class, intent).setup().get();
		// The page's WebView loads SchoolApplication.VE_URL.
		assertEquals(SchoolApplication.VE_URL, shadowOf(page.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void scannedLockCodeIsSentToTheUnlockDevice() throws Exception {
		// The scan result travels in the scanResult extra, the way the home fragment reads it back
		// in onActivityResult.
		Intent data = new Intent().putExtra("scanResult", new HmsScan("lock-a101", "lock-a101"));
		home.onActivityResult(0, Activity.RESULT_OK, data);

		assertNotNull(TeacherPlatform.waitFor(() -> "解锁成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? true : null));
	}

	@Test
	public void shakingPicksOneOfTheClassStudents() throws Exception {
		home.getView().findViewById(R.id.tv_select_people).performClick();
		Intent intent = next();
		assertEquals(TeaSelectPeopleActivit.class.getName(), intent.getComponent().getClassName());
		// The two class students are passed to the picker as a serializable list.
		assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("students")).size());

		SensorManager sensors = (SensorManager) SchoolApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so its setup finds a sensor to
		// listen on.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TeaSelectPeopleActivit pick = Robolectric.buildActivity(TeaSelectPeopleActivit.class, intent).setup().get();
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// An x value of 30 beside gravity on z is far above resting, which makes it a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 9.8f}).build());
		// A single child in the layout means exactly one student was picked.
		TeacherPlatform.waitFor(() -> ((LinearLayout) pick.findViewById(R.id.linearLayout)).getChildCount() == 1 ? true : null);
		assertEquals(1, ((LinearLayout) pick.findViewById(R.id.linearLayout)).getChildCount());
	}
}
