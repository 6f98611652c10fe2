/*
 * Checks the server for a newer app build and, when one is offered, downloads it, compares its
 * signing certificates with the installed app's and hands it to the system installer. Start sends
 * device and user details to the version endpoint. The JSON reply fills the shared
 * versionInfoBean, which showUpdataDialog and downLoadApk later read. The download runs on a plain
 * worker thread, and its failures are posted to the handler, which shows a toast and closes the
 * hosting Activity. Each instance keeps one spinner for the check and creates a separate
 * horizontal progress dialog for each download.
 */
package com.telnovan.hkwms.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.HankookProgressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import okhttp3.Call;

public class UpdateAppUtil {
    private String ServicePath;
    /**
     * Directory for downloaded APKs on external storage; the file name is appended directly, so
     * this string has to supply any trailing separator.
     */
    private static final String UpdateAPK = Environment.getExternalStorageDirectory().getPath() + Constants.UpdateAPK;//保存APP更新文件夹位置
    private String URL_UPDATEAPK;
    /**
     * Prefix joined with the server's appFliepath to build the download URL, e.g. a path
     * "apk/app.apk" becomes ServicePath + "/apk/app.apk".
     */
    private String UpdateAPKURL;

    private static final String Result_Root = "rs";
    public static final String Result_Status_Error = "error";
    private static final String Result_Status_Success = "success";
    /**
     * Message code posted by the worker thread when the download, signature check or install step
     * fails.
     */
    private static int DOWN_ERROR = 3;

