/*
 * Exercises the teacher's test-building screens. It covers creating a test from the question bank,
 * reopening a saved test to edit it, deleting two tests back to back, and refusing to save an edit
 * whose single-choice score is blank. Each test builds each activity with Robolectric from the
 * intent the previous screen started, and hands results back with receiveResult. Two helpers are
 * shared: labels reads the label beside each settings box for comparison with LABELS, and
 * assertPreviewsFirstQuestion brings the first question's preview button into view and checks the
 * preview it opens. Where the 我的 tab is used, the window is drawn into a Canvas on each waitFor
 * poll, because that tab loads only after its scroll-in has run frame by frame.
 */
package com.talsarel.school.teacher.home.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.test.activity.TeaEditorTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaNewTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaPreviewTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaSelectTestBankAcitivty;
import com.talsarel.school.teacher.home.test.fragment.TeaMyTestView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L1: a new test is built from the teacher's question bank and saved; each box of its settings has a label beside it. */
@RunWith(RobolectricTestRunner.class)
public class NewTestTest {

	/**
	 * Replaced in setUp and closed in tearDown, so every test starts from the answers
	 * TeacherPlatform.shipped gives.
	 */
	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void testIsBuiltFromPickedQuestionsAndSaved() throws Exception {
		// setup() runs the activity through create, start and resume, so its views are laid out
		// before they are read.
		HomeTeaTextActivity tests = Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get();
		assertEquals("课堂 我的 学校", TeacherPlatform.strip(tests.findViewById(R.id.mineTab1Layout), tests.findViewById(R.id.mineTab2Layout),
				tests.findViewById(R.id.mineTab3Layout)));
		// TeacherPlatform.find searches the window's views for the TeaMyTestView, and the button
		// is looked up inside that view only.
		TextView newButton = TeacherPlatform.find(tests.getWindow().getDecorView(), TeaMyTestView.class).findViewById(R.id.b_new_text_group);
		assertEquals("新建测验", newButton.getText().toString());
		// A positive height shows that the button was laid out with room on screen, not just
		// inflated.
		assertTrue(newButton.getHeight() > 0);
		newButton.performClick();
		// The click's intent is taken from the shadow, and the next screen is then built from it
		// so its extras carry over.
		Intent create = shadowOf(tests).getNextStartedActivity();
		assertEquals(TeaNewTestActivity.class.getName(), create.getComponent().getClassName());

		TeaNewTestActivity newTest = Robolectric.buildActivity(TeaNewTestActivity.class, create).setup().get();
		// each box says what it asks, by a label beside it
		assertEquals(LABELS, labels(newTest));
		((EditText) newTest.findViewById(R.id.et_test_name)).setText("第一章测验");
		((EditText) newTest.findViewById(R.id.et_test_time)).setText("20");
		((EditText) newTest.findViewById(R.id.et_test_single_score)).setText("5");
		newTest.findViewById(R.id.tv_add_test).performClick();
		// The bank is started for a result, so pick keeps the request that receiveResult must
		// match later.
		ShadowActivity.IntentForResult pick = shadowOf(newTest).getNextStartedActivityForResult();
		assertEquals(TeaSelectTestBankAcitivty.class.getName(), pick.intent.getComponent().getClassName());

		// The bank lists the teacher's questions; one is picked and saved.
		TeaSelectTestBankAcitivty bank = Robolectric.buildActivity(TeaSelectTestBankAcitivty.class, pick.intent).setup().get();
		assertEquals("我的测验 题库", TeacherPlatform.strip(bank.findViewById(R.id.tv_my_test), bank.findViewById(R.id.tv_test_bank)));
		assertEquals("全部 单选 多选", TeacherPlatform.strip(bank.findViewById(R.id.rb_all_test), bank.findViewById(R.id.rb_single_test),
				bank.findViewById(R.id.rb_more_test)));
		ListView questions = ((PullToRefreshListView) bank.findViewById(R.id.listview)).getRefreshableView();
		// The lambda yields true or null, and assertNotNull checks what waitFor hands back once
		// the bank has at least one data row.
		assertNotNull(TeacherPlatform.waitFor(() -> questions.getAdapter().getCount() > questions.getHeaderViewsCount() ? true : null));
		assertTrue(questions.getHeight() > 0);
		// Clicking the first data row picks that question; the single-choice counter then reads 1,
		// so the picked question counts as single choice.
		questions.getAdapter().getView(questions.getHeaderViewsCount(), null, questions).performClick();
		assertEquals("1", ((TextView) bank.findViewById(R.id.tv_already_single_num)).getText().toString());
		bank.findViewById(R.id.okRelativeLayout).performClick();
		assertTrue(bank.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());

		// Five points is one picked single-choice question times the score of 5 typed into the
		// single-choice box: 1 × 5 = 5.
		shadowOf(newTest).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
		assertEquals("5分", ((TextView) newTest.findViewById(R.id.tv_all_score)).getText().toString());
		// Idling the main looper lets the dialog that follows the result appear and be laid out,
		// so FullScreen.touch can hit its ok button.
		shadowOf(Looper.getMainLooper()).idle();
		FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
		// the chosen question's row is dragged into sight under the boxes, and a finger on its 预览 opens it
		assertPreviewsFirstQuestion(newTest);
		newTest.findViewById(R.id.okRelativeLayout).performClick();
		// The finish is polled rather than checked at once, as saving does not finish the screen
		// straight away.
		assertNotNull(TeacherPlatform.waitFor(() -> newTest.isFinishing() ? true : null));
		assertEquals(Activity.RESULT_OK, shadowOf(newTest).getResultCode());
	}

