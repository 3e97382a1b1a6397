/*
 * Runs a classroom control screen that talks to a classroom controller over two channels: a raw
 * TCP session to hxIp on port 3001, and per-button commands sent either as async HTTP requests to
 * centralIp or as UDP messages. onCreateView reads the arguments and starts a ConnectThread, which
 * opens the socket and starts a WriterThread (sends the login command) and a ReaderThread (parses
 * replies). The reader answers an AUTHERFAILED challenge with an MD5-based login and then starts a
 * HeartbeatThread. The fields running, disconnected, socket and writer are shared across these
 * threads. uiHandler reconnects after a delay, shows failure toasts and closes the loading dialog.
 */
package com.talsarel.school.teacher.control.classroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.util.PingUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.settings.UdpSender;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.control.udp.ControlCommands;
import com.talsarel.school.teacher.net.request.DeviceStatusUpdateRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ClassroomControlFragment extends Fragment implements OnClickListener {

	/**
	 * Created on each successful connect but started only from handleResponse, after the first
	 * AUTHERFAILED reply on that socket.
	 */
	private HeartbeatThread heartbeatThread;

	/*  
	* 断开连接的host Socket 
	*/
	private boolean disconnected = true;

	/* 
	 * 目的机
	 */
	private String hxIp ;
	private String teacherGnIp; //公能的ip
	private String centralIp; //service ip
	/* 
	 * 目的机监听的端口号 ,默认3001
	 */
	private int port = 3001;
	/**
	 * 要发送的数据智能控制的mac地址
	 */
	private String deviceMac;
	private WifiAdmin wifiHelper;
	/**
	 * Set by the ping in initViews; while it is false, isSelectable lets every control through,
	 * including before the ping finishes.
	 */
	private boolean reachable;
	/**
	 * True only when the current Wi-Fi MAC matches one of the comma-separated entries in
	 * deviceMac.
	 */
	private boolean wifiMatched = false;
	/**
	 * Loop flag for the reader and heartbeat threads; cleared in onDestroy so that neither loop
	 * continues and no reconnect is scheduled.
	 */
	private boolean running;

	/*
	 * 登录命令
	 */
	private String loginCommand = "USER\tLOGON\tDIRECT\t0\tGB2312\n\n\n";

	/**
	 * Built by decodeLoginPayload from the server challenge; stays null until a reply with more
	 * than 14 tab-separated fields arrives.
	 */
	private String loginMessage;
	/**
	 * Parsed from the "POST" argument and passed as the last value of every HTTP and UDP command;
	 * stays 0 when the argument is absent or empty.
	 */
	private int postValue;
	/*
	 * 串的命令 MD5的两个加密字符串a，b
	 */
	private String hashPrefixA = "iec";
	private String hashPrefixB = "iec";

	/*
	 * 心跳串数据
	 */
	private static String heartbeatMessage = "";
	/* 
	 * 是否是第一次登陆连接中控服务器 
	 */
	private boolean loginPending = true;
	/**
	 * Replaced on each reconnect; onDestroy closes whichever socket is current.
	 */
	private Socket socket;
	private Context context;
	/**
	 * Both maps are cleared in initViews and read by clearOtherSelections, keyed by an int id.
	 */
	private Map<Integer, RadioButton> groupOneButtons = new HashMap<Integer, RadioButton>();
	private Map<Integer, RadioButton> groupTwoButtons = new HashMap<Integer, RadioButton>();
	private RadioButton classOnButton;
	private RadioButton classFinishButton;
	private RadioButton pcVgaButton;
	private RadioButton pcHdmiButton;
	private RadioButton hdmiButton;
	private RadioButton vgaButton;
	private RadioButton wirelessButton;
	private Button shadowButton;
	private RadioGroup screenGroup;
	private Button voiceButton;
	private Button lightingButton;
	private RadioButton upButton;
	private RadioButton downButton;
	private RadioButton stopButton;
	private Button volumeUpButton;
	private Button volumeDownButton;
	private ProgressBar volumeBar;
	/**
	 * Kept in steps of 10 within 0..100 by the volume buttons and mirrored into volumeBar.
	 */
	private int volume;

	/**
	 * Set by WriterThread once the output stream is open; sendPacket drops packets while it is
	 * null.
	 */
	private PrintWriter writer;
	/**
	 * Five-digit, zero-padded form of totalLength, written as the third header field.
	 */
	private String paddedLength ;
	private WaitDialog loadingDialog;
	private ConnectThread connectThread;


	/**
	 * Must run after onAttach has set context, since WifiAdmin and the dialog are built from it.
	 */
	private void initViews(View v) {
		classOnButton = (RadioButton) v.findViewById(R.id.class_on);
		classFinishButton = (RadioButton) v.findViewById(R.id.class_finish);
		pcHdmiButton = (RadioButton) v.findViewById(R.id.pc_hdmi);
		hdmiButton = (RadioButton) v.findViewById(R.id.hdmi_rb);
		vgaButton = (RadioButton) v.findViewById(R.id.vga_rb);
		wirelessButton = (RadioButton) v.findViewById(R.id.wg_rb);
		pcVgaButton = (RadioButton) v.findViewById(R.id.pc_vga);

		shadowButton = (Button) v.findViewById(R.id.shadow_btn);
		screenGroup = (RadioGroup)v.findViewById(R.id.screen_rg);

		voiceButton = (Button) v.findViewById(R.id.voice_btn);
		lightingButton = (Button) v.findViewById(R.id.lighting_btn);
		volumeDownButton = (Button) v.findViewById(R.id.vol_down_btn2);
		volumeUpButton = (Button) v.findViewById(R.id.vol_up_btn2);
		volumeBar = (ProgressBar) v.findViewById(R.id.pb2);
		// The volume steps of 10 map straight onto this 0..100 scale.
		volumeBar.setMax(100);

		upButton = (RadioButton) v.findViewById(R.id.up);
		downButton = (RadioButton) v.findViewById(R.id.down);
		stopButton = (RadioButton) v.findViewById(R.id.stop);
		groupOneButtons.clear();
		groupTwoButtons.clear();
		setupScreenGroup();
		wifiHelper = new WifiAdmin(context);
		wifiHelper.openNetCard();
		if (loadingDialog == null) {
			loadingDialog = new WaitDialog(
					context,
					R.style.CustomDialog);
		}
		if (!loadingDialog.isShowing()){
			loadingDialog.setMessage("初始化链接...");
			loadingDialog.show();
		} 
		// The ping blocks for up to the 2s timeout, so it runs off the UI thread and reports back
		// through uiHandler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				reachable = PingUtil.ping(teacherGnIp, "2s");
				System.out.println("host===1111"+reachable);
				if(reachable){
					if(wifiHelper.getCurrentWifiMac() != null && deviceMac != null) {
						System.out.println("host===1111"+wifiHelper.getCurrentWifiMac());
						// Example: deviceMac "AA:..,bb:.." with a current MAC "BB:.." matches the
						// second entry, because the comparison ignores case.
						String[] macs = deviceMac.split(",");
						for (int i = 0; i < macs.length; i++) {
						if (macs[i].equalsIgnoreCase(wifiHelper.getCurrentWifiMac())) {
							wifiMatched = true;
						}
					}
					}
				}
				// Sent whether or not the ping or MAC match succeeded, so the dialog always closes
				// once the check ends.
				uiHandler.sendEmptyMessage(3);
			}
		}.start();
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * toasts and new ConnectThreads are started from that thread.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Reconnect request, posted with a 5s delay; the disconnected check skips it if a
			// connection came up in the meantime.
			case 0: 
				if (disconnected) {
					connectThread = null;
					connectThread = new ConnectThread();
					connectThread.start();
					System.out.println("---- 重新连接--handler---   ");
				}
				break;
			case 1:
				// msg.obj is the status from StatusInfoResponse; "1" and "2" show the failure
				// toast, while "0" and any other value show nothing.
				if (msg.obj.equals("2")) {
					ToastUtils.showCustomTextToast(context, "操作失败"); 
				} else if (msg.obj.equals("1")) {
					ToastUtils.showCustomTextToast(context, "操作失败"); 
				} else if (msg.obj.equals("0")) {
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, "操作失败");
				break;
			// Sent by the ping thread in initViews.
			case 3:
				loadingDialog.dismiss();
				break;
			default:
				break;

			}
		}

	};

	/* 
	 * 连接主机 
	 */
	private class ConnectThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Blocks until the TCP connect succeeds or fails, which is why it runs on its own
				// thread.
				socket = new Socket(hxIp,
						port);
				disconnected = false;
				WriterThread writerThread = new WriterThread(socket);
				ReaderThread readerThread = new ReaderThread(socket);
				running = true;
				writerThread.start();
				readerThread.start();
				// Only built here; starting it is left to handleResponse so heartbeats begin after
				// the login exchange.
				heartbeatThread = new HeartbeatThread(socket);
				System.out.println("连接socket成功");
				// Drops any reconnect still queued from an earlier failure.
				uiHandler.removeMessages(0);
			} catch (UnknownHostException e) {
				System.out.println("e.UnknownHostException"+e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				// Any I/O failure other than UnknownHostException schedules a retry every 5s until
				// a connect succeeds; an unknown host is logged once and not retried.
				System.out.println("e.IOException-------"+e.getMessage());
				e.printStackTrace();
				disconnected = true;
				uiHandler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	}

	/**
	 * Holds the text of the most recent read, shared with handleResponse.
	 */
	private String lastReceived;
	/**
	 * Reads up to 1024 bytes per call and treats each read as one complete reply, so a reply split
	 * across reads, or two replies in one read, is parsed as delivered.
	 */
	private class ReaderThread extends Thread {

		private Socket socket;

		public ReaderThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			super.run();
			System.out.println("----读的线程开启   ");
			InputStream is = null; 
			try {
				while (running) {
					is = socket.getInputStream(); 
					long start = System.currentTimeMillis();
					byte[] buff = new byte[1024]; 
					int len;
					// Blocks until data arrives; closing the socket from onDestroy ends the block
					// with an IOException.
					len = is.read(buff);
					if (len > 0) {
						lastReceived = new String(buff, 0, len);
						handleResponse(lastReceived);
					} else {
						// A read of -1 means the server closed the stream: the socket is torn down
						// and a new ConnectThread is started straight away, without the 5s delay.
						socket.shutdownOutput();
						socket.shutdownInput();
						socket.close();
						connectThread.interrupt();
						connectThread = null;
						connectThread = new ConnectThread();
						connectThread.start();
					}
				}
			} catch (IOException e) {
				// Unlike the EOF path, this path marks the link down and retries through uiHandler
				// after 5s, and only while running is still true.
				System.out.println("--------------------------------- 重新连接-读-00-   ");
				System.out.println("ClientReaderThread----"+e.getMessage());
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				disconnected = true;
				if (running) {
					uiHandler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		}
	}

	/*
	 * 
	 * 读取中控服务器回调的命令
	 */
	private void handleResponse(String lastReceived) throws UnsupportedEncodingException {
		// Replies are tab-separated; field 14 of an AUTHERFAILED reply carries the Base64
		// challenge.
		String[] msgs = lastReceived.split("\t");
		// Decoding happens before the scan below, so loginMessage is ready when the AUTHERFAILED
		// field is reached.
		if (msgs.length > 14 && lastReceived.contains("AUTHERFAILED")) {
			decodeLoginPayload(msgs[14]);
		}
		for (int i = 0; i < msgs.length; i++) {
			// Fields are scanned in order, so a FAILED field ends processing and nothing after it
			// is acted on.
			if (msgs[i].equals("FAILED")) {
				return;
			} else if (msgs[i].equals("AUTHERFAILED")) {
				System.out.println("需要加密登录");
				System.out.println("准备要发的数据"+loginMessage);
				// If the reply had 14 or fewer fields, loginMessage may still be null and no login
				// is sent.
				if (loginMessage != null) {
					sendPacket(loginMessage);
				}
				//开启心跳线程
				if (heartbeatThread.getState() == Thread.State.NEW) {
					// The State.NEW check keeps a second AUTHERFAILED from calling start() again
					// on the same thread, which would throw IllegalThreadStateException.
					heartbeatThread.start();
				}
			} else if (msgs[i].equals("MENUDSP")) {
				// Flips only once, on the first MENUDSP reply.
				if (loginPending) {
					loginPending = !loginPending;
					System.out.println("登录成功--  ");
				}
			}
		}
	}

	// 从中控服务器取回加密字符串
	private String decodeLoginPayload(String string) throws UnsupportedEncodingException {
		Base64 base64 = new Base64();
		// The challenge text is taken as GB2312 bytes and Base64-decoded; the decoded bytes are
		// turned back into a String with the platform default charset.
		byte[] bytesOfAuth = base64.decodeBase64(string.getBytes("gb2312"));
		// The login line carries two hashes, one for each prefix, each joined with the same
		// decoded challenge and passed through md5Base64, and ends with three newlines like
		// loginCommand.
		loginMessage = "USER\tLOGON\t"
				+ md5Base64(hashPrefixA + new String(bytesOfAuth)) + "\t"
				+ md5Base64(hashPrefixB + new String(bytesOfAuth)) + "\n\n\n";
		// Returns the decoded challenge text; the login line itself is left in the loginMessage
		// field.
		return new String(bytesOfAuth);
	}

	// MD5加密
	private String md5Base64(String string) {
		// MD5 is a required MessageDigest algorithm on Java platforms, so getInstance is expected
		// to succeed.
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The 16-byte digest becomes a 24-character Base64 string; the input bytes use the
		// platform default charset.
		return new String(Base64.encodeBase64(md.digest(string.getBytes())));
	}

	/* 
	 * 写线程
	 */
	private class WriterThread extends Thread {
		/**
		 * Stays null when the int constructor is used, since only the Socket constructor sets
		 * socket.
		 */
		OutputStream os = null;
		private int seq;
		private Socket socket;

		public WriterThread(int seq) {
			this.seq = seq;
		}

		public WriterThread(Socket socket) {
			this.socket = socket;

		}

		/**
		 * Runs once: opens the stream, publishes writer, sends the login command and exits, with
		 * no loop.
		 */
		@Override
		public void run() {
			System.out.println("----写的线程开启   ");
			try {
				os = socket.getOutputStream();
				// Auto-flush is on, so each println in sendPacket goes to the socket at once.
				writer = new PrintWriter(os, true);
				sendPacket(loginCommand);
				System.out.println("写的线程开启 "+"第一次发frist_msg   ");
			} catch (IOException e1) {
				System.out.println("ClientWriterThread"+e1.getMessage());
				e1.printStackTrace();
			}
		}

	}

	/* 
	 * 心跳包
	 */
	private class HeartbeatThread extends Thread {
		/**
		 * Keeps the socket it was built with, so it stops once that socket closes, even after a
		 * reconnect has opened a new one.
		 */
		private Socket socket;

		private HeartbeatThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			System.out.println("心跳线程开启-");
			while (running) {
				// Checked before each 5s sleep, so the loop ends on the next pass after a
				// disconnect or socket close, or once running is false.
				if(!disconnected && !socket.isClosed()){
					try {
						sleep(5000);
						sendPacket(heartbeatMessage);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					break;
				}
			}
		}
	}

	/*
	 * 
	 * 发数据
	 */
	private int commandId = 3798;
	/**
	 * These header fields are reset and recomputed on every sendPacket call; they are instance
	 * fields shared by all calling threads.
	 */
	private int commandIdLength;
	private short reservedShort1 = 0;
	private int reservedInt1 = 0;
	private int reservedInt2 = 0;
	private short reservedShort2 = 0;
	private short messageLength;
	private int bodyLength;
	private int checksum;
	private short totalLength;
	private int sequenceNumber;
	private int retryLimit;
	private int retryCount;

	/**
	 * Called from the writer, reader and heartbeat threads; synchronized keeps the shared header
	 * fields and the PrintWriter from being interleaved. Writes one header line: commandId,
	 * reserved values, the padded total length, the body length and a checksum, followed by
	 * "hxIp\tIP\tmessage" unless message is empty.
	 */
	private synchronized void sendPacket(String message) {
		String bodyMessage =  hxIp + "\tIP\t" + message;
		// Length counts Java chars, not encoded bytes; an empty message sends no body and a length
		// of 0.
		bodyLength = bodyMessage.length();
		if("".equals(message)){
			 bodyLength = 0;
		} 
		commandId = 3798;
		commandIdLength = String.valueOf(commandId).length();
		reservedShort1 = 0;
		reservedInt1 = 0;
		reservedInt2 = 0;
		reservedShort2 = 0;
		// Cast to short, so a body longer than 32767 chars would wrap.
		messageLength = (short) bodyLength;
		int messageLengthLength = String.valueOf(messageLength).length();
		// 校验值：包头各字段之和加固定种子
		checksum = commandId + reservedShort1 + reservedInt1 + reservedInt2
				+ reservedShort2 + messageLength - 169150991;
		// Example for an empty message: checksum = 3798 + 0 - 169150991 = -169147193, which is 10
		// characters including the sign.
		int checksumLength = String.valueOf(checksum).length();
		// Sums the body length, the digit counts of the variable fields and fixed widths for the
		// rest. Empty message: 0+4+1+8+1+1+10+1+5+1 = 32; a 40-char body gives
		// 40+4+1+8+2+1+10+1+5+1 = 73.
		totalLength = (short) (bodyLength + commandIdLength + 1 + 8
				+ messageLengthLength + 1 + checksumLength + 1 + 5 + 1);
		// Pads to five digits: 32 takes the "000" branch and becomes "00032". A value of five or
		// more digits matches no branch, and paddedLength keeps whatever it held from the previous
		// call.
		if(String.valueOf(totalLength).length()<2){
			 paddedLength = "0000"+totalLength;
			 System.out.println("发送的内容  2 msg"+paddedLength);
		}else if(String.valueOf(totalLength).length()<3){
			 paddedLength = "000"+totalLength;
		}else if(String.valueOf(totalLength).length()<4){
			 paddedLength = "00"+totalLength;
			 System.out.println("发送的内容  4msg"+paddedLength);
		}else if(String.valueOf(totalLength).length()<5){
			paddedLength = "0"+totalLength;
			 System.out.println("发送的内容 5 msg"+paddedLength);
		}
		// Packets sent before WriterThread has opened the stream are dropped here.
		if (writer == null) {
			System.out.println("打印流为空");
			return;
		} else {
			if("".equals(message)){
				writer.println(commandId + tabSeparator + reservedShort1
						+ tabSeparator + paddedLength + tabSeparator + reservedInt1 + tabSeparator + reservedInt2
						+ tabSeparator + reservedShort2 + tabSeparator + messageLength
						+ tabSeparator + checksum + lineEnd); 
			}else{
				// println adds a newline after the body, and auto-flush sends it at once.
				writer.println(commandId + tabSeparator + reservedShort1
						+ tabSeparator + paddedLength + tabSeparator + reservedInt1 + tabSeparator + reservedInt2
						+ tabSeparator + reservedShort2 + tabSeparator + messageLength
						+ tabSeparator + checksum + lineEnd + bodyMessage);
				System.out.println("发送---"+
						commandId + tabSeparator + reservedShort1
						+ tabSeparator + paddedLength + tabSeparator + reservedInt1 + tabSeparator + reservedInt2
						+ tabSeparator + reservedShort2 + tabSeparator + messageLength
						+ tabSeparator + checksum + lineEnd + bodyMessage);
			}
		}
	}
	private static final int checksumSeed = -169150991;
	private static final String lineEnd = "\n";
	private static final String messageEnd = "\n\n\n";
	private static final String tabSeparator = "\t";
	private static String numFristFormartEmerNet = "PARASET\tPREVIEWPARA\t0\t1\t2\n\n\n";
	private static String numFristFormartTimeOut = "PARASET\tPREVIEWPARA\t0\t1\t0\n\n\n";
	private static String numFristFormartStartUp = "PARASET\tPREVIEWPARA\t0\t1\t3\n\n\n";
	private static String numFristFormartActivate = "PARASET\tPREVIEWPARA\t0\t1\t1\n\n\n";
	private static String numFristFormartOutTime = "PARASET\tPREVIEWPARA\t0\t1\t4\n\n\n";

	/**
	 * Keeps the Activity as the Context used for toasts, WifiAdmin and the dialog.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity; 
	}

	/**
	 * Each control is gated by isSelectable; the class and shadow buttons go out as HTTP requests,
	 * while volume, lights and voice go out as two UDP messages each.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.class_on:
			if (isSelectable()) {
				classFinishButton.setChecked(false);
				// Sends ("1","10"); class_finish sends ("2","10"). Each unchecks the other button
				// by hand.
				sendRequest("1", "10", centralIp, ""+postValue);
			}
			break;
		case R.id.class_finish:
			if (isSelectable()) {
				classOnButton.setChecked(false);
				sendRequest("2", "10", centralIp, ""+postValue);
			}
			break; 
		case R.id.vol_down_btn2:
			if (isSelectable()) {
				// Bounds checks keep volume within 0..100: at 0 a press leaves 0, at 100 an up
				// press leaves 100, yet the UDP commands are still sent.
				if(volume != 0){
					volume -= 10;
				}
				volumeBar.setProgress(volume);
				// UDP sends run on a new thread because Android rejects network calls on the main
				// thread.
				new Thread(new Runnable() {
					public void run() {
						UdpSender.sendMessageControl(ControlCommands.VOLUME_DOWN_FIRST, centralIp, postValue);
						UdpSender.sendMessageControl(ControlCommands.VOLUME_DOWN_SECOND , centralIp, postValue);
					};
				}).start();
			}
			break;
		case R.id.vol_up_btn2:
			if (isSelectable()) {
				if(volume != 100){
					volume += 10;
				}
				volumeBar.setProgress(volume);
				new Thread(new Runnable() {
					public void run() {
						UdpSender.sendMessageControl(ControlCommands.VOLUME_UP_FIRST, centralIp, postValue);
						UdpSender.sendMessageControl(ControlCommands.VOLUME_UP_SECOND, centralIp, postValue);
					};
				}).start();
			}
			break;
		case R.id.shadow_btn:
			if (isSelectable()) {
				Button b = (Button) view;
				// The label reads the current state: "开" sends ("2","1") and switches to "关", any
				// other label sends ("1","1") and switches to "开".
				if ("开".equals(b.getText().toString())) {
					sendRequest("2", "1", centralIp, ""+postValue);
					b.setText("关");
					b.setBackground(getResources().getDrawable(R.drawable.icon_close));
				}else{ 
					sendRequest("1", "1", centralIp, ""+postValue);
					b.setText("开");
					b.setBackground(getResources().getDrawable(R.drawable.icon_open));
				}
			}
			break;
		case R.id.lighting_btn:
			if (isSelectable()) {
				Button b = (Button) view;
				// Same toggle rule as the shadow button, but the command goes out as a pair of UDP
				// light messages.
				if ("开".equals(b.getText().toString())) {  
					new Thread(new Runnable() {
						public void run() {
							UdpSender.sendMessageControl(ControlCommands.LIGHT_OFF_FIRST, centralIp, postValue);
							UdpSender.sendMessageControl(ControlCommands.LIGHT_OFF_SECOND , centralIp, postValue);
						};
					}).start();
					b.setText("关");
					b.setBackground(getResources().getDrawable(R.drawable.icon_close));
				}else{
					new Thread(new Runnable() {
						public void run() {
							UdpSender.sendMessageControl(ControlCommands.LIGHT_ON_FIRST, centralIp, postValue);
							UdpSender.sendMessageControl(ControlCommands.LIGHT_ON_SECOND , centralIp, postValue);
						};
					}).start();
					b.setText("开");
					b.setBackground(getResources().getDrawable(R.drawable.icon_open));
				}
			}
			break; 
		case R.id.voice_btn:
			if (isSelectable()) {
				Button b = (Button) view;
				if ("开".equals(b.getText().toString())) {  
					new Thread(new Runnable() {
						public void run() {
							UdpSender.sendMessageControl(ControlCommands.VOICE_OFF_FIRST, centralIp, postValue);
							UdpSender.sendMessageControl(ControlCommands.VOICE_OFF_SECOND , centralIp, postValue);
						};
					}).start();
					b.setText("关");
					b.setBackground(getResources().getDrawable(R.drawable.icon_close));
				}else{
					new Thread(new Runnable() {
						public void run() {
							UdpSender.sendMessageControl(ControlCommands.VOICE_ON_FIRST, centralIp, postValue);
							UdpSender.sendMessageControl(ControlCommands.VOICE_ON_SECOND , centralIp, postValue);
						};
					}).start();
					b.setText("开");
					b.setBackground(getResources().getDrawable(R.drawable.icon_open));
				}
			}
			break; 
		default:
			break;
		}

	}

	/**
	 * Arguments must be read before ConnectThread starts, since the thread connects to hxIp.
	 */
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_control, container, false);
		Bundle arguments  = getArguments();
		if(arguments != null){
			deviceMac = arguments.getString("mac");
			teacherGnIp  =  arguments.getString("teacher_gn_ip");
			centralIp = arguments.getString("zhongkong_ip");
			hxIp = arguments.getString("teacher_hx_ip");
			String even = arguments.getString("POST");
			// Empty or missing "POST" leaves postValue at 0; a non-numeric value throws
			// NumberFormatException.
			if(even != null && !even.equals("")){
				postValue = Integer.parseInt(even);
			}
		}
		// The connect is started before the views exist; packets can only flow once WriterThread
		// sets writer.
		connectThread = new ConnectThread();
		connectThread.start();
		// initViews must run before bindListeners, which uses the button fields it assigns.
		initViews(view);
		bindListeners();
		return view;
	}

	/**
	 * The five source buttons use their own listeners to set a text colour that marks the
	 * selection, then each sends a category "8" request with its own first value.
	 */
	private void bindListeners() {
		classOnButton.setOnClickListener(this);
		classFinishButton.setOnClickListener(this);
		volumeDownButton.setOnClickListener(this);
		volumeUpButton.setOnClickListener(this);
		shadowButton.setOnClickListener(this);
		lightingButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this); 
		pcVgaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSelectable()){
					pcVgaButton.setTextColor(getResources().getColor(R.color.device_text2));
					pcHdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					hdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					vgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					wirelessButton.setTextColor(getResources().getColor(R.color.device_text1));
					// PC VGA sends "3"; PC HDMI "6", HDMI "1", VGA "2" and wireless "4".
					sendRequest("3", "8", centralIp, ""+postValue);
				}
			}
		});
		pcHdmiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSelectable()){
					pcVgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					pcHdmiButton.setTextColor(getResources().getColor(R.color.device_text2));
					hdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					vgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					wirelessButton.setTextColor(getResources().getColor(R.color.device_text1));
					sendRequest("6", "8", centralIp, ""+postValue);
				}
			}
		});
		hdmiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSelectable()){
					pcVgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					pcHdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					hdmiButton.setTextColor(getResources().getColor(R.color.device_text2));
					vgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					wirelessButton.setTextColor(getResources().getColor(R.color.device_text1));
					sendRequest("1", "8", centralIp, ""+postValue);
				}
			}
		});
		vgaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSelectable()){
					pcVgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					pcHdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					hdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					vgaButton.setTextColor(getResources().getColor(R.color.device_text2));
					wirelessButton.setTextColor(getResources().getColor(R.color.device_text1));
					//vga 2
					sendRequest("2", "8", centralIp, ""+postValue);
				}
			}
		});
		wirelessButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSelectable()){
					pcVgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					pcHdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					hdmiButton.setTextColor(getResources().getColor(R.color.device_text1));
					vgaButton.setTextColor(getResources().getColor(R.color.device_text1));
					wirelessButton.setTextColor(getResources().getColor(R.color.device_text2));
					sendRequest("4", "8", centralIp, ""+postValue);
				}
			}
		});
	}
	/**
	 * Unchecks and resets the colour of every button in the map whose key differs from
	 * selectedKey.
	 */
	private void clearOtherSelections(int selectedKey,
			Map<Integer, RadioButton> buttonMap) {
		for (Map.Entry<Integer, RadioButton> entry : buttonMap.entrySet()) {
			// Key and selectedKey are compared by int value after unboxing.
			if (entry.getKey() != selectedKey) {
				entry.getValue().setChecked(false);
				entry.getValue().setTextColor(getResources().getColor(R.color.device_text1));
			}
		}
	}
	/**
	 * Screen up, down and stop are category "7" requests with first values "1", "3" and "2"; the
	 * checked button is shown in white.
	 */
	private void setupScreenGroup(){
		screenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.up:
					if(isSelectable()){
						sendRequest("1", "7", centralIp, ""+postValue);
						upButton.setTextColor(getResources().getColor(R.color.white));
						downButton.setTextColor(getResources().getColor(R.color.device_text1));
						stopButton.setTextColor(getResources().getColor(R.color.device_text1));
					}
					break;
				case R.id.down:
					if(isSelectable()){
						sendRequest("3", "7", centralIp, ""+postValue);
						upButton.setTextColor(getResources().getColor(R.color.device_text1));
						downButton.setTextColor(getResources().getColor(R.color.white));
						stopButton.setTextColor(getResources().getColor(R.color.device_text1));
					}
					break;
				case R.id.stop:
					if(isSelectable()){
						upButton.setTextColor(getResources().getColor(R.color.device_text1));
						downButton.setTextColor(getResources().getColor(R.color.device_text1));
						stopButton.setTextColor(getResources().getColor(R.color.white));
						sendRequest("2", "7", centralIp, ""+postValue);
					}
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * Blocks a control only when the teacher host answered the ping and the Wi-Fi MAC did not
	 * match; it shows the toast and returns false.
	 */
	private boolean isSelectable() {
		if (reachable && !wifiMatched) {
			ToastUtils.showCustomTextToast(context, "当前教室不可选，请连接对应教室的wifi");
			return false;
		}
		return true;
	}

	/**
	 * Sends the command asynchronously through ClientSession; both callbacks report back through
	 * uiHandler, so the toasts are shown on the handler thread.
	 */
	private void sendRequest(String typeO,String typeT,String ip, String numFirst){
		DeviceStatusUpdateRequest request = new DeviceStatusUpdateRequest (typeO,typeT,ip,numFirst);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse r,
					BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				StatusInfoResponse response = (StatusInfoResponse) r;
				// A null response posts nothing, so no toast appears.
				if (response != null){
					uiHandler.sendMessage(uiHandler.obtainMessage(1, response.status));
				}
			} 
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				// Any non-null error shows the failure toast through message 2.
				if (errorResponse != null){
					uiHandler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
	}

	/**
	 * Ends the socket session when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first, so the IOException raised when the socket closes below does not schedule
		// a reconnect.
		running = false;
		try {
			if (socket != null ) {
				socket.close();
			}
			// Runs only if close did not throw, and removes any reconnect still waiting.
			uiHandler.removeMessages(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
