/*
 * Reads the current connection state. isWifiConnect asks ConnectivityManager about the active
 * network. getCurrentMAC reads the connected access point's BSSID from WifiManager.
 * getLocalIpByEthernet walks every network interface looking for an IPv4 address. The two lookups
 * are static and need no instance.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 当前网络信息：是否连着 Wi-Fi、所连热点的 MAC、本机 IP
 */
public class NetworkInfoHelper {

	private Context context;

	public NetworkInfoHelper(Context context) {
		// Keeps only the application context, so the helper does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public boolean isWifiConnect() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 所连 Wi-Fi 热点的 MAC（BSSID），未连接时为空串
	 */
	public static String getCurrentMAC(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	/**
	 * 本机第一个非回环的 IPv4 地址，没有时为空串
	 */
	public static String getLocalIpByEthernet(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Interfaces and addresses are visited in system order and the first match is
					// returned, so with several active interfaces the result depends on that
					// order. IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
