/*
 * Runs the settings and service screens against a local SchoolServer built from the stub data
 * directory, with the API domain pointed at it and the shipped student already logged in. Each
 * test opens one screen with Robolectric, presses its controls and then checks one of four things:
 * the toast, the value stored in ConfigManager, the application's user fields or the intent that
 * was started. Replies from the server arrive on other threads. Tests that depend on a reply
 * therefore call waitFor, which sleeps briefly and drains the main looper until the expected state
 * shows up. The SchoolApplication instance and ConfigManager are the state the screens and the
 * assertions share.
 */
package com.talsarel.school.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.database.SignLogTwoDbHelper;
import com.talsarel.school.entitys.SignLogTWO;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.ClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.tbbj.framework.utils.ConfigManager;

import server.SchoolServer;

/** B3, H6, J1, J2, J4, J5, J6: the side menu's service page and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Started fresh for every test and stopped in tearDown, so no test sees another test's server
	 * state.
	 */
	private SchoolServer server;
	private SchoolApplication app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; server.port() then gives the real one, which
		// the domain strings are built from.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// Sets the API domain before the start so every address ApiConfig builds points at this
		// local server.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		// Kept so tests can read sUser, chat_notice and ConfigManager through the same application
		// the screens use.
		app = SchoolApplication.getInstance();
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls at most 500 times with 20 ms sleeps, about ten seconds in all. It returns quietly on
	 * timeout, which is why every caller asserts the condition again afterwards.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Draining the main looper runs the callbacks that deliver server replies to the
			// screen.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void serviceQrCodeIsSavedOnLongPress() {
		ServiceOnlineActivity activity = Robolectric.setupActivity(ServiceOnlineActivity.class);
		android.widget.ImageView qr = activity.findViewById(R.id.zxing_iv);
		// A missing drawable is mapped to 0, so the test fails on the resource comparison instead
		// of throwing a NullPointerException.
		assertEquals("the picture a long press saves is shown", R.drawable.qxkt, qr.getDrawable() == null ? 0 : shadowOf(qr.getDrawable()).getCreatedFromResId());
		// True only when part of the image is actually on screen, so the long press below hits a
		// visible view.
		assertTrue(qr.getGlobalVisibleRect(new android.graphics.Rect()));
		qr.performLongClick();
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsThePasswordAndTheUserAndOpensLogin() {
		// A stored password is seeded first, so the test can prove that logout clears it.
		ConfigManager.getInstance(app).putString("password", "secret");
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.quitButton).performClick();

		// Logout leaves an empty string rather than the old value.
		assertEquals("", ConfigManager.getInstance(app).loadString("password"));
		assertNull(app.sUser);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isFromSwitch", false));
	}

	@Test
	public void chatNoticeSwitchIsKept() {
		NewNoticeActivity activity = Robolectric.setupActivity(NewNoticeActivity.class);
		activity.findViewById(R.id.ChatNoticeCheckBox).performClick();
		// One tap turns the switch off; the application records the off state as 2.
		assertEquals(2, app.chat_notice);
		assertFalse(((CheckBox) activity.findViewById(R.id.ChatNoticeCheckBox)).isChecked());
	}

	@Test
	public void passwordChangeNeedsMatchingEntriesAndSavesTheNewPassword() throws Exception {
		ModifyPasswordActivity activity = Robolectric.setupActivity(ModifyPasswordActivity.class);
		// each box asks for its own password
		assertEquals("请输入旧密码", ((EditText) activity.findViewById(R.id.old_password)).getHint().toString());
		assertEquals("请输入新密码", ((EditText) activity.findViewById(R.id.password)).getHint().toString());
		assertEquals("请确认新密码", ((EditText) activity.findViewById(R.id.confirm_password)).getHint().toString());
		((EditText) activity.findViewById(R.id.old_password)).setText("old");
		((EditText) activity.findViewById(R.id.password)).setText("new1");
		((EditText) activity.findViewById(R.id.confirm_password)).setText("new2");
		// The click time is reset before each of the three taps so that none of them is dropped.
		ClickUtils.setLastClickTime();
		activity.findViewById(R.id.confirm).performClick();
		// The mismatch is caught locally, before any request, so the toast is already there
		// without waiting.
		assertEquals("两次输入的新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.confirm_password)).setText("new1");
		ClickUtils.setLastClickTime(); // the confirm button drops a second tap within a second
		activity.findViewById(R.id.confirm).performClick();
		// The old password is checked by the server, so the refusal comes back on another thread
		// and has to be waited for.
		waitFor(() -> ShadowToast.showedToast("原密码错误"));
		assertTrue(ShadowToast.showedToast("原密码错误"));

		((EditText) activity.findViewById(R.id.old_password)).setText("123456"); // the shipped password
		ClickUtils.setLastClickTime();
		activity.findViewById(R.id.confirm).performClick();
		// A correct old password makes the screen finish once the server accepts the change.
		waitFor(activity::isFinishing);

		assertTrue(activity.isFinishing());
		// The new password replaces the stored one.
		assertEquals("new1", ConfigManager.getInstance(app).loadString("password"));
	}

	@Test
	public void privacySwitchIsSentAndKept() throws Exception {
		PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
		// the screen saves each box's state as it loads; those answers come back in any order, so the switch waits for them
		waitFor(TestSchoolApplication::requestsAnswered);
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) activity.findViewById(R.id.friendsVerifyCheckBox)).setChecked(false);
		// Unchecking the box sends the change. The wait ends once the user's friendAuth reads 0,
		// while searchAuth stays 1, showing that only that one box changed.
		waitFor(() -> app.sUser.getFriendAuth() == 0);
		assertEquals(0, app.sUser.getFriendAuth());
		assertEquals(1, app.sUser.getSearchAuth());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		// An empty feedback text is rejected before any request is sent.
		activity.findViewById(R.id.okRelativeLayout).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.contentEditText)).setText("希望增加夜间模式");
		activity.findViewById(R.id.okRelativeLayout).performClick();
		// The success toast is checked only after the screen has finished.
		waitFor(activity::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndClearsTheCache() throws Exception {
		// Mounting external storage makes getExternalStorageDirectory usable for the files below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File download = new File(root, "GaoJiao/Download/a.pdf");
		File cache = new File(root, "Tbbj/image/b.jpg");
		// One 2048-byte file goes into each folder the about screen counts: 2 × 2048 = 4096 bytes,
		// and 4096 / 1024 gives the 4.0KB expected below.
		for (File f : new File[] { download, cache }) {
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[2048]);
			}
		}
		// Robolectric hands out the platform's adaptive default icon; the app's own icon is a bitmap.
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// Setup runs the screen's creation, which fills in the version and measures the cache.
		AboutQXKTActivity activity = Robolectric.setupActivity(AboutQXKTActivity.class);
		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
		assertEquals("4.0KB", ((TextView) activity.findViewById(R.id.cache_size)).getText().toString());

		// Clearing deletes both files and measures again, so the label drops to 0.0KB.
		activity.findViewById(R.id.clear_cache).performClick();
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		assertFalse(download.exists() || cache.exists());
		assertEquals("0.0KB", ((TextView) activity.findViewById(R.id.cache_size)).getText().toString());
	}

	@Test
	public void signProgressLogIsListed() {
		SignLogTWO log = new SignLogTWO();
		log.time = "2024-03-01 08:01:02";
		log.isreceived = "定位完成";
		// The row is written to the database before the screen opens, so the list loads it.
		SignLogTwoDbHelper.getInstance(app).insert(log);

		Activity activity = Robolectric.setupActivity(SignLogTWOActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.signlog_list);
		// Row 0 is taken straight from the adapter, which builds it without a layout pass; the row
		// itself adds the 状态 and 时间 prefixes.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("状态：定位完成", ((TextView) row.findViewById(R.id.sign_state)).getText().toString());
		assertEquals("时间：2024-03-01 08:01:02", ((TextView) row.findViewById(R.id.sign_time)).getText().toString());
	}
}
