/*
 * Logs a user in by name and password. The login button checks that both fields are filled, then
 * posts them along with device details. If the reply status is "success" and carries an entity,
 * saveUserSession stores it and its "menu" list goes to MainActivity. Otherwise any errmsg appears
 * in a dialog that closes the screen on OK. Pending requests use this activity as their tag and
 * are cancelled in onPause.
 */
package com.telnovan.hkwms.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.JSONUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户登录
 */
@SuppressWarnings("ALL")
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    private String LogTag = "[用户登录]";
    /**
     * Read fresh on each login click.
     */
    private EditText et_user, et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
    }

    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    //用户登录
    private void login() {
        // The name is checked before the password, and the first empty one shows a toast and stops
        // before any request.
        String user_name = et_user.getText().toString();
        String password = et_pwd.getText().toString();
        if (TextUtils.isEmpty(user_name)) {
            showLongToast("请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showLongToast("请输入密码！");
            return;
        }

        // Only the user name is logged; the password is not written to the log.
        HankookLog.info(LogTag, "Userid:" + user_name);
        // The getImie value is sent as "mac". Here phonedisp carries Constants.ANDROID_BUILD,
        // while registration sends ANDROID_DISPLAY under that name.
        PostRequest postRequest = OkGo.post(Constants.URL_LOGIN_UserPwd)// 请求方式和请求url，登录字段放在表单正文里
                .tag(UserLoginActivity.this)//这里的tag主要用于取消网络请求
                .params("mac", getImie(UserLoginActivity.this))//设备mac
                .params("devuser", user_name)//用户名
                .params("devpwd", password)//密码
                .params("phoneos", Constants.PHONE_OS)//操作系统
                .params("phonesysver", Constants.ANDROID_VERSION)//系统版本
                .params("phonebrand", Constants.PHONE_MANUFACTURER)//手机厂商
                .params("phonedisp", Constants.ANDROID_BUILD);//系统构建信息
        postRequest.execute(new JsonCallback<BaseResponseBean>() {
            public void onBefore(BaseRequest request) {
                showProgressDialog(getResources().getString(R.string.dialog_text_login));// 显示进度条
            }

            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean result = baseResponseBean.rs;
                if ("success".equals(result.status)) {
                    JsonObject obj = result.entity;
                    // This line is logged before the entity is checked, so it also appears when
                    // the data-error toast follows.
                    HankookLog.info(LogTag, "登录成功！");
                    if (!obj.isJsonNull()) {
                        saveUserSession(obj);// 保存新的用户用户及设备数据
                        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                        // The converted "menu" array is passed under the key "menus" as a
                        // parcelable list.
                        intent.putParcelableArrayListExtra("menus", (ArrayList) JSONUtil.getList(obj.getAsJsonArray("menu")));
                        startActivity(intent); //进入主页面
                        finish();//退出用户登陆页面
                    } else showLongToast("数据访问错误！");
                } else {
                    // A failure with no errmsg shows nothing.
                    if (result.errmsg != null) {
                        //错误时提示对话框
                        BaseDialog dialog = new BaseDialog(UserLoginActivity.this);
                        dialog.show();
                        dialog.setDialogMessage(result.errmsg);
                        // OK dismisses the dialog and finishes, so a rejected login leaves this
                        // screen.
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }
            }

            public void onError(Call call, Response response, Exception e) {
                // Network and parse errors only show the service_404 text.
                showShortToast(R.string.service_404);
            }

            public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                clearProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            // There is no break here, so after login returns, control falls into default, which
            // only breaks.
            case R.id.btn_login: {
                login();
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every request tagged with this activity, the tag set on the login request.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag, "退出页面");
    }
}
