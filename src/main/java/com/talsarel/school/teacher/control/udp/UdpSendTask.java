/*
 * Sends one UDP datagram repeatedly from the background method while a separate listener thread
 * waits for a reply on a bound local port, then reports the outcome to a ReceiveCallback.
 * doInBackground starts ReceiveThread, resends the packet about once a second until a reply
 * arrives or limitedSeconds sends have run, and then stops the listener. The two threads share the
 * received, running, retryCount and receivedData fields. setListener and setLimitedSeconds must be
 * called before execute, because onPostExecute calls the listener without checking it.
 */
package com.talsarel.school.teacher.control.udp;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class UdpSendTask extends AsyncTask<Object, Void, byte[]> {
	private ReceiveCallback listener;
	private byte[] receivedData = null;
	private int limitedSeconds; // 限定的时间内（单位秒）
	private boolean running = true;
	private boolean received = false;
	private int retryCount = 0;
	private byte[] receiveBuffer = new byte[1024];
	private int requestCode;
	private int port = 9999;

	public UdpSendTask(int port) {
		this.port = port;
	}

	public ReceiveCallback getListener() {
		return listener;
	}

	@Override
	protected byte[] doInBackground(Object... str) {
		// The parameters must be a DatagramPacket followed by an Integer request code. This cast
		// sits outside the try.
		this.requestCode = (int) str[1];
		try {
			ReceiveThread receiver = new ReceiveThread();
			receiver.start();
			retryCount = 0;
			received = false;
			// A do-while always sends at least once. With limitedSeconds 3 it sends at retryCount
			// 0, 1 and 2, about three seconds, and stops when ++retryCount reaches 3. A value of 0
			// or 1 gives a single send.
			do {
				sendMessage((DatagramPacket) str[0]);
				SystemClock.sleep(1000);
			} while (!received && ++retryCount < limitedSeconds);
			running = false;
			// Closing the socket makes a receive that is still blocked in ReceiveThread throw,
			// which ends that thread's loop.
			receiver.socket.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return receivedData;
	}

	private class ReceiveThread extends Thread {
		private DatagramSocket socket;
		private DatagramPacket packet;

		@SuppressWarnings("resource")
		public ReceiveThread() {
			try {
				socket = new DatagramSocket(null);
				packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
				socket.setBroadcast(true);
				socket.setReuseAddress(true);
				// Binding happens in the constructor, before the first send, so a reply that
				// arrives quickly already has a socket on this port to reach.
				socket.bind(new InetSocketAddress(port));
			} catch (SocketException e) {
				e.printStackTrace();
				if (socket != null) {
					socket.close();
				}
				throw new RuntimeException(e);
			}
		}

		public void run() {
			while (running) {
				try {
					Log.i("received msg", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd..");
					socket.receive(packet);
					// getData returns the whole 1024-byte buffer, so only the reply bytes are copied.
					receivedData = Arrays.copyOf(packet.getData(), packet.getLength());
					System.out.println(receivedData.toString());
					if (receivedData != null && receivedData.length > 0) {
						Log.i("received msg", "\ufffd\u0575\ufffd\ufffd\u02f7\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\u04e6.\ufffd\ufffd\ufffd\ufffd\u03aa===" + receivedData.length);
						received = true;
						running = false;
						socket.close();
					}
				} catch (IOException e) {
					// Any receive error, including the one caused by closing the socket, sets
					// retryCount to 100. The send loop then stops at its next check as long as
					// limitedSeconds is 101 or less.
					retryCount = 100;
					running = false;
					e.printStackTrace();
				}
			}
			socket.close();
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		if (received && result != null) { // 收到数据
			//以requestCode回调请求结果
			listener.onSuccessReceived(requestCode, result, receivedData.length);
		} else { // 没有返回数据
			listener.onFailedReceived(requestCode);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void sendMessage(DatagramPacket packet) {
		try {
			DatagramSocket socket = new DatagramSocket();
			try {
			socket.setSendBufferSize(100);
			socket.send(packet);
			} finally {
				socket.close();
			}
		} catch (Exception ex) {
			Log.e("sendMessage", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd");
			ex.printStackTrace();
		}
	}

	public void setLimitedSeconds(int limitedSeconds) {
		this.limitedSeconds = limitedSeconds;
	}

	public void setListener(ReceiveCallback listener) {
		this.listener = listener;
	}

}
