/*
 * Gives static helpers that read the device id and network state through system services of
 * HankookApplication.applicationContext, and that post work onto
 * HankookApplication.applicationHandler. All of them depend on those two static fields being set
 * before the first call. The three network checks catch any exception, log it under "tmessages"
 * and report false.
 */
package com.telnovan.hkwms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telnovan.hkwms.ui.base.HankookApplication;

public class ApplicationUtils {

	/**
	 * 获取串号
	 */
	public static String getImie() {
		// getDeviceId is called twice, once for the null test and once for the result. A null id
		// becomes an empty string, so callers get a non-null value whenever the call does not
		// throw.
		TelephonyManager telephonyManager = (TelephonyManager)HankookApplication.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager.getDeviceId()==null) {
		    return "";
		}
		else{
		    return telephonyManager.getDeviceId();
		}
	}
	
	/**
	 * 判断是否连接网络
	 */
	public static boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager)HankookApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // This is the loosest check: the active network counts if it is connected, connecting
            // or merely available. Only when that fails are the mobile and then the Wi-Fi network
            // tried, each accepted even while still connecting.
            if (netInfo != null && (netInfo.isConnectedOrConnecting() || netInfo.isAvailable())) {
                return true;
            }
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }

            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("tmessages", e.getMessage());
            return false;
        }
        return false;
    }
	
	/**
	 * 判断wifi 是否连接
	 */
	public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager)HankookApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // This is stricter than isOnline: only the CONNECTED state counts, so a Wi-Fi link
            // that is still connecting returns false.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            Log.e("tmessages", e.getMessage());
            return false;
        }
        return false;
    }
	
	/**
	 * 判断 移动网络是否连接
	 */
	public static boolean isMobileConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager)HankookApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Same rule for the mobile network: connecting or disconnected both give false.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            Log.e("tmessages", e.getMessage());
            return false;
        }
        return false;
    }
	
	/**
	 * 主线程运行 runnable
	 * @param runnable
	 */
	public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

	/**
	 * 主线程运行 runnable
	 * @param runnable
	 * @param delay
	 */
    public static void runOnUIThread(Runnable runnable, long delay) {
        // A delay of exactly 0 uses post; any other value goes to postDelayed as milliseconds. The
        // runnable runs on the thread of applicationHandler's looper.
        if (delay == 0) {
        	HankookApplication.applicationHandler.post(runnable);
        } else {
        	HankookApplication.applicationHandler.postDelayed(runnable, delay);
        }
    }
	
}
