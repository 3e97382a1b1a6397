/*
 * Exercises the teacher's operations centre, with its warnings, repair reports and device
 * controls, against the local SchoolServer that TeacherPlatform starts along with an opened
 * MainTeacherActivity. Each test gets a new TeacherPlatform in setUp and closes it in tearDown.
 * Screens are built with Robolectric, tapped through the TeacherPlatform and FullScreen helpers,
 * and polled with TeacherPlatform.waitFor wherever a result depends on a network answer. Request
 * contents are checked by capturing System.out, where the server writes a line per request, and
 * the original stream is put back in a finally block so that later output is not swallowed.
 */
package com.talsarel.school.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.net.request.FaultImageUploadRequest;
import com.talsarel.school.teacher.net.request.ProcessListRequest;
import com.talsarel.school.teacher.operations.DeviceInfoWebActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.talsarel.school.teacher.operations.adapter.ClassroomControlAdapter;
import com.talsarel.school.teacher.operations.controls.activity.ClassDeviceActivity;
import com.talsarel.school.teacher.operations.repairlist.adapter.ProcessAdapter;
import com.talsarel.school.teacher.operations.repairs.activity.FailureReportActivity;
import com.talsarel.school.teacher.operations.repairs.activity.SelectDeviceActivity;
import com.talsarel.school.teacher.operations.warning.activity.WarnDetailsActivity;
import com.talsarel.school.teacher.operations.warning.adapter.AlreadyProcessedAdapter;
import com.talsarel.school.teacher.operations.warning.adapter.ToProcessAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

