package com.talsarel.school.modules.course;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/** What the course tests share: the stand-in server, a signed-in student, waiting for replies. */
public final class CourseTests {

	private CourseTests() {
	}

	/** Starts the stand-in server and points the app's platform and VE addresses at it. */
	public static SchoolServer startServer() throws Exception {
		return startServer(new File("stubs/server/data"));
	}

	/** Same, answering from the given data folder. */
	public static SchoolServer startServer(File data) throws Exception {
		SchoolServer server = SchoolServer.start(0, data);
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		return server;
	}

	/** Signs student c1stu in. */
	public static User signIn() {
		User user = new User();
		user.id = "c1stu";
		user.setUserUUID("uuid-c1stu");
		SchoolApplication.getInstance().sUser = user;
		return user;
	}

	/** Runs the main looper until the condition holds or 5 s have passed. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
