/*
 * Drives LoginActivity against a local SchoolServer that serves stubs/server/data on a free port.
 * The tests check that a student login opens the main screen, a teacher account is turned away
 * with a toast, and a school picked from the platform list is stored and shows the extra sign-in
 * button. setUp stores consent and a chosen school whose domain points at the server; the
 * school-picking tests remove that school again and point ApiConfig at the server instead. logIn
 * fills and submits the form and then polls the main looper, while pickSchool opens the picker,
 * taps a row and feeds the picker's result back.
 */
package com.talsarel.school.modules.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.util.ClickUtils;
import com.talsarel.school.util.PrivacyManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** A2, A3: logging in from the login screen of a chosen school. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private SchoolServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port; server.port() then supplies it to the URLs
		// built below.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		PrivacyManager.getInstance().setAgreeSecret(true);
		PrivacyManager.getInstance().setPermissionTime(System.currentTimeMillis());
		// commit writes synchronously, so the school is stored before any activity reads it.
		SchoolApplication.getInstance().sp_school.edit()
				.putString("school_name", "测试大学")
				.putString("school_domain", "http://127.0.0.1:" + server.port() + "/")
				.commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in and waits for the next screen, or for the toast that stops the login. */
	private Intent logIn(String phone, String refusal) throws InterruptedException {
		// Each call builds a new activity and keeps it in the field, so the assertions look at the
		// screen of the latest login.
		activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText("secret");
		((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true); // 我已阅读并同意 the agreements
		ClickUtils.setLastClickTime();
		activity.findViewById(R.id.login).performClick();
		// Polls up to 1000 times at 20 ms, about 20 seconds: the sleep gives the network thread
		// time to answer, and idle runs the callbacks it posted to the main looper. The loop ends
		// early on a started screen, or on the refusal toast; when refusal is null, only a started
		// screen ends it.
		for (int i = 0; i < 1000; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null || (refusal != null && ShadowToast.showedToast(refusal))) {
				return started;
			}
		}
		// Neither outcome within about 20 seconds gives null.
		return null;
	}

	@Test
	public void studentLogsInAndOpensMainScreen() throws Exception {
		Intent started = logIn("13900000001", null);

		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, SchoolApplication.getInstance().sUser.getUserLevel());
		// A successful login leaves this flag set in the school preferences.
		assertTrue(SchoolApplication.getInstance().sp_school.getBoolean("isVerifiedAndRegisted", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void teacherIsRefusedHere() throws Exception {
		Intent started = logIn("13900000002", "当前登录的是老师用户，暂不支持");

		// No screen was started, the refusal toast was shown, and the login screen stays open.
		assertNull(started);
		assertTrue(ShadowToast.showedToast("当前登录的是老师用户，暂不支持"));
		assertFalse(activity.isFinishing());
	}

	/** A3: from the start with no stored account, the shipped school's WeCom sign-in logs the student in. */
	@Test
	public void weComSignInOfTheShippedSchoolOpensTheMainScreen() throws Exception {
		// no account and no school stored; the platform (the SchoolServiceURL setting) is this test's stand-in
		SchoolApplication.getInstance().sp_school.edit().remove("school_name").remove("school_domain").commit();
		// With no school stored, ApiConfig's domain (no trailing slash) is the server the school
		// list comes from.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		activity = (LoginActivity) new AppStart(false).run(LoginActivity.class, 8000);
		pickSchool("示范学校");
		View weCom = activity.findViewById(R.id.b_qywx_login);
		assertEquals(View.VISIBLE, weCom.getVisibility());

		// WeCom consents with its code; the platform gives the token, the member's UserId (student) and the login
		shadowOf(activity).clearNextStartedActivities();
		// The earlier starts were just cleared, so the next started intent is the one this press
		// causes.
		weCom.performClick();
		Intent started = TeacherPlatform.waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The intent is replayed into a real MainActivity, which must then show the lesson fetched
		// for the logged-in student.
		Activity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertNotNull(TeacherPlatform.waitFor(() -> main.findViewById(R.id.lesson_name) != null
				&& "高等数学".equals(((TextView) main.findViewById(R.id.lesson_name)).getText().toString())));
		assertEquals("张同学", SchoolApplication.getInstance().sUser.getNickName());
	}

	/** Taps the school name, then the school's row in the letter-indexed list the platform serves. */
	private void pickSchool(String name) throws Exception {
		// Clearing the earlier starts makes the picker the next activity started for a result.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.tv_substitute).performClick();
		ShadowActivity.IntentForResult picker = TeacherPlatform.waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
		SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, picker.intent).setup().get();
		ListView schools = (ListView) select.findViewById(R.id.listView1);
		// The search has no bound, so name must be one of the adapter's items.
		int row = 0;
		while (!name.equals(schools.getAdapter().getItem(row))) row++;
		// The row is built straight from the adapter rather than taken from the laid-out list, and
		// the click goes to its inner ll_data view.
		schools.getAdapter().getView(row, null, schools).findViewById(R.id.ll_data).performClick();
		// Hands the picker's result back to the login activity as RESULT_OK for the same intent,
		// as the system would when the picker finishes.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	@Test
	public void firstLoginPicksTheSchoolFromThePlatformList() throws Exception {
		// no school chosen yet: the platform (the SchoolServiceURL setting) serves the school list
		SchoolApplication.getInstance().sp_school.edit().remove("school_name").remove("school_domain").commit();
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		activity = Robolectric.setupActivity(LoginActivity.class);
		pickSchool("示范学校");

		assertEquals("示范学校", ((TextView) activity.findViewById(R.id.tv_substitute)).getText().toString());
		// The stored domain ends with a slash, the same form setUp writes.
		assertEquals("http://127.0.0.1:" + server.port() + "/",
				SchoolApplication.getInstance().sp_school.getString("school_domain", ""));
	}
}
