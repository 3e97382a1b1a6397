package com.talsarel.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * A player's full screen as a user meets it: the tap on its full-screen control, then the turn to landscape as Android
 * applies it (the manifest's configChanges keep the same screen); and a finger's tap on a control where it shows, or its
 * drag that brings a control below the screen up.
 */
public final class FullScreen {
	private FullScreen() {
	}

	public static void turn(ActivityController<? extends Activity> controller, int control) {
		controller.get().findViewById(control).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The video is as large as its window: in full screen, the whole screen. */
	public static void assertFillsScreen(View video) {
		View screen = video.getRootView();
		assertEquals(screen.getWidth() + "x" + screen.getHeight(), video.getWidth() + "x" + video.getHeight());
	}

	/** The keyboard opens: it takes 300 px of the screen, and the window is told it was resized (the page resizes to what shows). */
	public static void keyboardOpens(Activity screen) {
		Display display = ShadowDisplay.getDefaultDisplay();
		shadowOf(display).setHeight(display.getHeight() - 300);
		((ShadowViewRootImpl) Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl())).callDispatchResized();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the middle of the view where it shows, through its window, so a view under another gets no tap. */
	public static void touch(View view) {
		hold(view, () -> { });
	}

	/** Puts a finger on the middle of the view where it shows, through its window, lets held pass while it stays, and lifts it. */
	public static void hold(View view, Runnable held) {
		Rect shown = new Rect();
		assertTrue(view.isShown() && view.getGlobalVisibleRect(shown));
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
		held.run();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on a list row's view: the list shows the row pressed for a moment, then clicks it. */
	public static void touchRow(View view) {
		touch(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** Drags the window up by a finger, 150 px at a time, until the view shows whole, as a user brings up a control below the screen; returns it. */
	public static <T extends View> T dragIntoSight(T view) {
		Rect shown = new Rect();
		for (int drags = 0; !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); drags++) {
			assertTrue("comes into sight", drags < 10);
			drag(view.getRootView(), 150);
		}
		return view;
	}

	/** A finger's drag up (by > 0) or down by that many px through the middle of where the view shows, through its window, resting before it lifts so the page stops where it is left. */
	public static void drag(View view, float by) {
		Rect shown = new Rect();
		assertTrue(view.getGlobalVisibleRect(shown));
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		float x = shown.exactCenterX(), from = shown.exactCenterY() + by / 2;
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from - by * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, from - by, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, from - by, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
