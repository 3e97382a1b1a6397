/*
 * Wraps the system WifiManager to toggle the radio, enable configured networks, read connection
 * details and build a list of nearby access points. Connection details come from a cached
 * WifiInfo, taken in the constructor and refreshed only by connect(). disconnectWifi() clears it,
 * after which the getters fall back to "NULL", 0 or null. The Wi-Fi lock must be created with
 * creatWifiLock() before acquireWifiLock() or releaseWifiLock() is called. getScanResult()
 * triggers a scan and turns the sorted results into a comma-separated BSSID string.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WifiAdmin类用于管理Wifi设备
 */
public class WifiAdmin {
	/**
	 * Buffer for getScanResult(); it is replaced with a fresh one at the start of every call, so
	 * earlier BSSIDs never carry over.
	 */
	private StringBuffer bssidList=new StringBuffer();
	private static final String TAG = "WifiAdmin";
 	private WifiManager wifiManager;
 	/**
 	 * Package-visible and null until creatWifiLock() runs.
 	 */
 	WifiManager.WifiLock wifiLock;
 	private WifiInfo wifiInfo;
 	private List<ScanResult> scanResults;
 	/**
 	 * Filled only by connectConfiguration(), so getConfiguration() returns null before that.
 	 */
 	private List<WifiConfiguration> configurations;
 	/**
 	 * 每次使用该类必须调用的函数
 	 * @param context
 	 */
 	public WifiAdmin(Context context) {
 		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
 		// Snapshot of the connection at construction time that is never refreshed on its own; call
 		// connect() before reading BSSID, IP or network id after the connection changes.
 		wifiInfo = wifiManager.getConnectionInfo();
	}

	/**
	 * 锁定状态
	 */ 
	public void acquireWifiLock() {
		wifiLock.acquire();
	}
 
	/**
	 * 添加一个网络并且连接
	 * @param wcg
	 * @return
	 */
	public int addNetwork(WifiConfiguration wcg) {
		// Passing true to enableNetwork disables the other configured networks so the device tries
		// this one. The id from addNetwork is returned as is, including -1 when the configuration
		// is rejected.
		int wcgID = wifiManager.addNetwork(wcg);
		wifiManager.enableNetwork(wcgID, true);
		return wcgID;
	}
 
	/**
	 * 检查网卡状态
	 */
	public void checkNetCardState() {
		// The numbers are the WifiManager state constants: 0 disabling, 1 disabled, 2 enabling, 3
		// enabled. Anything else, such as 4 for unknown, lands in the final branch, and each
		// branch queries the state again.
		if (wifiManager.getWifiState() == 0) {
			Log.i(TAG,"网卡正在关闭");
		} else if (wifiManager.getWifiState() == 1) {
			Log.i(TAG,"网卡已经关闭");
		} else if (wifiManager.getWifiState() == 2) {
			Log.i(TAG,"网卡正在打开");
		} else if (wifiManager.getWifiState() == 3) {
			Log.i(TAG,"网卡已经打开");
		} else {
			Log.i(TAG,"---_---晕......没有获取到状态---_---");
		}
	}
 
	/**
	 * 检查网络状态
	 */
	public void checkNetWorkState() {
		// This tests only the cached wifiInfo, for example reporting disconnected after
		// disconnectWifi() cleared it; it does not probe the live link.
		if (wifiInfo != null) {
			Log.i(TAG,"网络正常工作");
		} else {
			Log.i(TAG,"网络已断开");
		}
	}
 
