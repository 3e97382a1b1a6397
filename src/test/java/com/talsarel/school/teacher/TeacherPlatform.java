package com.talsarel.school.teacher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.tbbj.framework.net.ClientSession;

import server.SchoolServer;

/**
 * The stand-in platform server for the teacher screens' tests: starts it, points the app's
 * addresses at it and leaves teacher t1 logged in as InitActivity's login does.
 */
final class TeacherPlatform implements AutoCloseable {

	final SchoolServer server;
	final String domain;

	TeacherPlatform() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		User teacher = new User();
		teacher.id = "t1";
		teacher.setUserUUID("uuid-t1");
		teacher.setNickName("王老师");
		teacher.setUserLevel(2);
		SchoolApplication app = SchoolApplication.getInstance();
		app.sUser = teacher;
		app.isUserType = 2;
		ClientSession.getInstance().setUserName("13900000002");
		ClientSession.getInstance().setPassword("123456");
		// the teacher shell reads the school's addresses back from here on each resume
		app.sp_school.edit().putString("school_domain", domain).putString("school_veurl", SchoolApplication.VE_URL).commit();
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
