/*
 * Turns each BaseHttpRequest into an HttpURLConnection call, parses the reply through the
 * request's own response object and, for cache method 2, answers a network failure with the body
 * kept in CacheDB. On the async path a ControlRunnable calls back into run on a pool thread; run
 * goes through execute and send, then posts deliver to the main looper. The ControlRunnable
 * carries the state of one call: send sets netError, cancel sets cancelled and disconnects the
 * stored connection, and deliver or syncGetResponse read both flags to choose the callbacks.
 */
package org.tbbj.framework.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.tbbj.framework.db.CacheDB;
import org.tbbj.framework.include.APN;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.BaseResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Sends the app's requests over HTTP and keeps the login of the session.
 * <p>
 * asynGetResponse sends on a worker thread and calls the listeners on the main thread; where a
 * request is no auto request and its caller gives no error or state listener, the default receivers
 * set here take their place. syncGetResponse sends on the caller's thread and returns the result.
 */
public class ClientSession {

	private static final String TAG = "ClientSession";
	private static final int GET = 1;
	/**
	 * Compared against request.getMethod; any value other than POST is sent as GET.
	 */
	private static final int POST = 2;
	private static final int CHUNK = 8192;

	/** The response cache of requests with cache method 2. */
	public static CacheDB cacheDBHelper;
	/** Sent as the User-Agent header of each request. */
	public static String sHeaderUserAgent;

	private static ClientSession instance;

	public String IMEI;

	private String userName;
	private String password;
	private String sessionId;
	private INetConnectionListener netConnectionListener;
	private IErrorListener defErrorReceiver;
	private IErrorListener defNetErrorReceiver;
	private INetStateListener defStateReceiver;

	/**
	 * Creates threads as requests arrive and reuses idle ones; they are daemon threads named after
	 * TAG, so pending requests don't keep the JVM from exiting.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private ClientSession() {
	}

	public static synchronized ClientSession getInstance() {
		if (instance == null) {
			instance = new ClientSession();
		}
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Sent with each request as the JSESSIONID cookie. */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setNetConnectionListener(INetConnectionListener listener) {
		this.netConnectionListener = listener;
	}

	/** Gets the errors found in replies of requests sent without an error listener. */
	public void setDefErrorReceiver(IErrorListener receiver) {
		this.defErrorReceiver = receiver;
	}

	/** Gets the network errors of requests sent without an error listener. */
	public void setDefNetErrorReceiver(IErrorListener receiver) {
		this.defNetErrorReceiver = receiver;
	}

	/** Follows the requests sent without a state listener. */
	public void setDefStateReceiver(INetStateListener receiver) {
		this.defStateReceiver = receiver;
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener) {
		return asynGetResponse(request, responseListener, null, null);
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener) {
		return asynGetResponse(request, responseListener, errorListener, null);
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener, INetStateListener stateListener) {
		// The default state receiver is taken at submit time, while the default error receivers
		// are picked in deliver when the result arrives.
		if (stateListener == null && !request.isAutoRequest()) {
			stateListener = defStateReceiver;
		}
		ControlRunnable runnable = new ControlRunnable(request, responseListener, errorListener, stateListener);
		executor.execute(runnable);
		return runnable;
	}

	/** Sends the request on this thread; returns its parsed response or its ErrorResponse. */
	public BaseResponse syncGetResponse(BaseHttpRequest request, INetStateListener listener) {
		// There are no response or error listeners: the caller gets the result as the return
		// value, and the state listener runs unwrapped on this thread.
		ControlRunnable runnable = new ControlRunnable(request, null, null, listener);
		BaseResponse result = execute(runnable, listener);
		if (listener != null) {
			// Cancel is checked first because a cancelled send normally ends through netError too,
			// either at the check after the connection is stored or through the IOException the
			// disconnect causes; this way a cancelled call gets only onCancel.
			if (runnable.cancelled) {
				listener.onCancel(request, runnable);
			} else if (runnable.netError) {
				listener.onNetError(request, runnable, (ErrorResponse) result);
			}
		}
		return result;
	}

	/** Stops a request; its listeners get no answer, its state listener onCancel. */
	public void cancel(ControlRunnable runnable) {
		if (runnable != null) {
			runnable.cancel();
		}
	}

