/*
 * Drives the account screens in Robolectric against a local test server that each test starts on
 * its own port. The flows covered are identity checks, registering, appeals, password reset and
 * changing the phone number. Each test builds an activity, fills its EditTexts and clicks. Then,
 * with the await helper, it polls while running the main looper until an answer shows up, such as
 * a started Intent, a finishing activity, a toast or a cleared field. That Intent is then fed into
 * the next activity or checked. The saved phone and password, the user id and the user type are
 * read back from ConfigManager and SchoolApplication.
 */
package com.talsarel.school.modules.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Academy;
import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.settings.AccountSecurityActivity;
import com.talsarel.school.modules.settings.SettingsActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.ClickUtils;
import com.talsarel.school.util.PrivacyManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.utils.ConfigManager;

import server.SchoolServer;

/** A4 verify identity, A5 register, A6 appeal, A7 reset a forgotten password, J3 change the bound phone number. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

	/**
	 * A new server for each test, stopped in tearDown.
	 */
	private SchoolServer server;
	/**
	 * The server's base address. It is passed to ApiConfig, to the school built in the first test
	 * and to AppStart.
	 */
	private String domain;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		// ClickUtils.setLastClickTime is also called again right before later clicks in the tests
		// below.
		ClickUtils.setLastClickTime();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls the condition up to 1000 times with 20 ms sleeps, about 20 s in all, and runs the main
	 * looper's queue after each sleep. Callbacks posted to it, such as server answers, run only
	 * then. A condition already true returns at once. A timeout returns quietly, so the assertion
	 * that follows is what fails.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Builds the ValidInfo extra that the register and appeal screens expect. For example, id "v3"
	 * gives validStr "vs-v3".
	 */
	private static ValidInfo validInfo(String id) {
		ValidInfo info = new ValidInfo();
		info.setId(id);
		info.setValidStr("vs-" + id);
		return info;
	}

	@Test
	public void registeringFromLoginVerifiesSchoolAcademyAndNumberFirst() throws Exception {
		// Both the service URL and the VE URL of the school point at the local server.
		School school = new School();
		school.setSchoolName("测试大学");
		school.setSchoolServiceURL(domain);
		school.setVeURL(domain + "/ve/");
		// Clearing both lists means the academy count awaited below can come only from the load
		// that picking the school starts.
		SchoolApplication.getInstance().schoolList.clear();
		SchoolApplication.getInstance().schoolList.add(school);
		SchoolApplication.getInstance().academyList.clear();
		PrivacyManager.getInstance().setAgreeSecret(true);
		PrivacyManager.getInstance().setPermissionTime(System.currentTimeMillis());
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		// The register button starts VerifyActivity for a result. Its Intent is used to build that
		// screen directly.
		Intent verify = shadowOf(login).getNextStartedActivityForResult().intent;
		final VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();

		FullScreen.touch(activity.findViewById(R.id.tv_substitute)); // a finger opens the school picker
		ShadowActivity.IntentForResult schoolPicker = shadowOf(activity).getNextStartedActivityForResult();
		// receiveResult hands the chosen school back as if the picker had returned it. The await
		// then waits for that school's two academies to load.
		shadowOf(activity).receiveResult(schoolPicker.intent, Activity.RESULT_OK, new Intent().putExtra("school", school));
		await(() -> SchoolApplication.getInstance().academyList.size() == 2);

		// The academy is picked by searching the picker's list.
		FullScreen.touch(activity.findViewById(R.id.tv_academy));
		ShadowActivity.IntentForResult academyPicker = shadowOf(activity).getNextStartedActivityForResult();
		// A first picker instance checks that a single BACK key-down finishes it. Since it is
		// finishing, a second instance from the same Intent is built for the search.
		SelectSchoolActivity left = Robolectric.buildActivity(SelectSchoolActivity.class, academyPicker.intent).setup().get();
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("one back press leaves the picker", left.isFinishing());
		SelectSchoolActivity picker = Robolectric.buildActivity(SelectSchoolActivity.class, academyPicker.intent).setup().get();
		((EditText) picker.findViewById(R.id.et_key_word)).setText("计算机");
		ListView results = (ListView) picker.findViewById(R.id.lv_search_list);
		// Typing a keyword shows the search results list and hides the full list.
		assertTrue(results.isShown() && !picker.findViewById(R.id.listView1).isShown()); // the results in place of the full list
		// Clicking position 0 picks the first match, whose academy id "a1" is carried in the
		// picker's result Intent.
		results.performItemClick(null, 0, 0);
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals("a1", ((Academy) picked.getSerializableExtra("academy")).getId());
		shadowOf(activity).receiveResult(academyPicker.intent, Activity.RESULT_OK, picked);

		// Old started Intents are cleared, so the next one taken is the one started by the verify
		// click.
		shadowOf(activity).clearNextStartedActivities();
		((EditText) activity.findViewById(R.id.et_name)).setText("张三");
		((EditText) activity.findViewById(R.id.et_phone)).setText("2024001");
		activity.findViewById(R.id.bt_verify).performClick();
		final Intent[] next = new Intent[1];
		// The lambda stores the Intent in a one-slot array because a lambda cannot assign a local
		// variable.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

		assertEquals(RegisterActivity.class.getName(), next[0].getComponent().getClassName());
		// The ValidInfo passed on to registering carries the validStr the server sent for student
		// number 2024001.
		assertEquals("vs-2024001", ((ValidInfo) next[0].getSerializableExtra("validInfo")).getValidStr());
	}

	@Test
	public void registeringOpensTheMainScreenAndKeepsTheAccount() throws Exception {
		Intent intent = new Intent().putExtra("validInfo", validInfo("v3"));
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.phone)).setText("13900000003");
		((EditText) activity.findViewById(R.id.password)).setText("pw123456");
		((EditText) activity.findViewById(R.id.confirm_password)).setText("pw123456");
		activity.findViewById(R.id.register).performClick();
		// The activity finishes once the server's register answer has been handled.
		await(activity::isFinishing);

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000003", ConfigManager.getInstance(activity).loadString("phone"));
		assertEquals("1003", SchoolApplication.getInstance().sUser.id);
		// A user type of 1 must be set after registering.
		assertEquals(1, SchoolApplication.getInstance().isUserType); // the main screen's menu and timetable go by it
	}

	@Test
	public void appealIsSubmitted() throws Exception {
		// An empty user name is set before the appeal screen is built.
		ClientSession.getInstance().setUserName("");
		Intent intent = new Intent().putExtra("validInfo", validInfo("v5"));
		AppealActivity activity = Robolectric.buildActivity(AppealActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_name)).setText("13900000005");
		((EditText) activity.findViewById(R.id.et_introduction)).setText("这个学号不是我绑定的");
		activity.findViewById(R.id.bt_ok).performClick();
		// The toast is awaited and then asserted again, since await does not fail by itself when
		// it times out.
		await(() -> ShadowToast.showedToast("您的申诉内容提交成功，等待管理员审核"));

		assertTrue(ShadowToast.showedToast("您的申诉内容提交成功，等待管理员审核"));
	}

	@Test
	public void newPasswordIsSetAndLogsIn() throws Exception {
		ClientSession.getInstance().setUserName(null); // not logged in before: the number is typed here
		final FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
		((EditText) find.findViewById(R.id.phone)).setText("13900000004");
		find.findViewById(R.id.submit).performClick();
		final Intent[] fill = new Intent[1];
		// The first started Intent, which carries the verify-code screen's extras, is used
		// directly to build that screen.
		await(() -> (fill[0] = shadowOf(find).getNextStartedActivity()) != null);
		final FindPasswordFillinVerifyCodeActivity code = Robolectric.buildActivity(FindPasswordFillinVerifyCodeActivity.class, fill[0]).setup().get();
		((EditText) code.findViewById(R.id.verify_code)).setText("123456");
		ClickUtils.setLastClickTime();
		code.findViewById(R.id.next).performClick();
		final Intent[] set = new Intent[1];
		await(() -> (set[0] = shadowOf(code).getNextStartedActivity()) != null);
		final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, set[0]).setup().get();
		((EditText) reset.findViewById(R.id.password)).setText("newpass1");
		((EditText) reset.findViewById(R.id.confirm_password)).setText("newpass1");
		ClickUtils.setLastClickTime();
		// Confirming must start ResetPasswordSucceedActivity, which is checked before the login
		// from that screen.
		reset.findViewById(R.id.confirm).performClick();
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(reset).getNextStartedActivity()) != null);
		assertEquals(ResetPasswordSucceedActivity.class.getName(), next[0].getComponent().getClassName());

		final ResetPasswordSucceedActivity succeeded = Robolectric.buildActivity(ResetPasswordSucceedActivity.class, next[0]).setup().get();
		ClickUtils.setLastClickTime();
		succeeded.findViewById(R.id.login).performClick();
		// The login button finishes the success screen once the login answer has been handled.
		await(succeeded::isFinishing);

		assertEquals(MainActivity.class.getName(), shadowOf(succeeded).getNextStartedActivity().getComponent().getClassName());
		// The new password is saved where the login reads it, and the verified-and-registered flag
		// is set in the school preferences.
		assertEquals("newpass1", ConfigManager.getInstance(succeeded).loadString("password"));
		assertEquals(1, SchoolApplication.getInstance().isUserType);
		assertTrue(SchoolApplication.getInstance().sp_school.getBoolean("isVerifiedAndRegisted", false));
	}

	@Test
	public void boundPhoneIsChangedWithAnSmsCode() throws Exception {
		// the shipped student 李同学 (login 13900000001) logs in from the start; 设置 → 账号与安全 → 切换
		AppStart.startAt(domain, "13900000001", MainActivity.class);
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.accountLayout).performClick();
		// The Intent started by the settings click is used to build the account security screen.
		AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		security.findViewById(R.id.changeLayout).performClick();
		Intent change = shadowOf(security).getNextStartedActivity();
		final ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, change).setup().get();
		FullScreen.touch(FullScreen.dragIntoSight(activity.findViewById(R.id.login))); // a finger reaches 登录 below the fields
		// The login link opens LoginActivity. The change screen is then still used for the rest of
		// the test.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The send_sms and reset_phone stand-in data answer only phone 13900000006 and code 246810.
		((EditText) activity.findViewById(R.id.phone)).setText("13900000006");
		final EditText code = (EditText) activity.findViewById(R.id.verify_code);
		// A wrong code is typed in first, so the box being cleared proves the SMS request was
		// answered.
		code.setText("111111");
		ClickUtils.setLastClickTime();
		activity.findViewById(R.id.get_verify_code).performClick();
		await(() -> code.getText().length() == 0); // the sent code clears an old entry

		code.setText("246810");
		((EditText) activity.findViewById(R.id.original_password)).setText("123456"); // the shipped password
		ClickUtils.setLastClickTime();
		// The register button here submits the phone change.
		activity.findViewById(R.id.register).performClick();
		await(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResetPasswordSucceedActivity.class.getName(), next.getComponent().getClassName());
		// The new number is saved, and the password stays the one that was typed.
		assertEquals("13900000006", ConfigManager.getInstance(activity).loadString("phone"));
		assertEquals("123456", ConfigManager.getInstance(activity).loadString("password"));
		ResetPasswordSucceedActivity succeeded = Robolectric.buildActivity(ResetPasswordSucceedActivity.class, next).setup().get();
		// The success screen built from the started Intent shows the phone-change message, not the
		// password message.
		assertEquals("OK，更换手机号成功！", ((TextView) succeeded.findViewById(R.id.tv_show)).getText().toString());
	}
}
