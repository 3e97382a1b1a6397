package com.talsarel.school.modules.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.questiontest.StandInPlatform;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/** What the course tests share: the stand-in server, the shipped student started, its courses opened, waiting for replies. */
public final class CourseTests {

	private CourseTests() {
	}

	/** Starts the stand-in server and points the app's platform and VE addresses at it. */
	public static SchoolServer startServer() throws Exception {
		return startServer(new File("stubs/server/data"));
	}

	/** Same, answering from the given data folder. */
	public static SchoolServer startServer(File data) throws Exception {
		SchoolServer server = SchoolServer.start(0, data);
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		return server;
	}

	/** Starts the app with the shipped student account (phone "student", user 1001) against the stand-in, up to the main screen. */
	public static MainActivity student(SchoolServer server) throws Exception {
		return (MainActivity) AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	/** Taps the main screen's course tab and gives my school courses' list once it has rows. */
	public static ListView courseTab(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.layout_rb_b).performClick();
		waitUntil(() -> main.findViewById(R.id.course_lv) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.course_lv)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // what the start left
		return list;
	}

	/** Taps the course tab and the course of that name in my school courses, and opens the screen it starts. */
	public static CourseDetailsActivity openCourse(MainActivity main, String name) throws InterruptedException {
		ListView list = courseTab(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.curse_name_tv)).getText().toString())) {
				list.performItemClick(row, i, i);
				break;
			}
		}
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(CourseDetailsActivity.class, details).setup().get();
	}

	/** Where the tile of that name stands in a course's function grid, once the grid has tiles; -1 if none. */
	public static int tileAt(GridView grid, String name) throws InterruptedException {
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) tile.findViewById(R.id.tv_course_item_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the tile of that name in a course's function grid and gives the screen it starts. */
	public static Intent tapTile(CourseDetailsActivity course, String name) throws InterruptedException {
		GridView grid = (GridView) course.findViewById(R.id.gridView);
		int at = tileAt(grid, name);
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A finger on the name of the tile of that name in a course's function grid (the student's or the teacher's), the
	 * page first dragged up by a finger until the tile shows whole; gives the screen it starts.
	 */
	public static Intent touchTile(Activity course, String name) throws InterruptedException {
		GridView grid = (GridView) course.findViewById(R.id.gridView);
		int at = tileAt(grid, name);
		shadowOf(Looper.getMainLooper()).idle();
		View tile = FullScreen.dragIntoSight(grid.getChildAt(at - grid.getFirstVisiblePosition()));
		FullScreen.touchRow(tile.findViewById(R.id.tv_course_item_name));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds or 20 s have passed. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A write screen's voice/text switch shows text input's picture at open; a finger's tap turns to voice input, where a
	 * finger held on 按住 说话 records: on lifting, the recorded row shows its length in place of the hint. 删除 brings the
	 * hint back and a second tap text input. Each control is first scrolled into sight, as a user scrolls a long form.
	 */
	public static void assertVoiceSwitch(Activity page) {
		ImageView voice = (ImageView) page.findViewById(R.id.audio_btn);
		assertEquals(R.drawable.add_note_record, voice.getDrawable() == null ? 0 : shadowOf(voice.getDrawable()).getCreatedFromResId());
		FullScreen.touch(inSight(voice));
		assertEquals(R.drawable.add_note_key, shadowOf(voice.getDrawable()).getCreatedFromResId());
		TextView hint = (TextView) page.findViewById(R.id.audio_tv);
		assertEquals("按住 说话", hint.getText().toString());
		FullScreen.hold(inSight(hint), () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
			try {
				Thread.sleep(2500); // the recording is timed by the wall clock, and one of 2 s or less is dropped as too short
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		String length = ((TextView) page.findViewById(R.id.length_tv)).getText().toString();
		assertTrue(length, page.findViewById(R.id.luyin_ll).isShown() && length.matches("[2-9]”") && !hint.isShown());
		FullScreen.touch(inSight(page.findViewById(R.id.delete_tv)));
		assertTrue(hint.isShown());
		FullScreen.touch(inSight(voice));
	}

	/** A finger on the first row's 评论; the keyboard opens the comment bar, whose 发送 sends the typed words: the request sent. */
	public static String commentOnFirstRow(Activity page, ListView list, String words) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		FullScreen.touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.comment_tv));
		FullScreen.keyboardOpens(page);
		((EditText) page.findViewById(R.id.et_sendmessage)).setText(words);
		PrintStream out = System.out;
		List<String> sent = TeacherPlatform.printed("POST /app/work/add_course_preview_work_comment.action ");
		try {
			FullScreen.touch(page.findViewById(R.id.send_tv));
			assertTrue(StandInPlatform.waitFor(() -> !sent.isEmpty()));
		} finally {
			System.setOut(out);
		}
		return sent.get(0);
	}

	/** The list's first row, its entry having no voice, shows no voice icon nor length. */
	public static void assertFirstRowHasNoVoice(ListView list) throws InterruptedException {
		waitUntil(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertFalse(row.findViewById(R.id.substituteImage).isShown() || row.findViewById(R.id.voice_duration).isShown());
	}

	/** Scrolls the view's page, if it scrolls, until the view shows whole. */
	private static View inSight(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}
}
