package org.tbbj.framework.net;

import android.net.ConnectivityManager;

import org.tbbj.framework.include.APN;

/** Tells ClientSession about the device's network (given by the application). */
public interface INetConnectionListener {
	ConnectivityManager getConnectivityManager();

	boolean isNetworkAvailable();

	/** The mobile access point in use, or null; its proxy is used on a mobile network. */
	APN getCurrentAPN();
}
