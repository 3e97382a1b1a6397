package com.talsarel.school.modules.personalinformation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.photo.PhotoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** B2: the side menu's personal information shows the server's profile, saves a new nickname and a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsTheProfileAndSavesTheNickname() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class).putExtra("flag", 1);
		PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class, intent).setup().get();
		final EditText nickName = (EditText) activity.findViewById(R.id.nickNameEditText);
		// The nickname field fills only after the profile answer arrives, so waiting on its text
		// waits for that request.
		waitFor(() -> "张同学".equals(nickName.getText().toString()));

		assertEquals("张同学", nickName.getText().toString());
		assertEquals("学号", ((TextView) activity.findViewById(R.id.numberLabelTextView)).getText().toString());
		assertEquals("20260001", ((TextView) activity.findViewById(R.id.numberTextView)).getText().toString());

		nickName.setText("新昵称");
		// The save succeeds when the toast shows 保存成功, and the in-memory user must then carry the
		// new nickname.
		activity.findViewById(R.id.okRelativeLayout).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称", SchoolApplication.getInstance().sUser.getNickName());

		// a photo picked from the gallery becomes the avatar
		File photo = new File(Environment.getExternalStorageDirectory(), "avatar.png");
		// The shadowed external storage folder may not exist yet, so it is created before the file
		// is written.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 64 x 64 bitmap written as PNG gives a valid image file; the quality value
			// 100 has no effect on lossless PNG.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Calls onActivityResult directly with the gallery request code and the file's Uri, as a
		// picker would return it, so no picker has to run.
		activity.onActivityResult(PhotoHelper.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
		// A plain HTTP request to the user's new picture address confirms the server answers for
		// the uploaded avatar.
		HttpURLConnection avatar = (HttpURLConnection) new URL(SchoolApplication.getInstance().sUser.getPicUrl()).openConnection();
		assertEquals(200, avatar.getResponseCode()); // the new avatar's address is served
	}

	@Test
	public void theCameraIsStartedWithAFileItMayWrite() throws Exception {
		StrictMode.enableDeathOnFileUriExposure(); // what Android 7 and newer set for an app that targets them
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			// Storage must report as mounted, and its folder is set to PhotoHelper's root so that
			// both agree on the path.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// a process has one storage folder; PhotoHelper keeps the one of the first test that loaded it
			ShadowEnvironment.setExternalStorageDirectory(new File(PhotoHelper.EXTERNAL_ROOT).toPath());
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class).putExtra("flag", 1);
			PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class, intent).setup().get();
			activity.findViewById(R.id.headImageView).performClick();
			// Tapping the avatar opens a dialog, and its camera button starts the capture for a
			// result.
			ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();

			// Robolectric records the intent started for a result instead of opening a camera, so
			// its action can be read here.
			Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		} finally {
			StrictMode.disableDeathOnFileUriExposure();
		}
	}
}
