/*
 * Sends commands to remote devices over UDP and collects the replies. buildPacket lays out every
 * outgoing datagram as command bytes from CommandBytes, then a payload, then an 11-byte header of
 * random bytes, dice values and checksums. sendMessageForSS stores the target, command and payload
 * in fields, then starts a listener thread on local port 9998 and a SendRunnable thread. Those two
 * threads meet through the volatile replied and attempts flags and the receivedData and
 * receivedLength fields. request and requestForRC instead hand a ready packet to UdpSendTask.
 */
package com.talsarel.school.teacher.control.udp;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.talsarel.school.util.PrivacyManager;
import com.talsarel.school.util.StringHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

public class ScreenMessenger {

	// 目标Activity
	Activity activity;
	
	// 消息号
	private int requestCode;

	// 目标设备IP地址
	private String targetIp;

	// 目标设备端口
	private int targetPort;

	// 目标设备命令字节
	private byte[] command;

	/**
	 * Reused by every listen call as the DatagramPacket buffer; a reply longer than 1024 bytes is
	 * cut to that size.
	 */
	private byte[] receiveBuffer = new byte[1024];

	// 目标设备包内容
	private byte[] payload = new byte[] {};

	byte[] receivedData = new byte[1024];

	int receivedLength;

	// 空包，用于为不需要包数据的消息传参
	private byte[] noPayload = new byte[] {};

	// 一字节的包，用于为声音音量消息传参
	private byte[] oneByte = new byte[1];

	// 两字节的包，用于为传送消息传参(从。。。到。。)
	private byte[] twoBytes = new byte[2];

	/**
	 * listen sets this to 100 on a timeout, a socket error or a bind failure; SendRunnable stops
	 * waiting once it exceeds 2.
	 */
	volatile int attempts = 0;

	/**
	 * listen sets this when a non-empty datagram arrives; SendRunnable reads it to choose the
	 * success or failure callback.
	 */
	volatile boolean replied = false;

	private boolean listening = true;

	private static ScreenMessenger instance;

	private ScreenMessenger(Activity activity) {

		this.activity = activity;

	}

	/**
	 * The first caller's Activity is kept for good, and later calls return the same instance and
	 * ignore their argument. SendRunnable therefore posts every callback to that first Activity's
	 * UI thread.
	 */
	public static ScreenMessenger getInstance(Activity screenControlActivity) {

		if (instance == null) {

			instance = new ScreenMessenger(screenControlActivity);

		}

		return instance;

	}

	/**
	 * 构建数据包
	 */
	private byte[] buildPacket(byte[] payload, byte[] cmdBytes) {

		byte[] header = buildHeader();

		// Overwrites the header's last byte, initially 0xee, with a checksum of the first two
		// command bytes; CMD_CCS gives (0x63 + 0x63) % 256 = 0xC6.
		header[10] = (byte) ((cmdBytes[0] + cmdBytes[1]) % 256);
		// The layout is command, payload, header, so CMD_5 with a two-byte payload gives 2 + 2 +
		// 11 = 15 bytes.
		byte[] packet = new byte[cmdBytes.length + payload.length
				+ header.length];
		System.arraycopy(cmdBytes, 0, packet, 0, cmdBytes.length);
		System.arraycopy(payload, 0, packet, cmdBytes.length, payload.length);
		System.arraycopy(header, 0, packet, cmdBytes.length + payload.length,
				header.length);

		return packet;
	}

	/**
	 * 构建数据包头
	 */
	private byte[] buildHeader() {

		int[] bytes = randomBytes();
		int[] dice = rollDice();
		// count sums the two random bytes that the dice select and is stored at header index 9.
		// For example, dice 2 and 5 with bytes[1] = 200 and bytes[4] = 100 give 300 % 256 = 44.
		// Dice run 1 to 6, so the indexes stay within the seven bytes.
		int count = (bytes[dice[0] - 1] + bytes[dice[1] - 1]) % 256;

		byte[] header = new byte[] { (byte) bytes[0], (byte) bytes[1],
				(byte) bytes[2], (byte) bytes[3], (byte) bytes[4],
				(byte) bytes[5], (byte) bytes[6], (byte) dice[0],
				(byte) dice[1], (byte) count, (byte) 0xee };
		return header;
	}

