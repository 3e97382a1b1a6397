/*
 * Reports whether the device has an active network that Android marks as available.
 */
package com.drasalin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	NetworkUtils() {
		
	}
	
	public static boolean netWorkAvailable(Context context) {
		boolean result = false;
		// A null context or a missing ConnectivityManager gives false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo network = manager.getActiveNetworkInfo();
				// With no active network, getActiveNetworkInfo returns null and the result is
				// false.
				result = network != null && network.isAvailable();
			}
		}
		return result;
	}
	
}
