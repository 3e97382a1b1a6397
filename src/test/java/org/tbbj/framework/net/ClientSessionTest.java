/*
 * Sends the app's real requests through the shared ClientSession to a JDK HttpServer on a free
 * loopback port. Before each test, the server starts, ApiConfig points at it, and the user agent
 * and credentials are set. The handler records method, URI, User-Agent and body into received,
 * then answers with whatever status and reply the test set beforehand. The listeners put the
 * response or error into answer and record the looper they ran on. send waits for that by idling
 * the main looper, and the tests check the outcome.
 */
package org.tbbj.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.tbbj.framework.db.CacheDB;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

/** The app's requests through ClientSession to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientSessionTest {

	private HttpServer server;
	private int status;
	private String reply;
	/**
	 * Written on the server's thread and read by the test, hence atomic.
	 */
	private final AtomicReference<String> received = new AtomicReference<>();
	private final AtomicReference<Object> answer = new AtomicReference<>();
	private volatile Looper answeredOn;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress when the domain is
		// set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// The whole request body is read before replying, so it can be recorded with the rest
			// of the request.
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("User-Agent") + " " + body.toString("UTF-8"));
			byte[] bytes = reply.getBytes("UTF-8");
			// The length is known in advance, so the reply is sent with a fixed Content-Length.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.getAddress().getPort());
		ClientSession.sHeaderUserAgent = "student_test";
		// The padded number is stored as given; the login test expects it trimmed in the request
		// body.
		ClientSession.getInstance().setUserName(" 13800000000 ");
		ClientSession.getInstance().setPassword("secret");
	}

	@After
	public void stopServer() {
		server.stop(0);
		// ClientSession is shared, so the cache helper set by the cache test is cleared to keep it
		// out of later tests.
		ClientSession.cacheDBHelper = null;
	}

	private void login() throws InterruptedException {
		send(new LoginRequest(RuntimeEnvironment.getApplication(), "1"));
	}

	private void send(BaseHttpRequest request) throws InterruptedException {
		// Cleared so the loop below waits for this request's answer, not the previous one.
		answer.set(null);
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				answeredOn = Looper.myLooper();
				answer.set(response);
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				answeredOn = Looper.myLooper();
				answer.set(error);
			}
		});
		// At most 500 rounds of 10 ms, about five seconds, each running the tasks queued on the
		// main looper, where the listeners are called; if nothing arrives, answer stays null and
		// the test's checks fail.
		for (int i = 0; i < 500 && answer.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loginReplyReachesListenerOnMainThread() throws Exception {
		status = 200;
		reply = "{\"STATUS\":\"0\",\"result\":{\"id\":\"42\",\"sessionId\":\"s-1\"}}";
		login();
		assertSame(Looper.getMainLooper(), answeredOn);
		@SuppressWarnings("unchecked")
		User user = ((ObjectResponse<User>) answer.get()).data;
		assertEquals("42", user.getId());
		assertEquals("s-1", user.getSessionId());
		String request = received.get();
		// Only the prefix is checked, so parameters after verificationType are not pinned.
		assertTrue(request, request.startsWith(
				"POST /app/account/login.action student_test phone=13800000000&password=secret&verificationType=1"));
	}

	@Test
	public void httpErrorStatusReachesErrorListener() throws Exception {
		status = 500;
		reply = "oops";
		login();
		assertSame(Looper.getMainLooper(), answeredOn);
		// A non-2xx HTTP status reaches the error listener as type 100004.
		assertEquals(100004, ((ErrorResponse) answer.get()).getErrorType());
	}

	@Test
	public void statusTwoIsNoData() throws Exception {
		status = 200;
		// STATUS 2 means no data and becomes error type 100005 rather than a response.
		reply = "{\"STATUS\":2}";
		login();
		assertEquals(100005, ((ErrorResponse) answer.get()).getErrorType());
	}

	@Test
	public void serverErrorCodeReachesErrorListener() throws Exception {
		status = 200;
		reply = "{\"STATUS\":1,\"ERRCODE\":110,\"ERRMSG\":\"login expired\"}";
		login();
		ErrorResponse error = (ErrorResponse) answer.get();
		// The server's ERRCODE becomes the error type and ERRMSG the description.
		assertEquals(110, error.getErrorType());
		assertEquals("login expired", error.getErrorDesc());
	}

	@Test
	public void cachedReplyAnswersWhenServerIsGone() throws Exception {
		ClientSession.cacheDBHelper = new CacheDB(RuntimeEnvironment.getApplication());
		status = 200;
		reply = "{\"total\":1,\"result\":[{\"signedNum\":\"3\",\"totalNum\":\"5\"}]}";
		send(new ClassStudentNumbersRequest("7", "c1", "s1"));
		assertTrue(received.get(), received.get().startsWith("GET /app/course/course_attendance.action?id=7&courseId=c1&courseSchedId=s1 "));
		// With the server stopped, the repeated request can only be answered from what the first
		// one stored in the cache.
		server.stop(0);
		send(new ClassStudentNumbersRequest("7", "c1", "s1"));
		ClassStudentNumbers numbers = (ClassStudentNumbers) ((PagedListResponse<?>) answer.get()).items.get(0);
		assertEquals("3", numbers.getSignedNum());
	}

	@Test
	public void configDefaultsShipInAssetsAndPutWins() {
		ConfigManager config = ConfigManager.getInstance(RuntimeEnvironment.getApplication());
		// Both values come from the defaults, with an empty string for phone; after putString, the
		// stored value is returned instead.
		assertEquals("http://127.0.0.1:8910", config.loadString("SchoolServiceURL"));
		assertEquals("", config.loadString("phone"));
		config.putString("SchoolServiceURL", "http://127.0.0.1:1");
		assertEquals("http://127.0.0.1:1", config.loadString("SchoolServiceURL"));
	}
}
