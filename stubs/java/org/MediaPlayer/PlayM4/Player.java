package org.MediaPlayer.PlayM4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Stand-in for Hikvision's PlayM4 play library (vendor jar and native code, not served by any
 * registry). It decodes nothing: it keeps the ports, streams and windows it is given, counts the
 * stream bytes fed in, and writes the port and byte count on the play window. Calls on a port
 * that is not taken, or out of order, fail and set the port's last error.
 */
public class Player {

	private static final String TAG = "PlayM4";
	private static final int MAX_PORTS = 16;
	/** getLastError: no error, a port not taken, a call out of order. */
	private static final int ERROR_NONE = 0;
	private static final int ERROR_PORT = 1;
	private static final int ERROR_ORDER = 2;

	private static final Player instance = new Player();

	private final boolean[] taken = new boolean[MAX_PORTS];
	private final boolean[] streamOpen = new boolean[MAX_PORTS];
	private final boolean[] playing = new boolean[MAX_PORTS];
	private final long[] bytesIn = new long[MAX_PORTS];
	private final SurfaceHolder[] windows = new SurfaceHolder[MAX_PORTS];
	private final int[] lastError = new int[MAX_PORTS];

	public static Player getInstance() {
		return instance;
	}

	/** A free port, or -1 when all are taken. */
	public synchronized int getPort() {
		for (int port = 0; port < MAX_PORTS; port++) {
			if (!taken[port]) {
				taken[port] = true;
				lastError[port] = ERROR_NONE;
				return port;
			}
		}
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (!check(port) || streamOpen[port]) {
			return fail(port, ERROR_ORDER);
		}
		taken[port] = false;
		windows[port] = null;
		bytesIn[port] = 0;
		return true;
	}

	public synchronized int getLastError(int port) {
		return port >= 0 && port < MAX_PORTS ? lastError[port] : ERROR_PORT;
	}

	public synchronized boolean setStreamOpenMode(int port, int mode) {
		return check(port);
	}

	public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLength) {
		return check(port);
	}

	public synchronized boolean setHardDecode(int port, int hardDecode) {
		return check(port);
	}

	public synchronized boolean openStream(int port, byte[] header, int size, int bufferSize) {
		if (!check(port)) {
			return false;
		}
		streamOpen[port] = true;
		bytesIn[port] = size;
		Log.i(TAG, "port " + port + ": stream opened with a " + size + " byte header");
		return true;
	}

	public synchronized boolean inputData(int port, byte[] data, int size) {
		if (!check(port) || !streamOpen[port]) {
			return fail(port, ERROR_ORDER);
		}
		bytesIn[port] += size;
		return true;
	}

	public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
		if (!check(port)) {
			return false;
		}
		windows[port] = holder;
		return true;
	}

	public synchronized boolean play(int port, SurfaceHolder holder) {
		if (!check(port) || !streamOpen[port]) {
			return fail(port, ERROR_ORDER);
		}
		playing[port] = true;
		windows[port] = holder;
		show(port);
		return true;
	}

	/** pause 1 pauses, 0 resumes. */
	public synchronized boolean pause(int port, int pause) {
		if (!check(port) || !streamOpen[port]) {
			return fail(port, ERROR_ORDER);
		}
		playing[port] = pause == 0;
		return true;
	}

	public synchronized boolean stop(int port) {
		if (!check(port)) {
			return false;
		}
		playing[port] = false;
		return true;
	}

	public synchronized boolean closeStream(int port) {
		if (!check(port) || !streamOpen[port]) {
			return fail(port, ERROR_ORDER);
		}
		streamOpen[port] = false;
		Log.i(TAG, "port " + port + ": stream closed after " + bytesIn[port] + " bytes");
		return true;
	}

	public synchronized boolean playSound(int port) {
		return check(port);
	}

	public synchronized boolean stopSound() {
		return true;
	}

	private boolean check(int port) {
		if (port < 0 || port >= MAX_PORTS || !taken[port]) {
			return fail(port, ERROR_PORT);
		}
		lastError[port] = ERROR_NONE;
		return true;
	}

	private boolean fail(int port, int error) {
		if (port >= 0 && port < MAX_PORTS) {
			lastError[port] = error;
		}
		return false;
	}

	private void show(int port) {
		SurfaceHolder holder = windows[port];
		Canvas canvas = holder == null ? null : holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(32);
		canvas.drawColor(Color.BLACK);
		canvas.drawText("PlayM4 port " + port + ": " + bytesIn[port] + " bytes", 16, 48, paint);
		holder.unlockCanvasAndPost(canvas);
	}
}
