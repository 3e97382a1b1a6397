/*
 * Drives StateAlert's request callbacks on a bare Activity in the order a request fires them.
 * onStartConnect shows the wait dialog, onNetError and onError close it and show a toast, and
 * onRecvFinish ends a request. Messages set with setWaitMessage and setDialogMessage apply to the
 * next request only; after that the defaults come back.
 */
package com.talsarel.school.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.talsarel.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tbbj.framework.protocol.ErrorResponse;

/** Screens show a wait dialog while a request runs and a message when it fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateAlertTest {

	@Test
	public void waitsWhileARequestRunsThenTellsTheError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StateAlert alert = new StateAlert(activity);

		alert.setWaitMessage("正在报名");
		alert.setDialogMessage("当前报名人数过多,请稍后再试");
		// Starting a request shows the dialog with the custom wait text.
		alert.onStartConnect(null, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在报名", ((TextView) dialog.findViewById(R.id.wait_TextView)).getText().toString());

		// A failed request closes the dialog and shows the custom message instead of the timeout
		// text.
		alert.onNetError(null, null, new ErrorResponse(ErrorResponse.TIMEOUT));
		alert.onError(new ErrorResponse(ErrorResponse.TIMEOUT), null, null);
		assertFalse(dialog.isShowing());
		assertEquals("当前报名人数过多,请稍后再试", ShadowToast.getTextOfLatestToast());

		// The messages were for that request only.
		alert.onStartConnect(null, null);
		// The next request shows the default loading text again.
		assertEquals(activity.getString(R.string.Trying_to_load), ((TextView) dialog.findViewById(R.id.wait_TextView)).getText().toString());
		alert.onRecvFinish(null, null);
		alert.onError(new ErrorResponse(ErrorResponse.TIMEOUT), null, null);
		// Without a custom message the timeout error gets its standard text.
		assertEquals("连接服务器超时。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageForARequestThatSucceededIsNotShownForALaterError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StateAlert alert = new StateAlert(activity);

		alert.setDialogMessage("当前报名人数过多,请稍后再试");
		alert.onStartConnect(null, null);
		// The first request succeeds, which uses up the custom message.
		alert.onRecvFinish(null, null);

		alert.onStartConnect(null, null);
		alert.onRecvFinish(null, null);
		// An error in the later request therefore shows the standard timeout text.
		alert.onError(new ErrorResponse(ErrorResponse.TIMEOUT), null, null);
		assertEquals("连接服务器超时。", ShadowToast.getTextOfLatestToast());
	}
}
