package com.talsarel.school.modules.questiontest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talsarel.school.AppStart;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * The stand-in platform server for the course and question screens' tests: starts it, points the
 * app's addresses at it (platform domain, VE_URL) and starts the app with the shipped student account
 * (phone "student", user 1001), which logs in as the user does.
 */
public final class StandInPlatform implements AutoCloseable {

	public final SchoolServer server;
	public final String domain;

	public StandInPlatform() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		AppStart.startAt(domain, "student", MainActivity.class);
	}

	/**
	 * Runs the main looper, 20 ms at a time, until the condition holds (the requests answer on
	 * other threads).
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Override
	public void close() throws Exception {
		server.stop();
	}
}
