/*
 * Runs once when the process starts. It sets up the layout library, publishes the application
 * context and a main-thread handler as statics, and records the device id and screen size in
 * Constants. It then configures OkGo with timeouts, no cache, no retries and device and app
 * parameters added to every request, and starts the background log service. The order matters:
 * getImie reads applicationContext, and the parameter block reads the Constants values filled just
 * before it.
 */
package com.telnovan.hkwms.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telnovan.hkwms.common.HankookLog;
import com.jsinfo.jslibrary.autolayout.config.AutoLayoutConifg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.logging.Level;

public class HankookApplication extends Application {

    /**
     * Static so code without a Context can reach one; onCreate writes it before any later step
     * uses it.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        //在使用自动布局前进行init操作
        AutoLayoutConifg.getInstance().useDeviceSize().init(getApplicationContext());


        applicationContext = getApplicationContext();
        // Bound to the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        applicationHandler = new Handler(applicationContext.getMainLooper());

        // Needs applicationContext from the line above; called any earlier, getImie would use a
        // null context.
        Constants.MAC = getImie();

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        //获取当前设备的宽与高
        display.getMetrics(metric);
        Constants.PHONE_DISP = metric.widthPixels + "*" + metric.heightPixels;

        HankookLog.settmac(Constants.MAC);

        OkGo.init(this);
        // The service's onCreate starts the log upload thread, and its onStartCommand returns
        // START_STICKY.
        startService(new Intent(this, HankooktirePDAService.class));

        //---------全局公共请求参数
        try {
            HttpParams params = new HttpParams();
            params.put("devtype", Constants.DEV_TYPE, false);
            params.put("devos", Constants.PHONE_OS, false);
            params.put("devver", Constants.PHONE_VERSION_RELEASE, false);
            params.put("devbrand", Constants.PHONE_BRAND, false);
            params.put("appname", Constants.APP_NAME, false);
            params.put("apptype", Constants.APP_TYPE, false);
            params.put("appversion", getCurrentVersionName(), false);
            params.put("devdisp", Constants.PHONE_DISP, false);
            params.put("mac", Constants.MAC);
            // Every timeout is Constants.httpOverTime, 30 s. With a retry count of 0, a failed
            // request is reported once and not repeated.
            OkGo.getInstance().debug("OkGo", Level.INFO, true)  //是否打开调试
                    .setConnectTimeout(Constants.httpOverTime)  //全局的连接超时时间
                    .setReadTimeOut(Constants.httpOverTime)     //全局的读取超时时间
                    .setWriteTimeOut(Constants.httpOverTime)    //全局的写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)     //全局的缓存模式
                    .setCacheTime(-1)           //设置缓存超时时间,永不过期
                    .setRetryCount(0)          //全局的重试次数
                    .addCommonParams(params);    //设置全局公共参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImie() {
        TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" instead of null, so callers can join it into strings and parameters.
        if (tm.getDeviceId() == null) {
            return "";
        } else {
            return tm.getDeviceId();
        }
    }

    private String getCurrentVersionName() {
        // Returned as-is when the package lookup throws NameNotFoundException.
        String versionName = "V1.0.0";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
