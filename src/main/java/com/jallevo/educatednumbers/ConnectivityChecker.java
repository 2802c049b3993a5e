/*
 * Answers whether the device has a connected active network; with no active network the manager
 * returns null, which counts as not connected.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker
{
	private final ConnectivityManager manager;

	public ConnectivityChecker(Context context)
	{
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isConnected()
	{
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