	/**
	 * 关闭网卡
	 */
	public void closeNetCard() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}
	/**
	 * 只用于建立连接
	 */
	public void connect() {
		wifiInfo = wifiManager.getConnectionInfo();
	}
	/**
	 * 主要用于建立连接
	 * @param index
	 */
	public void connectConfiguration(int index) {
		// The configured list is re-read on each call and kept for getConfiguration(). index is a
		// position in that list, not a network id: index 2 of a three-entry list enables the third
		// entry's networkId, while index 3 returns without effect.
		configurations = wifiManager.getConfiguredNetworks();
		// 索引超出配置好的网络索引返回
		if (configurations == null || index >= configurations.size()) {
			return;
		}
		// 连接配置好指定ID的网络
		wifiManager.enableNetwork(configurations.get(index).networkId, true);
	}
 
	/**
	 * 创建一个wifi信息锁
	 */
	public void creatWifiLock() {
		// Must run before acquireWifiLock() and releaseWifiLock(); calling it again replaces the
		// field and leaves any previous lock as it was.
		wifiLock = wifiManager.createWifiLock("Test");
	}
	
	
	
	 /**
     * @method 断开当前连接的网络
     */
    public void disconnectWifi() {  
        // Uses the cached network id, which is 0 when wifiInfo is already null. Clearing wifiInfo
        // afterwards makes the getters report no connection until connect() is called.
        int netId = getNetworkId();
       wifiManager.disableNetwork(netId);  
       wifiManager.disconnect();
       wifiInfo=null;
    }  
 
	/**
	 * 得到连接的BSSID
	 * @return
	 */
	public String getBSSID() {
		return (wifiInfo == null) ? "NULL" : wifiInfo.getBSSID();
	}

	public List<WifiConfiguration> getConfiguration() {
		return configurations;
	}
	
	
	/**
     * @method 得到已连接无线的MAC地址，在连接时已经初始化一次wifiInfo
     * @return
     */
    public String getCurrentWifiMac() {  
    	// State 3 is WIFI_STATE_ENABLED. The value returned is the cached access point BSSID, and
    	// it is null when Wi-Fi is not fully enabled or nothing is cached.
    	if(wifiManager.getWifiState() == 3){
    		return (wifiInfo == null) ? null : wifiInfo.getBSSID();
    	}else{
    		return null;
    	}
        
        
    } 
    
	/**
	 * 得到IP地址
	 * @return
	 */
	public int getIPAddress() {
		// The address is the packed int from WifiInfo; 0 stands for no cached connection.
		return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
	}
 
	/**
	 * 得到MAC地址
	 * @return
	 */
	public String getMacAddress() {
		return (wifiInfo == null) ? "NULL" : wifiInfo.getMacAddress();
	}
 
	/**
	 * 得到连接的ID
	 * @return
	 */
	public int getNetworkId() {
		return (wifiInfo == null) ? 0 : wifiInfo.getNetworkId();
	}
 
	/**
	 * 得到周围的无线网络列表
	 * @return
	 */
	public String getScanResult() {
		// bssidList is never null after construction, so every call starts with an empty buffer.
		if(bssidList!=null){
			bssidList = new StringBuffer();
		}
 
		// scan() only requests a new scan, which finishes asynchronously, so the list read right
		// after may still hold the previous results.
		scan();
		scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			
			List<SortableItem> itemList;
	        itemList = new ArrayList<SortableItem>();
	        for (int i = 0; i < scanResults.size(); i++) {
	            SortableItem item;
	            item = new SortableItem();
	            //每个网络的名称
	            item.label = scanResults.get(i).SSID;
	            //每个网络的BSSID
	            item.detail = scanResults.get(i).BSSID;
	            //每个网络的信号强度
	            item.priority = scanResults.get(i).level;
	            itemList.add(item);
	        }
	        //对网络信号强度进行排序
	        Collections.sort(itemList);
	        int count=itemList.size();
	        if(count>10){
	        	count=10;
	        }
	        for(int i=0;i<count;i++){
	        	 SortableItem item = (SortableItem)itemList.get(i);
	        	 bssidList.append(item.detail).append(",");
	        }
	        // Removes the trailing comma, so three results give "b1,b2,b3"; with no results the
	        // string stays empty.
	        if(bssidList.toString().length()>0){
	        	bssidList.deleteCharAt(bssidList.length()-1);
	        }
		}
		Log.i(TAG, bssidList.toString());
		return bssidList.toString();
	}
 
	/**
	 * 得到wifiInfo的所有信息
	 * @return
	 */ 
	public String getWifiInfo() {
		return (wifiInfo == null) ? "NULL" : wifiInfo.toString();
	}
 
	/**
	 * 打开网卡
	 */
	public void openNetCard() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
 
	/**
	 * 释放wifi锁
	 */
	public void releaseWifiLock() {
		// The isHeld() check means release() is attempted only on a held lock, but wifiLock must
		// still exist.
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
 
	/**
	 * 扫描周围无线网络列表
	 */
	public void scan() {
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			Log.i(TAG,"当前区域存在无线网络，请查看扫描结果");
		} else {
			Log.i(TAG,"当前区域没有无线网络");
		}
	}
}
