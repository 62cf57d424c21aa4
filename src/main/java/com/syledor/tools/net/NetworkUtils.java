/*
 * Answers connectivity questions by asking the ConnectivityManager separately for the WiFi and
 * mobile network types, with connecting counted as connected. No other transport is consulted, so
 * a device online only through another transport reports no network.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager the result stays false.
		if (connectivityManager != null) {
			boolean isWiFiAvailable = false;
			boolean isMobileNetworkAvailable = false;
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				isWiFiAvailable = true;
			}

			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				isMobileNetworkAvailable = true;
			}
			isNetworkAvailable = (isWiFiAvailable || isMobileNetworkAvailable);
		}
		return isNetworkAvailable;
	}

	// Get current network type
	// 0: 2g/3g
	// 1: wifi
	// 2: no network
	public static int getNetworkType(Context context) {
		// Starts at 0, but every branch below overwrites it.
		int networkType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			boolean isWiFiAvailable = false;
			boolean isMobileNetworkAvailable = false;

			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkInfo != null && networkInfo.isConnectedOrConnecting())
				isWiFiAvailable = true;

			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnectedOrConnecting())
				isMobileNetworkAvailable = true;

			// WiFi is checked first, so a device with both WiFi and mobile up reports 1.
			if (isWiFiAvailable)
				networkType = 1;
			else if (isMobileNetworkAvailable)
				networkType = 0;
			else
				networkType = 2;
		} else
			networkType = 2;
		return networkType;
	}
}
