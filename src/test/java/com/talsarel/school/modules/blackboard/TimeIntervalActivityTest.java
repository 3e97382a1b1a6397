package com.talsarel.school.modules.blackboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B8: the blackboard's timed capture interval, a preset or a custom time from the dialog. */
@RunWith(RobolectricTestRunner.class)
public class TimeIntervalActivityTest {

	@Test
	public void presetAndCustomIntervalAreSavedInMilliseconds() {
		TimeIntervalActivity activity = Robolectric.setupActivity(TimeIntervalActivity.class);
		ListView list = activity.findViewById(R.id.listview);
		SharedPreferences prefs = activity.getSharedPreferences("time_interval", Context.MODE_PRIVATE);

		// a finger on the label 10秒钟, beside the row's CheckBox
		FullScreen.touchRow(list.getChildAt(2).findViewById(R.id.tv_time));
		assertEquals(10000L, prefs.getLong("remind_time", -1));
		assertEquals(2, prefs.getInt("position", -1));

		// 自定义 opens the dialog at the saved 0 minutes 10 seconds; confirming keeps that time.
		list.performItemClick(null, 9, 9);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okButton).performClick();
		assertEquals(10000L, prefs.getLong("remind_time", -1));
		assertEquals(9, prefs.getInt("position", -1));
	}
}
