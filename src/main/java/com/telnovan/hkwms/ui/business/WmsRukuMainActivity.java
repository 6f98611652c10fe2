/*
 * Drives the goods-receipt order search screen. The user picks a date range, enters an order
 * number through a number pad popup and chooses a warehouse from a spinner filled from the local
 * warehouse table; the criteria are then posted to the server and the returned rows fill the list.
 * The query list is one list instance shared with the adapter, filled in place by searchDataList
 * and redrawn when a reply succeeds. Tapping a row checks the row's warehouse code against the
 * local table before opening WmsRukuDetailActivity with the row's fields. A search runs on every
 * resume, and requests tagged with the activity are cancelled on pause.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsRkDeliveryAdapter;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * wms入库
 */
public class WmsRukuMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView et_pono;
    private Spinner sp_changku;
    private TextView tv_podate_begin;
    private TextView tv_podate_end;

    /**
     * Backing list handed to the adapter in initView; it is cleared and appended to rather than
     * replaced, because the adapter keeps the reference it was given and would go on showing an
     * old list.
     */
    private List<WmsDeliveryInBean> queryList = new ArrayList<>();
    private WmsRkDeliveryAdapter deliveryAdapter;

    private String LogTag = "[物品入库]->[订单查询]";

    private SwarehouseDao swarehouseDao;

    public WmsRukuMainActivity() {
        // Created once per activity and reused by both the spinner load and the row-click check;
        // each of those reads is followed by closeDBManager.
        swarehouseDao = new SwarehouseDao(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wms_ruku_main);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");

        // initView must run first, because initSwarePinnerCode sets the adapter on sp_changku,
        // which is only assigned inside initView.
        initView();

        //加载仓库名称
        initSwarePinnerCode();
    }

    private void initView() {
        // bottom_tv_tittle is declared outside this class; only its text is set here.
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_rk);
        et_pono = (TextView) findViewById(R.id.et_pono);//入库邀请单号
        et_pono.setOnClickListener(this);
        sp_changku = (Spinner) findViewById(R.id.sp_changku);//仓库
        tv_podate_begin = (TextView) findViewById(R.id.tv_podate_begin);
        tv_podate_end = (TextView) findViewById(R.id.tv_podate_end);


        Button sjcx_btn_search = (Button) findViewById(R.id.sjcx_btn_search);
        sjcx_btn_search.setOnClickListener(this);

        String currentTime = DateUtil.getFormatTime("yyyy-MM-dd");

        // The default range runs from the value DateUtil.getLastMonth returns up to today, both in
        // yyyy-MM-dd. This is the same pattern the pickers use and the one searchDataList strips
        // dashes from.
        tv_podate_begin.setText(DateUtil.getLastMonth("yyyy-MM-dd"));
        tv_podate_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown and writes the chosen date back
                // into the same view.
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(WmsRukuMainActivity.this, 2, tv_podate_begin.getText().toString(), "yyyy-MM-dd");
                dateTimePickDialogUtil.dateTimePicKDialog(tv_podate_begin);
            }
        });
        tv_podate_end.setText(currentTime);
        tv_podate_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(WmsRukuMainActivity.this, 2, tv_podate_end.getText().toString(), "yyyy-MM-dd");
                dateTimePickDialogUtil.dateTimePicKDialog(tv_podate_end);
            }
        });

        ListView sjcx_lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);
        deliveryAdapter = new WmsRkDeliveryAdapter(this, queryList);
        sjcx_lv_datalist.setAdapter(deliveryAdapter);
        sjcx_lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmsDeliveryInBean deliveryInBean = deliveryAdapter.getItem(position);
                if (deliveryInBean != null) {
                    // Warehouses are read fresh on each tap, so the check follows the local table
                    // rather than the spinner's list.
                    List<BaseEntity> whlist = swarehouseDao.queryAll("id");
                    swarehouseDao.closeDBManager();
                    List<SpinnerItem> spinnerItemList = new ArrayList<>();
                    for (int i = 0; i < whlist.size(); i++) {
                        SwareHouseEntity entity = (SwareHouseEntity) whlist.get(i);
                        //仓库编码相等的列表
                        if (TextUtils.equals(entity.getCode(), deliveryInBean.getWhcd())) {
                            spinnerItemList.add(new SpinnerItem(entity.getCode(), entity.getName()));
                        }
                    }

                    // A row opens only if its whcd matches at least one local warehouse code. For
                    // example, a row whose code is absent from the table stops here with the error
                    // toast instead of opening the detail screen.
                    if (spinnerItemList.size() > 0) {
                        // The row's fields are passed both one by one as strings and as the whole
                        // parcelable bean under "delivery".
                        Bundle bundle = new Bundle();
                        bundle.putString("pono", deliveryInBean.getPono());
                        bundle.putString("goodsmatrn", deliveryInBean.getGoodsmatrn());
                        bundle.putString("goodsnum", deliveryInBean.getGoodsnum());
                        bundle.putString("goodsunit", deliveryInBean.getGoodsunit());
                        bundle.putString("goodsactnum", deliveryInBean.getGoodsactnum());
                        bundle.putString("tagcou", deliveryInBean.getTagcou());
                        bundle.putString("wmsPoExt1", deliveryInBean.getWmsPoExt1());
                        bundle.putString("whcd", deliveryInBean.getWhcd());
                        bundle.putParcelable("delivery", deliveryInBean);
                        startActivity(WmsRukuDetailActivity.class, bundle);
                    } else {
                        T.showShort(HankookApplication.applicationContext, "仓库错误！！");
                    }
                }
            }
        });
    }

    private void initSwarePinnerCode() {

        // Ordered by code, and every warehouse is offered; each item pairs the code with its
        // display name.
        List<BaseEntity> whlist = swarehouseDao.queryAll("code");
        swarehouseDao.closeDBManager();
        List<SpinnerItem> spinnerItemList = new ArrayList<>();
        for (int i = 0; i < whlist.size(); i++) {
            SwareHouseEntity entity = (SwareHouseEntity) whlist.get(i);
            spinnerItemList.add(new SpinnerItem(entity.getCode(), entity.getName()));
        }
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, spinnerItemList);
        adapter.setDropDownViewResource(R.layout.drop_down_item); // 样式
        sp_changku.setAdapter(adapter);

    }


    @Override
    public void onClick(final View v) {
        /**关闭软键盘*/
        KeyBoardUtil.closeKeybord(this.getCurrentFocus());

        switch (v.getId()) {
            case R.id.et_pono://单号入库
                // The order number is not typed directly: the number pad popup writes into et_pono
                // and is shown at the bottom of the screen, centred horizontally.
                InputNumberPopWindow inputNumberPopWindow = new InputNumberPopWindow(WmsRukuMainActivity.this, et_pono, "入库邀请单号");
                inputNumberPopWindow.showAtLocation(findViewById(R.id.et_pono), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.sjcx_btn_search:
                searchDataList();
                break;
        }
    }

    public void searchDataList() {
        // Cleared before the request so results never pile onto the previous search, and the
        // adapter is told at once.
        queryList.clear();
        deliveryAdapter.notifyDataSetChanged();

        String podate_begin = tv_podate_begin.getText().toString();
        String podate_end = tv_podate_end.getText().toString();
        String pono = et_pono.getText().toString();
        String changku = getSpinnerCode(sp_changku);
        HankookLog.info(LogTag, String.format("查询条件:  查询月份从:%s到%s；单号为：%s; 仓库：%s", podate_begin, podate_end, pono, changku));

        // The same order number is sent as both pono and diJid. Dates drop their dashes, so a
        // value in yyyy-MM-dd goes out as yyyyMMdd. tag(this) is what lets cancelTag in onPause
        // find this request.
        OkGo.post(Constants.URL_Rk_QueryDeliveryInList)//
                .tag(this)//
                .params("mac", UserSession.getDeviceMac())//检查设备
                .params("devicecd", UserSession.getDeviceCd())//检查设备
                .params("plant", UserSession.getUsrPlant())//工厂
                .params("pono", pono)//单号
                .params("diJid", pono)//入库邀请单号
                .params("whcd", changku)//仓库编码
                .params("podate_begin", podate_begin.replaceAll("-", ""))//开始时间
                .params("podate_end", podate_end.replaceAll("-", ""))//结束时间
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean result, Call call, Response response) {
                        // dataList is only read when the status is exactly "success". Each element
                        // must be a JSON object; it is converted by EntityConventUtils into a
                        // WmsDeliveryInBean and appended in server order.
                        ResultBean rs = result.rs;
                        if ("success".equals(rs.status)) {
                            JsonArray dataList = rs.dataList;
                            // A null, JSON-null or zero-length dataList counts as no data and only
                            // shows a toast.
                            if (dataList != null && !dataList.isJsonNull() && dataList.size() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    JsonObject dataOne = dataList.get(i).getAsJsonObject();
                                    queryList.add(EntityConventUtils.convert2DeliveryIn(dataOne));
                                }
                            }else{
                                showLongToast("暂无数据!");
                            }
                        }else{
                            // On failure the server message is shown only when present; a null
                            // errmsg leaves the list empty with no message.
                            if(rs.errmsg != null){
                                showLongToast(rs.errmsg);
                            }
                        }
                        // Runs on every successful reply, so an empty or failed search redraws the
                        // list as empty.
                        deliveryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean result, Exception e) {
                        // Closes the dialog opened in onBefore; onAfter runs after both the
                        // success and the error paths.
                        clearProgressDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        // onResume follows onCreate, so the first search runs when the screen opens, and returning
        // from the detail screen repeats it with the current criteria.
        super.onResume();
        /**按当前查询条件重新查询入库单*/
        searchDataList();
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // ** 取消本页面的请求
        OkGo.getInstance().cancelTag(this);
        super.onPause();
    }
}
