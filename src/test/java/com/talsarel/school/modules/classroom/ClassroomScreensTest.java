/*
 * Exercises several classroom screens against a local SchoolServer started on a free port before
 * each test, with ApiConfig pointed at it and the shipped student logged in through AppStart. Each
 * test builds one activity with the extras its caller would send, waits with waitFor until the
 * server's answer shows in the views, and then checks rows, started intents or the result code.
 * waitFor polls a condition while advancing the main looper; count tallies the views with one id
 * in a subtree.
 */
package com.talsarel.school.modules.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.classroom.lineofclass.DocumentActivity;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.photo.PhotoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** C4 study rooms, C6 class note, C7 classmates, C5 the map opened from a course's details, D4 the online class's documents. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomScreensTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// ApiConfig is pointed at this test's server before the start, so every request the
		// screens make reaches it.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// Drains every activity the start launched, so that getNextStartedActivity later returns
		// only what a test's own screen opens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the start opened
		}
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Polls up to 1000 rounds: each advances the main looper's clock by 20 ms, checks the
	 * condition, then sleeps 20 ms so background requests can answer; a condition that never holds
	 * costs about 20 seconds before false is returned.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void studyRoomsListTheFreeClassroomsAndOpenTheMapOfTheBuilding() throws Exception {
		// The screen reads its day from the currentDay extra; 45 is the value this test passes,
		// and the server's answer for it holds one building.
		Intent fromEmptySlot = new Intent().putExtra("currentDay", 45);
		Activity screen = Robolectric.buildActivity(FindStudyRoom1FragmentActivity.class, fromEmptySlot).setup().get();
		ListView list = screen.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		// getView with a null convertView inflates a fresh row for position 0, independent of what
		// the list has laid out.
		View building = list.getAdapter().getView(0, null, list);
		assertEquals("一教", ((TextView) building.findViewById(R.id.tv_building_name)).getText().toString());
		GridView rooms = building.findViewById(R.id.gv_classroomName);
		assertEquals(2, rooms.getAdapter().getCount());
		// The building's coordinate link starts the map screen, with the latitude passed as a
		// string extra.
		building.findViewById(R.id.ll_zuobiao).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(GaoDeMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("31.2304", map.getStringExtra("latitude"));
	}

	@Test
	public void mapOpenedFromCourseDetailsNamesTheClassroom() {
		// CourseDetailsActivity, ChapterDetailsActivity and the teacher's screens send "classname"
		Intent fromCourse = new Intent().putExtra("classname", "第一教学楼101")
				.putExtra("latitude", "31.2304").putExtra("longitude", "121.4737");
		// The map screen takes its label from the classname extra and its destination from the
		// latitude and longitude extras.
		Activity map = Robolectric.buildActivity(GaoDeMapActivity.class, fromCourse).setup().get();
		assertEquals("第一教学楼101", ((TextView) map.findViewById(R.id.address_tv)).getText().toString());

		// The walk there is planned in the AMap app.
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// With a package of that name installed, choosing gd_tv in the navigation dialog starts an
		// activity whose data string is checked below.
		shadowOf(map.getPackageManager()).installPackage(amap);
		map.findViewById(R.id.dh_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gd_tv).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?route=walk"));
		// The destination part of the route URI repeats the three extras passed above, in the
		// order dlat, dlon, dname.
		assertTrue(route.getDataString(), route.getDataString().contains("&dlat=31.2304&dlon=121.4737&dname=第一教学楼101"));
	}

	@Test
	public void noteOfTheLessonIsPosted() throws Exception {
		LessonCourse lesson = new LessonCourse();
		lesson.setCourseId("c1");
		lesson.setId("ls1");
		// The lesson travels as a serialized extra with only its course id and id set, alongside
		// the type extra 1.
		Intent fromCell = new Intent().putExtra("lessonCourse", lesson).putExtra("type", "1");
		Activity screen = Robolectric.buildActivity(AddNoteActivity.class, fromCell).setup().get();
		((EditText) screen.findViewById(R.id.et_record)).setText("极限的定义");
		screen.findViewById(R.id.okRelativeLayout).performClick();

		// Posting runs in the background, so the screen finishes only after the server answers;
		// the result code must then be RESULT_OK.
		assertTrue("the note is posted and the screen closes", waitFor(screen::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void picturesPickedWhileEarlierOnesUploadStopAtNine() throws Exception {
		LessonCourse lesson = new LessonCourse();
		lesson.setCourseId("c1");
		lesson.setId("ls1");
		AddNoteActivity screen = Robolectric.buildActivity(AddNoteActivity.class,
				new Intent().putExtra("lessonCourse", lesson).putExtra("type", "1")).setup().get();
		// A real 64 by 64 PNG is written to external storage, so each gallery pick points at a
		// file that decodes.
		File photo = new File(Environment.getExternalStorageDirectory(), "note.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// ten pictures picked from the gallery in a row, before the earlier ones' uploads answer
		for (int i = 0; i < 10; i++) {
			// Each round clicks the add button and hands the gallery result straight back, without
			// waiting for the earlier pictures' uploads to answer.
			screen.findViewById(R.id.addImageLayout).performClick();
			screen.onActivityResult(PhotoHelper.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		View pictures = screen.findViewById(R.id.customHorizontalScrollView);
		// Waiting until nine show, then sleeping 500 ms and idling once more, gives a late tenth
		// picture time to appear, so the exact count below catches more than nine.
		assertTrue(waitFor(() -> count(pictures, R.id.imageView) >= 9));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nine pictures are attached", 9, count(pictures, R.id.imageView));
	}

	/**
	 * Counts the view itself when its id matches, then recurses into every child of a ViewGroup; a
	 * leaf ends the recursion with 0 or 1.
	 */
	private static int count(View view, int id) {
		int n = view.getId() == id ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += count(((ViewGroup) view).getChildAt(i), id);
		}
		return n;
	}

	@Test
	public void classmateIsAddedAsFriend() throws Exception {
		Classmate mate = new Classmate();
		mate.setId("r1mate");
		mate.setNickName("李四");
		ArrayList<Classmate> classmates = new ArrayList<>();
		classmates.add(mate);
		Activity screen = Robolectric.buildActivity(AddFriendActivity.class, new Intent().putExtra("classmates", classmates)).setup().get();
		GridView grid = screen.findViewById(R.id.gridView);
		// setup has laid the grid out, so child 0 exists and is the first classmate's cell.
		View first = grid.getChildAt(0);
		assertEquals("李四", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

		// The tap area's rectangle on screen must contain the name's, so a finger on the name
		// lands on rl_item.
		Rect tapArea = new Rect(), name = new Rect();
		assertTrue("the classmate's name is on screen inside the tap area", first.findViewById(R.id.rl_item).getGlobalVisibleRect(tapArea)
				&& first.findViewById(R.id.tv_name).getGlobalVisibleRect(name) && tapArea.contains(name));
		first.findViewById(R.id.rl_item).performClick();
		// The Classmate object the adapter holds is polled, so the friend status set when the
		// server answers shows up here.
		Classmate added = (Classmate) grid.getAdapter().getItem(0);
		assertTrue("the classmate becomes a friend", waitFor(() -> added.getFriendStatus() == 1));
		screen.findViewById(R.id.okRelativeLayout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void onlineClassDocumentsOfTheMeetingAreListed() throws Exception {
		// VE_URL is static, so it is set before the screen reads it; the service binding is
		// registered before the activity is built, so its bindService receives this binder.
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		SchoolApplication app = (SchoolApplication) RuntimeEnvironment.getApplication();
		// Robolectric hands the screen the binder of the download service it binds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadHandoutsService.class),
				Robolectric.setupService(DownloadHandoutsService.class).onBind(null));
		// LineOfClassActivity's "more" dialog opens the documents of the meeting.
		Activity screen = Robolectric.buildActivity(DocumentActivity.class, new Intent().putExtra("meetingid", "ls1")).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, and that list carries the adapter.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		// Header views come first in the list's positions, so the first document row sits at
		// getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("第一讲.pdf", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}
}
