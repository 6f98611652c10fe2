/*
 * Shows device and server settings and runs upkeep tasks from them. The plant, the getImie value,
 * the server address, the device code and the app version are read from UserSession and Constants.
 * Buttons refresh the code tables through updateCodeList or upload every file in the log folder,
 * moving older logs to the backup folder only after the server reports success. Tapping the
 * version text starts an update check. A quick series of taps on the getImie text opens a dialog
 * for a new server address, which is kept only if a test login against it succeeds. Every request
 * uses the activity as its tag and is cancelled in onPause.
 */
package com.telnovan.hkwms.ui.app;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UpdateAppUtil;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.view.InputServerIPDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final String LogTag = "[系统设置]";
    /**
     * Kept as a field because openServerIP reads the shown address as the old value, and
     * checkServerStatus rewrites it after a successful switch.
     */
    private TextView setting_tv_info_serverip;
    /**
     * Must run after setContentView in onCreate; it fills the info rows and wires the clickable
     * ones to onClick.
     */
    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_xtsz); // 设置页面标题

        TextView setting_tv_info_plant_name = (TextView) findViewById(R.id.setting_tv_info_kunnrname);
        // The plant appears as "code:name", for example "P01:Main".
        setting_tv_info_plant_name.setText(String.format("%s:%s", UserSession.getUsrPlant(),UserSession.getUsrPlantname()));
        TextView setting_tv_info_imei = (TextView) findViewById(R.id.setting_tv_info_imei);
        setting_tv_info_imei.setText(getImie(SettingActivity.this));
        setting_tv_info_imei.setOnClickListener(this);
        setting_tv_info_serverip = (TextView) findViewById(R.id.setting_tv_info_serverip);
        // Shows Constants.CONFIGIP, the same value checkServerStatus saves as oldIP before it
        // tries a new address.
        setting_tv_info_serverip.setText(Constants.CONFIGIP);


        TextView setting_tv_info_devicecode = (TextView) findViewById(R.id.setting_tv_info_devcd);
        setting_tv_info_devicecode.setText(UserSession.getDeviceCd());


        TextView setting_tv_info_appversion = (TextView) findViewById(R.id.setting_tv_info_curver);
        setting_tv_info_appversion.setText(getCurrentVersion());
        setting_tv_info_serverip.setOnClickListener(this);
        setting_tv_info_appversion.setOnClickListener(this);



        Button btn_rzbackup = (Button) findViewById(R.id.setting_btn_rzbackup);
        Button btn_updatecode = (Button) findViewById(R.id.setting_btn_updatecode);
        btn_updatecode.setOnClickListener(this);
        btn_rzbackup.setOnClickListener(this);
    }


    // 日志备份
    private void rzbackupSave() {
        HankookLog.info(LogTag,"日志备份");
        // Collects the files directly inside Constants.LogPath. If the folder is missing, the list
        // stays empty and the upload is still sent with no files.
        File file = new File(Constants.LogPath);//获取其file对象
        List<File> files = new ArrayList<>();
        if (file.exists()) {//判断文件目录是否存在
            File[] fs = file.listFiles();
            for (File f : fs) {
                files.add(f);
                HankookLog.info(LogTag,"日志备份 "+f.getName());
            }
        }
        // Mac, plant code and app name go as form fields, and every collected file is attached
        // under the one part name "logfile".
        PostRequest postRequest = OkGo.post(Constants.URL_Setting_UploadLog)// 请求方式和请求url
                .tag(this)// 请求的tag, 主要用于取消对应的请求
                .params("mac", UserSession.getDeviceMac())// 设备mac
                .params("jgdm", UserSession.getUsrPlant())// 工厂代码
                .params("apptype", Constants.APP_NAME)// 应用名称

                .addFileParams("logfile", files);//上传文件;
        postRequest.execute(new JsonCallback<BaseResponseBean>() {
            public void onBefore(BaseRequest request) {
                // The progress dialog reuses the login dialog's text resource.
                showProgressDialog(getResources().getString(R.string.dialog_text_login));
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean result = baseResponseBean.rs;
                if ("success".equals(result.status)) {
                    HankookLog.info(LogTag,"日志备份成功！");
                    // Files move only after the server confirms success. A failure status or a
                    // network error leaves every log in place for the next backup.
                    backLogFiles();
                    showShortToast("日志备份成功！");
                }else {
                    showShortToast("日志备份失败！" );
                    HankookLog.info(LogTag,"日志备份失败！" );
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                clearProgressDialog();
            }
        });
    }

    // 把之前的日志文件移到备份目录
    private void backLogFiles() {
        // Moves every file in the log folder except today's into Constants.LogPathBak, first
        // creating that folder and its parents if it is missing.
        File logDir = new File(Constants.LogPath);//获取当前日志文件对象
        if (logDir.exists()) {//判断文件目录是否存在
            File[] files = logDir.listFiles();
            File backupDir = new File(Constants.LogPathBak);//备份日志目录
            if (!backupDir.exists()) {     //文件夹不存在，创建文件夹用来备份日志
                backupDir.mkdirs();    //创建多级目录
            }
            // Today's name part is Constants.MAC uppercased with its colons removed, then the
            // DateUtil.getCurrentDate8 date, then "_log". For example, "aa:bb:cc" gives "AABBCC_"
            // + date + "_log".
            String logfn = Constants.MAC.toUpperCase().replace(":", "") + "_" + DateUtil.getCurrentDate8() + "_log"; //当天的日志文件不作移动
            for (File file : files) {
                // The test uses contains, not equals, so any file whose name includes today's part
                // stays in place, whatever else its name holds.
                if (!file.getName().contains(logfn)) {//文件不包含当天的日志文件
                    file.renameTo(new File(Constants.LogPathBak + "/" + file.getName()));
                }
            }
        }
    }

    /**
     * These three fields count taps on the getImie row, and DURATION is the longest gap in
     * milliseconds allowed between two taps.
     */
    final long DURATION = 1_000L;
    long firstClickTime = 0;
    int clicktime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_updatecode: { // 检索更新码表
                updateCodeList(LogTag, true);
                break;
            }
            case R.id.setting_btn_rzbackup: {//日志备份
                rzbackupSave();
                break;
            }
            case R.id.setting_tv_info_curver: {//检查APP版本
                // Tapping the version row runs an update check through UpdateAppUtil.
                UpdateAppUtil appUpdate = new UpdateAppUtil(SettingActivity.this,true);
                appUpdate.Start();
                break;
            }
            case R.id.setting_tv_info_imei: {//连续点击手动修改服务器地址
                // The first tap only records the time. Each later tap within 1000 ms of the
                // previous one adds to clicktime and restarts the timer, so the fourth quick tap
                // in a row opens the dialog and resets both fields. A gap of 1000 ms or more
                // resets both, and the tap after that starts a new count.
                if (0 == firstClickTime) {
                    firstClickTime = SystemClock.uptimeMillis();
                } else {
                    long spendTime = SystemClock.uptimeMillis() - firstClickTime;
                    if (spendTime < DURATION) {
                        firstClickTime = SystemClock.uptimeMillis();
                        ++clicktime;
                        if (clicktime == 3) {
                            openServerIP();
                            firstClickTime = 0L;
                            clicktime = 0;
                        }
                    } else {    //两次点击时间超过1000ms，重新开始
                        firstClickTime = 0;
                        clicktime = 0;
                    }
                }
            }
        }
    }
    // 手动修改服务器地址为IP
    private void openServerIP() {
        // The dialog starts with the address currently shown. OK never closes it on its own: only
        // a successful check dismisses it, so after a failure the user can edit the address and
        // retry.
        final InputServerIPDialog dialog = new InputServerIPDialog(this);
        dialog.show();
        dialog.setOldIP(setting_tv_info_serverip.getText().toString());
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = dialog.getInputResult();
                // A null result is treated as bad input. The log line is written once the check is
                // started, not once it succeeds.
                if (ip != null) {
                    checkServerStatus(ip,dialog);
                    HankookLog.info(LogTag,"服务器设置为："+ip);
                } else {
                    showLongToast("请正确输入服务器地址");
                }
            }
        });
    }
    //通过mac测试服务是否可连接
    private void checkServerStatus(final String serverip,final InputServerIPDialog dialog) {
        // oldIP keeps the current address so it can be restored. The address is switched first and
        // the test request is built afterwards.
        final String oldIP = Constants.CONFIGIP;
        Constants.setUrl(serverip);
        GetRequest request = OkGo.get(Constants.URL_LOGIN_Mac) // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("mac", getImie(this));
        request.execute(new JsonCallback<BaseResponseBean>() {
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }
            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean result = baseResponseBean.rs;
                // Only a "success" status with an entity keeps the new address: the session is
                // saved, the row updated and the dialog closed, and the return skips the restore.
                // Any other result shows a toast and falls through to setUrl(oldIP), and onError
                // restores the address too.
                if ("success".equals(result.status)){
                    JsonObject obj = result.entity;
                    if (!obj.isJsonNull()) {
                        saveUserSession(obj);// 保存新的用户用户及设备数据
                        setting_tv_info_serverip.setText(serverip);

                        dialog.dismiss();
                        return;
                    } else  showLongToast("数据访问错误！");
                } else showLongToast(result.errmsg);
                Constants.setUrl(oldIP);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Constants.setUrl(oldIP);
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                clearProgressDialog();// 隐藏进度条
            }
        });
    }

    @Override
    protected void onPause() {
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag,"退出页面");
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        HankookLog.infonull();
        HankookLog.info(LogTag,"进入页面..");
        initView();
    }
}
