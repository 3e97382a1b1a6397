package com.talsarel.school.teacher.home.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.modules.base.dialog.AssignScoreDialog;
import com.talsarel.school.modules.base.dialog.CountTimeDialog;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.question.fragment.ClassRoomQuestionView;
import com.talsarel.school.teacher.home.question.fragment.MyQuestionView;
import com.talsarel.school.teacher.home.question.fragment.SchoolQuestionView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.tbbj.framework.include.APN;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.INetConnectionListener;

/**
 * K9: a question from the teacher's own bank (course, knowledge tree) is put to the class, timed, collected, and its result
 * page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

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
	public void questionIsAskedCollectedAndItsResultsOpen() throws Exception {
		// 我的 tab: the teacher's courses; a course opens its knowledge tree.
		HomeTeaQuestionActivity bank = Robolectric.buildActivity(HomeTeaQuestionActivity.class).setup().get();
		// strip fails unless the three tab layouts are shown on one row, left to right, each with
		// a width; it joins their labels with single spaces.
		assertEquals("课堂 我的 学校", TeacherPlatform.strip(bank.findViewById(R.id.mineTab1Layout), bank.findViewById(R.id.mineTab2Layout),
				bank.findViewById(R.id.mineTab3Layout)));
		bank.findViewById(R.id.mineTab2Layout).performClick();
		ExpandableListView mine = ((PullToRefreshExpandableListView) TeacherPlatform.find(bank.getWindow().getDecorView(),
				MyQuestionView.class).findViewById(R.id.mExpandableListView)).getRefreshableView();
		// Exactly one group, one course, is expected in the teacher's own list.
		assertNotNull(TeacherPlatform.waitFor(() -> mine.getExpandableListAdapter().getGroupCount() == 1 ? true : null));
		TextView course = mine.getExpandableListAdapter().getGroupView(0, false, null, mine).findViewById(R.id.groupNameTextView);
		assertEquals("高等数学   [共1道]", course.getText().toString());
		// The list must have a height, so the loaded course is actually laid out on screen and not
		// just held by the adapter.
		assertTrue(mine.getHeight() > 0);
		// Group 0 is clicked by its flat list position, converted from its packed group position,
		// because performItemClick takes a list position.
		mine.performItemClick(null, mine.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		// The start is read right after the click with no wait, so the course row must start the
		// knowledge tree within the click itself.
		Intent tree = shadowOf(bank).getNextStartedActivity();
		assertEquals(ListKnowledgeActivity.class.getName(), tree.getComponent().getClassName());

		// The chapter opens below itself; its question opens the question page.
		ListKnowledgeActivity knowledge = Robolectric.buildActivity(ListKnowledgeActivity.class, tree).setup().get();
		ListView points = ((PullToRefreshListView) knowledge.findViewById(R.id.listView)).getRefreshableView();
		// Rows are counted past the pull-to-refresh list's header views, so the first data row is
		// at getHeaderViewsCount().
		assertNotNull(TeacherPlatform.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() > points.getHeaderViewsCount() ? true : null));
		TextView chapter = points.getAdapter().getView(points.getHeaderViewsCount(), null, points).findViewById(R.id.tv_name);
		assertEquals("第一章 极限(1)", chapter.getText().toString());
		// Tapping the chapter opens it in place: items grows to two, the chapter and its one
		// question, which is the row just below it.
		points.performItemClick(null, points.getHeaderViewsCount(), 0);
		assertNotNull(TeacherPlatform.waitFor(() -> knowledge.items.size() == 2 ? true : null));
		points.performItemClick(null, points.getHeaderViewsCount() + 1, 0);
		Intent details = shadowOf(knowledge).getNextStartedActivity();
		assertEquals(TeaQuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("q1", details.getStringExtra("examQuestionId"));

		// Started: the class gets the question (FLAG 4, cmd 1); stopped: cmd 2, then the results.
		TeaQuestionDetailsActivity question = Robolectric.buildActivity(TeaQuestionDetailsActivity.class, details).setup().get();
		// The start button; the timer dialog and the classroom line both come after the start is
		// handled, so both are waited for.
		question.findViewById(R.id.okRelativeLayout).performClick();
		// ShadowDialog keeps every dialog shown in this test, and the first CountTimeDialog among
		// them is the timer.
		Dialog timing = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof CountTimeDialog).findFirst().orElse(null));
		// sent looks for a classroom line holding every part, with single quotes turned into
		// double quotes. So 'FLAG':'4' matches "FLAG":"4" in the JSON the member socket received.
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'4'", "'cmd':'1'", "'questionRecordId':'qrec1'")));
		TextView answered = timing.findViewById(R.id.tv_alreadynum);
		// contentEquals compares the TextView's CharSequence directly; the count is polled until
		// it reads one submission.
		assertNotNull(TeacherPlatform.waitFor(() -> "提交人数:1".contentEquals(answered.getText()) ? true : null));

		// Ends the question; the stop line carries cmd 2 for the same record.
		timing.findViewById(R.id.overButton).performClick();
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'4'", "'cmd':'2'", "'questionRecordId':'qrec1'")));
		// Moves the main looper's clock three seconds ahead, so work posted up to that far ahead
		// runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent result = shadowOf(question).getNextStartedActivity();
		assertEquals(TeaQuestionSubjectiveResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("qrec1", result.getStringExtra("QuestionRecordId"));
		// The timer has been dismissed by the time the results open.
		assertTrue(!timing.isShowing());
	}

	/** The start tapped twice before the class is told: one question starts, with one timer. */
	@Test
	public void secondStartTapStartsNothing() throws Exception {
		// Built by hand instead of through the bank: flag 0, question type 3 and about:blank as
		// the page's url, so the page's web content loads nothing.
		Intent details = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TeaQuestionDetailsActivity.class)
				.putExtra("flag", 0).putExtra("questionType", "3").putExtra("examQuestionId", "q1").putExtra("url", "about:blank");
		TeaQuestionDetailsActivity question = Robolectric.buildActivity(TeaQuestionDetailsActivity.class, details).setup().get();
		question.findViewById(R.id.okRelativeLayout).performClick();
		// The looper is not idled between the taps, so the second tap lands before the first start
		// has been answered.
		question.findViewById(R.id.okRelativeLayout).performClick();
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'4'", "'cmd':'1'", "'questionRecordId':'qrec1'")));
		// Real sleeps let any second request be answered on its thread, and looper time lets any
		// second timer be shown, before counting.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Counted over every dialog shown in the test, so a second timer, even one already
		// dismissed, would make it two.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CountTimeDialog).count());
	}

	/** The 课堂 tab lists the questions of the lesson in session; one opens its question page. */
	@Test
	public void classTabListsTheLessonsQuestions() throws Exception {
		HomeTeaQuestionActivity bank = Robolectric.buildActivity(HomeTeaQuestionActivity.class).setup().get();
		bank.findViewById(R.id.mineTab1Layout).performClick();
		// This list is a plain ListView reached without a pull-to-refresh wrapper, and position 0
		// is taken as its first question.
		ListView questions = TeacherPlatform.find(bank.getWindow().getDecorView(), ClassRoomQuestionView.class).findViewById(R.id.listView);
		// One question is expected for the lesson in session.
		assertNotNull(TeacherPlatform.waitFor(() -> questions.getAdapter().getCount() == 1 ? true : null));
		questions.performItemClick(null, 0, 0);
		Intent details = shadowOf(bank).getNextStartedActivity();
		assertEquals(TeaQuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("q1", details.getStringExtra("examQuestionId"));
	}

	/** A choice question's score confirmed with the field left empty keeps the page up and starts nothing. */
	@Test
	public void emptyScoreKeepsThePage() throws Exception {
		// flag 1 with question type 1 is the choice question, whose start asks for a score in an
		// AssignScoreDialog first.
		Intent details = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TeaQuestionDetailsActivity.class)
				.putExtra("flag", 1).putExtra("questionType", "1").putExtra("examQuestionId", "q1").putExtra("url", "about:blank");
		TeaQuestionDetailsActivity question = Robolectric.buildActivity(TeaQuestionDetailsActivity.class, details).setup().get();
		question.findViewById(R.id.okRelativeLayout).performClick();
		Dialog score = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AssignScoreDialog).findFirst().orElse(null));
		((EditText) score.findViewById(R.id.et_point_number)).setText("");
		score.findViewById(R.id.b_sure).performClick();
		// Runs everything already queued on the main looper, so the confirm's effects have
		// happened before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is gone while the question page stays open and is not finishing.
		assertTrue(!question.isFinishing() && !score.isShowing());
	}

	/** An empty subject answer while the cached subjects show empties the grid, so no stale cell is left to tap. */
	@Test
	public void emptySubjectAnswerEmptiesTheGrid() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		// The app's three cached subjects must be loaded first; they are what the grid shows
		// before the new answer arrives.
		assertNotNull(TeacherPlatform.waitFor(() -> app.majorList.size() == 3 ? true : null));
		platform.put("app/school/init_static.action/dictType=priSubject", "{\"STATUS\":\"0\",\"result\":[]}");
		// The latch holds the page's subject request back until the grid has been checked with its
		// cached cells.
		CountDownLatch shown = new CountDownLatch(1);
		// isNetworkAvailable blocks on the latch, so the request made while the search page is set
		// up waits on its own thread instead of being answered before the grid is checked.
		ClientSession.getInstance().setNetConnectionListener(new INetConnectionListener() { // the answer comes once the grid shows
			public ConnectivityManager getConnectivityManager() {
				return app.getConnectivityManager();
			}

			// Blocks the asking thread until countDown, then reports the network up; an interrupt
			// only ends the wait early.
			public boolean isNetworkAvailable() {
				try {
					shown.await();
				} catch (InterruptedException e) {
				}
				return true;
			}

			public APN getCurrentAPN() {
				return app.getCurrentAPN();
			}
		});
		SearchMajorActivity search = Robolectric.buildActivity(SearchMajorActivity.class).setup().get();
		// The application is put back as the listener right after setup, so only the request made
		// during setup is held.
		ClientSession.getInstance().setNetConnectionListener(app);
		GridView grid = search.findViewById(R.id.mGridView);
		// Three cells from the cached subjects, while the empty answer is still held back.
		assertEquals(3, grid.getChildCount());
		shown.countDown();
		// Waits for the empty answer to clear the app's subject list, then idles so the grid is
		// redrawn empty.
		assertNotNull(TeacherPlatform.waitFor(() -> app.majorList.isEmpty() ? true : null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getChildCount());
	}

	/** A tapped subject tab loads its questions on the main thread 800 ms later, not from a timer thread. */
	@Test
	public void subjectTabLoadsOnTheMainThread() throws Exception {
		View tabs = schoolTabs(Robolectric.buildActivity(HomeTeaQuestionActivity.class).setup().get());
		PrintStream out = System.out;
		List<String> asked = TeacherPlatform.printed("POST /app/question/school_question.action");
		try {
			// Tag 0 is 全部, so tag 1 is the first subject tab; its load asks with subSubject=0101.
			tap(tabs, 1);
			// Real time passes while the main looper is not run: a load posted to the main thread
			// cannot have gone out yet, but one from a timer thread would have.
			Thread.sleep(1500); // the main looper stands still meanwhile
			assertTrue(asked.stream().noneMatch(line -> line.contains("subSubject=0101")));
			// waitFor now runs the looper, and the delayed load goes out.
			assertNotNull(TeacherPlatform.waitFor(() -> asked.stream().anyMatch(line -> line.contains("subSubject=0101")) ? true : null));
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * A college picked after paging the subject tabs starts on its own first page and pages on from there; one of 30 or
	 * fewer subjects stays one page, and one with no subjects shows 全部 alone.
	 */
	@Test
	public void pickedCollegeStartsItsOwnTabs() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		// subjectDicts must be loaded too, so that the reload below has replaced the first answer
		// when the count is checked.
		assertNotNull(TeacherPlatform.waitFor(() -> app.majorList.size() == 3 && app.subjectDicts != null ? true : null));
		// Two colleges with 40 subjects each, A1 to A40 and B1 to B40, with codes such as 011 to
		// 0140 built by college().
		platform.put("app/school/init_static.action/dictType=subject", "{\"STATUS\":\"0\",\"result\":[" + college("01", "A", 40)
				+ "," + college("02", "B", 40) + "]}");
		app.getSubjectData();
		assertNotNull(TeacherPlatform.waitFor(() -> app.subjectDicts.get(0).getResult().size() == 40 ? true : null));
		HomeTeaQuestionActivity bank = Robolectric.buildActivity(HomeTeaQuestionActivity.class).setup().get();
		View tabs = schoolTabs(bank);
		// Tag 29 is the last tab of the first page; tapping it pages on, and the new page starts
		// at the tapped A29 and holds A29 to A40, 12 tabs.
		tap(tabs, 29);
		assertEquals("A29 12", page(tabs));
		pick(bank, app.majorList.get(1));
		// Picking B starts again from its first page: 全部 and B1 to B29, 30 tabs.
		assertEquals("全部 30", page(tabs));
		tap(tabs, 29);
		assertEquals("B29 12", page(tabs));
		pick(bank, app.majorList.get(2));
		// The third college has no entry in the subject answer, so only 全部 is shown.
		assertEquals("全部 1", page(tabs));

		// Now college A has only two subjects, well under 30.
		platform.put("app/school/init_static.action/dictType=subject", "{\"STATUS\":\"0\",\"result\":[" + college("01", "A", 2) + "]}");
		app.getSubjectData();
		assertNotNull(TeacherPlatform.waitFor(() -> app.subjectDicts.size() == 1 ? true : null));
		pick(bank, app.majorList.get(0));
		tap(tabs, 2);
		// 全部, A1 and A2 fit one page, so tapping A2 (tag 2) leaves the page at 3 tabs instead of
		// paging on.
		assertEquals("全部 3", page(tabs));
	}

	/**
	 * Builds one college entry of the subject answer; college("01", "A", 2) gives priCode 01 and
	 * priName A, with subjects 011/A1 and 012/A2.
	 */
	private static String college(String code, String name, int subjects) {
		StringBuilder json = new StringBuilder("{\"priCode\":\"" + code + "\",\"priName\":\"" + name + "\",\"result\":[");
		for (int i = 1; i <= subjects; i++) {
			json.append(i > 1 ? "," : "").append("{\"subCode\":\"" + code + i + "\",\"subName\":\"" + name + i + "\"}");
		}
		return json.append("]}").toString();
	}

	/** The 学校 tab shown; its subject tabs. */
	private static View schoolTabs(HomeTeaQuestionActivity bank) {
		bank.findViewById(R.id.mineTab3Layout).performClick();
		return TeacherPlatform.find(bank.getWindow().getDecorView(), SchoolQuestionView.class).findViewById(R.id.customHorizontalScrollView);
	}

	private static void tap(View tabs, int index) throws InterruptedException {
		// Waits, idling the looper, until a view tagged with that index exists, then clicks it; if
		// none appears, waitFor returns null and the click throws.
		TeacherPlatform.<View>waitFor(() -> tabs.findViewWithTag(index)).performClick();
	}

	/** The first subject tab's name and the number of tabs. */
	private static String page(View tabs) {
		// Idles first so the tabs from the last tap or pick are laid out. Tags run 0, 1, 2 and on
		// without gaps, so counting up to the first missing tag counts the page.
		shadowOf(Looper.getMainLooper()).idle();
		int count = 0;
		while (tabs.findViewWithTag(count) != null) {
			count++;
		}
		return ((TextView) tabs.findViewWithTag(0).findViewById(R.id.tv_item)).getText() + " " + count;
	}

	/** Another college picked through 切换学院 and the subject search. */
	private static void pick(HomeTeaQuestionActivity bank, Dict college) throws InterruptedException {
		Thread.sleep(1000); // the button takes one tap a second
		bank.findViewById(R.id.bt_switch_college).performClick();
		// The switch opens the search page for a result, and the picked college is handed back as
		// the Dict extra "dict".
		Intent search = shadowOf(bank).getNextStartedActivityForResult().intent;
		shadowOf(bank).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("dict", college));
	}
}
