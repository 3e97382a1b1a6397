/*
 * Runs a classroom screen-cast handshake over UDP, then opens the phone's own cast settings.
 * touping picks a worker from the casting flag: MacBroadcaster sends a packet carrying the Wi-Fi
 * MAC to the gateway address in app.classRoomGateWay, and GatewayPinger sends a fixed stop packet.
 * Each worker sends from local port 9876 to gatewayPort and starts a ResponseListener on port
 * 9998. The listener reads one reply, updates casting on the UI thread and, on an auth OK, calls
 * connectmethod, which picks a settings screen or component by brand and SDK level. context must
 * be an Activity, since results are posted through runOnUiThread.
 */
package com.talsarel.school.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.SmartDevice;
import com.talsarel.school.entitys.gaojiao.SmartDeviceType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

public class ScreenCastHelper
{
	/**
	 * Changed only by ResponseListener, on the UI thread: true after an "axOK" reply, false after
	 * "bxOK". touping reads it to choose between start and stop.
	 */
	private boolean casting;
	private Context context;
	private SchoolApplication app;
	/**
	 * Shared by both workers, and each overwrites it just before sending, so it holds whichever
	 * packet was built last.
	 */
	private DatagramPacket packet;
	private int gatewayPort=9999;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this helper. connectmethod runs on a listener thread and sends its what==1 toast
	 * messages here so they show on that thread.
	 */
	private Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
            if (msg.what == 1) {
            	ToastUtils.showCustomTextToast(context, (String)msg.obj);
            }
          }
	};
	
	public ScreenCastHelper(Context context,SchoolApplication app){
		this.context = context;
		this.app = app;
	}

	/**
	 * Reads a fresh SmartDevice and compares its SDK level with a threshold for each brand
	 * constant. Below the threshold a toast is queued; otherwise an activity starts with
	 * FLAG_ACTIVITY_NEW_TASK, so it can launch from a non-Activity context. Most brands need level
	 * 17, and two accept 16.
	 */
	public void connectmethod() {
		SmartDevice device = new SmartDevice();
		if (device.getProductBrand() == (SmartDeviceType.PRODUCT_Nexus)) {
			if (device.getSDKVersion() < 17) {// jellybean 4.2?
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_Samsung)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("com.sec.android.allshare.intent.action.CAST_START");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_LG)) {
			System.out.println("LG version: " + device.getSDKVersion());
			if (device.getSDKVersion() < 16) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_SCREEN_SHARE");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_Xiaomi)) {
			if (device.getSDKVersion() < 16) {
				toastHandler.obtainMessage(1, "Sorry,you phone can't support mirorcast!!").sendToTarget();
			} else if (device.getSDKVersion() == 16) {
				Intent intent = new Intent("com.qualcomm.wfd.service.WFD_SETTINGS");
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if(device.getSDKVersion()<=22){
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else{
			     if(device.getDeviceModel().equals("MI 3C")){
			        Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
			     } else if(device.getDeviceModel().equals("MI 3")){
			        Intent intent = new Intent("android.settings.SETTINGS");
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
			     } else if(device.getDeviceModel().equals("Redmi Note 4")){
			        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
			     } else{
			      //6.0以上的 小米手机
			       Intent intent = new Intent();
			       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	               intent.setComponent(new ComponentName("com.xiaomi.miplay", "com.xiaomi.miplay.ui.DeviceListActivity"));
	               context.startActivity(intent);
			     }
			}
		} else if (device.getProductBrand() ==(SmartDeviceType.PRODUCT_Docomo)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_ZTE)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_HUAWEI)) {
			// The bound here is inclusive, so level 17 is refused. Levels 18 to 22 use the display
			// settings, and above 22 a vendor device-list component opens.
			if (device.getSDKVersion() <= 17) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else if(device.getSDKVersion()>22){
				//6.0以上华为手机
				 Intent intent = new Intent();
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	             intent.setComponent(new ComponentName("com.huawei.android.airsharing", "com.huawei.android.airsharing.player.DeviceListActivity"));
	             context.startActivity(intent);
			} else{
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");//6.0以下
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}		
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_HTC)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_CoolPAd)) {
			System.out.println("执行到此处");
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
							new AlertDialog.Builder(context)
					      .setTitle("提示")
					      .setMessage("请点击手机屏幕左下menu键，选择“WLAN直连”并连接相应设备！")
					      .setPositiveButton(context.getResources().getString(R.string.often_ok),null)
					      .show();
					}
				});
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_VIVO)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (device.getProductBrand() == (SmartDeviceType.PRODUCT_OPPO)) {
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}	
		} else {
			// Fallback for brands not listed above: opens Wi-Fi settings plus an instruction
			// dialog, the same as the earlier branch that does this.
			if (device.getSDKVersion() < 17) {
				toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
			} else {
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
							new AlertDialog.Builder(context)
					      .setTitle("提示")
					      .setMessage("未找到您手机miracast确切的对应位置，请确认并打开您手机miracast并连接对应设备！")
					      .setPositiveButton(context.getResources().getString(R.string.often_ok),null)
					      .show();
					}
				});
			}			
		}
	}
	
	/**
	 * Starts the worker and returns at once, so the result is the casting state from before this
	 * request. The new state arrives later through ResponseListener.
	 */
	public boolean touping(){
		if(casting){
			new Thread(new GatewayPinger()).start();
		}else{
			new Thread(new MacBroadcaster()).start();
		}
		return casting;
	}
	
	/**
	 * Stop request: sends a fixed 13-byte payload, then starts a listener for the reply.
	 */
	private class GatewayPinger implements Runnable{//发送停止投屏的数据	
		public void run(){
			Looper.prepare();
			String gatewayIP=app.classRoomGateWay;
			byte[] data={98,120,18,35,52,18,35,103,52,1,2,53,(byte)(218)};
			try{
				packet=new DatagramPacket(data,data.length,InetAddress.getByName(gatewayIP),gatewayPort);
				// The socket binds fixed local port 9876. If that port is taken, the
				// SocketException is caught and printed, and no listener starts.
				DatagramSocket socket=new DatagramSocket(9876);
				try{
					socket.send(packet);
					new Thread(new ResponseListener()).start();
				}finally{
					socket.close();
				}
			}catch(UnknownHostException e){
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}		
	}

	/**
	 * Start request: the payload is two marker bytes, a length byte, the text "Android:[MAC]" with
	 * its letters upper-cased, then 11 fixed bytes.
	 */
	public class MacBroadcaster implements Runnable{
		public void run(){
			Looper.prepare();
			String gatewayIP=app.classRoomGateWay;
			byte[] data=new byte[1024];
			data[0]=97;
			data[1]=120;
			byte[] macData={18,35,52,18,35,103,52,1,2,53,(byte)217};
			String macAddress=((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			StringBuilder sb=new StringBuilder();
			if(macAddress.equals("")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "无法获取Mac,请检查网络!");
					}
				});
			}else{
				int len=macAddress.length();
				// Upper-cases ASCII by hand: codes 97 to 122 ('a' to 'z') drop by 32, so 'a' (97)
				// becomes 'A' (65). Digits and colons pass through unchanged.
				for(int i=0;i<len;i++){
					int c=(int)macAddress.charAt(i);
					if(c>=97&&c<=122)
						c-=32;
					c=(char) c;
					sb.append((char)c);
				}
			}
			byte[] macByte=("Android:["+sb.toString()+"]").getBytes();
			// The length is stored in one signed byte, so it holds values up to 127. A
			// 17-character colon-separated MAC gives 9+17+1 = 27 bytes, so data[2] is 27.
			data[2]=(byte)macByte.length;
			System.arraycopy(macByte, 0, data, 3, macByte.length);
			// The 11 fixed bytes start right after the text at offset 3+length, which is 30 for a
			// 27-byte text.
			System.arraycopy(macData, 0, data, 3+macByte.length, 11);
			try{
				// The sent length is 3 header bytes plus the text plus 11 fixed bytes, hence
				// length+14. That is 41 for the 27-byte example; the rest of the 1024-byte buffer
				// is not sent.
				packet=new DatagramPacket(data,macByte.length+14,InetAddress.getByName(gatewayIP),gatewayPort);
			}catch(UnknownHostException e){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "ip无效!");
					}
				});
				e.printStackTrace();
				return;
			}
			// Started even when the send fails, so the listener still waits for a reply. It binds
			// before the send so that a fast reply is not lost.
			ResponseListener listener=new ResponseListener();
			new Thread(listener).start();
			try{
				// Blocks until the listener has tried to bind, whether or not the bind worked,
				// because the listener releases its latch in a finally block.
				listener.bound.await();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			try{
				DatagramSocket socket=new DatagramSocket(9876);
				try{
					// The toast after sending only confirms that the datagram left. The auth
					// result comes later from the listener.
					socket.send(packet);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showCustomTextToast(context, "android认证信息已发送!");
						}
					});
				}finally{
					socket.close();
				}
			}catch(SocketException e){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "网络异常!");
					}
				});
				e.printStackTrace();
			}catch(IOException e){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "IO异常!");
					}
				});
				e.printStackTrace();
			}
		}
	}
	
	public class ResponseListener implements Runnable{
		// Released once the bind attempt on port 9998 has finished.
		private final CountDownLatch bound=new CountDownLatch(1);
		public void run(){
			byte[] data;
			DatagramSocket Dsocket;
			DatagramPacket Dpacket;	
			try{
				data=new byte[1024];
				// The socket is created unbound so broadcast and address reuse can be set before
				// bind. Setting SO_REUSEADDR after binding has no defined effect.
				Dsocket=new DatagramSocket(null);
				Dpacket=new DatagramPacket(data,data.length);
				Dsocket.setBroadcast(true);
				Dsocket.setReuseAddress(true);
				// If no reply arrives within 3000 ms, receive throws SocketTimeoutException, an
				// IOException caught below.
				Dsocket.setSoTimeout(3000);
				Dsocket.bind(new InetSocketAddress(9998));
			}catch(SocketException e){
				e.printStackTrace();
				return;
			}finally{
				bound.countDown();
			}
			try{
				// Waits at most 3 s and handles exactly one datagram.
				Dsocket.receive(Dpacket);
			}catch(IOException e){
				e.printStackTrace();
			}
			// If receive failed or timed out, the packet length is still 1024 and matches no reply, so the last
			// branch's toast shows.
			final String recv=new String(data,0,Dpacket.getLength());
			// Replies are compared as whole strings, so a reply with extra bytes or padding falls
			// through to the timeout branch.
			if(recv.equals("axOK")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// casting is written inside the UI runnable, so other threads see the new
						// value only after that runnable runs.
						casting=true;
						ToastUtils.showCustomTextToast(context,"认证成功,返回的数据为:"+recv);
					}
				});
				// Runs on this listener thread right after the toast is posted. connectmethod
				// sends its own toasts through toastHandler.
				connectmethod();
			}else if(recv.equals("bxOK")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						casting=false;
						ToastUtils.showCustomTextToast(context,"停止投屏成功!");
					}
				});
			}else if(recv.equals("axER")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context,"投屏模块认证失败,请重试!");
					}
				});
			}else if(recv.equals("bxER")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context,"投屏模块停止投屏失败,请重试!");
					}
				});
			}else if(recv.equals("bxNM")){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context,"投屏模块处于投屏状态,请重试!");
					}
				});
			}else{
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "通信超时,请重试!");
					}
				});
			}
			// Frees port 9998 for the next listener.
			Dsocket.close();
		}
	}
}
