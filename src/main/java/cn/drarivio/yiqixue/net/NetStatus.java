/*
 * Reports connectivity as an int code by checking the active network from ConnectivityManager. It
 * needs the network-state permission to read that network.
 */
package cn.drarivio.yiqixue.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: 0无网络 2移动网络 4 Wi-Fi
 */
public class NetStatus {

	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or a network that is not connected yet, both count as no network.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than Wi-Fi, such as Ethernet, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 2;
	}
}
