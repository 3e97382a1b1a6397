/*
 * Robolectric tests of the public-account screens, run against a SchoolServer started for each
 * test from the stub data folder. Each test logs in the stored student, opens
 * PublicAccountActivity and drives its search, info and create views by clicks and touches.
 * Replies arrive on other threads, so waitFor polls a condition while draining the main looper,
 * and find locates a view of a given class anywhere in the window. Screens the app starts are only
 * recorded by Robolectric, so each one is built from the recorded intent. Request lines are
 * captured through TeacherPlatform.printed, and System.out is saved before each capture and put
 * back after it.
 */
package com.talsarel.school.modules.publicaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.publicaccount.view.PublicAccountCreateView;
import com.talsarel.school.modules.publicaccount.view.PublicAccountInfoView;
import com.talsarel.school.modules.publicaccount.view.PublicAccountSearchView;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** G9, G10: reading, commenting on and following public accounts; applying for a new one with its logo, posting to one and renaming it. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

	/**
	 * A new server for each test: setUp starts it and tearDown stops it, so state one test changes
	 * on the server does not reach the next test.
	 */
	private SchoolServer server;
	private PublicAccountActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed in and the real port is read back through server.port(), so the app's
		// address below always matches the running server.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// the stored student logs in at start; the accounts and their messages are those of the logged-in user
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// setupActivity creates, starts and resumes the screen; the info view is already in the
		// window at this point, which the comment test relies on because it switches no tab.
		activity = Robolectric.setupActivity(PublicAccountActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Checks the condition first, then sleeps 20 ms and runs the main looper's pending work, up to
	 * 1000 rounds (about 20 s). A condition that already holds returns at once. On timeout it
	 * returns without failing, so the assertions after each call are what fail.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Depth-first search in child order that includes the root itself. It returns the first view
	 * that is an instance of the type, a subclass counting too, and null if none matches.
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

	@Test
	public void searchedAccountIsFollowed() throws Exception {
		// The second tab shows the search view, which loads the account list on its own.
		activity.findViewById(R.id.mineTab2Layout).performClick();
		PublicAccountSearchView search = find(activity.getWindow().getDecorView(), PublicAccountSearchView.class);
		// The pull-to-refresh wrapper holds the real ListView, and the adapter is read from that
		// inner view.
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
		// The stub data holds two accounts for this student: row 0 is not followed yet, and row 1
		// is one the student created, as the posting test shows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A null convertView makes the adapter build a new row, so its labels come from the
		// adapter's data at this moment.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("学生会", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("关注", ((TextView) row.findViewById(R.id.stateTextView)).getText().toString());

		// Clicking the row's state area sends the follow request, and the reply is shown only as a
		// toast.
		row.findViewById(R.id.stateLayout).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// A new row is built again, so the state label reflects the data after the follow and not
		// the row made before it.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("取消", ((TextView) row.findViewById(R.id.stateTextView)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp") // a phone's screen, taller than the message list over the keyboard
	public void messageOfAFollowedAccountIsCommentedAndOpened() throws Exception {
		PublicAccountInfoView info = find(activity.getWindow().getDecorView(), PublicAccountInfoView.class);
		final ListView list = ((PullToRefreshListView) info.findViewById(R.id.listView)).getRefreshableView();
		// The followed account has one message in the stub data.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// the page loads its messages as it opens and again as it resumes: the comment waits for the last answer
		waitFor(TestSchoolApplication::requestsAnswered);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周五晚上有迎新晚会", ((TextView) row.findViewById(R.id.contentTextview)).getText().toString());

		// a finger on 评论 asks for the keyboard; the comment bar opens once the keyboard shrinks the page
		FullScreen.touch(info.findViewById(R.id.commentTextView));
		FullScreen.keyboardOpens(activity);
		((EditText) info.findViewById(R.id.et_sendmessage)).setText("周五见");
		// printed redirects what the app prints. The finally block restores System.out even if the
		// wait or the touch throws.
		PrintStream out = System.out;
		List<String> sent = TeacherPlatform.printed("POST /app/publicorg/add_public_org_msg_comment.action ");
		// The adapter's message object is taken before sending, and the wait polls that same
		// instance. Its comment count must reach 2, one more than before the send.
		final PublicOrgMsg msg = (PublicOrgMsg) list.getAdapter().getItem(0);
		try {
			FullScreen.touch(info.findViewById(R.id.send_tv));
			waitFor(() -> msg.getCommentNum() == 2);
		} finally {
			System.setOut(out);
		}
		// Exactly one comment POST is expected, and it must carry the typed text as its content
		// field. On failure the message shows the captured lines.
		assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).contains(" content=周五见 "));
		// The new comment sits at index 0, ahead of the comment that was already there, and
		// carries the logged-in student's nickname.
		assertEquals("周五见", msg.getComments().get(0).getContent());
		assertEquals("张同学", msg.getComments().get(0).getUserNickName());

		// The item click only records the start of the message's page. The test then builds that
		// page itself from the same intent.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		PublicAccountDetailActivity messages = Robolectric.buildActivity(PublicAccountDetailActivity.class, detail).setup().get();
		final ListView ofAccount = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> ofAccount.getAdapter().getCount() == 1);
		assertEquals(1, ofAccount.getAdapter().getCount());
		// the message's page opens its comment bar the same way
		FullScreen.touch(messages.findViewById(R.id.commentTextView));
		FullScreen.keyboardOpens(messages);
		// isShown is true only if the send button and all its ancestors are visible, so this
		// checks that the comment bar opened after the keyboard.
		assertTrue(messages.findViewById(R.id.send_tv).isShown());
		// the title bar's button opens the account's own page
		FullScreen.touch(messages.findViewById(R.id.okRelativeLayout));
		// A one-slot array lets the lambda keep the intent. getNextStartedActivity removes it from
		// the queue, so the test must hold the first non-null result.
		final Intent[] own = new Intent[1];
		waitFor(() -> (own[0] = shadowOf(messages).getNextStartedActivity()) != null);
		assertEquals(PublicAccountInfoActivity.class.getName(), own[0].getComponent().getClassName());
	}

	@Test
	public void creatorPostsAMessageToTheirAccount() throws Exception {
		activity.findViewById(R.id.mineTab2Layout).performClick();
		PublicAccountSearchView search = find(activity.getWindow().getDecorView(), PublicAccountSearchView.class);
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the student's own account, so its state label offers posting instead of
		// following.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("发布", ((TextView) row.findViewById(R.id.stateTextView)).getText().toString());
		row.findViewById(R.id.stateLayout).performClick();
		// The posting screen is built below from the intent that the click recorded.
		Intent release = shadowOf(activity).getNextStartedActivity();

		PublicAccountReleaseInfoActivity post = Robolectric.buildActivity(PublicAccountReleaseInfoActivity.class, release).setup().get();
		((EditText) post.findViewById(R.id.contentEditText)).setText("本周六外拍");
		post.findViewById(R.id.releaseButton).performClick();
		// The screen finishes once the server accepts the post, and it sets RESULT_OK before it
		// does.
		waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// a touch on the account's row opens its details, which the creator saves renamed
		list.performItemClick(row, 1, 1);
		PublicAccountModifyInfoActivity modify = Robolectric.buildActivity(PublicAccountModifyInfoActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		((EditText) modify.findViewById(R.id.publicAccountNameEditText)).setText("摄影协会");
		modify.findViewById(R.id.okButton).performClick();
		waitFor(modify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
	}

	@Test
	public void newAccountNeedsALogoAndIsAppliedFor() throws Exception {
		// The third tab shows the application form for a new account.
		activity.findViewById(R.id.mineTab3Layout).performClick();
		PublicAccountCreateView create = find(activity.getWindow().getDecorView(), PublicAccountCreateView.class);
		((EditText) create.findViewById(R.id.et_name)).setText("摄影社");
		((EditText) create.findViewById(R.id.et_introduction)).setText("爱好摄影的同学");
		create.findViewById(R.id.bt_ok).performClick();
		// With no logo uploaded yet, the check runs before any request, so the toast is there
		// without waiting.
		assertEquals("请上传logo", ShadowToast.getTextOfLatestToast());

		// A real 64×64 PNG is written to external storage so the app can read and upload an actual
		// file.
		File logo = new File(Environment.getExternalStorageDirectory(), "logo.png");
		logo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(logo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picker is skipped: the result is delivered straight to onActivityResult with request
		// code 3021 and the file's URI as data.
		activity.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
		// The upload runs in the background, and its success toast is the sign that the logo is
		// stored.
		waitFor(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));

		create.findViewById(R.id.bt_ok).performClick();
		// peek leaves the intent in the queue, so the getNextStartedActivity call in the assertion
		// still finds it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PublicAccountApplySucceedActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