import org.tbbj.framework.net.ClientSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P: the operations centre ("smart safeguard") against the operations service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

	/**
	 * Holds the server and the opened teacher shell for one test; main is kept as a shortcut to
	 * the shell.
	 */
	private TeacherPlatform platform;
	private MainTeacherActivity main;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
		main = platform.main;
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** P1, P2: the Find tab opens the centre, which shows the tabs the service grants; the warning tab lists faults to handle, with their count; one shows its room's streams (学生 its own) and is taken in hand. */
	@Test
	public void warningsToHandleAreListed() throws Exception {
		// layout_rb_d is the Find tab, whose fragment sits at index 3 of the shell's fragments.
		main.findViewById(R.id.layout_rb_d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The Find tab renders a WebView; its JavaScript bridge registered as "findjsi" is taken
		// from the shadow WebView, and smartSafeguardOnClicked is called by reflection as the
		// page's script would call it, with setAccessible in case the bridge class is not public.
		Object bridge = shadowOf(com.talsarel.school.teacher.home.TeacherPlatform.find(main.fragments.get(3).getView(), WebView.class)).getJavascriptInterface("findjsi");
		Method safeguard = bridge.getClass().getMethod("smartSafeguardOnClicked");
		safeguard.setAccessible(true);
		safeguard.invoke(bridge);
		// Building the centre from the intent the bridge started runs it with the extras the app
		// gave it.
		OperationsActivity centre = Robolectric.buildActivity(OperationsActivity.class, TeacherPlatform.started(OperationsActivity.class)).setup().get();
		// waitFor returns the row's TextView once the first fault to handle has loaded.
		TextView fault = TeacherPlatform.waitFor(() -> TeacherPlatform.text(centre.findViewById(R.id.tab_content_operation), "设备名称: 投影仪"));
		// The two other tabs show only when the service grants them, and the count badge reads 1
		// for the single pending fault.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_b_on).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_c_on).getVisibility());
		assertEquals("1", ((TextView) centre.findViewById(R.id.tipsATextView)).getText().toString());
		TeacherPlatform.tap(fault);
		Intent details = TeacherPlatform.started(WarnDetailsActivity.class);
		// The tapped record travels as the Serializable extra "process"; its id f1 ties it to the
		// server's first fault.
		assertEquals("f1", ((ProcessData) details.getSerializableExtra("process")).getID());

		WarnDetailsActivity warning = Robolectric.buildActivity(WarnDetailsActivity.class, details).setup().get();
		assertEquals("待处理 处理中 已处理", com.talsarel.school.teacher.home.TeacherPlatform.strip(warning.findViewById(R.id.rb_to_process), warning.findViewById(R.id.rb_processing),
				warning.findViewById(R.id.rb_already_process)));
		// rb_2, the handling-record row, is hidden while the warning is still pending.
		assertFalse("a pending warning has no handling record", warning.findViewById(R.id.rb_2).isShown());
		// Moves the main looper's clock on by 3 s so the delayed hide of the source row runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse("the stream's source row hides after 3 s", warning.findViewById(R.id.tv_teacher).isShown());
		IjkVideoView video = warning.findViewById(R.id.video1);
		// The first non-null path is the teacher stream, kept to show that the later switch
		// changed it.
		String teacher = TeacherPlatform.waitFor(video::getVideoPath);
		FullScreen.touch(video); // a finger on the video brings the row back
		FullScreen.touch(warning.findViewById(R.id.tv_student));
		assertEquals("rtmp://127.0.0.1/live/student.stream", video.getVideoPath());
		assertNotEquals(teacher, video.getVideoPath());
		// Taking the fault in hand: choose the in-hand state, pick the remote-handling option and
		// confirm; the screen finishes once the server has accepted it.
		warning.findViewById(R.id.rb_processing).performClick();
		TeacherPlatform.tap(TeacherPlatform.text(warning.getWindow().getDecorView(), "远程处理"));
		warning.findViewById(R.id.b_sure).performClick();
		TeacherPlatform.waitFor(warning::isFinishing);

		// the faults in hand and the handled ones have tabs of their own
		View warnings = centre.findViewById(R.id.tab_content_operation);
		assertEquals("待处理 处理中 已处理", com.talsarel.school.teacher.home.TeacherPlatform.strip(warnings.findViewById(R.id.tv_to_be_processed), warnings.findViewById(R.id.tv_processing),
				warnings.findViewById(R.id.tv_already_processed)));
		// Each state tab loads its own list, so every tap waits for a row that only that list has.
		TeacherPlatform.tap(TeacherPlatform.text(warnings, "处理中"));
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(warnings, "设备名称: 电子白板"));
		TeacherPlatform.tap(TeacherPlatform.text(warnings, "已处理"));
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(warnings, "已修好"));
		assertNotNull(TeacherPlatform.text(warnings, "处理人  ：  李工"));
	}

	/** P3: the repairs tab lists the faults reported, each with its state. */
	@Test
	public void reportedFaultsAreListedWithTheirState() throws Exception {
		// Built with no intent; mFragmentTabAdapter stays null until the granted tabs have loaded.
		OperationsActivity centre = Robolectric.buildActivity(OperationsActivity.class).setup().get();
		TeacherPlatform.waitFor(() -> centre.mFragmentTabAdapter != null);
		TeacherPlatform.tap(TeacherPlatform.text(centre.findViewById(R.id.main_tabs1_rg), "故障报修"));
		// The adapter's count includes header and footer rows, so three records with one header
		// and one footer give a count of 5.
		ListView repairs = TeacherPlatform.waitFor(() -> {
			ListView list = ((PullToRefreshListView) centre.mFragmentTabAdapter.getCurrentFragment().getView().findViewById(R.id.listview)).getRefreshableView();
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount() ? list : null;
		});
		String[] states = {"待处理", "处理中", "已处理"};
		for (int i = 0; i < 3; i++) {
			// Rows are offset by the header count, so index i reaches the i-th record.
			View row = repairs.getAdapter().getView(repairs.getHeaderViewsCount() + i, null, repairs);
			assertEquals(states[i], ((TextView) row.findViewById(R.id.tv_process)).getText().toString());
		}
		assertEquals("设备名称： 音箱", ((TextView) repairs.getAdapter().getView(repairs.getHeaderViewsCount() + 2, null, repairs)
				.findViewById(R.id.tv_repairs_name)).getText().toString());
	}

	/** P3: a page of repairs that a pull-up fails to bring, the network being down, is the page the next pull-up asks for. */
	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		OperationsActivity centre = Robolectric.buildActivity(OperationsActivity.class).setup().get();
		TeacherPlatform.waitFor(() -> centre.mFragmentTabAdapter != null);
		TeacherPlatform.tap(TeacherPlatform.text(centre.findViewById(R.id.main_tabs1_rg), "故障报修"));
		PullToRefreshListView pull = TeacherPlatform.waitFor(() -> {
			PullToRefreshListView view = (PullToRefreshListView) centre.mFragmentTabAdapter.getCurrentFragment().getView().findViewById(R.id.listview);
			ListView list = view.getRefreshableView();
			return list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount() ? view : null;
		});
		// With the server down, each pull-up fails; dragging goes on until the network-trouble
		// toast appears, giving up after 10 drags.
		platform.server.stop();
		for (int drags = 0; !"您当前的网络好像有问题".equals(ShadowToast.getTextOfLatestToast()); drags++) {
			assertTrue("the list's end comes up and is pulled", drags < 10);
			FullScreen.drag(pull, 200);
			// 500 ms of main-looper time lets the load-more run and its failure toast show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// Restarting on the same port keeps the app's configured domain pointing at the server.
		SchoolServer back = SchoolServer.start(platform.server.port(), new File("stubs/server/data"));
		ByteArrayOutputStream requests = new ByteArrayOutputStream(); // the stand-in logs each request it answers
		PrintStream out = System.out;
		// Auto-flush with UTF-8 keeps each line readable in requests as soon as it is printed.
		System.setOut(new PrintStream(requests, true, "UTF-8"));
		try {
			FullScreen.drag(pull, 200);
			TeacherPlatform.waitFor(() -> requests.toString().contains("/app/faultDeviceInfos"));
		} finally {
			System.setOut(out);
			back.stop();
		}
		// The first load took page 1 and the failed pull asked for page 2, so the retry must ask
		// for page 2 again, not page 3; the trailing space keeps page=20 and the like from
		// matching.
		assertTrue(requests.toString("UTF-8"), requests.toString("UTF-8").contains("/app/faultDeviceInfos page=2 "));
	}

	/**
	 * P2-P4: a list row scrolled off and reused for a record with empty fields shows them empty, not the earlier record's
	 * (nor its fault grade's icon or its outcome's ground).
	 */
	@Test
	public void reusedRowsShowOnlyTheirOwnRecord() throws Exception {
		ProcessData full = new ProcessData();
		full.setDEVICE_NAME("投影仪");
		full.setHANDLE_STATE("1");
		ProcessAdapter repairs = new ProcessAdapter(Arrays.asList(full, new ProcessData()), main);
		// Row 0's view is passed back as the convert view for row 1, as a ListView does when it
		// reuses a row; the blank record must clear the name and state it inherited.
		View row = repairs.getView(1, repairs.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_repairs_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_process)).getText().toString());

		// the warning tab's faults to handle and handled ones, after a record with every field to one with them all blank
		full.setDEVICE_FAULT_GRADE_ID("1");
		full.setFINISH_MODE("5");
		full.setDEVICE_FAULT_DESCRIBE("投影仪不亮");
		full.setINPUT_ITME("2026-12-18 08:00");
		full.setINPUT_USER("张老师");
		full.setUPDATE_USER("张老师");
		full.setUPDATE_TIME("2026-12-18 08:00");
		ProcessData bare = new ProcessData();
		// These fields are set to empty strings, while the default-constructed record above leaves
		// them unset, so both kinds of blank go through the adapters.
		bare.setDEVICE_FAULT_GRADE_ID("");
		bare.setFINISH_MODE("");
		bare.setDEVICE_FAULT_DESCRIBE("");
		bare.setINPUT_ITME("");
		bare.setDEVICE_NAME("");
		bare.setINPUT_USER("");
		bare.setUPDATE_USER("");
		bare.setUPDATE_TIME("");
		ToProcessAdapter toProcess = new ToProcessAdapter(main, Arrays.asList(full, bare));
		row = toProcess.getView(0, null, null);
		assertEquals("故障详情: 投影仪不亮", ((TextView) row.findViewById(R.id.tv_fault_desc)).getText().toString());
		row = toProcess.getView(1, row, null);
		// The reused row must drop the grade icon that grade 1 gave row 0.
		assertNull(((ImageView) row.findViewById(R.id.iv_fault_grade)).getDrawable());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_fault_desc)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
		AlreadyProcessedAdapter processed = new AlreadyProcessedAdapter(main, Arrays.asList(full, bare));
		row = processed.getView(0, null, null);
		// FINISH_MODE 5 gives the handled row its outcome label and background, and both must be
		// cleared for the blank record.
		assertEquals("已修好", ((TextView) row.findViewById(R.id.tv_fault)).getText().toString());
		row = processed.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_fault)).getText().toString());
		assertNull(row.findViewById(R.id.tv_fault).getBackground());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_report_people)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_report_time)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_check_people)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_check_time)).getText().toString());

		DeviceLocationData inClass = new DeviceLocationData();
		inClass.setName("101");
		// classStatus 1 shows the in-class icon on row 0; the reused row for a blank room must
		// hide it again.
		inClass.setClassStatus("1");
		ClassroomControlAdapter rooms = new ClassroomControlAdapter(main, Arrays.asList(inClass, new DeviceLocationData()));
		row = rooms.getView(1, rooms.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_control_classroom)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_shangkezhong).getVisibility());
	}

	/** P3: the report records by voice; a fault is reported, with a photo, for a device picked at a location. */
	@Test
	public void faultIsReported() throws Exception {
		FailureReportActivity report = Robolectric.buildActivity(FailureReportActivity.class).setup().get();
		CourseTests.assertVoiceSwitch(report);
		report.findViewById(R.id.rl_device_location).performClick();
		// The location picker is started for a result; its answer gives the location name and the
		// device id r101 used to look up devices.
		ShadowActivity.IntentForResult picking = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(SelectDeviceActivity.class.getName(), picking.intent.getComponent().getClassName());
		shadowOf(report).receiveResult(picking.intent, Activity.RESULT_OK,
				new Intent().putExtra("device_location", "一教101").putExtra("device_id", "r101"));

		// The device list for the location comes from the server, so the click is repeated until a
		// dialog with a confirm button is showing.
		TeacherPlatform.waitFor(() -> {
			report.findViewById(R.id.rl_devicename).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_OK) != null;
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_OK).performClick();
		// Confirming picks the device whose name then fills tv_device_name.
		assertEquals("投影仪", ((TextView) report.findViewById(R.id.tv_device_name)).getText().toString());
		// A fault grade and the first fault type are picked; the type is later sent as
		// faultTypeName.
		report.findViewById(R.id.rb_yiban).performClick();
		report.findViewById(R.id.cb_1).performClick();
		ByteArrayOutputStream requests = new ByteArrayOutputStream(); // the stand-in logs each request it answers
		PrintStream out = System.out;
		System.setOut(new PrintStream(requests, true, "UTF-8"));
		try {
			// a photo picked from the gallery goes up first, and the report names it
			File photo = new File(Environment.getExternalStorageDirectory(), "fault.png");
			// External storage may have no directory yet under Robolectric, so it is created
			// before writing the photo.
			photo.getParentFile().mkdirs();
			pickPhoto(report, photo);
			// The report must wait until the upload has been answered, because the report names
			// the id the upload returned.
			TeacherPlatform.waitFor(() -> requests.toString().contains("/app/uploadFaultFile") && TestSchoolApplication.requestsAnswered());
			shadowOf(Looper.getMainLooper()).idle();
			report.findViewById(R.id.b_report).performClick();
			TeacherPlatform.waitFor(() -> "故障上报成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		assertTrue(requests.toString("UTF-8").contains("faultTypeName=无法开机"));
		// fp1 is the id the server gave the uploaded photo.
		assertTrue(requests.toString("UTF-8").contains("uploadImg=fp1"));
		// Group 1 is the .jpg name and group 2 its byte count; the file of that name under the
		// cache's tiny directory must have exactly that length.
		Matcher sent = Pattern.compile("file=\\[(\\d+\\.jpg), (\\d+) bytes]").matcher(requests.toString("UTF-8")); // the picked photo, as compressed, fills the file part
		assertTrue(sent.find());
		assertEquals(new File(report.getCacheDir(), "tiny/" + sent.group(1)).length(), Long.parseLong(sent.group(2)));
		// The report screen closes itself after a successful report.
		assertTrue(report.isFinishing());
	}

	/** P3: a report with two photos names both. */
	@Test
	public void reportNamesEachPhoto() throws Exception {
		FailureReportActivity report = Robolectric.buildActivity(FailureReportActivity.class).setup().get();
		report.findViewById(R.id.rl_device_location).performClick();
		// An empty device_id gives no device list, so the device name is typed into et_else_name
		// instead.
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("device_location", "一教101").putExtra("device_id", ""));
		((EditText) report.findViewById(R.id.et_else_name)).setText("投影仪");
		report.findViewById(R.id.rb_yiban).performClick();
		report.findViewById(R.id.cb_1).performClick();
		PrintStream out = System.out;
		// System.out is saved before printed is called and restored in finally, so whatever
		// printed does to the stream is undone.
		List<String> sent = com.talsarel.school.teacher.home.TeacherPlatform.printed("");
		try {
			for (String name : new String[] { "a.png", "b.png" }) {
				pickPhoto(report, new File(report.getCacheDir(), name));
			}
			// Both uploads must be answered before reporting, one request line per photo.
			TeacherPlatform.waitFor(() -> sent.stream().filter(line -> line.contains("/app/uploadFaultFile")).count() == 2 && TestSchoolApplication.requestsAnswered());
			shadowOf(Looper.getMainLooper()).idle();
			report.findViewById(R.id.b_report).performClick();
			TeacherPlatform.waitFor(() -> "故障上报成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		// The server answers fp1 for each upload, so the report lists the id once per photo,
		// joined by a comma; the leading space anchors the key.
		assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.contains(" uploadImg=fp1,fp1")));
	}

	/** A 64 px photo written to the file, picked from the gallery in the report's add-photo dialog. */
	private static void pickPhoto(FailureReportActivity report, File photo) throws Exception {
		try (FileOutputStream file = new FileOutputStream(photo)) {
			// A 64 by 64 bitmap written as PNG; PNG is lossless, so the quality of 100 has no
			// effect.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// The add-photo dialog's gallery button starts a picker for a result, which is answered
		// with the photo's file URI.
		report.findViewById(R.id.addpic_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.galleryPicButton).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	/** P3: a user name with a plus, as an international phone number has, reaches the operations service as it stands. */
	@Test
	public void userNameWithAPlusReachesTheService() throws Exception {
		// Set on the shared session, so every request below sends this name.
		ClientSession.getInstance().setUserName("+8613900000002");
		File photo = new File(main.getCacheDir(), "fault.png");
		// An empty file is enough for the upload request to be built and sent.
		new FileOutputStream(photo).close();
		PrintStream out = System.out;
		List<String> sent = com.talsarel.school.teacher.home.TeacherPlatform.printed("");
		try {
			ClientSession.getInstance().asynGetResponse(new ProcessListRequest(1, "1"), (response, request, control) -> { });
			ClientSession.getInstance().asynGetResponse(new FaultImageUploadRequest(photo.getPath()), (response, request, control) -> { });
			// Both requests, the list and the upload, must show the name with its plus intact; the
			// spaces around it keep a longer value from matching.
			TeacherPlatform.waitFor(() -> sent.stream().filter(line -> line.contains(" userName=+8613900000002 ")).count() == 2);
		} finally {
			System.setOut(out);
		}
	}

	/** P4: the controls tab walks school, building and room, and lists the room's devices; one opens its controls, whose last row a drag brings up, under the video and its stream choice; a scanned device code opens its page. */
	@Test
	public void roomDevicesOpenTheirControls() throws Exception {
		OperationsActivity centre = Robolectric.buildActivity(OperationsActivity.class).setup().get();
		TeacherPlatform.waitFor(() -> centre.mFragmentTabAdapter != null);
		TeacherPlatform.tap(TeacherPlatform.text(centre.findViewById(R.id.main_tabs1_rg), "设备控制"));
		// The room's device shows once the school, building and room have been walked, with the
		// building's name also on screen.
		TextView device = TeacherPlatform.waitFor(() -> TeacherPlatform.text(centre.findViewById(R.id.tab_content_operation), "101中控"));
		assertNotNull(TeacherPlatform.text(centre.findViewById(R.id.tab_content_operation), "一教"));
		TeacherPlatform.tap(device);
		Intent controls = TeacherPlatform.started(ClassDeviceActivity.class);
		// The tapped device travels as the Serializable "deviceinfo" with id d1.
		assertEquals("d1", ((DeviceLocationData) controls.getSerializableExtra("deviceinfo")).getId());
		ClassDeviceActivity room = Robolectric.buildActivity(ClassDeviceActivity.class, controls).setup().get();
		IjkVideoView video = room.findViewById(R.id.video1);
		assertEquals("rtmp://127.0.0.1/live/teacher.stream", TeacherPlatform.waitFor(video::getVideoPath));
		// dragIntoSight brings the gateway button into view so the touch lands on it.
		RadioButton gateway = FullScreen.dragIntoSight(room.findViewById(R.id.rb_teach_gateway));
		FullScreen.touch(gateway);
		assertTrue(gateway.isChecked());
		FullScreen.touch(video); // a finger on the video brings the row back
		// Touching the video brings the source row back; tv_courseware then switches the player to
		// the courseware stream.
		FullScreen.touch(room.findViewById(R.id.tv_courseware));
		assertEquals("rtmp://127.0.0.1/live/course.stream", video.getVideoPath());

		centre.mFragmentTabAdapter.getCurrentFragment().getView().findViewById(R.id.okRelativeLayout).performClick();
		Intent scan = shadowOf(centre).getNextStartedActivityForResult().intent;
		shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", new HmsScan("d1", "http://d1")));
		assertEquals("http://d1", TeacherPlatform.started(DeviceInfoWebActivity.class).getStringExtra("result"));
	}
}
