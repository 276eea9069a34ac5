/*
 * Static checks of device connectivity through the system WifiManager, ConnectivityManager and
 * LocationManager services, with no state kept between calls. Wi-Fi is judged two ways:
 * isWiFiActive needs Wi-Fi enabled plus an assigned IP address, while isWifiOpen needs only the
 * radio enabled. The active-network checks read getActiveNetworkInfo, and checkNetWorkState wraps
 * isNetworkAvailable with a toast when the device is offline. openGPSSettings relies on
 * isGpsEnabled to decide whether to open the location settings screen.
 */
package com.calrenia.blacklist.common.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.calrenia.blacklist.R;

public class ConnectionDetector {

	private static final String TAG = "CheckNet";

	/**
	 * Description:判断Wifi是否打开
	 * 
	 * @param context
	 * @return:返回true表示wifi已打开，则返回false表示wifi未打开
	 */
	public static boolean isWiFiActive(Context context) {
		boolean isON = false;
		
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Missing connection info counts as address 0, so Wi-Fi that is enabled but has no IP yet
		// returns false.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			isON = true;
			Log.i(TAG, "Wifi is already open and connectivity!");
		} else {
			Log.i(TAG, "Wifi is off!");
		}
		return isON;
	}
	
	/**
	 * Description:判断Wifi是否打开
	 * 
	 * @param context
	 * @return:返回true表示wifi已打开，则返回false表示wifi未打开
	 */
	@SuppressWarnings("unused")
	public static boolean isWifiOpen(Context context) {
		boolean isON = false;
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// True as soon as the radio is enabled, whether or not it is connected.
		if (mWifiManager.isWifiEnabled()) {
			isON = true;
			Log.i(TAG, "Wifi is on!");
		}
		return isON;
	}

	/**
	 * Description:判断是否有网络连接
	 * 
	 * @param context
	 * @return：返回true种表示网络已打开，则返回false表示该网络未打开
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isOn = false;
		// A null context or a null ConnectivityManager gives false instead of throwing; the other
		// checks in this class dereference both directly.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager == null) {
				Log.i(TAG, "newwork is off!");
			}else{
				NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
				// No active network means offline; an active network must also report isAvailable
				// to count.
				if (networkInfo == null) {
					Log.i(TAG, "newwork is off!");
				} else if (networkInfo.isAvailable()) {
					isOn = true;
					Log.i(TAG, "newwork is on!");
				} else {
					Log.i(TAG, "newwork is off!");
				}
			}
			
		}

		return isOn;
	}

	/**
	 * Description:判断GPS设备是否打开了
	 * 
	 * @return
	 */
	public static boolean isGpsEnabled(Context context) {
		// Only the GPS provider is checked; network-based location being on does not count.
		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		
		//判断GPS模块是否开启
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Description:打开GPS设置界面
	 */
	public static void openGPSSettings(Context context) {
		// The settings screen opens only when GPS is off; otherwise the call only logs.
		if (isGpsEnabled(context)) {
			Log.e(TAG, "GPS is enabled, no need to open!");
		} else {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			context.startActivity(intent);
		}
	}

	/**
	 * Description:判断是否移动网络
	 * 
	 * @param context
	 * @return：返回true表示连接的是移动网络，则返回false表示连接的不是移动网络
	 */
	@SuppressWarnings("unused")
	public static boolean isThreeGeneration(Context context) {
		boolean isOn = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo(); // 获取当前网络
		// False when no network is active or the active one is not TYPE_MOBILE, e.g. when on
		// Wi-Fi.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			isOn = true;
		}
		return isOn;
	}

	/**
	 * Description:判断是否为WiFi网络
	 * 
	 * @param context
	 * @return：返回true表示连接的是WiFi网络，则返回false表示连接的不是WiFi网络
	 */
	public static boolean isWifi(Context context) {
		boolean isOn = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo(); // 获取当前网络
		// False when no network is active or the active one is not TYPE_WIFI, e.g. when on a
		// mobile network.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			isOn = true;
		}
		return isOn;
	}

	/**
	 * Description:网络状态提示
	 */
	public static boolean checkNetWorkState(Context context) {
		boolean isOpen = false;
		// Returns the same value as isNetworkAvailable; the toast is the only added effect and
		// shows only when offline.
		if (!isNetworkAvailable(context)) { // 检查网络是否有连接，如果没有则显示toast提示
			Toast.makeText(context, R.string.toast_net_is_null, Toast.LENGTH_SHORT).show();
		} else{
			isOpen = true;
		}
		return isOpen;
	}
}
