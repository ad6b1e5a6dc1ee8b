package com.welvaren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type ("nm") sent with the version check and the error reports.
 */
class DeviceInfoUtil {

	static String getDeviceInfo(Context context) {
		// The type name ("WIFI", "MOBILE") goes into a query string unencoded; "" without a network.
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}
}