	/** The 我的 tab lists the teacher's saved test; its edit button opens it with its settings and questions, and it is saved again. */
	@Test
	public void testIsEditedAndSavedUnderItsId() throws Exception {
		HomeTeaTextActivity tests = Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get();
		// The tab scrolls its page in (drawn frame by frame) and then loads the teacher's tests.
		tests.findViewById(R.id.mineTab2Layout).performClick();
		// The Canvas is as large as the decor view, so each draw inside waitFor renders one more
		// frame of the tab's scroll-in.
		View screen = tests.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		ExpandableListView mine = ((PullToRefreshExpandableListView) TeacherPlatform.find(screen,
				TeaMyTestView.class).findViewById(R.id.mExpandableListView)).getRefreshableView();
		// Each poll draws a frame and then checks for the one saved test the platform lists.
		assertNotNull(TeacherPlatform.waitFor(() -> {
			screen.draw(frame);
			return mine.getExpandableListAdapter().getGroupCount() == 1 ? true : null;
		}));
		// A null convertView gives a freshly bound row for group 0, whose buttons can be clicked
		// without the list showing it.
		View row = mine.getExpandableListAdapter().getGroupView(0, false, null, mine);
		assertEquals("第一章测验", ((TextView) row.findViewById(R.id.tv_text_child_name)).getText().toString());
		row.findViewById(R.id.b_editor_child_test).performClick();
		Intent open = shadowOf(tests).getNextStartedActivity();
		assertEquals(TeaEditorTestActivity.class.getName(), open.getComponent().getClassName());

		// The editor fetches the saved test itself, so its name box is polled until the platform's
		// answer has filled it.
		TeaEditorTestActivity edit = Robolectric.buildActivity(TeaEditorTestActivity.class, open).setup().get();
		EditText name = edit.findViewById(R.id.et_test_name);
		assertNotNull(TeacherPlatform.waitFor(() -> "第一章测验".contentEquals(name.getText()) ? true : null));
		// The 100-point total comes with the saved test, unlike the 5 points the new test summed
		// from its own boxes.
		assertEquals("100分", ((TextView) edit.findViewById(R.id.tv_all_score)).getText().toString());
		// the boxes open filled, and their labels still say what each holds
		assertEquals(LABELS, labels(edit));
		assertPreviewsFirstQuestion(edit);
		// The save finishes the editor and shows the 编辑成功 toast, and both are checked.
		edit.findViewById(R.id.tv_sure).performClick();
		assertNotNull(TeacherPlatform.waitFor(() -> edit.isFinishing() ? true : null));
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
	}

