package com.talsarel.school.modules.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.net.ApiConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** C3: a QR code picked from the gallery is read: its course code joins the course, the classroom's sign code signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NewCaptureActivityTest.ShadowMedia.class)
public class NewCaptureActivityTest {

	/** Robolectric's own getBitmap hands back a blank picture; this one decodes what the gallery gives, as Android does. */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
			try (InputStream in = cr.openInputStream(url)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		main = (MainActivity) AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The shipped student opens the course tab's scan button; the QR code of the text, picked from the gallery, is read; the screen closes when it is done. */
	private NewCaptureActivity scanFromGallery(String text) throws Exception {
		CourseTests.courseTab(main);
		main.findViewById(R.id.scode).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		NewCaptureActivity activity = Robolectric.buildActivity(NewCaptureActivity.class, scan).setup().get();
		// the close and gallery buttons lie over the scan view, which fills the screen
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.iv_finish).getHeight() > 0);
		assertTrue(activity.findViewById(R.id.select_photo).getHeight() > 0);
		activity.findViewById(R.id.select_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();

		Bitmap code = ScanUtil.buildBitmap(text, HmsScanBase.QRCODE_SCAN_TYPE, 300, 300, null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		code.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void courseCodeFromGalleryPictureJoinsCourse() throws Exception {
		NewCaptureActivity activity = scanFromGallery("1234567");
		assertEquals("加入课程成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signCodeOfTheClassroomSignsIn() throws Exception {
		// the sign code of the shipped student's lesson ls1
		NewCaptureActivity activity = scanFromGallery(ApiConfig.stuScanSignUrl + "?courseSchedId=ls1");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
