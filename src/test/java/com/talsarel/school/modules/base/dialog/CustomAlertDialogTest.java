/*
 * Builds a CustomAlertDialog on a plain activity with a title, a message and only an OK button,
 * then checks the inflated views. The test expects the cancel button to stay hidden when no cancel
 * action is set, and expects the OK button to run its listener and close the dialog.
 */
package com.talsarel.school.modules.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The alert dialog inflates dialog_custom_alert, finds its views and shows only the parts it was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomAlertDialogTest {

	@Test
	public void showsTheTitleMessageAndOkButtonItWasGivenAndNoCancelButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] okClicked = { false };
		// CustomDialog is the style the app's dialogs use; a plain Application is configured, so
		// the app's start-up code does not run.
		CustomAlertDialog dialog = new CustomAlertDialog(activity, R.style.CustomDialog);
		dialog.setTitle(-1, "提示").setMessage("确定退出么？").setOkButton("退出", -1, v -> okClicked[0] = true);
		dialog.show();
		// Idling the main looper lets work posted by show() finish before the views are read.
		shadowOf(Looper.getMainLooper()).idle();

		TextView title = dialog.findViewById(R.id.titleTextView);
		TextView message = dialog.findViewById(R.id.messageTextView);
		Button ok = dialog.findViewById(R.id.okButton);
		Button cancel = dialog.findViewById(R.id.cancelButton);
		assertEquals("提示", title.getText().toString());
		assertTrue(title.isShown());
		assertEquals("确定退出么？", message.getText().toString());
		assertEquals("退出", ok.getText().toString());
		assertTrue(ok.isShown());
		// No cancel button was set, so it must not be shown.
		assertFalse(cancel.isShown());

		ok.performClick();
		assertTrue(okClicked[0]);
		// One OK tap both runs the listener and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}
}
