package com.socket.client.tcp.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import socket.SocketPacket;
import socket.SocketResponseListener;

/**
 * Stand-in for SocketUser of the TCP client library com.socket.client (no registry serves it).
 * It hands on to java.net: open() connects on a worker thread, send() writes the packet's bytes
 * in order once connected, and each line the server sends is handed to the listener on the
 * reading thread. Only the members the app calls.
 */
public class SocketUser {

	private static final String TAG = "SocketUser";
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private final SocketResponseListener listener;
	private Connection connection;
	private volatile boolean userBreak;

	public SocketUser(Context context, SocketResponseListener listener) {
		this.listener = listener;
	}

	/** Drops the connection there may be and connects to host:port. */
	public synchronized void open(String host, int port) {
		if (connection != null) {
			connection.close();
		}
		userBreak = false;
		connection = new Connection(host, port);
	}

	/** Writes the packed bytes; dropped when no connection is open or being opened. */
	public synchronized void send(SocketPacket packet) {
		if (connection == null || connection.closed) {
			Log.w(TAG, "not connected, packet dropped");
			return;
		}
		connection.write(packet.getPacket());
	}

	/** Closes the connection on the user's behalf; UserMakeBreaked() is true until the next open. */
	public synchronized void makebreak() {
		userBreak = true;
		if (connection != null) {
			connection.close();
		}
	}

	/** True while no connection is open or being opened. */
	public synchronized boolean isNeedConn() {
		return connection == null || connection.closed;
	}

	public boolean UserMakeBreaked() {
		return userBreak;
	}

	private class Connection {
		private final Socket socket = new Socket();
		private final ExecutorService writer = Executors.newSingleThreadExecutor();
		private volatile boolean closed;

		Connection(final String host, final int port) {
			writer.execute(new Runnable() {
				@Override
				public void run() {
					try {
						socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					} catch (IOException | IllegalArgumentException e) { // no reachable or no given host
						Log.e(TAG, "connect to " + host + ":" + port + " failed: " + e);
						close();
						return;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							read();
						}
					}, "SocketUser-read").start();
				}
			});
		}

		void write(final byte[] bytes) {
			try {
				writer.execute(new Runnable() {
					@Override
					public void run() {
						if (closed) {
							return;
						}
						try {
							OutputStream out = socket.getOutputStream();
							out.write(bytes);
							out.flush();
						} catch (IOException e) {
							Log.e(TAG, "send failed: " + e);
							close();
						}
					}
				});
			} catch (RejectedExecutionException e) {
				Log.w(TAG, "connection closed, packet dropped");
			}
		}

		private void read() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.defaultCharset()));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0) {
						listener.onSocketResponse(line);
					}
				}
			} catch (IOException e) {
				if (!closed) {
					Log.e(TAG, "receive failed: " + e);
				}
			} finally {
				close();
			}
		}

		void close() {
			closed = true;
			writer.shutdown();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
