/*
 * Checks under Robolectric that the login screen shows the consent dialog and keeps its login
 * button without a click listener until the user agrees. It also checks that the policy link
 * inside the dialog opens a web page loading the configured policy URL. setUp clears the stored
 * consent and picks the shown AgreementDialog out of every dialog Robolectric recorded, so each
 * test starts from a screen still waiting for consent.
 */
package com.talsarel.school.modules.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A1 (privacy agreement before anything else), A8 (reading the user agreement / privacy policy). */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

	private LoginActivity activity;
	private Dialog dialog;

	@Before
	public void setUp() {
		// Consent is cleared before the activity is created, so LoginActivity starts as for a user
		// who has not agreed; the permission time is stamped with the current clock.
		PrivacyManager.getInstance().setAgreeSecret(false);
		PrivacyManager.getInstance().setPermissionTime(System.currentTimeMillis());
		activity = Robolectric.setupActivity(LoginActivity.class);
		// If several AgreementDialogs were shown, the last one wins; if none was shown, dialog
		// stays null and both tests fail on their first use of it.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AgreementDialog) {
				dialog = shown;
			}
		}
	}

	@Test
	public void loginWaitsForConsentAndAgreeingStoresIt() {
		assertTrue(dialog.isShowing());
		// Before consent the login button has no listener, so a tap there would do nothing.
		assertFalse(activity.findViewById(R.id.login).hasOnClickListeners());

		dialog.findViewById(R.id.okButton).performClick();

		assertFalse(dialog.isShowing());
		assertTrue(PrivacyManager.getInstance().isAgreeSecret());
		assertTrue(SchoolApplication.INITED);
		assertTrue(activity.findViewById(R.id.login).hasOnClickListeners());
	}

	@Test
	public void privacyPolicyLinkOpensThePolicyPage() {
		TextView message = (TextView) dialog.findViewById(R.id.messageTextView);
		Spanned text = (Spanned) message.getText();
		// The span is looked up over the first character of the policy phrase, and [0] requires at
		// least one ClickableSpan to cover it.
		int at = text.toString().indexOf("隐私政策");
		text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserAgreementWebviewActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is replayed into a real activity, so the test checks the URL its
		// WebView loads and not only the target class.
		UserAgreementWebviewActivity page = Robolectric.buildActivity(UserAgreementWebviewActivity.class, started).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals(ApiConfig.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
	}
}