	/**
	 * 模拟两颗骰子
	 */
	private int[] rollDice() {
		// Each die is 1 to 6, because Math.random() is below 1.0 and the product therefore
		// truncates to at most 5 before the +1.
		int dice0 = (int) (Math.random() * 6) + 1;
		int dice1 = (int) (Math.random() * 6) + 1;
		int[] dice = new int[] { dice0, dice1 };
		return dice;
	}

	/**
	 * 获取随机字节
	 */
	private int[] randomBytes() {
		Random rand = new Random();
		int[] bytes = new int[7];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (int) (Math.random() * 0xff);
		}
		return bytes;
	}

	/**
	 * 监听回复消息
	 * 
	 */
	private void listen(final ReceiveCallback callback) {

		DatagramPacket packet = new DatagramPacket(receiveBuffer,
				receiveBuffer.length);
		DatagramSocket socket;
		try {
			// Binds fixed local port 9998. If the port cannot be bound, or no reply comes within
			// 3 s, attempts = 100 ends the sender's wait without a reply.
			socket = new DatagramSocket(9998);
			socket.setSoTimeout(3000);
			// A zero-length datagram leaves listening true after the socket is closed below. The
			// next pass then receives on the closed socket, which throws and ends the loop with
			// attempts = 100.
			while (listening) {
				try {
					Log.i("mydebug", "开始接收消息...");
					socket.receive(packet);
					// getData returns the receive buffer itself, so receivedLength marks how many
					// of its bytes belong to this reply.
					receivedData = packet.getData();
					receivedLength = packet.getLength();
					if (receivedData != null && receivedData.length != 0
							&& receivedLength != 0) {
						replied = true;
						listening = false;
					}
					socket.close();
					Log.i("mydebug", "消息线程结束...");
				} catch (IOException e) {
					socket.close();
					listening = false;
					attempts = 100;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			attempts = 100;
			e.printStackTrace();
		}

	}

	/**
	 * 发送数据包
	 */
	final void sendPacket() {

		listening = true;
		try {
			// Reads the command and payload fields, so sendMessageForSS must have set them before
			// this runs.
			byte[] packet = buildPacket(payload, command);
			InetAddress server;

			server = InetAddress.getByName(targetIp);

			DatagramSocket socket = new DatagramSocket();
			try {
			socket.setSendBufferSize(100);
			DatagramPacket data = new DatagramPacket(packet, packet.length,
					server, targetPort);

			socket.send(data);

			SystemClock.sleep(500);
			} finally {
				socket.close();
			}

		} catch (Exception e) {
			// Send errors are only logged here, and SendRunnable keeps waiting until the listener
			// times out.
			Log.e("sendMessage", "发送消息失败");
			e.printStackTrace();
		}
	}

	/**
	 * 通过异步任务向当前目标IP的9999端口发送请求，在9998端口等待回复
	 */
	public void request(byte[] payload, int requestCode, ReceiveCallback callback) {
		DatagramPacket packet = null;
		byte[] cmdBytes;
		// Codes 1 to 5 map to CMD_1 to CMD_5 and code 6 maps to QUERY_STATUS, the same numbering
		// that sendMessageForSS uses.
		switch (requestCode) {
		case 1:
			cmdBytes = CommandBytes.CMD_1;
			break;
		case 2:
			cmdBytes = CommandBytes.CMD_2;
			break;
		case 3:
			cmdBytes = CommandBytes.CMD_3;
			break;
		case 4:
			cmdBytes = CommandBytes.CMD_4;
			break;
		case 5:
			cmdBytes = CommandBytes.CMD_5;
			break;
		case 6:
			cmdBytes = CommandBytes.QUERY_STATUS;
			break;
		default:
			cmdBytes = null;
			break;
		}
		try {
			byte[] data = buildPacket(payload, cmdBytes);
			// targetIp is the host last stored by sendMessageForSS, and port 9999 is fixed here
			// rather than taken from a parameter.
			InetAddress server = InetAddress.getByName(targetIp);
			packet = new DatagramPacket(data, data.length, server, 9999);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		UdpSendTask task = new UdpSendTask(9998);
		task.setListener(callback);
		task.execute(packet, Integer.valueOf(requestCode));
	}

	/**
	 * 向中控IP发送遥控请求，在localPort等待回复
	 */
	public void requestForRC(byte[] payload, int requestCode, int remotePort, int localPort,
			ReceiveCallback callback) {
		DatagramPacket packet = null;
		// This is the reply wait passed to UdpSendTask; only code 10011 (CMD_TZ) raises it to 6.
		int limitedSeconds = 3;
		byte[] cmdBytes;
		if (requestCode != 10001) {
			switch (requestCode) {
			case 10009:
				cmdBytes = CommandBytes.CMD_CVS;
				break;
			case 10010:
				cmdBytes = CommandBytes.CMD_CVM;
				break;
			case 10011:
				cmdBytes = CommandBytes.CMD_TZ;
				limitedSeconds = 6;
				break;
			case 10012:
				cmdBytes = CommandBytes.CMD_CSC;
				break;
			default:
				cmdBytes = null;
				break;
			}
		} else {
			cmdBytes = CommandBytes.CMD_CCS;
		}
		try {
			byte[] data = buildPacket(payload, cmdBytes);
			// Unlike request, this sends to the control IP from PrivacyManager and not to
			// targetIp.
			InetAddress server = InetAddress.getByName(PrivacyManager.getInstance().getControlIp());
			System.out.println(data.length);
			packet = new DatagramPacket(data, data.length, server, remotePort);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		UdpSendTask task = new UdpSendTask(localPort);
		task.setLimitedSeconds(limitedSeconds);
		task.setListener(callback);
		task.execute(packet, Integer.valueOf(requestCode));
	}

    /**
     * 发送中控指令，并在监听线程中等待回复
     */
    public void sendMessageForSS(final int cmd, ArrayList<Integer> params, String gobalSysId, int ctrlPort, final ReceiveCallback callback) {

        // A null or empty host fails at once on the calling thread, before any thread is started
        // or field is changed.
        if (StringHelper.isNullOrEmpty(gobalSysId)) {

            callback.onFailedReceived(cmd);

            return;
        }

        // 监听线程
        new Thread(new Runnable() {
            public void run() {
                listening = true;
                listen(callback);
            }
        }).start();

        // SendRunnable's call to sendPacket reads these fields, so they must be set before that
        // thread starts below.
        targetIp = gobalSysId;

        targetPort = ctrlPort;

        this.requestCode = cmd;

        switch (cmd) {

            case 10001:// 遥控
                command = CommandBytes.CMD_CCS;
                payload = noPayload;
                break;
            case 10009:// 音量
                command = CommandBytes.CMD_CVS;
                break;
            case 1:
                payload = noPayload;
                command = CommandBytes.CMD_1;
                break;
            case 2:
                payload = noPayload;
                command = CommandBytes.CMD_2;
                break;
            case 3:
                payload = oneByte;
                command = CommandBytes.CMD_3;
                // Only the low 8 bits of the volume are sent, e.g. 300 & 0xff = 44; the shared
                // oneByte array is overwritten on each call.
                payload[0] = (byte) (params.get(0) & 0xff);
                System.out.println("mByte[0]=" + payload[0]);
                break;
            case 4:
                payload = noPayload;
                command = CommandBytes.CMD_4;
                break;
            case 5:
                // Writes params[0] and params[1], one byte each, into the shared twoBytes array,
                // so params needs at least two elements.
                payload = twoBytes;
                command = CommandBytes.CMD_5;
                payload[0] = (byte) (params.get(0).intValue() & 0xff);
                payload[1] = (byte) (params.get(1).intValue() & 0xff);
                System.out.println("----from--mByte[0]=" + payload[0] + "---to--mByte[1]="
                        + payload[1]+"--cmd-"+command[0]);
                break;
            case 6:
                Log.i("mydebug", "查询中控状态：" + gobalSysId + ";" + ctrlPort);
                payload = noPayload;
                command = CommandBytes.QUERY_STATUS;
                break;

            default:
                break;
        }

        new Thread(new SendRunnable(this, callback, requestCode)).start();

    }

    public void reset() {
    }

}
