package com.zenvevan.ffcamlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.prirotro.R;

/**
 * Shows the Wi-Fi signal level, 0 to 3, on an image through the level-list wifistate.
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private final WifiManager wifiManager;
	private final ImageView image;

	public WifiStateReceiver(Context context, ImageView image) {
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		this.image = image;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Four buckets give levels 0 to 3. With no connection the level is 0, the same as the
		// weakest signal.
		int level = isWifiConnected(context) ? WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4) : 0;
		// The level-list is set again on every broadcast, replacing whatever image was shown
		// before, so the level then picks from it.
		image.setImageResource(R.drawable.wifistate);
		image.setImageLevel(level);
	}

	/**
	 * True when the phone is connected to a Wi-Fi network.
	 */
	public static boolean isWifiConnected(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A network id of -1 means no network is joined, even while Wi-Fi is switched on.
		return manager.isWifiEnabled() && manager.getConnectionInfo().getNetworkId() != -1;
	}
}
