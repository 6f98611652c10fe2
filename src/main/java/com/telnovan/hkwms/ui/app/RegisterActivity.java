/*
 * Registers this device with the server from a form whose plant spinner is filled from the local
 * plant table. A click on the login button validates the input and posts it through OkGo. If the
 * reply status is "success" and carries an entity, saveUserSession stores it, its "menu" array
 * goes to MainActivity and this screen finishes. Any other status with an errmsg is shown in a
 * dialog whose OK button also closes the screen. Requests carry this activity as their tag, so
 * onPause can cancel any still pending.
 */
package com.telnovan.hkwms.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.JSONUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备注册
 */
@SuppressWarnings("ALL")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix given to each info log call in this screen so its entries can be told apart.
     */
    private String LogTag = "[设备注册]";
    /**
     * Bound once in initView; registeSave reads their current text on every click.
     */
    private EditText et_user, et_pwd, et_pwd2,et_captcha,et_phone;
    private Spinner sp_plant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // initView must follow setContentView, because findViewById searches the layout set there.
        initView();
    }

    /**
     * Binds the inputs and routes both buttons to onClick. It fills the spinner last, because
     * sp_plant must be bound before initPlantSpinnerCode sets its adapter.
     */
    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        et_phone = (EditText) findViewById(R.id.et_phone);
        sp_plant=(Spinner) findViewById(R.id.sp_plant);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        initPlantSpinnerCode();
    }


    /**
     * Turns each row that queryAll("id") returns into a SpinnerItem of its code and name, so the
     * spinner holds one entry per PlantEntity row.
     */
    private void initPlantSpinnerCode() {
        PlantDao dao = new PlantDao(RegisterActivity.this);
        List<BaseEntity> list = dao.queryAll("id");
        // The DAO is closed before the loop, which works only on the returned list and never
        // touches the database again.
        dao.closeDBManager();
        List<SpinnerItem> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PlantEntity plantEntity = (PlantEntity) list.get(i);
            SpinnerItem item = new SpinnerItem(plantEntity.getCode(),plantEntity.getName());
            data.add(item);
        }
        //适配器
        ArrayAdapter<SpinnerItem> adapter =new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        // The closed spinner uses the platform simple_spinner_item layout, while the open list
        // uses the app's drop_down_item layout.
        adapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_plant.setAdapter(adapter);
    }

    // 设备注册
    private void registeSave() {
        // Checks run in a fixed order: plant, captcha, password, repeat, then match. The first
        // failure shows a toast and returns with no request sent; user name and phone are not
        // checked. Example: "abc1" and "abc2" pass both empty checks but stop at the mismatch
        // toast.
        String pass = et_pwd.getText().toString();
        String pass2 = et_pwd2.getText().toString();
        String plant =getSpinnerCode(sp_plant);
        if ("".equals(plant)) {
            showLongToast("请选择工厂！");
            return;
        }
        if (TextUtils.isEmpty(et_captcha.getText().toString())) {
            showLongToast("请输入验证码！");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            showLongToast("请输入密码！");
            return;
        }
        if (TextUtils.isEmpty(pass2)) {
            showLongToast("请输入重复密码！");
            return;
        }
        if (!pass.equals(pass2)) {
            showLongToast("两次输入密码不一致！");
            return;
        }

        // The log line shows Constants.Mac, but the request sends the getImie result as "mac".
        HankookLog.info(LogTag, "设备注册："+plant+":"+getSpinnerValue(sp_plant)+"   MAC:"+ Constants.Mac);
        HttpParams params = new HttpParams();// post请求的参数
        params.put("mac", getImie(RegisterActivity.this));
        params.put("devuser", et_user.getText().toString());
        // The same user text goes out as both devuser and username.
        params.put("username", et_user.getText().toString());
        params.put("phone", et_phone.getText().toString());
        params.put("pwd", pass);
        params.put("plant", plant);
        // The captcha field's text is sent to the server as devkey.
        params.put("devkey", et_captcha.getText().toString());
        params.put("phoneos", Constants.PHONE_OS );
        params.put("phonesysver", Constants.ANDROID_VERSION);
        params.put("phonebrand", Constants.PHONE_MANUFACTURER);
        params.put("phonedisp", Constants.ANDROID_DISPLAY);
        params.put("appversion", Constants.AppVersion);
        params.put("appname", Constants.APP_NAME);
        // onPause cancels by this same tag, so leaving the screen drops a request that is still
        // pending.
        PostRequest postRequest = OkGo.post(Constants.URL_LOGIN_Regist)// 请求方式和请求url
                .tag(this)// 请求的tag, 主要用于取消对应的请求
                .params(params);// 请求参数
        postRequest.execute(new JsonCallback<BaseResponseBean>() {
            // The progress dialog shown here is cleared in onAfter, which OkGo calls after either
            // outcome.
            public void onBefore(BaseRequest request) {
                showProgressDialog();// 显示进度条
            }
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean result = baseResponseBean.rs;
                // Only the exact status "success" counts, and the constant-first equals returns
                // false rather than throwing when status is null.
                if ("success".equals(result.status)) {
                    JsonObject obj = result.entity;
                    if (!obj.isJsonNull()) {
                        // The session is stored before MainActivity is started.
                        saveUserSession(obj);// 保存新的用户用户及设备数据
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // JSONUtil.getList converts the "menu" array, which is passed under the
                        // key "menus" as a parcelable list through a raw ArrayList cast.
                        List labelList = JSONUtil.getList(obj.getAsJsonArray("menu")); // 得到菜单列表
                        intent.putParcelableArrayListExtra("menus", (ArrayList) labelList);
                        startActivity(intent);
                        showLongToast("注册成功！");
                        HankookLog.info(LogTag,"设备注册成功！");
                        // finish takes this screen off the back stack, so Back from the main
                        // screen does not return here.
                        finish();
                    } else
                        showLongToast("数据访问错误！");
                } else {
                    // A failure status with no errmsg shows nothing: no toast and no dialog.
                    if (result.errmsg != null) {
                        BaseDialog dialog = new BaseDialog(RegisterActivity.this);
                        dialog.show();
                        dialog.setDialogMessage(result.errmsg);
                        // OK both dismisses the dialog and finishes, so a rejected registration
                        // leaves this screen.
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

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network and parse errors only show the service_404 text, and the form keeps its
                // input for another try.
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                clearProgressDialog();// 隐藏进度条
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before the button is handled.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            // There is no break here, so after registeSave returns, control falls into default,
            // which only breaks.
            case R.id.btn_login: {
                registeSave();
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Cancels every OkGo request tagged with this activity before the pause completes.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag,"退出页面");
        super.onPause();
    }
}
