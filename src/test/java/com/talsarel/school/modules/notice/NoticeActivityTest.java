/*
 * Drives the notices screen against a local SchoolServer. One test reads the first page, opens the
 * first notice and feeds a result back so that its visit count rises. The other writes its own
 * page files into a temporary folder, serves them from a second server, and pulls the list up to
 * load the page at offset 10. Both tests wait on background loads by polling while idling the main
 * looper. setUp starts the shared stub server and logs the student in, and tearDown stops that
 * server.
 */
package com.talsarel.school.modules.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/** G2: the school notices list, opening one and counting the visit. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards; pullingUpAddsTheNextPage
	 * writes its page files there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// the stored student logs in at start; the notices are those of the logged-in user
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNoticesAndCountsTheVisitOfTheOpenedOne() throws Exception {
		ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.listView)).getRefreshableView();
		// The adapter stays null until the first answer arrives, so the loop checks for null
		// before counting, for up to 1000 rounds of 20 ms.
		for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("期末考试安排", text(row, R.id.tv_notice_name));
		assertEquals("查看3次", text(row, R.id.tv_look_time));
		assertEquals("2024-06-01 09:00:00", text(row, R.id.tv_time));

		// The item click starts WebDetailActivity. Robolectric records that intent instead of
		// launching it, so getNextStartedActivity reads it back.
		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The URL extra is articleDetailUrl plus "?id=" and the notice's id, here a1.
		assertEquals(ApiConfig.articleDetailUrl + "?id=a1", opened.getStringExtra("URL"));

		// Plays back WebDetailActivity finishing with RESULT_OK and position 0. Row 0 is then
		// rebuilt from the adapter so that it shows the count after the result, 3 raised to 4.
		shadowOf(controller.get()).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		assertEquals("查看4次", text(list.getAdapter().getView(0, null, list), R.id.tv_look_time));
	}

	/** G2: after the first page (loaded at create and again at resume), pulling the list up adds the notices from offset 10. */
	@Test
	public void pullingUpAddsTheNextPage() throws Exception {
		File data = folder.newFolder();
		// Each file answers one pageOffset: offset 0 gives two notices and offset 10 gives one, so
		// a loaded second page makes the count 3.
		write(data, "pageOffset=0", "{\"STATUS\":\"0\",\"result\":[{\"id\":\"a1\",\"title\":\"期末考试安排\"},{\"id\":\"a2\",\"title\":\"图书馆开放时间调整\"}]}");
		write(data, "pageOffset=10", "{\"STATUS\":\"0\",\"result\":[{\"id\":\"a11\",\"title\":\"运动会报名\"}]}");
		SchoolServer pages = SchoolServer.start(0, data);
		try {
			// Points requests at the second server; the setUp server keeps running until tearDown.
			ApiConfig.getInstance().setDomain("http://127.0.0.1:" + pages.port());
			// started as Android starts it: onCreate and onResume (each loads the first page) before any answer
			ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class)
					.create().start().postCreate(null).resume();
			PullToRefreshListView pull = (PullToRefreshListView) controller.get().findViewById(R.id.listView);
			ListView list = pull.getRefreshableView();
			// one task at a time, until the list has shown both answers (the first sets the adapter, the second refreshes it)
			final int[] shown = {0};
			// shown becomes 1 when the adapter first appears and the observer is registered, and 2
			// when the second answer's data change fires onChanged.
			DataSetObserver refreshed = new DataSetObserver() {
				@Override
				public void onChanged() {
					shown[0]++;
				}
			};
			// Runs main-looper tasks one at a time, so the observer is registered right after the
			// adapter appears and before the next answer's refresh can run. A full idle() could
			// run both tasks, and the refresh would be missed. While the looper is idle, the loop
			// sleeps 10 ms to let the background answer post.
			for (int i = 0; i < 500 && shown[0] < 2; i++) {
				if (shadowOf(Looper.getMainLooper()).isIdle()) {
					Thread.sleep(10);
				} else {
					shadowOf(Looper.getMainLooper()).runOneTask();
				}
				if (shown[0] == 0 && list.getAdapter() != null) {
					list.getAdapter().registerDataSetObserver(refreshed);
					shown[0]++;
				}
			}
			// Attaches and lays out the window so the pull view has a real height; before that
			// getHeight returns 0 and the gesture would cover no distance.
			controller.visible();

			long t = SystemClock.uptimeMillis();
			int h = pull.getHeight();
			// An upward drag: with h = 1000, the finger goes down at y 900, moves ten times by 80
			// each to y 100, and lifts at y 100, a pull of 80% of the height.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h * 0.9f, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, h * (0.9f - 0.08f * i), 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, h * 0.1f, 0));
			await(() -> list.getAdapter().getCount() == 3);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals("运动会报名", text(list.getAdapter().getView(2, null, list), R.id.tv_notice_name));
		} finally {
			pages.stop();
		}
	}

	/**
	 * Same polling as in the first test, but the condition is a Callable because the check may
	 * throw.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The path is app/system/article_list.action/<page>.json under the data folder, for example
	 * pageOffset=10.json. mkdirs creates the missing folders first.
	 */
	private static void write(File data, String page, String json) throws Exception {
		File file = new File(data, "app/system/article_list.action/" + page + ".json");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), json);
	}
}
