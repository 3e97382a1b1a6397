/*
 * Tests the poll screen AskResultActivity, where the student answers a choice or written poll.
 * open builds the AskResultInfo extra that the screen reads (type, 4 options, code poll1) and
 * builds the screen against a StandInPlatform that setUp starts and tearDown closes. The choice
 * test reads each option's background fill to see the selection, then captures the outgoing save
 * request with TeacherPlatform.printed while System.out is saved and restored around it. A written
 * answer goes through the photo dialog and a gallery result, and an empty answer is refused with a
 * toast.
 */
package com.talsarel.school.modules.questiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E3: answering the teacher's ABC poll. */
@RunWith(RobolectricTestRunner.class)
public class AskResultActivityTest {

	/**
	 * Starts the server and logs the student in; it must exist before open builds any screen.
	 */
	private StandInPlatform platform;
	private AskResultActivity activity;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
		// Each test gets a choice poll, and the written-answer test opens a second screen of its
		// own.
		activity = open("2");
	}

	/** The poll screen as the socket's FLAG 8 opens it: question type 2 (choices A-D) or 3 (a written answer). */
	private static AskResultActivity open(String type) {
		AskResultInfo info = new AskResultInfo();
		info.setQuestionType(type);
		// A question count of 4 makes the screen show four options, as the first test asserts.
		info.setQuestionNum(4);
		info.setQuestionCode("poll1");
		Intent intent = new Intent(SchoolApplication.getInstance(), AskResultActivity.class).putExtra("askresultInfo", info);
		return Robolectric.buildActivity(AskResultActivity.class, intent).setup().get();
	}

	private static int fill(View option) {
		// getCurrent returns the drawable for the view's current state, so the color changes when
		// an option is checked. The cast requires that drawable to be a GradientDrawable with a
		// solid color.
		return ((GradientDrawable) option.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void checkedOptionsAreSentTogether() throws Exception {
		RadioGroup options = activity.findViewById(R.id.result_view);
		assertEquals(4, options.getChildCount());
		assertTrue(options.isShown() && !activity.findViewById(R.id.ans_et).isShown()); // a choice poll has no text answer
		View a = options.getChildAt(0);
		// A's color while unchecked is stored so it can be compared after the touches.
		int unpicked = fill(a);
		FullScreen.touch(a);
		// Touching B leaves A still marked, which the next assertion and the sent answer A,B both
		// show.
		FullScreen.touch(options.getChildAt(1));
		assertNotEquals(unpicked, fill(a)); // the student sees what they picked
		assertNotEquals(fill(a), fill(options.getChildAt(1))); // and A from B
		PrintStream out = System.out;
		List<String> sent = TeacherPlatform.printed("POST /app/exam/stu_save_question_temp_answer.action ");
		try {
			FullScreen.touch(activity.findViewById(R.id.submit_btn));
			// StandInPlatform.waitFor returns false on timeout, so assertTrue fails there instead
			// of passing silently.
			assertTrue(StandInPlatform.waitFor(activity::isFinishing));
		} finally {
			System.setOut(out);
		}
		// Only the first captured line is checked. The checked options must be joined in order
		// with a comma, and the surrounding spaces make the field match in full.
		assertTrue(sent.toString(), sent.get(0).contains(" answer=A,B "));
	}

	@Test
	public void aWrittenAnswerIsSentWithAPhoto() throws Exception {
		AskResultActivity essay = open("3");
		// A real 40×30 JPEG is written under DCIM so the picked photo can be read and shown.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/answer.jpg");
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		FullScreen.touch(essay.findViewById(R.id.pic_btn));
		FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.galleryButton));
		ShadowActivity.IntentForResult gallery = shadowOf(essay).getNextStartedActivityForResult();
		// receiveResult matches the recorded intent, so the screen gets the gallery result under
		// the request code it used.
		shadowOf(essay).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The picture area's first child is the row that holds the thumbnails, one child per added
		// photo.
		ViewGroup picRows = (ViewGroup) ((ViewGroup) essay.findViewById(R.id.pic_view)).getChildAt(0);
		assertTrue(StandInPlatform.waitFor(() -> picRows.getChildCount() == 1));

		FullScreen.touch(essay.findViewById(R.id.submit_btn));
		assertTrue(StandInPlatform.waitFor(essay::isFinishing));
	}

	@Test
	public void nothingCheckedIsNotSent() {
		// Nothing is checked, so no request is made and the toast can be read at once.
		activity.findViewById(R.id.submit_btn).performClick();

		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
