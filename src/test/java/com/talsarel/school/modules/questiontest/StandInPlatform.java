package com.talsarel.school.modules.questiontest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * The stand-in platform server for the course and question screens' tests: starts it, points the
 * app's addresses at it (platform domain, VE_URL) and logs a student in.
 */
public final class StandInPlatform implements AutoCloseable {

	public final SchoolServer server;
	public final String domain;

	public StandInPlatform() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		User student = new User();
		student.id = "c2stu";
		student.setRealName("张三");
		SchoolApplication.getInstance().sUser = student;
	}

	/**
	 * Runs the main looper, 20 ms at a time, until the condition holds (the requests answer on
	 * other threads).
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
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
