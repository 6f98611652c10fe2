/*
 * Runs at app start: it loads plant codes into a shared map, records the app version and device
 * identifier in Constants, then tries to log in by device identifier over HTTP. The response
 * decides where to go next: the main screen with a menu list, registration, user login, or an
 * error dialog. A network exception switches between the two configured server addresses and
 * retries up to RetryCount times. After that, or on an error without an exception, a dialog
 * offers entering a server address, which starts the login again. Requests are tagged with the
 * activity so onPause can cancel any still in flight.
 */
package com.telnovan.hkwms.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.PlantDao;
import com.telnovan.hkwms.db.entity.PlantEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.InputServerIPDialog;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.JSONUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {

    /**
     * Prefix put in front of every log line written by this screen.
     */
    private String LogTag = "[欢迎界面]";

    private int currentRetryCount = 0;
    protected int RetryCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入韩泰外仓系统..");
        // 获取当前版本
        Constants.AppVersion = getCurrentVersion();
        // Stored before the login call, which logs Constants.Mac as soon as it starts.
        Constants.Mac = getImie(this);
        // Runs before login, so Constants.PlantMap is filled before the login callback can open
        // another screen.
        initPlant();
        macLogin(Constants.CONFIGIP, false);
    }

    private void initPlant(){
        PlantDao dao = new PlantDao(this);
        List<BaseEntity> list = dao.queryAll("id");
        // The rows are already in the list, so the database manager is closed before the loop that
        // reads them.
        dao.closeDBManager();
        for (int i = 0; i < list.size(); i++) {
            PlantEntity entity = (PlantEntity) list.get(i);
            // Each plant code maps to its name; every entity returned by this DAO is cast to
            // PlantEntity.
            Constants.PlantMap.put(entity.getCode(),entity.getName());
        }
    }

    /**
     *
     * MAC自动登录
     */
    public void macLogin(final String serverIP, final boolean clickIPBtn) {
        // clickIPBtn is true only when called from the server-address dialog, and it only changes
        // how onError reports a failure that has no exception.
        Constants.setUrl(serverIP);
        HankookLog.info(LogTag, "Mac 自动登录..." + Constants.Mac);

        OkGo.get(Constants.URL_LOGIN_Mac).tag(this)
                .params("mac", getImie(this))
                .execute(new JsonCallback<BaseResponseBean>() {

                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, okhttp3.Response response) {

                        // rs.status is checked first; the error codes are consulted only when it
                        // is anything other than "success".
                        final ResultBean rs = bean.rs;
                        if ("success".equals(rs.status)) {
                            JsonObject json = rs.entity;
                            if (!json.isJsonNull()) {

                                // The session is saved before MainActivity starts, and the log
                                // line below already reads from UserSession.
                                saveUserSession(json);
                                HankookLog.info(LogTag, "登录成功！" + "Mac:" + UserSession.getDeviceMac() + ";DeviceCd:"
                                        + UserSession.getDeviceCd());
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                // The "menu" array of the entity is turned into a list and handed
                                // to MainActivity under the "menus" key.
                                intent.putParcelableArrayListExtra("menus", (ArrayList) JSONUtil.getList(json.getAsJsonArray("menu")));
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so going back
                                // from MainActivity does not return here.
                                WelcomeActivity.this.finish();
                            } else {
                                showLongToast("数据访问错误！");
                            }
                        } else if ("ERR_100001".equals(rs.errcode)) {
                            // For this code the server message is shown and the device is sent to
                            // RegisterActivity.
                            showLongToast(rs.errmsg);
                            HankookLog.info(LogTag, "登录失败！" + rs.errmsg);
                            startActivity(RegisterActivity.class);
                            WelcomeActivity.this.finish();
                        } else if ("ERR_100005".equals(rs.errcode)) {
                            // For this code the server message is shown and the user is sent to
                            // UserLoginActivity.
                            showLongToast(rs.errmsg);
                            HankookLog.info(LogTag, "登录失败！" + rs.errmsg);
                            startActivity(UserLoginActivity.class);
                            WelcomeActivity.this.finish();
                        } else {
                            // 其他错误则提示异常信息后退出
                            if (rs.errmsg != null) {
                                // Any other failure shows the message in a dialog whose OK
                                // finishes this activity; when errmsg is null nothing is shown and
                                // the screen stays open.
                                HankookLog.info(LogTag, "登录失败！" + rs.errmsg);
                                final BaseDialog dialog = new BaseDialog(WelcomeActivity.this);
                                dialog.show();
                                dialog.setDialogMessage(rs.errmsg);

                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        WelcomeActivity.this.finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // 异常则从配置中获取新的IP重新进行一次访问
                        if(e!=null && currentRetryCount < RetryCount){
                            currentRetryCount++;
                            // An exception means the request did not complete, so the other
                            // configured address is chosen: if CONFIGIP currently equals IP_3G the
                            // URL is set from IP_WIFI, otherwise from IP_3G.
                            if (Constants.CONFIGIP.equals(Constants.IP_3G)) {
                                Constants.setUrl(Constants.IP_WIFI);
                            } else {
                                Constants.setUrl(Constants.IP_3G);
                            }
                            // The retry reads Constants.CONFIGIP again after setUrl has run.
                            macLogin(Constants.CONFIGIP, false);
                        }else{
                            // On automatic login the failure gets a dialog; when the call came
                            // from the address dialog it is only a toast, so a second dialog is
                            // not stacked over that one.
                            if (!clickIPBtn) {
                                final BaseDialog dialog = new BaseDialog(WelcomeActivity.this, BaseDialog.TYPE_MESSAGEDIALOG, BaseDialog.TYPE_BTN_ALL);
                                dialog.show();
                                dialog.setDialogMessage(getResources().getString(R.string.service_404));
                                // The cancel button is relabeled so it opens the server-address
                                // dialog; OK finishes this activity.
                                dialog.setCancelBtnText("设置服务地址");
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        WelcomeActivity.this.finish();
                                    }
                                });

                                dialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The address dialog is opened before this one is
                                        // dismissed; its OK button calls macLogin again with
                                        // clickIPBtn set to true.
                                        openServerIPDlg();
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                showLongToast(R.string.service_404);
                            }
                        }
                    }

                    @Override
                    public void onAfter(BaseResponseBean bean, Exception e) {
                        // Pairs with onBefore so the progress dialog shown for the request is
                        // cleared once the call ends.
                        clearProgressDialog();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog(getResources().getString(R.string.dialog_text_login));
                    }

                });
    }

    /**
     * The current CONFIGIP is filled in as the old address so the user can edit it.
     */
    private void openServerIPDlg() {
        final InputServerIPDialog loginDialog = new InputServerIPDialog(WelcomeActivity.this);
        loginDialog.show();
        loginDialog.setOldIP(Constants.CONFIGIP);
        loginDialog.setOnOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ip = loginDialog.getInputResult();
                // A null result leaves the dialog open and shows a toast, so the user can enter
                // the address again.
                if (ip != null) {
                    macLogin(ip, true);
                    HankookLog.info(LogTag, "服务器设置为：" + ip);
                } else {
                    showLongToast("请正确输入服务器地址");
                }
            }
        });

        // Cancelling closes both the dialog and this activity.
        loginDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                WelcomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Cancels every request tagged with this activity in macLogin, so a pending login response
        // is not handled after the page is left.
        OkGo.getInstance().cancelTag(this);///退出当前页面的所有请求
        HankookLog.info(LogTag, "退出页面");
        super.onPause();
    }

}
