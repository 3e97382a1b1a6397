/*
 * Checks with Robolectric that the sign-in records screen lists one course row with its name, date
 * range and count text, and that clicking the course header reveals the lesson grid. The data
 * comes from a local SchoolServer serving stub files. setUp starts the server and points both
 * ApiConfig and AppStart at it before each test, and tearDown stops it. Answers arrive off the
 * main thread, so the test polls through waitFor, which also drains the main looper so that posted
 * UI updates run.
 */
package com.talsarel.school.modules.mineregistration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** B4: my sign-in records, course by course, with each lesson's sign state. */
@RunWith(RobolectricTestRunner.class)
public class MineRegistrationActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server choose a free port, and server.port() then gives the real one for
		// both the domain and the login URL.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 1000 times at 20 ms, about 20 s at most, idling the main looper each round. On
	 * timeout it returns quietly, so the assertion that follows reports the failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMyCoursesAndTheLessonsOfTheOpenedOne() throws Exception {
		MineRegistrationActivity activity = Robolectric.setupActivity(MineRegistrationActivity.class);
		// The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// A null convertView makes the adapter inflate a fresh row bound to position 0, whatever
		// is laid out on screen.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("高等数学", text(row, R.id.classNameTextView));
		assertEquals("2024.03.01 ~ 2024.06.30", text(row, R.id.dateTextView));
		assertEquals("未签到1次", text(row, R.id.weiqiandaotextView));

		final View lessons = row.findViewById(R.id.gridViewLayout);
		// The lesson grid starts hidden and may appear only after the click's work finishes, so
		// the wait below polls for VISIBLE.
		assertEquals(View.GONE, lessons.getVisibility());
		row.findViewById(R.id.classNameLayout).performClick();
		waitFor(() -> lessons.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, lessons.getVisibility());
		assertEquals("03.04", text(lessons, R.id.textView));
	}
}
