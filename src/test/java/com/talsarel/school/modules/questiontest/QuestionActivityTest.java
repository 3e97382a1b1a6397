/*
 * Tests QuestionActivity and QuestionWebViewActivity, the screens for answering a question the
 * teacher pushed. open builds a QuestionInfo for record qr1 of a given type and builds the screen
 * against a StandInPlatform started per test. A subjective answer is submitted either by the
 * student's button or by an ending QuestionInfo (cmd 2) given to resetTest. On the web page form,
 * an answer the server refuses must stay in the field.
 */
package com.talsarel.school.modules.questiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.QuestionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E1: answering a question the teacher pushed. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/**
	 * Type 3 is the subjective type these tests use; the record id qr1 is what the server's saved
	 * answer is looked up by.
	 */
	private QuestionActivity open(int type) {
		QuestionInfo info = new QuestionInfo();
		info.setQuestionType(type);
		info.setQuestionRecordId("qr1");
		Intent intent = new Intent(SchoolApplication.getInstance(), QuestionActivity.class).putExtra("questionInfo", info);
		return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
	}

	@Test
	public void subjectiveAnswerIsSubmittedAndTheScreenCloses() throws Exception {
		QuestionActivity activity = open(3);
		// a subjective question shows its own page and answer area, not the choice questions' page
		assertTrue(activity.findViewById(R.id.ans_et).isShown() && !activity.findViewById(R.id.webView).isShown());
		((EditText) activity.findViewById(R.id.ans_et)).setText("42");
		activity.findViewById(R.id.submit_btn).performClick();

		// The stand-in server answers only a save that carries the typed answer.
		assertTrue(StandInPlatform.waitFor(activity::isFinishing));
		// The success toast is read only after the screen is finishing, so it is the one the save
		// reply produced.
		assertEquals(activity.getString(R.string.SubmittedSuccessfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void teacherEndingTheQuestionSubmitsWhatIsTyped() throws Exception {
		QuestionActivity activity = open(3);
		((EditText) activity.findViewById(R.id.ans_et)).setText("42");
		// An ending for the same record (cmd 2) is handed straight to resetTest, without going
		// through the socket.
		QuestionInfo end = new QuestionInfo();
		end.setQuestionType(3);
		end.setQuestionRecordId("qr1");
		end.setCmd(2);
		activity.resetTest(end);

		// The screen closes only after the typed 42 is saved, since the server answers only that
		// save.
		assertTrue(StandInPlatform.waitFor(activity::isFinishing));
	}

	@Test
	public void anAnswerOnTheQuestionPageThatFailsToSaveStaysTyped() throws Exception {
		QuestionInfo info = new QuestionInfo();
		info.setQuestionType(3);
		info.setQuestionRecordId("qr1");
		Intent intent = new Intent(SchoolApplication.getInstance(), QuestionWebViewActivity.class).putExtra("questionInfo", info);
		// The web page form reads the same questionInfo extra as QuestionActivity.
		QuestionWebViewActivity activity = Robolectric.buildActivity(QuestionWebViewActivity.class, intent).setup().get();
		EditText answer = activity.findViewById(R.id.askEditText);
		// the stand-in server refuses a save of any other answer than 42
		answer.setText("41");
		activity.findViewById(R.id.sendButton).performClick();

		// showedToast checks every toast shown so far, not just the latest one, so a later toast
		// cannot hide the error.
		assertTrue(StandInPlatform.waitFor(() -> ShadowToast.showedToast("服务器发生未处理的异常。")));
		// After the refused save, the field must still hold what the student typed.
		assertEquals("41", answer.getText().toString());
	}
}
