package com.talsarel.school.teacher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.SchoolApplication;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.tbbj.framework.utils.ConfigManager;

import server.SchoolServer;

/**
 * The stand-in platform server for the teacher screens' tests: starts it and starts the app against it
 * with the shipped teacher account stored, whose login at start opens the teacher shell.
 */
final class TeacherPlatform implements AutoCloseable {

	final SchoolServer server;
	final String domain;
	/** The teacher shell the start opened. */
	final MainTeacherActivity main;

	TeacherPlatform() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		domain = "http://127.0.0.1:" + server.port();
		// as the shipped settings do, the operations service is the platform's stand-in too
		ConfigManager.getInstance(SchoolApplication.getInstance()).putString("SmartOperationServiceURL", domain);
		main = (MainTeacherActivity) AppStart.startAt(domain, "teacher", MainTeacherActivity.class);
	}

	/** Runs the main looper, 20 ms at a time, until found gives a value (requests answer on other threads). */
	static <T> T waitFor(Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = found.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		assertNotNull("nothing came", null);
		return null;
	}

	/** Waits until the app starts the given screen (a permission request or other intents before it are passed over). */
	static Intent started(Class<?> screen) throws InterruptedException {
		return started(screen.getName());
	}

	static Intent started(String screen) throws InterruptedException {
		return waitFor(() -> {
			Intent next = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			while (next != null && (next.getComponent() == null || !screen.equals(next.getComponent().getClassName()))) {
				next = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			}
			return next;
		});
	}

	/** The TextView under root whose text is the given one, or null. */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the nearest enclosing view that takes taps, or the list row it lies in. */
	static void tap(View view) {
		while (!view.hasOnClickListeners()) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
	}

	@Override
	public void close() throws Exception {
		server.stop();
	}
}
