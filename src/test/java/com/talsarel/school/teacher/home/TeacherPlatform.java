package com.talsarel.school.teacher.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.AppStart;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.MainTeacherActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.tbbj.framework.utils.ConfigManager;

import server.SchoolServer;

/**
 * For the teacher home tests: the platform stand-in, serving a copy of stubs/server/data to which a
 * test may add answers that stand for a change in the platform's state, with the shipped teacher
 * started against it (shipped()).
 */
public final class TeacherPlatform implements AutoCloseable {

	public final SchoolServer server;
	public final String domain;
	/** Lines the classroom socket relayed to the lesson's group. */
	public final List<String> classroom = new CopyOnWriteArrayList<>();
	/** The teacher shell the start opened (shipped() only). */
	public MainTeacherActivity main;
	private final Path data;
	private Socket member;

	/**
	 * The shipped teacher (phone "teacher", 2001) logged in through the app's start, in its lesson in class (ls1 of c1);
	 * classroom keeps the lines the stand-in's classroom socket relays to that lesson's group, which a plain
	 * client joins as a student's app does.
	 */
	public static TeacherPlatform shipped() throws Exception {
		TeacherPlatform platform = new TeacherPlatform();
		// as the shipped settings do, the operations service (central control commands) is the platform's stand-in too
		ConfigManager.getInstance(SchoolApplication.getInstance()).putString("SmartOperationServiceURL", platform.domain);
		platform.main = (MainTeacherActivity) AppStart.startAt(platform.domain, "teacher", MainTeacherActivity.class);
		// the lesson the teacher's own socket_info names, not the "0" (no lesson) the start was answered before the login
		SchoolApplication app = SchoolApplication.getInstance();
		String lesson = waitFor(() -> "0".equals(app.curGID) ? null : app.curGID);
		platform.member = new Socket(InetAddress.getLoopbackAddress(), platform.server.classroomPort());
		platform.member.getOutputStream().write(("{\"FLAG\":\"0\",\"GID\":\"" + lesson + "\"}\n").getBytes(StandardCharsets.UTF_8));
		Socket member = platform.member;
		Thread read = new Thread(() -> platform.read(member), "classroom member");
		read.setDaemon(true);
		read.start();
		return platform;
	}

	private TeacherPlatform() throws Exception {
		data = Files.createTempDirectory("teacher-platform");
		copyShippedData(data);
		server = SchoolServer.start(0, data.toFile());
		domain = "http://127.0.0.1:" + server.port();
	}

	/**
	 * From now on, the lines the stand-in's classroom socket reads, as the app wrote them (the stand-in logs each
	 * as "socket " and the line; System.out goes on printing). The caller puts its System.out back when done.
	 */
	public static List<String> socketLog() {
		return printed("socket ");
	}

	/**
	 * From now on, the printed lines that begin with the prefix, without it (the stand-in logs each request it is sent as
	 * its method, path and params); System.out goes on printing. The caller puts its System.out back when done.
	 */
	public static List<String> printed(String prefix) {
		List<String> lines = new CopyOnWriteArrayList<>();
		PrintStream out = System.out;
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				if (line != null && line.startsWith(prefix)) lines.add(line.substring(prefix.length()));
				super.println(line);
			}
		});
		return lines;
	}

	/** Copies stubs/server/data into the folder, for a test that adds an answer holding a run-time value. */
	public static void copyShippedData(Path data) throws IOException {
		Path shipped = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(shipped.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
	}

	/** The stand-in on a copy of the shipped data in which the given file names a port known only now ({{socket}}); the app's addresses point at it. */
	public static SchoolServer shippedWithPort(Path data, String file, int port) throws IOException {
		copyShippedData(data);
		Path named = data.resolve(file);
		Files.writeString(named, Files.readString(named).replace("{{socket}}", String.valueOf(port)));
		SchoolServer server = SchoolServer.start(0, data.toFile());
		String domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		return server;
	}

	/**
	 * A server socket on 127.0.0.1 at a port the app's code names (the classroom control link, 8001), bound once
	 * another build running on this machine has let it go.
	 */
	public static ServerSocket listenAt(int port) throws Exception {
		for (int tries = 1; ; tries++) {
			ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			try {
				socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5);
				return socket;
			} catch (BindException taken) {
				socket.close();
				if (tries == 300) {
					throw taken;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Adds (or replaces) the answer to the path, e.g. "app/x/y.action/id=2001". */
	public void put(String path, String json) throws IOException {
		Path f = data.resolve(path + ".json");
		Files.createDirectories(f.getParent());
		Files.write(f, json.getBytes(StandardCharsets.UTF_8));
	}

	private void read(Socket s) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				classroom.add(line);
			}
		} catch (IOException e) {
		}
	}

	/** Runs the main looper, 20 ms at a time, until found gives a value (requests answer on other threads). */
	public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = found.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The intent as another activity gets it: written to a parcel and read back (extras are copies). */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The first view of the given class in the tree under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The tabs' labels in order, once they are seen side by side on one row of the screen, each shown and with a width (a
	 * tab is its label or holds it).
	 */
	public static String strip(View... tabs) {
		StringBuilder labels = new StringBuilder();
		int[] at = new int[2];
		int top = 0, right = 0;
		for (View tab : tabs) {
			tab.getLocationOnScreen(at);
			if (!tab.isShown() || tab.getWidth() == 0 || (labels.length() > 0 && (at[1] != top || at[0] < right))) {
				throw new AssertionError("the tabs " + labels + " and " + tab + " do not stand side by side");
			}
			top = at[1];
			right = at[0] + tab.getWidth();
			labels.append(labels.length() > 0 ? " " : "").append(find(tab, android.widget.TextView.class).getText());
		}
		return labels.toString();
	}

	/**
	 * The first line written to the classroom socket that holds all the given parts, or null (the
	 * app's single quotes go out as double quotes).
	 */
	public String sent(String... parts) {
		for (String line : classroom) {
			boolean all = true;
			for (String p : parts) {
				all &= line.contains(p.replace('\'', '"'));
			}
			if (all) {
				return line;
			}
		}
		return null;
	}

	@Override
	public void close() throws Exception {
		server.stop();
		if (member != null) {
			member.close();
		}
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}
}
