/*
 * Reacts to connectivity-change broadcasts by logging the network state with a timestamp and
 * showing a long toast, so the user sees each loss or recovery of the network.
 */
package com.telnovan.hkwms.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.telnovan.hkwms.common.HankookLog;
import com.jsinfo.jslibrary.utils.DateUtil;

/**
 * 网络状态监听
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final String LogTag = "[系统监听]";

    public void onReceive(Context context, Intent intent) {
        // The action string is compared, so the receiver does nothing for any other broadcast
        // delivered to it.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means no network at all; a network that exists but is not yet
            // connected is reported the same way, through the else branch.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                // 网络连接
                HankookLog.info(LogTag, String.format("%s   网络已连接！", DateUtil.getCurrentTime19()));
                Toast.makeText(context, "网络已连接！", Toast.LENGTH_LONG).show();
            } else {
                // 无法获取网络连接
                HankookLog.info(LogTag, String.format("%s   无法获取网络连接！", DateUtil.getCurrentTime19()));
                Toast.makeText(context, "无法获取网络连接！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