    /**
     * Spinner shown during the version check; Start creates it on first use and reuses it on later
     * calls on the same instance.
     */
    HankookProgressDialog pd;
    /**
     * Filled by the check reply and read later by the dialog and the download thread, so a
     * successful Start must come before either of them.
     */
    private VersionInfo versionInfoBean = new VersionInfo();
    private Context context;
    /**
     * When true the user also gets a toast saying the app is current; when false that case is only
     * logged.
     */
    private boolean isShowMessage = false;
    private boolean showPD = true;
    private String LogTag = "[版本更新]";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, which
     * lets the worker thread reach that thread for the toast and finish().
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the error code is handled; a failed download closes the screen when the context
            // is an Activity, and only shows the toast otherwise.
            if (msg.what == DOWN_ERROR) {
                Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        }
    };

    /**
     * Defaults to quiet mode, so an up-to-date result shows no toast.
     */
    public UpdateAppUtil(Context context) {
        this(context, false);
    }

    /**
     * 初始化
     *
     * @param context 上下文句柄
     * @param msgflag true，没有更新时，弹出提示。false,没有更新，不弹出提示
     */
    public UpdateAppUtil(Context context, boolean msgflag) {
        this.context = context;
        this.isShowMessage = msgflag;
    }

    /**
     * 初始化
     *
     * @param context 上下文句柄
     * @param msgflag true，没有更新时，弹出提示。false,没有更新，不弹出提示
     */
    public UpdateAppUtil(Context context, boolean msgflag, boolean showPD) {
        this.context = context;
        this.isShowMessage = msgflag;
        this.showPD = showPD;
    }

    /**
     * 返回当前程序版本名
     */
    private String getVersionName() {
        PackageManager pm = this.context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to the literal "VersionName" when the package cannot be found, which differs
        // from any real server version string and so brings up the update prompt.
        return pi != null ? pi.versionName : "VersionName";
    }

    /**
     * 启动版本检测功能
     */
    public void Start() {
        ServicePath = Constants.Service_URL;
        URL_UPDATEAPK = ServicePath + "/wms/user/getver.do";
        UpdateAPKURL = ServicePath + "/";
        // Reusing the dialog keeps repeated checks from stacking new ones; it is non-cancelable,
        // so the user waits until onAfter dismisses it.
        if (pd == null) {
            pd = new HankookProgressDialog(context);
            pd.setCancelable(false);
        }
        HankookLog.info(LogTag, "检查系统版本信息..");
        // The request is tagged with this instance for OkGo's tag-based handling and sends the
        // MAC, user, device, OS and app version details as query parameters.
        OkGo.get(URL_UPDATEAPK)
                .tag(this)
                .params("mac", Constants.MAC)
                .params("userid", UserSession.getUsrId())
                .params("devjid", UserSession.getDeviceCd())
                .params("devicecd", UserSession.getDeviceCd())
                .params("devos", Constants.PHONE_OS)
                .params("devver", Constants.PHONE_VERSION_RELEASE)
                .params("devbrand", Constants.PHONE_BRAND)
                .params("appsys", Constants.APP_NAME)
                .params("appos", Constants.PHONE_OS)
                .params("apptype", Constants.APP_NAME)
                .params("appversion", Constants.AppVersion)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        if (showPD) pd.show();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, okhttp3.Response origin) {

                        ResultBean rs = response.rs;
                        // Only a success status is read further; any other status is treated as
                        // "no update" and gets the same up-to-date toast when that toast is
                        // enabled.
                        if (Result_Status_Success.equals(rs.status)) {
                            JsonObject entity = rs.entity;

                            // All four values from this reply are stored before the comparison, so
                            // the dialog and the download both see the values of the latest reply.
                            versionInfoBean.setVersion(entity.get("appVersion").getAsString());
                            versionInfoBean.setName(entity.get("appFilename").getAsString());
                            versionInfoBean.setUrl(UpdateAPKURL + entity.get("appFliepath").getAsString());
                            versionInfoBean.setDescription(entity.get("appDescr").getAsString());

                            // This is plain string equality, not ordering: a server "1.2" against
                            // an installed "1.3" still differs and shows the update dialog.
                            if (versionInfoBean.getVersion().equals(getVersionName())) {
                                // 版本号相同就不弹出更新提示
                                if (isShowMessage) {
                                    Toast.makeText(context, "您目前使用的版本已是最新版本!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                HankookLog.info(LogTag, "您目前使用的版本已是最新版本!");
                            } else {
                                // 版本号不相同就弹出升级提示
                                showUpdataDialog();
                            }
                        } else {
                            if (isShowMessage) {
                                Toast.makeText(context, "您目前使用的版本已是最新版本!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // A network or parse failure only shows a toast and nothing is retried;
                        // the spinner is closed in onAfter.
                        Toast.makeText(context, R.string.service_404, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(BaseResponseBean response, Exception e) {
                        // onAfter runs after both the success and the error path, so the check
                        // spinner is dismissed here in either case.
                        pd.dismiss();
                    }
                });
    }

    /**
     * Holder for the four fields read from the version reply; url already carries the UpdateAPKURL
     * prefix.
     */
    private class VersionInfo {
        private String version;
        private String url;
        private String Name;
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Non-cancelable prompt that shows the server's description; its OK listener is the path that
     * starts the download.
     */
    private void showUpdataDialog() {
        HankookLog.info(LogTag, versionInfoBean.getDescription());
        BaseDialog dlg = new BaseDialog(context, BaseDialog.TYPE_BTN_OK);
        dlg.show();
        dlg.setDialogTitle("发现新版本");
        dlg.setDialogMessage(versionInfoBean.getDescription());
        dlg.setCancelable(false);
        dlg.setOnOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the file name is passed in, while the worker thread reads the URL from
                // versionInfoBean; the download starts before the dialog closes.
                downLoadApk(versionInfoBean.getName());
                dlg.dismiss();
            }
        });
    }

    /**
     * 下载文件
     */
    private void downLoadApk(String fileName) {
        final String name = fileName;
        final ProgressDialog pd;    //进度条对话框
        // A second, local dialog with a 0 to 100 bar, separate from the check spinner held in the
        // field pd.
        pd = new ProgressDialog(context);
        // 设置水平进度条
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载新版本");
        pd.setCancelable(false);
        pd.show();
        // Network and file work run off the calling thread, in this order: download, signature
        // check, pause, install.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(versionInfoBean.getUrl(), pd, name);
                    // A null file (storage not mounted) or a file signed differently is rejected;
                    // a mismatched file is deleted before the exception jumps to the catch block.
                    if (!hasSameSignature(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        throw new SecurityException("安装包签名不一致");
                    }
                    // Waits three seconds before the installer is launched.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss(); // 结束掉进度条对话框
                    // Every failure, including the SecurityException above, ends up here and goes
                    // to the handler, which shows the failure toast on the handler's thread.
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 校验安装包签名与当前程序一致
    private boolean hasSameSignature(File apk) {
        // getFileFromServer returns null when external storage is not mounted.
        if (apk == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Reads the certificates of the downloaded archive without installing it; null means the
        // file could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // A missing or empty certificate list counts as a mismatch, so an archive without
        // signatures is never accepted.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || installed.signatures == null) {
            return false;
        }
        // Arrays.equals compares element by element in order, so both sides need the same
        // certificates in the same order.
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    // 安装apk
    private void installApk(File file) {
        // Hands the APK to the system package installer through a VIEW intent with the
        // package-archive MIME type.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        //在服务中开启activity必须设置flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets this start even when context is not an Activity, such as an
        // application context.
        context.startActivity(intent);
    }

    /**
     * 从服务器端获取文件
     */
    private static File getFileFromServer(String path, ProgressDialog pd, String name) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Runs only when external storage reports itself mounted; otherwise the method returns
            // null and the caller treats the download as failed.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            float max = conn.getContentLength();

            // The bar is scaled to percent, so its maximum is 100 whatever the file size.
            pd.setMax(100);
            InputStream is = conn.getInputStream();

            // Creates the download directory, with any missing parents, if it does not exist yet.
            File file = new File(UpdateAPK);
            // 判断文件目录是否存在
            if (!file.exists()) {
                file.mkdirs();
            }
            // Only the last path segment of the server file name is kept, e.g. "apk/v2/app.apk" is
            // saved as "app.apk" inside UpdateAPK, and an existing file with that name is
            // overwritten.
            File apkFile = new File(UpdateAPK + new File(name).getName());

            FileOutputStream fos = new FileOutputStream(apkFile);
            int len = 0;
            // total is a float so that total / max gives a fraction, e.g. 512000 of 2048000 bytes
            // gives 0.25, which is set as progress 25.
            float total = 0;
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    int progress = (int) (total / max * 100);
                    pd.setProgress(progress);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            // Returned after the streams are closed; the caller checks its signature before
            // installing it.
            return apkFile;
        }
        return null;
    }

}
