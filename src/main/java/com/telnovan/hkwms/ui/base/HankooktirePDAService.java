/*
 * Background service that starts a thread to upload old log files every six hours, plus an empty
 * worker thread. The upload thread lists Constants.LogPath and skips the file named for today and
 * this device. It reads each other file as UTF-8 and posts its name and text through
 * FileUploadTask to the configured upload URL. Destroying or stopping the service sends a
 * broadcast to PhoneReceiver, and START_STICKY lets the system recreate the service after it is
 * killed.
 */
package com.telnovan.hkwms.ui.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.lzy.okgo.OkGo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Response;

public class HankooktirePDAService extends Service {

    private final static String tag = HankooktirePDAService.class.getSimpleName();
    private static String LogTag = "后台服务";
    int okCount = 0;
    int errCount = 0;
    int repeatCount = 0;
    int badCount = 0;
    boolean lastservciestatus = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Log lines are tagged with the device id, or "" when there is none.
        HankookLog.settmac(getImieStatus(getApplicationContext()));
        // 开一个线程
        new PDAServiceThread().start();
        //新开一个上传线程(上传日志)
        new UploadFileThread().start();
    }

    /**
     * 移动日志文件
     *
     * @param fileName 文件名称（不含扩展名）
     */
    public void moveLogFile(String fileName) {

        // fileName has no extension, so "abc" resolves to LogPath plus "abc.txt".
        File file = new File(Constants.LogPath + fileName + ".txt");
        File filebak = new File(Constants.LogPathBak);
        if (!filebak.exists()) {
            filebak.mkdirs();
        }

        filebak = new File(filebak.getPath() + "/" + fileName + ".txt");

        String imie = getImieStatus(getApplicationContext());

        // Today's name has the form deviceId_date_log.txt. A file whose name matches it stays in
        // place; any other file is renamed into LogPathBak.
        String filename = imie + "_" + DateUtil.getCurrentDate() + "_log.txt";

        if (!file.getName().equals(filename)) {
            file.renameTo(filebak);
        }
    }

    /**
     * 等待时间毫秒
     *
     * @param time
     */
    public void sleeping(int time) {

        try {
            new Thread();
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 服务启动时调用，执行完onCreate()函数后马上调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY, if the system kills the process it recreates the service later, and
        // onCreate starts both threads again.
        return START_STICKY;
    }

    // 检测网络是否可用
    public boolean isOnline() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // False when there is no active network; true while connected or still connecting.
        return (info != null && info.isConnectedOrConnecting());
    }


    @Override
    public void onDestroy() {
        stopForeground(true);
        // An explicit intent, so only PhoneReceiver gets it; its action differs from the one
        // stopService sends.
        Intent intent = new Intent(this, PhoneReceiver.class);
        intent.setAction("android.intent.relodingservice");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        Intent intent = new Intent(this, PhoneReceiver.class);
        intent.setAction("android.intent.restartservice");
        sendBroadcast(intent);
        return super.stopService(name);
    }


    /**
     * 获取设备号
     *
     * @param context
     * @return
     */
    public static String getImieStatus(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null device id becomes "", which then serves as the log-name prefix.
        return imei == null ? "" : imei;
    }

    /**
     * 服务线程
     */
    public class PDAServiceThread extends Thread {
        @Override
        public void run() {
        }
    }


    /**
     * 自动上传日志文件（6小时）
     */
    public class UploadFileThread extends Thread {
        @Override
        public void run() {
            //服务状态为true，一直循环
            while (Constants.service_status) {

                File[] files = new File(Constants.LogPath).listFiles();
                // listFiles returns null when the directory is missing or cannot be listed. This
                // return ends the thread for good, not just this pass.
                if (files == null) {
                    return;
                }

                String imie = getImieStatus(getApplicationContext());
                // Recomputed on each pass so the date follows the day. Only files not named for
                // today and this device are sent.
                String filename = imie + "_" + DateUtil.getCurrentDate() + "_log.txt";

                // 循环log文件   day  imei
                for (int j = 0; j < files.length; j++) {

                    File f = files[j];

                    if (!f.getName().equals(filename)) {

                        StringBuffer content = new StringBuffer();
                        try {

                            InputStreamReader inputreader = new InputStreamReader(
                                    new FileInputStream(f), "UTF-8");
                            BufferedReader buffreader = new BufferedReader(
                                    inputreader);
                            String line = "";
                            // 分行读取
                            while ((line = buffreader.readLine()) != null) {
                                content.append(line);
                                // Every line, the last one included, gets CRLF, so the uploaded
                                // text ends with a line break whatever endings the file used.
                                content.append("\r\n");
                            }
                            buffreader.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;// 读取失败的日志不上传
                        }

                        String name = f.getName();

                        // Cuts the name at the first dot, e.g. "id_day_log.txt" is sent as
                        // "id_day_log". This loop neither moves nor deletes files, so an old file
                        // is sent again on each pass.
                        FileUploadTask(name.substring(0, name.indexOf(".")), content.toString());
                    }
                }

                try {
                    //6个小时
                    sleep(1000 * 60 * 60 * 6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * onPostExecute records in lastservciestatus whether the background result was non-empty.
     */
    class CheckServiceAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Looper.loop blocks this worker thread until its looper quits, so the method returns
            // only after a quit.
            Looper.prepare();
            Looper.loop();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty result sets the flag false.
            lastservciestatus = !TextUtils.isEmpty(result);
        }
    }


    /**
     * 文件上传
     *
     * @param fileName 上传日志的文件名称
     * @param contents 上传日志的内容
     */
    public void FileUploadTask(final String fileName, final String contents) {
        // Asynchronous, so it returns before the request finishes. The URL is read at call time,
        // so after setUrl later uploads go to the new host. The tag lets OkGo cancel these
        // requests by this service, and only a successful response is logged.
        OkGo.post(Constants.URL_Setting_UploadLog).tag(this)
                .params("mac", UserSession.getDeviceMac())// 设备mac
                .params("jgdm", UserSession.getUsrPlant())// 工厂代码
                .params("apptype", Constants.APP_NAME)// 应用名称
                .params("filename", fileName)
                .params("logcontent", contents)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                        HankookLog.info(LogTag, "日志上传 " + fileName + " " + bean.rs.status);
                    }
                });
    }
}
