/*
 * Keeps one process-wide map from URL to a running flag, with synchronized methods to mark a URL
 * started or stopped and to check it; URLs never marked read as not running.
 */
package com.talsarel.school.modules.base.cache;

import java.util.HashMap;
import java.util.Map;

public class UrlRunTracker {
	private static Map<String,Boolean> urlRunMap=new HashMap<String,Boolean>();
	
	public static synchronized boolean isUrlRun(String url){
		if(urlRunMap.get(url)!=null){
			return urlRunMap.get(url);
		}
		else{
			return false;
		}
	}

	public static synchronized void startUrlRun(String url){
		urlRunMap.put(url, true);
	}
	
	public static synchronized void stopUrlRun(String url){
		urlRunMap.put(url, false);
	}
	
	public static synchronized void clearUrlMap(){
		urlRunMap.clear();
	}
}