	/** Runs on the worker thread: sends, then hands the result to the main thread. */
	void run(final ControlRunnable r) {
		final INetStateListener state = r.stateListener;
		// The wrapper reposts the worker's state calls to the main looper, and they are posted
		// before deliver's runnable, so the listener sees all of them before onCancel, onNetError
		// or the result.
		final BaseResponse result = execute(r, state == null ? null : new MainThreadStateListener(state));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(r, state, result);
			}
		});
	}

	private void deliver(ControlRunnable r, INetStateListener state, BaseResponse result) {
		// This is read on the main thread when the result arrives, so a cancel made after the send
		// ended but before this post still silences the other listeners.
		if (r.cancelled) {
			if (state != null) {
				state.onCancel(r.request, r);
			}
			return;
		}
		if (result instanceof ErrorResponse) {
			ErrorResponse error = (ErrorResponse) result;
			// Parse errors and errors the response reports reach only the error listener, not
			// onNetError.
			if (r.netError && state != null) {
				state.onNetError(r.request, r, error);
			}
			IErrorListener listener = r.errorListener;
			if (listener == null && !r.request.isAutoRequest()) {
				// Example: a non-auto request with no error listener that timed out goes to
				// defNetErrorReceiver, while one whose reply parsed into an ErrorResponse goes to
				// defErrorReceiver.
				listener = r.netError ? defNetErrorReceiver : defErrorReceiver;
			}
			if (listener != null) {
				listener.onError(error, r.request, r);
			}
		} else if (r.responseListener != null) {
			r.responseListener.onResponse((BaseHttpResponse) result, r.request, r);
		}
	}

	BaseResponse execute(ControlRunnable r, INetStateListener state) {
		BaseHttpRequest request = r.request;
		BaseResponse result = send(r, state);
		// Cache method 2: when the server can't be reached, the last good reply answers.
		if (r.netError && !r.cancelled && request.getCacheMethod() == 2 && cacheDBHelper != null) {
			// This is the body kept under cacheKey by the last good reply, if there is one.
			byte[] kept = cacheDBHelper.load(cacheKey(request));
			if (kept != null) {
				try {
					if (state != null) {
						// The state listener sees the cached body as if it were being received,
						// with its full length.
						state.onStartRecv(request, r, kept.length);
					}
					BaseResponse cached = parse(r, request.createResponse(), new ByteArrayInputStream(kept), kept.length, state);
					if (state != null) {
						state.onRecvFinish(request, r);
					}
					if (!(cached instanceof ErrorResponse)) {
						// Clearing netError makes deliver and syncGetResponse treat the cached
						// answer as a success; if the kept body fails to parse, the original
						// network error below is returned instead.
						r.netError = false;
						return cached;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private BaseResponse send(ControlRunnable r, INetStateListener state) {
		BaseHttpRequest request = r.request;
		// This is sent before the availability check, so a listener gets onStartConnect even when
		// the call ends at once with NO_NETWORK.
		if (state != null) {
			state.onStartConnect(request, r);
		}
		if (netConnectionListener != null && !netConnectionListener.isNetworkAvailable()) {
			return netError(r, ErrorResponse.NO_NETWORK);
		}
		HttpURLConnection connection = null;
		try {
			boolean post = request.getMethod() == POST;
			String uri = request.getAbsoluteURI();
			List<NameValuePair> params = request.getPostParams();
			if (!post && params != null && !params.isEmpty()) {
				uri += (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, request.getEncoding());
			}
			byte[] body = null;
			// The whole POST body is built in memory first, so its length is known for
			// fixed-length streaming below.
			if (post) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				request.fillOutputStream(r, out, state);
				body = out.toByteArray();
			}

			// As Android's own connection does, text outside ASCII in the address goes out percent-encoded.
			okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(uri);
			// If HttpUrl can't parse the address, java.net.URL takes it as given; a malformed URL
			// then throws an IOException and ends in CONNECT_FAILED.
			connection = (HttpURLConnection) (url != null ? url.url() : new URL(uri)).openConnection(proxy());
			// Stored here so that cancel, called on another thread, can disconnect this
			// connection.
			r.connection = connection;
			// A cancel that ran before the connection was stored had nothing to disconnect, so the
			// flag is checked here.
			if (r.cancelled) {
				return netError(r, ErrorResponse.CONNECT_FAILED);
			}
			connection.setConnectTimeout(request.getConnectionTimeout());
			connection.setReadTimeout(request.getConnectionTimeout());
			connection.setRequestMethod(post ? "POST" : "GET");
			if (sHeaderUserAgent != null) {
				connection.setRequestProperty("User-Agent", sHeaderUserAgent);
			}
			if (!TextUtils.isEmpty(sessionId)) {
				connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			if (post) {
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + request.getEncoding());
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
			}
			// setRequestProperty replaces an earlier value of the same name, which is why these
			// are set after User-Agent, Cookie and Content-Type.
			String[][] headers = request.getExtraHeaders();
			if (headers != null) {
				for (String[] header : headers) {
					connection.setRequestProperty(header[0], header[1]);
				}
			}
			connection.connect();
			if (state != null) {
				state.onConnected(request, r);
			}
			if (post) {
				write(r, connection, body, state);
			}

			int status = connection.getResponseCode();
			// Any status outside 200–299 counts as a network error, so cache method 2 can still
			// answer from the kept body.
			if (status < 200 || status >= 300) {
				Log.w(TAG, uri + ": HTTP " + status);
				return netError(r, ErrorResponse.SERVER_ERROR);
			}
			// This is -1 when the server sends no Content-Length, and it is passed to onStartRecv
			// and the parser as it is.
			int length = connection.getContentLength();
			if (state != null) {
				state.onStartRecv(request, r, length);
			}
			InputStream in = connection.getInputStream();
			byte[] kept = null;
			if (request.getCacheMethod() == 2 && cacheDBHelper != null) {
				// When the reply may be cached, it is read fully into memory and the parser reads
				// the copy, so the same bytes can be saved afterwards.
				kept = readAll(in);
				in = new ByteArrayInputStream(kept);
			}
			BaseResponse result = parse(r, request.createResponse(), in, length, state);
			if (state != null) {
				state.onRecvFinish(request, r);
			}
			// Only replies that parsed without an ErrorResponse replace the kept body.
			if (kept != null && !(result instanceof ErrorResponse)) {
				cacheDBHelper.save(cacheKey(request), kept);
			}
			return result;
		} catch (SocketTimeoutException e) {
			return netError(r, ErrorResponse.TIMEOUT);
		} catch (IOException e) {
			Log.w(TAG, request.getAbsoluteURI() + ": " + e);
			return netError(r, ErrorResponse.CONNECT_FAILED);
		} finally {
			// The connection is cleared before disconnecting so a late cancel doesn't touch a
			// finished connection; the disconnect also runs on the early returns inside the try.
			r.connection = null;
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Sends the body in chunks, telling the state and progress listeners. */
	private void write(final ControlRunnable r, HttpURLConnection connection, byte[] body, final INetStateListener state)
			throws IOException {
		final BaseHttpRequest request = r.request;
		// This listener is called directly on the sending thread, unlike the state listener, which
		// may be the main-thread wrapper.
		final CustomMultiPartEntity.ProgressListener progress = request.getProgressListener();
		if (state != null) {
			state.onStartSend(request, r, body.length);
		}
		OutputStream out = new CustomMultiPartEntity.CountingOutputStream(connection.getOutputStream(),
				new CustomMultiPartEntity.ProgressListener() {
					// Holds the running total from the previous call, and onSend gets the
					// difference. Example: a 20000-byte body is written as 8192, 8192 and 3616
					// bytes, so the totals 8192, 16384 and 20000 give onSend 8192, 8192 and 3616.
					private long sent;

					@Override
					public void transferred(long num) {
						if (progress != null) {
							progress.transferred(num);
						}
						if (state != null) {
							state.onSend(request, r, (int) (num - sent));
						}
						sent = num;
					}
				});
		for (int off = 0; off < body.length; off += CHUNK) {
			out.write(body, off, Math.min(CHUNK, body.length - off));
		}
		out.close();
		if (state != null) {
			state.onSendFinish(request, r);
		}
	}

	private static BaseResponse parse(ControlRunnable r, BaseHttpResponse response, InputStream in, int length,
			INetStateListener state) throws IOException {
		try {
			// A null from parseInputStream means the response object itself holds the parsed
			// reply.
			ErrorResponse error = response.parseInputStream(r, r.request, in, length, state);
			return error != null ? error : response;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return new ErrorResponse(ErrorResponse.PARSE_ERROR);
		}
	}

	private static ErrorResponse netError(ControlRunnable r, int type) {
		// This flag drives the cache fallback, onNetError and the choice of defNetErrorReceiver.
		r.netError = true;
		return new ErrorResponse(type);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[CHUNK];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String cacheKey(BaseHttpRequest request) {
		List<NameValuePair> params = request.getPostParams();
		return request.getAbsoluteURI() + (params == null ? "" : "#" + URLEncodedUtils.format(params, request.getEncoding()));
	}

	/** On a mobile network, the proxy of the current access point. */
	private Proxy proxy() {
		// Without a connection listener, off a mobile network, or with an APN that has no proxy
		// host, the connection goes direct.
		if (netConnectionListener == null) {
			return Proxy.NO_PROXY;
		}
		ConnectivityManager manager = netConnectionListener.getConnectivityManager();
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return Proxy.NO_PROXY;
		}
		APN apn = netConnectionListener.getCurrentAPN();
		if (apn == null || TextUtils.isEmpty(apn.proxy)) {
			return Proxy.NO_PROXY;
		}
		// A port of 0 or less falls back to 80, and the host is left unresolved for the connection
		// to look up.
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(apn.proxy, apn.port > 0 ? apn.port : 80));
	}

	/** Passes the calls of the worker thread on to the main thread. */
	private static class MainThreadStateListener implements INetStateListener {
		/**
		 * Every callback is posted with its arguments captured, so the calls reach the target on
		 * the main thread in the order the worker made them.
		 */
		private final INetStateListener target;
		private final Handler handler = new Handler(Looper.getMainLooper());

		MainThreadStateListener(INetStateListener target) {
			this.target = target;
		}

		@Override
		public void onStartConnect(final BaseHttpRequest request, final ControlRunnable runnable) {
			handler.post(new Runnable() {
				public void run() {
					target.onStartConnect(request, runnable);
				}
			});
		}

		@Override
		public void onConnected(final BaseHttpRequest request, final ControlRunnable runnable) {
			handler.post(new Runnable() {
				public void run() {
					target.onConnected(request, runnable);
				}
			});
		}

		@Override
		public void onStartSend(final BaseHttpRequest request, final ControlRunnable runnable, final int length) {
			handler.post(new Runnable() {
				public void run() {
					target.onStartSend(request, runnable, length);
				}
			});
		}

		@Override
		public void onSend(final BaseHttpRequest request, final ControlRunnable runnable, final int length) {
			handler.post(new Runnable() {
				public void run() {
					target.onSend(request, runnable, length);
				}
			});
		}

		@Override
		public void onSendFinish(final BaseHttpRequest request, final ControlRunnable runnable) {
			handler.post(new Runnable() {
				public void run() {
					target.onSendFinish(request, runnable);
				}
			});
		}

		@Override
		public void onStartRecv(final BaseHttpRequest request, final ControlRunnable runnable, final int length) {
			handler.post(new Runnable() {
				public void run() {
					target.onStartRecv(request, runnable, length);
				}
			});
		}

		@Override
		public void onRecv(final BaseHttpRequest request, final ControlRunnable runnable, final int length) {
			handler.post(new Runnable() {
				public void run() {
					target.onRecv(request, runnable, length);
				}
			});
		}

		@Override
		public void onRecvFinish(final BaseHttpRequest request, final ControlRunnable runnable) {
			handler.post(new Runnable() {
				public void run() {
					target.onRecvFinish(request, runnable);
				}
			});
		}

		@Override
		public void onNetError(final BaseHttpRequest request, final ControlRunnable runnable, final ErrorResponse error) {
			handler.post(new Runnable() {
				public void run() {
					target.onNetError(request, runnable, error);
				}
			});
		}

		@Override
		public void onCancel(final BaseHttpRequest request, final ControlRunnable runnable) {
			handler.post(new Runnable() {
				public void run() {
					target.onCancel(request, runnable);
				}
			});
		}
	}
}