	/** Two of the teacher's tests deleted one after the other, before the platform confirms the first, leave the third listed. */
	@Test
	public void twoTestsDeletedBeforeTheFirstReplyLeaveTheThird() throws Exception {
		// Three tests are served for this list, so deleting two of them should leave exactly one
		// group.
		platform.put("app/exam/my_exam.action/id=2001", "{\"STATUS\":\"0\",\"result\":["
				+ "{\"id\":\"e1\",\"name\":\"第一章测验\",\"createTime\":\"2026-12-01 10:00:00\",\"useCount\":\"1\",\"referCount\":\"0\"},"
				+ "{\"id\":\"e2\",\"name\":\"第二章测验\",\"createTime\":\"2026-12-02 10:00:00\",\"useCount\":\"0\",\"referCount\":\"0\"},"
				+ "{\"id\":\"e3\",\"name\":\"第三章测验\",\"createTime\":\"2026-12-03 10:00:00\",\"useCount\":\"0\",\"referCount\":\"0\"}]}");
		HomeTeaTextActivity tests = Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get();
		tests.findViewById(R.id.mineTab2Layout).performClick();
		View screen = tests.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		ExpandableListView mine = ((PullToRefreshExpandableListView) TeacherPlatform.find(screen,
				TeaMyTestView.class).findViewById(R.id.mExpandableListView)).getRefreshableView();
		assertNotNull(TeacherPlatform.waitFor(() -> {
			screen.draw(frame);
			return mine.getExpandableListAdapter().getGroupCount() == 3 ? true : null;
		}));
		// The two deletes go out back to back, each confirmed at once, with no wait for the
		// platform in between; groups 0 and 1 are taken from the list as first loaded.
		for (int group = 0; group < 2; group++) {
			mine.getExpandableListAdapter().getGroupView(group, false, null, mine).findViewById(R.id.b_delete_child_test).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		}
		// One group left, and it must be the third test, so the two deletes hit the first and
		// second tests and not the same one twice.
		assertNotNull(TeacherPlatform.waitFor(() -> mine.getExpandableListAdapter().getGroupCount() == 1 ? true : null));
		View row = mine.getExpandableListAdapter().getGroupView(0, false, null, mine);
		assertEquals("第三章测验", ((TextView) row.findViewById(R.id.tv_text_child_name)).getText().toString());
	}

	/** Saving an edited test whose single-choice score was emptied asks for that score. */
	@Test
	public void editedTestWithoutItsSingleChoiceScoreAsksForIt() throws Exception {
		// The editor is opened straight from an intent with examID e1 and an empty courseId,
		// skipping the list; platform.main serves as the context.
		Intent open = new Intent(platform.main, TeaEditorTestActivity.class).putExtra("courseId", "").putExtra("examID", "e1");
		TeaEditorTestActivity edit = Robolectric.buildActivity(TeaEditorTestActivity.class, open).setup().get();
		EditText name = edit.findViewById(R.id.et_test_name);
		assertNotNull(TeacherPlatform.waitFor(() -> "第一章测验".contentEquals(name.getText()) ? true : null));
		((EditText) edit.findViewById(R.id.et_test_single_score)).setText("");
		// The multiple-choice score still holds 50, so the blank single-choice box is the only
		// thing missing.
		assertEquals("50", ((EditText) edit.findViewById(R.id.et_test_more_score)).getText().toString());
		edit.findViewById(R.id.tv_sure).performClick();
		assertEquals("请输入单选题分数", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the refused save.
		assertTrue(!edit.isFinishing());
	}

	/** Drags the page up until the first question's 预览 shows whole, touches it, and sees that question's preview open. */
	private static void assertPreviewsFirstQuestion(Activity screen) {
		// Both new and edit screens hold their question list under the same id, so the helper
		// serves both.
		ExpandableListView list = screen.findViewById(R.id.mExpandableListView);
		// Idling binds the list's rows, so the child views read below exist.
		shadowOf(Looper.getMainLooper()).idle();
		// The packed position of group 0 child 0 turns into a flat position that getChildAt uses
		// as a child index, which matches only while the list shows its first row at the top.
		FullScreen.touch(FullScreen.dragIntoSight(list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)))
				.findViewById(R.id.b_preview_child_test)));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeaPreviewTestActivity.class.getName(), open.getComponent().getClassName());
		// The preview URL must end with questionId= and the id of that same first question from
		// the adapter.
		assertTrue(open.getStringExtra("url").endsWith("questionId="
				+ ((MyTest.QuestionList) list.getExpandableListAdapter().getChild(0, 0)).getId()));
	}

	/**
	 * In the same order as the boxes walked by labels, joined by single spaces.
	 */
	private static final String LABELS = "测验名称 测验时长（分钟） 多选题个数 多选题每题分数 单选题个数 单选题每题分数";

	/** The label beside each box of the test's settings, in order, each shown with a size. */
	private static String labels(Activity screen) {
		StringBuilder labels = new StringBuilder();
		for (int box : new int[] {R.id.et_test_name, R.id.et_test_time, R.id.et_test_more_num, R.id.et_test_more_score,
				R.id.et_test_single_num, R.id.et_test_single_score}) {
			// Each box must share its parent with its label, and the label must be that parent's
			// first child.
			TextView label = (TextView) ((ViewGroup) screen.findViewById(box).getParent()).getChildAt(0);
			// Every label must be on screen with a nonzero width and height, not merely present.
			assertTrue(label.isShown() && label.getWidth() > 0 && label.getHeight() > 0);
			// A space goes in only before the second and later labels, so six labels give five
			// spaces and none at either end.
			labels.append(labels.length() > 0 ? " " : "").append(label.getText());
		}
		return labels.toString();
	}
}
