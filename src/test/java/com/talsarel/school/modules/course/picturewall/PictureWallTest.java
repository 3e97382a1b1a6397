package com.talsarel.school.modules.course.picturewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** F20: the course photo wall: its topics, uploading to an open topic, deleting my photos. */
@RunWith(RobolectricTestRunner.class)
public class PictureWallTest {

	private StandInPlatform platform;
	/**
	 * Application instance used as the context for the intents built below.
	 */
	private final SchoolApplication app = SchoolApplication.getInstance();

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/**
	 * Reads a TextView's text under a row view; the overload below does the same for a whole
	 * activity.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the details screen for topic tp1 and waits until its title shows the topic, which
	 * means the topic reply has been applied. The tests use flag null with the students' photo
	 * list and mine with their own.
	 */
	private PictureWallDetailsActivity details(String flag) throws Exception {
		Intent intent = new Intent(app, PictureWallDetailsActivity.class).putExtra("topicid", "tp1").putExtra("flag", flag);
		PictureWallDetailsActivity details = Robolectric.buildActivity(PictureWallDetailsActivity.class, intent).setup().get();
		assertTrue(StandInPlatform.waitFor(() -> "主题内容：校园春色".equals(text(details, R.id.tv_title))));
		return details;
	}

	@Test
	public void topicsAreListedAndOpen() throws Exception {
		Intent intent = new Intent(app, PictureWallActivity.class).putExtra("coursenum", "n1").putExtra("xqcode", "2024-1");
		PictureWallActivity wall = Robolectric.buildActivity(PictureWallActivity.class, intent).setup().get();

		RecyclerView topics = wall.findViewById(R.id.recyclerView);
		assertTrue(StandInPlatform.waitFor(() -> topics.getChildCount() == 1));
		View topic = topics.getChildAt(0);
		assertEquals("校园春色", text(topic, R.id.tv_title));
		assertEquals("已上传照片：2", text(topic, R.id.tv_uploadnum));
		// Open until 2099: the upload button shows.
		assertEquals(View.VISIBLE, topic.findViewById(R.id.tv_upload).getVisibility());

		topic.performClick();
		// The topic opens its details for a result, carrying its id as topicid.
		ShadowActivity.IntentForResult opened = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(PictureWallDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("tp1", opened.intent.getStringExtra("topicid"));
	}

	@Test
	public void photoIsUploadedToAnOpenTopic() throws Exception {
		PictureWallDetailsActivity details = details(null);
		RecyclerView photos = details.findViewById(R.id.recyclerView_stu);
		// Once the title has shown, the adapter already holds both items.
		assertEquals(2, photos.getAdapter().getItemCount());
		// the photos show the pictures the platform serves
		assertTrue(StandInPlatform.waitFor(() -> photos.getChildCount() > 0
				&& ((ImageView) photos.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable() != null));
		// 王五's video is handed to a player from where the platform serves it
		assertTrue(StandInPlatform.waitFor(() -> photos.getChildCount() == 2));
		// The second item is a video; clicking it hands a video/mp4 intent to an outside player.
		photos.getChildAt(1).performClick();
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals("video/mp4", video.getType());
		assertTrue(video.getDataString(), video.getDataString().endsWith("/photowall/b.mp4"));
		// A 200 response shows that the URL handed to the player is one the platform serves.
		assertEquals(200, ((HttpURLConnection) new URL(SchoolApplication.VE_URL + "photowall/b.mp4").openConnection()).getResponseCode());

		details.findViewById(R.id.okRelativeLayout).performClick();
		ShadowActivity.IntentForResult upload = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(UploadPicActivity.class.getName(), upload.intent.getComponent().getClassName());
		UploadPicActivity uploader = Robolectric.buildActivity(UploadPicActivity.class, upload.intent).setup().get();

		// A photo picked from the gallery is uploaded at once.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/spring.jpg");
		// The file is placed under the emulated external storage, where a gallery pick points.
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			// A valid small JPEG is written rather than arbitrary bytes, so the upload has a real
			// image to read.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		uploader.findViewById(R.id.pic_btn).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.galleryButton).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(uploader).getNextStartedActivityForResult();
		// The gallery's answer is simulated by returning the file's URI to the intent the uploader
		// started.
		shadowOf(uploader).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ViewGroup picRows = (ViewGroup) ((ViewGroup) uploader.findViewById(R.id.pic_view)).getChildAt(0);
		// One child in the picture row means the photo was uploaded and its thumbnail added.
		assertTrue(StandInPlatform.waitFor(() -> picRows.getChildCount() == 1));

		// Publishing hands the uploaded photo's id to the topic; the wall is told to reload.
		uploader.findViewById(R.id.okRelativeLayout).performClick();
		assertTrue(StandInPlatform.waitFor(uploader::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
		// The refresh extra is what the details screen acts on when it gets the result, as the
		// last test shows.
		assertTrue(shadowOf(uploader).getResultIntent().getBooleanExtra("refresh", false));
	}

	@Test
	public void photoKeepsItsChineseNameOnUpload() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/春天.jpg");
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Only the body writer runs, into a byte buffer, with no connection.
		new PicUploadRequest(null, photo.getPath(), 4, null, null).fillOutputStream(null, body, null);
		// Finding the Chinese name after decoding the body as UTF-8 shows the file name was
		// written in UTF-8 and not replaced.
		assertTrue(new String(body.toByteArray(), StandardCharsets.UTF_8).contains("filename=\"春天.jpg\""));
	}

	@Test
	public void myPhotoIsDeleted() throws Exception {
		PictureWallDetailsActivity details = details("mine");
		RecyclerView mine = details.findViewById(R.id.recyclerView_mine);
		assertTrue(StandInPlatform.waitFor(() -> mine.getChildCount() == 2));

		// "Manage my photos" shows the delete buttons.
		details.findViewById(R.id.okRelativeLayout).performClick();
		// Delete buttons appear only after the manage toggle, so the second row's button is
		// awaited before it is clicked.
		assertTrue(StandInPlatform.waitFor(() -> mine.getChildAt(1).findViewById(R.id.deleteImageView).getVisibility() == View.VISIBLE));
		mine.getChildAt(1).findViewById(R.id.deleteImageView).performClick();

		// The stand-in server deletes only img2, the second photo.
		assertTrue(StandInPlatform.waitFor(() -> mine.getAdapter().getItemCount() == 1));
		// The upload count on the page follows the deletion, going from 2 to 1.
		assertEquals("已上传照片：1", text(details, R.id.tv_uploadnum));
	}

	@Test
	public void myPhotosReloadedStopCountingDownWithTheScreen() throws Exception {
		Intent intent = new Intent(app, PictureWallDetailsActivity.class).putExtra("topicid", "tp1").putExtra("flag", "mine");
		ActivityController<PictureWallDetailsActivity> controller = Robolectric.buildActivity(PictureWallDetailsActivity.class, intent).setup();
		PictureWallDetailsActivity details = controller.get();
		TextView uploaded = details.findViewById(R.id.tv_uploadnum);
		assertTrue(StandInPlatform.waitFor(() -> "已上传照片：2".equals(uploaded.getText().toString())));

		// An upload reports a change: my photos and the topic's countdown reload.
		uploaded.setText("");
		// The count was blanked just above, so the wait below can pass only after a reload writes
		// it again. A result with refresh set is then returned through the intent started here.
		details.startActivityForResult(new Intent(details, UploadPicActivity.class), 2003);
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("refresh", true));
		assertTrue(StandInPlatform.waitFor(() -> "已上传照片：2".equals(uploaded.getText().toString())));

		// Once the screen is gone, no countdown writes to it any more.
		controller.pause().stop().destroy();
		// The countdown text is blanked after the screen is destroyed, so any later write would
		// show.
		TextView left = details.findViewById(R.id.tv_downtime);
		left.setText("");
		// Advancing the main looper by 3 seconds runs any countdown step posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", left.getText().toString());
	}
}
