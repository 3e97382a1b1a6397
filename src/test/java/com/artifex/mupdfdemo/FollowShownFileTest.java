package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.drawingboard.drawing.DrawView;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.SerBitmap;
import com.talsarel.school.modules.settings.ShowVideoTipActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.SchoolServer;

/**
 * E5: in class, the student's app follows what the teacher shows. The teacher's lines come in on
 * the classroom socket the app opens (its address from socket_info), relayed to the lesson's group; a file is downloaded from the
 * platform and opened in MuPDFActivity2, whose page (and drawing) later lines move; a video raises
 * the video tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowShownFileTest {

	/**
	 * tearDown restores this stream, so a test that redirects standard output does not affect
	 * later tests.
	 */
	private final PrintStream out = System.out;
	/** The lines the stand-in's classroom socket reads. */
	private List<String> socket;
	/**
	 * Port 0 lets the system pick a free port; that port goes into both the app's server address
	 * and the pdf URL.
	 */
	private SchoolServer server;
	/**
	 * Stays null unless inClass ran, which is why tearDown checks it before closing.
	 */
	private Socket teacher;
	/**
	 * The video test derives the mp4 URL from this by replacing the file name.
	 */
	private String pdf;

	@Before
	public void setUp() throws Exception {
		// Taken before the app starts, so inClass can find the join line among everything the app
		// sends.
		socket = TeacherPlatform.socketLog();
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// course c1's courseware cr1 (course_res_list)
		pdf = "http://127.0.0.1:" + server.port() + "/res/c1/lecture1.pdf";
		// External storage must read as mounted, with 50000 of 100000 blocks free, while the app
		// downloads the shown file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(out);
		server.stop();
		if (teacher != null) {
			teacher.close();
		}
	}

	/** The shipped student starts the app, which joins its lesson in class (ls1) on the classroom socket; the teacher's app joins too. */
	private Activity inClass() throws Exception {
		Activity screen = AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// The exact join line the app must send: FLAG 0 for group ls1, SUBJECT 1001, CMD 1,
		// followed by the fixed suffix.
		String join = "{\"FLAG\":\"0\",\"GID\":\"ls1\",\"SUBJECT\":\"1001\",\"CMD\":\"1\"}abcdefghijklmnopqrstuvwxyz";
		assertNotNull(TeacherPlatform.waitFor(() -> socket.contains(join)));
		// Drains the intents the start produced, so readerOpens's getNextStartedActivity sees only
		// the reader's launch.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the screens the start opened
		}
		// The teacher joins ls1 with a FLAG 0 line, so the server relays this socket's later lines
		// to that group.
		teacher = new Socket(InetAddress.getLoopbackAddress(), server.classroomPort());
		teacher.getOutputStream().write("{\"FLAG\":\"0\",\"GID\":\"ls1\"}\n".getBytes(StandardCharsets.UTF_8));
		return screen;
	}

	private void teacherSends(String line) throws Exception {
		// Each line gets the same fixed suffix as the join line and a newline to end it.
		teacher.getOutputStream().write((line + "abcdefghijklmnopqrstuvwxyz\n").getBytes(StandardCharsets.UTF_8));
	}

	private String shows(String url, String ext, int page, String info) {
		// Builds a FLAG 2 show line for courseware cr1, with the page as a string. INFO is
		// inserted raw, so callers pass either a quoted string such as "\"fafd\"" or a JSON
		// object.
		return "{\"STATUS\":\"0\",\"FLAG\":\"2\",\"GID\":\"ls1\",\"SUBJECT\":{\"label\":\"1\",\"pageNo\":\"" + page
				+ "\",\"id\":\"cr1\",\"name\":\"第一章 函数与极限讲义\",\"resExtName\":\"" + ext + "\",\"playUrl\":\"" + url + "\"},\"INFO\":" + info + "}";
	}

	/** The file pushed at page 2 is downloaded and opened there. */
	private MuPDFActivity2 readerOpens(Activity screen) throws Exception {
		teacherSends(shows(pdf, "pdf", 2, "\"fafd\""));
		// Waits for the screen to start an activity and returns its intent.
		Intent shown = TeacherPlatform.waitFor(() -> shadowOf(screen).getNextStartedActivity());
		assertEquals(MuPDFActivity2.class.getName(), shown.getComponent().getClassName());
		// The reader gets a local copy named after the URL's file, not the URL itself.
		assertEquals("lecture1.pdf", new File(shown.getData().getPath()).getName());
		assertEquals(2, shown.getIntExtra("pageNo", 0));
		// The reader is built from that intent here because the test, not the framework, brings up
		// started activities.
		MuPDFActivity2 reader = Robolectric.buildActivity(MuPDFActivity2.class, shown).setup().get();
		// The label reads "page / count"; the file has 3 pages.
		assertEquals("2 / 3", page(reader));
		return reader;
	}

	private static String page(Activity reader) {
		ReaderView pages = TeacherPlatform.find(reader.getWindow().getDecorView(), ReaderView.class);
		// The displayed page view is a TextView here, so its text is the label.
		return ((TextView) pages.getDisplayedView()).getText().toString();
	}

	@Test
	public void shownFileOpensAndFollowsTheTeachersPageAndDrawing() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());

		// One stroke on a 1024x700 teacher view: two points, width 4, colour -65536, which is
		// Color.RED.
		teacherSends(shows(pdf, "pdf", 3, "{\"viewWidth\":1024,\"viewHeight\":700,\"trajectory\":{\"serPointFs\":"
				+ "[{\"floatX\":10,\"floatY\":10},{\"floatX\":200,\"floatY\":90}],\"trajectoryWidth\":4,\"colorHex\":-65536}}"));
		assertNotNull(TeacherPlatform.waitFor(() -> "3 / 3".equals(page(reader))));
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		// The stroke is recorded as one draw that keeps both of its points.
		assertEquals(1, drawing.getGraffitiDraws().size());
		assertEquals(2, drawing.getGraffitiDraws().get(0).trajectory.serPointFs.size());

		// The classroom's state report (FLAG 100) names the shown file's page as a string.
		teacherSends("{\"STATUS\":\"0\",\"FLAG\":\"100\",\"FLAG_NOW\":\"2\",\"GID\":\"ls1\",\"SUBJECT_NOW\":\"{\\\"id\\\":\\\"cr1\\\","
				+ "\\\"resExtName\\\":\\\"pdf\\\",\\\"playUrl\\\":\\\"" + pdf + "\\\",\\\"pageNo\\\":1}\"}");
		assertNotNull(TeacherPlatform.waitFor(() -> "1 / 3".equals(page(reader))));
		// The reader turns to page 1 in place; no new activity is started for the same file.
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	/** The teacher's drawing is painted with its own width; the reader's pen keeps its width of 2. */
	@Test
	public void teachersDrawingLeavesThePenAsItWas() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());

		// The stroke's colour -16776961 is Color.BLUE and its width is 4, yet the pen must stay
		// red with width 2.
		teacherSends(shows(pdf, "pdf", 3, "{\"viewWidth\":1024,\"viewHeight\":700,\"trajectory\":{\"serPointFs\":"
				+ "[{\"floatX\":10,\"floatY\":10},{\"floatX\":200,\"floatY\":90}],\"trajectoryWidth\":4,\"colorHex\":-16776961}}"));
		assertNotNull(TeacherPlatform.waitFor(() -> "3 / 3".equals(page(reader))));
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		assertEquals(1, drawing.getGraffitiDraws().size());
		assertEquals(Color.RED, drawing.getPaintColor());
		assertEquals(2f, drawing.getStrokeWidth(), 0f);
	}

	/** A picture the teacher places after an eraser stroke is painted, not cleared. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teachersPictureAfterAnEraserStrokeIsPainted() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		// The view size sent is the DrawView's own, so the pixel coordinates checked below
		// correspond to the coordinates sent.
		String size = "\"viewWidth\":" + drawing.getWidth() + ",\"viewHeight\":" + drawing.getHeight();
		teacherSends(shows(pdf, "pdf", 3, "{" + size + ",\"trajectory\":{\"serPointFs\":[{\"floatX\":10,\"floatY\":10},"
				+ "{\"floatX\":20,\"floatY\":20}],\"trajectoryWidth\":4,\"colorHex\":-65536,\"lineMode\":\"erase_line\"}}"));
		assertNotNull(TeacherPlatform.waitFor(() -> drawing.getGraffitiDraws().size() == 1));

		Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// NO_WRAP keeps the Base64 text free of newlines, which would otherwise split the show
		// line.
		String png = Base64.encodeToString(SerBitmap.fromBitmapToByte(picture), Base64.NO_WRAP);
		// Placed at (50, 50) and 10 pixels square, the picture covers 50 to 59 on both axes, so
		// (55, 55) lies inside it.
		teacherSends(shows(pdf, "pdf", 3, "{" + size + ",\"serBitmap\":{\"bitmapBase64\":\"" + png
				+ "\",\"startX\":50,\"startY\":50,\"width\":10,\"height\":10}}"));
		assertNotNull(TeacherPlatform.waitFor(() -> drawing.getGraffitiDraws().size() == 2));
		assertEquals(Color.BLUE, drawing.getDrawBitmap().getPixel(55, 55));
	}

	/** After an eraser stroke a dotted stroke is painted, and an eraser stroke after it erases along its whole length. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teachersDottedAndEraserStrokesKeepTheirOwnModes() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		// Template for a horizontal stroke from x 20 to x 300: %1 is its y, %2 its width, %3 its
		// colour, %4 its line mode.
		String line = "{\"viewWidth\":" + drawing.getWidth() + ",\"viewHeight\":" + drawing.getHeight() + ",\"trajectory\":{\"serPointFs\":"
				+ "[{\"floatX\":20,\"floatY\":%1$d},{\"floatX\":300,\"floatY\":%1$d}],\"trajectoryWidth\":%2$d,\"colorHex\":%3$d,\"lineMode\":\"%4$s\"}}";
		// In order: a red line at y 200, an eraser at y 10, a blue dotted line at y 100, and an
		// eraser over the red line at y 200.
		String[] strokes = {String.format(line, 200, 4, Color.RED, "default_line"), String.format(line, 10, 30, Color.RED, "erase_line"),
				String.format(line, 100, 20, Color.BLUE, "dotted_line"), String.format(line, 200, 30, Color.RED, "erase_line")};
		for (int i = 0; i < strokes.length; i++) {
			int drawn = i + 1;
			teacherSends(shows(pdf, "pdf", 3, strokes[i]));
			// Each stroke must be recorded before the next is sent, so they are drawn in this
			// order.
			assertNotNull(TeacherPlatform.waitFor(() -> drawing.getGraffitiDraws().size() == drawn));
		}
		// Blue at (30, 100) shows the dotted stroke was painted, even though an eraser stroke came
		// just before it.
		assertEquals(Color.BLUE, drawing.getDrawBitmap().getPixel(30, 100));
		// (59, 200) lies well past the red line's start, so it being transparent shows the last
		// eraser cleared along its whole length.
		assertEquals(Color.TRANSPARENT, drawing.getDrawBitmap().getPixel(59, 200));
	}

	/** A tap on the reader, where the student does not draw, adds nothing to the teacher's drawing. */
	@Test
	public void tapOnTheReaderRecordsNoDrawing() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());
		teacherSends(shows(pdf, "pdf", 3, "{\"viewWidth\":1024,\"viewHeight\":700,\"trajectory\":{\"serPointFs\":"
				+ "[{\"floatX\":10,\"floatY\":10},{\"floatX\":200,\"floatY\":90}],\"trajectoryWidth\":4,\"colorHex\":-65536}}"));
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		assertNotNull(TeacherPlatform.waitFor(() -> drawing.getGraffitiDraws().size() == 1));

		View screen = reader.getWindow().getDecorView();
		// A down and an up at the same point, 10 ms apart, form a tap on the reader.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, drawing.getGraffitiDraws().size());
	}

	@Test
	public void videoRaisesTheTipAndTheFileShownAfterItTurnsTheOpenReader() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());

		// The mp4 file is pushed at page 1 with plain INFO; the reader then starts the video tip.
		teacherSends(shows(pdf.replace("lecture1.pdf", "clip.mp4"), "mp4", 1, "\"fafd\""));
		Intent tipIntent = TeacherPlatform.waitFor(() -> shadowOf(reader).getNextStartedActivity());
		assertEquals(ShowVideoTipActivity.class.getName(), tipIntent.getComponent().getClassName());
		ShowVideoTipActivity tip = Robolectric.buildActivity(ShowVideoTipActivity.class, tipIntent).setup().get();
		// The message is the first child of the root view inside the tip's content.
		ViewGroup tipLayout = (ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("老师正在播放视频，请观看大屏幕", ((TextView) tipLayout.getChildAt(0)).getText().toString());

		teacherSends(shows(pdf, "pdf", 3, "\"fafd\""));
		// A file pushed after the video closes the tip and turns the open reader to page 3,
		// without starting any new screen.
		assertNotNull(TeacherPlatform.waitFor(tip::isFinishing));
		assertEquals("3 / 3", page(reader));
		assertNull(shadowOf(tip).getNextStartedActivity());
	}
}
