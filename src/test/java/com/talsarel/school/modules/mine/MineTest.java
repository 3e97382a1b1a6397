/*
 * Exercises the mine tab and the coins pages against a local SchoolServer after a full login. A
 * course's wrong answers must open a review URL the server answers, and the test statistics must
 * lead through the per-course list to an answer card. The coins page must show the rank, open the
 * ranking and the shop, and stay up when tapped with the network down. setUp points ApiConfig at
 * the server and registers DownloadVideoService's binder for bindService. The helpers poll the
 * main looper, read text views and search the view tree by class. Each test then builds every
 * later screen from the intent the previous screen started.
 */
package com.talsarel.school.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.mine.view.MyWrongView;
import com.talsarel.school.modules.mine.view.TestStatisticsView;
import com.talsarel.school.modules.shop.ScoreSortActivity;
import com.talsarel.school.modules.shop.CreditActivity;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** I1, I2, I3: the mine tab's wrong answers and test statistics, and the coins page with its shop. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	private SchoolServer server;
	private SchoolApplication app;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port, which the domain below takes from server.port().
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		app = SchoolApplication.getInstance();
		Intent service = new Intent(app, DownloadVideoService.class);
		// Robolectric starts no real services, so the binder of a set-up DownloadVideoService is
		// registered for that component, and bindService calls for it connect to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
				Robolectric.setupService(DownloadVideoService.class).onBind(service));
	}

	/** The shipped student logs in from the start. */
	private void logIn() throws Exception {
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// Drains the application's queue of started intents, so later checks on the app see only
		// new starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens the start opened
		}
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most about 20 seconds. It returns quietly when time runs out, so the assertion after
		// the call is what reports a failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that includes root itself; it returns the first view of the type in child
	 * order, or null when there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The main screen on its mine tab. */
	private MainActivity openMineTab() throws Exception {
		logIn();
		// A fresh MainActivity is built after login; the tab switch is a static call, and idle
		// lets the main looper run what it posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.setCurrentFG(4);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ListView list(View page) {
		// The list sits inside a PullToRefreshListView, and the inner ListView holds the adapter.
		return ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
	}

	@Test
	public void wrongAnswersOfACourseOpenTheirReview() throws Exception {
		MainActivity main = openMineTab();
		final ListView courses = list(find(main.getWindow().getDecorView(), MyWrongView.class));
		// The server's data gives one course with wrong answers.
		waitFor(() -> courses.getAdapter().getCount() == 1);
		assertTrue("the wrong answers are on screen", courses.getGlobalVisibleRect(new Rect()));
		// Rows are built straight from the adapter rather than taken from the laid-out list.
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("高等数学", text(row, R.id.classNameTextview));

		// Tapping the course header fills linearLayoutForListView with that course's exams, which
		// are read back below.
		row.findViewById(R.id.classNameLayout).performClick();
		ViewGroup exams = (ViewGroup) row.findViewById(R.id.linearLayoutForListView);
		assertEquals("共2道错题", text(exams.getChildAt(0), R.id.testQuestionTextView));
		// the exam's timeline marks are lines, not words
		assertEquals("", text(exams.getChildAt(0), R.id.banshuxianTextView) + text(exams.getChildAt(0), R.id.quanshuxianTextView));
		exams.getChildAt(0).performClick();
		Intent review = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWrongActivity.class.getName(), review.getComponent().getClassName());
		// The review URL carries the user id after ?id= and the exam record as its last parameter,
		// and the server must answer it with HTTP 200.
		assertTrue(review.getStringExtra("url").startsWith(ApiConfig.stuExamErrorHistoryUrl + "?id=" + app.sUser.getId()));
		assertTrue(review.getStringExtra("url").endsWith("&examRecordId=er7"));
		assertEquals(200, ((HttpURLConnection) new URL(review.getStringExtra("url")).openConnection()).getResponseCode());
	}

	@Test
	public void testStatisticsLeadToTheAnswerCard() throws Exception {
		MainActivity main = openMineTab();
		// The current fragment's view, reached through the static tab adapter, holds the three tab
		// layouts.
		View page = MainActivity.mFragmentTabAdapter.getCurrentFragment().getView();
		View tab = page.findViewById(R.id.mineTab3TextView);
		assertTrue("the statistics tab is on screen", tab.getGlobalVisibleRect(new Rect()));
		// 我的下载 / 我的错题 / 考试统计 side by side in one strip
		assertEquals("考试统计", ((TextView) tab).getText().toString());
		// Equal tops and a larger left put the third tab on the same row, to the right of the
		// second.
		assertEquals(page.findViewById(R.id.mineTab1Layout).getTop(), page.findViewById(R.id.mineTab3Layout).getTop());
		assertTrue(page.findViewById(R.id.mineTab3Layout).getLeft() > page.findViewById(R.id.mineTab2Layout).getLeft());
		final ListView courses = list(find(main.getWindow().getDecorView(), TestStatisticsView.class));
		waitFor(() -> courses.getAdapter().getCount() == 1);
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("正确率：80%", text(row, R.id.rightRateTextView));
		assertEquals("1套", text(row, R.id.completeTextView)); // the one test its list and card give
		// Position 0 and id 0 click the single course row.
		courses.performItemClick(row, 0, 0);
		Intent statistics = shadowOf(main).getNextStartedActivity();
		assertEquals(CourseStatisticalActivity.class.getName(), statistics.getComponent().getClassName());

		CourseStatisticalActivity byCourse = Robolectric.buildActivity(CourseStatisticalActivity.class, statistics).setup().get();
		// The first listView found in the decor holds the course's exams.
		final ListView exams = list(byCourse.getWindow().getDecorView());
		waitFor(() -> exams.getAdapter().getCount() == 1);
		// A further idle lets the list lay out its children; getChildAt skips the header views to
		// reach the first exam row.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the exam's score bar is on screen",
				exams.getChildAt(exams.getHeaderViewsCount()).findViewById(R.id.customProgressView).getGlobalVisibleRect(new Rect()));
		exams.performItemClick(exams.getAdapter().getView(0, null, exams), 0, 0);
		Intent card = shadowOf(byCourse).getNextStartedActivity();
		assertEquals("er7", card.getStringExtra("examRecordId"));

		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, card).setup().get();
		// Moves the main looper's clock forward two seconds, so posts delayed within that time run
		// before the poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "8".equals(text(sheet.getWindow().getDecorView(), R.id.rightTextView)));
		assertEquals("第一章测验", text(sheet.getWindow().getDecorView(), R.id.titleTextView));
		assertEquals("8", text(sheet.getWindow().getDecorView(), R.id.rightTextView));
		assertEquals("道/10道", text(sheet.getWindow().getDecorView(), R.id.countTextView));
		// the card is mine, a cell for each of its ten questions
		assertEquals("张三", text(sheet.getWindow().getDecorView(), R.id.nameTextView));
		ArrayList<View> tenth = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any text containing "10", so exactly one match means only
		// the tenth question's cell holds that text.
		sheet.findViewById(R.id.customHorizontalScrollView).findViewsWithText(tenth, "10", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tenth.size());
	}

	@Test
	public void coinsPageShowsMyRankAndOpensTheShop() throws Exception {
		logIn();
		MyInfoActivity coins = Robolectric.setupActivity(MyInfoActivity.class);
		// The rank shown as 12 comes from the server once the page's requests return.
		waitFor(() -> "12名".equals(text(coins.getWindow().getDecorView(), R.id.myOrderTextView)));
		assertEquals("12名", text(coins.getWindow().getDecorView(), R.id.myOrderTextView));
		assertEquals("300", text(coins.getWindow().getDecorView(), R.id.myScoreTextView));

		// The ranking puts me first among those of my rank.
		coins.findViewById(R.id.mySortLinearLayout).performClick();
		// The intent the rank row started is replayed into a real ScoreSortActivity.
		ScoreSortActivity ranking = Robolectric.buildActivity(ScoreSortActivity.class, shadowOf(coins).getNextStartedActivity()).setup().get();
		final ListView ranks = (ListView) ranking.findViewById(R.id.sortListView);
		// my_sort is found by searching inside the list's own views. Adapter row 2 must name the
		// logged-in student.
		waitFor(() -> "12名".equals(text(ranks, R.id.my_sort)) && "张同学".equals(text(ranks.getAdapter().getView(2, null, ranks), R.id.score_sort_name)));
		assertEquals("12名", text(ranks, R.id.my_sort));
		assertEquals("张同学", text(ranks.getAdapter().getView(2, null, ranks), R.id.score_sort_name));

		coins.findViewById(R.id.go_shop_imageView).performClick();
		// The shop can start after the tap returns, so the wait peeks, which leaves the intent
		// queued for the get below.
		waitFor(() -> shadowOf(coins).peekNextStartedActivity() != null);
		Intent shop = shadowOf(coins).getNextStartedActivity();
		assertEquals(CreditActivity.class.getName(), shop.getComponent().getClassName());

		CreditActivity page = Robolectric.buildActivity(CreditActivity.class, shop).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The shop page loads a URL that carries the user's id as uid.
		assertEquals("https://mall.example/credit?uid=1001", shadowOf(web).getLastLoadedUrl());
	}

	/** I3: the rank row and the rules link tapped before my score has come, here with the network down, open nothing and keep the page. */
	@Test
	public void coinsPageTappedBeforeMyScoreHasComeStaysUp() throws Exception {
		logIn();
		// Loopback port 1 is expected to refuse connections, so the page's score requests fail and
		// it never gets its data.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:1");
		MyInfoActivity coins = Robolectric.setupActivity(MyInfoActivity.class);
		coins.findViewById(R.id.mySortLinearLayout).performClick();
		coins.findViewById(R.id.score_rule_textview).performClick();
		// Both taps came before any score, and after idle no activity was started and the page is
		// not finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(coins).getNextStartedActivity());
		assertFalse(coins.isFinishing());
	}
}
