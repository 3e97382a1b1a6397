/*
 * Runs the video download path end to end against a local HttpServer. A DownloadInfo row is stored
 * through DownVideoDbHelper, DownloadVideoService is created and set as the application's
 * mService, DownVideo is called, and the start control of the DownVideoAdapter row is pressed. The
 * test then polls the row's downloading field. It expects 0 for the finished lesson, whose bytes
 * and size are then checked on disk, and 3 for a 404, after which the service's downloadCount must
 * have dropped from 1 to 0. Clicking the finished row must open PlayBackDownVideoActivity on the
 * saved file, where the title and the cancel views must not overlap.
 */
package com.talsarel.school.modules.course.downvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.downvideo.adapter.DownVideoAdapter;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.mine.PlayBackDownVideoActivity;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** F10: downloading a lesson video, followed in the download list, and opening it offline from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadVideoServiceTest {

	/**
	 * setUp fills the buffer with i cast to byte, so the content repeats every 256 bytes and a
	 * shifted or truncated file fails the array comparison.
	 */
	private final byte[] video = new byte[10000];
	private HttpServer videoServer;
	private String url;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < video.length; i++) {
			video[i] = (byte) i;
		}
		// A video server on 127.0.0.1 that sends the whole file.
		videoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		videoServer.createContext("/video/lesson1.mp4", ex -> {
			// The declared length equals the body, so the response carries a Content-Length of
			// 10000, which the stored file size is later compared to.
			ex.sendResponseHeaders(200, video.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(video);
			}
		});
		videoServer.start();
		// Port 0 was requested, so the real port is read from the server's bound address.
		url = "http://127.0.0.1:" + videoServer.getAddress().getPort() + "/video/lesson1.mp4";
	}

	@After
	public void tearDown() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		videoServer.stop(0);
	}

	@Test
	public void videoIsSavedInTheDownloadFolder() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		String name = "第一章 函数与极限 第一节 映射与函数（上）课堂实录";
		DownloadInfo row = new DownloadInfo(url, null, name, "v1");
		// The row is stored as downloading 1 before the service starts, so the adapter built later
		// lists it at position 0.
		row.setDownloading("1");
		DownVideoDbHelper.getInstance(app).insertVideoItem(row);

		DownloadVideoService service = Robolectric.setupService(DownloadVideoService.class);
		// Code that reaches the service through the application finds this instance.
		app.mService = service;
		service.DownVideo(app, url, name, "v1");
		// The Mine tab's download list follows the download and opens the finished video.
		Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
		View listRow = new DownVideoAdapter(mine, DownVideoDbHelper.getInstance(app).SelectAllDownVideoList()).getView(0, null, null);
		listRow.findViewById(R.id.rl_start).performClick(); // the row's start/pause control

		assertTrue(StandInPlatform.waitFor(() -> "0".equals(DownVideoDbHelper.getInstance(app).SelectAllVideoInfo("v1").getDownloading())));
		// The file is expected in GaoJiao/Download on external storage, named by the video name
		// plus .mp4, with its spaces and full-width parentheses kept.
		File saved = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download/" + name + ".mp4");
		assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
		// The stored size must equal the 10000 bytes the server declared and sent.
		assertEquals(video.length, DownVideoDbHelper.getInstance(app).SelectAllVideoInfo("v1").getFileSize());
		listRow.performClick();
		Intent play = shadowOf(mine).getNextStartedActivity();
		assertEquals(PlayBackDownVideoActivity.class.getName(), play.getComponent().getClassName());
		// The player must receive the same path the bytes were read from.
		assertEquals(saved.getPath(), play.getStringExtra("videoFile"));
		// The offline player's long title stays clear of its 取消 (back).
		Activity player = Robolectric.buildActivity(PlayBackDownVideoActivity.class, play).setup().get();
		// Idling the main looper runs the pending work, so the views report their bounds after
		// setup has completed.
		shadowOf(Looper.getMainLooper()).idle();
		Rect cancel = new Rect();
		Rect title = new Rect();
		assertTrue(player.findViewById(R.id.cancelTextView).getGlobalVisibleRect(cancel));
		assertTrue(player.findViewById(R.id.titleMessageTextView).getGlobalVisibleRect(title));
		assertEquals("取消", ((TextView) player.findViewById(R.id.cancelTextView)).getText().toString());
		assertFalse(Rect.intersects(cancel, title));
	}

	/** A video the server no longer has (404) ends as a failed download: paused in the list, no longer counted as running. */
	@Test
	public void missingVideoEndsAsFailedDownload() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		String missing = url.replace("lesson1.mp4", "lesson2.mp4");
		DownloadInfo row = new DownloadInfo(missing, null, "第二节", "v2");
		row.setDownloading("3");
		DownVideoDbHelper.getInstance(app).insertVideoItem(row);

		DownloadVideoService service = Robolectric.setupService(DownloadVideoService.class);
		app.mService = service;
		service.DownVideo(app, missing, "第二节", "v2");
		Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
		View listRow = new DownVideoAdapter(mine, DownVideoDbHelper.getInstance(app).SelectAllDownVideoList()).getView(0, null, null);
		listRow.findViewById(R.id.rl_start).performClick();
		// Right after the start control is pressed, one download is counted as running.
		assertEquals(1, service.downloadCount);

		assertTrue(StandInPlatform.waitFor(() -> "3".equals(DownVideoDbHelper.getInstance(app).SelectAllVideoInfo("v2").getDownloading())));
		// Once the failure is recorded, the running count is back to zero.
		assertEquals(0, service.downloadCount);
	}
}
