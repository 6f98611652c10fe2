/*
 * Lists delivery records for factory confirmation within a date range and opens
 * WmsFactoryDetailActivity for a tapped row. initView sets the range to the first of the current
 * month through today and binds deliveryAdapter to queryList. searchDataList posts the dates with
 * flag "1" and the device MAC, device code and plant from UserSession to
 * Constants.URL_Search_QueryDeliveryList, then rebuilds queryList with
 * convert2WmsFactoryDeliveryBean. As on the outbound query screen, onResume repeats the search and
 * onPause cancels requests tagged with this activity.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.ui.business.adapter.WmsGcDeliveryAdapter;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工厂确认
 */
public class WmsFactoryConfirmActivity extends BaseActivity implements View.OnClickListener {
    String LogTag = "[工厂确认]->[订单查询]";
    private TextView tv_outdate_begin; // 出库时间起
    private TextView tv_outdate_end; // 出库时间止
    private WmsGcDeliveryAdapter deliveryAdapter;
    /**
     * The same instance is handed to deliveryAdapter and is only cleared and refilled, never
     * reassigned.
     */
    private List<WmsDeliveryOutBean> queryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_factory_confirm);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // initView has to assign the date views before onResume triggers the first searchDataList.
        initView();
    }

    private void initView() {
        bottom_tv_tittle = ( TextView ) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_gc);

        tv_outdate_begin = ( TextView ) findViewById(R.id.tv_outdate_begin);
        tv_outdate_end = ( TextView ) findViewById(R.id.tv_outdate_end);
        Button btn_search = ( Button ) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        // Appending "-01" to the "yyyy-MM" value gives a yyyy-MM-01 string, the first day of the
        // current month.
        tv_outdate_begin
                .setText(String.format("%s-01", DateUtil.getFormatTime("yyyy-MM")));
        tv_outdate_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the view's current text in "yyyy-MM-dd" form and is given
                // this TextView as its target.
                DateTimePickDialogUtil dtPick = new DateTimePickDialogUtil(
                        WmsFactoryConfirmActivity.this, 2,
                        tv_outdate_begin.getText().toString(), "yyyy-MM-dd");
                dtPick.dateTimePicKDialog(tv_outdate_begin);
            }
        });
        tv_outdate_end.setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        tv_outdate_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dtPick = new DateTimePickDialogUtil(
                        WmsFactoryConfirmActivity.this, 2,
                        tv_outdate_end.getText().toString(), "yyyy-MM-dd");
                dtPick.dateTimePicKDialog(tv_outdate_end);
            }
        });

        // 单据列表
        ListView lv_datalist = ( ListView ) findViewById(R.id.gcqr_lv_datalist);
        deliveryAdapter = new WmsGcDeliveryAdapter(this, queryList);
        lv_datalist.setAdapter(deliveryAdapter);
        lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // A null item is ignored rather than opening an empty detail screen.
                WmsDeliveryOutBean outBean = deliveryAdapter.getItem(position);
                if (outBean != null) {
                    openChukuDetail(outBean);
                }
            }
        });
    }

    /**
     * 打开单据明细
     */
    private void openChukuDetail(WmsDeliveryOutBean bean) {
        // Unlike the outbound query screen, no warehouse code is passed, since this screen has no
        // warehouse selector.
        Bundle bd = new Bundle();
        bd.putString("dono", bean.getDono());
        bd.putString("goodsmatrn", bean.getGoodsmatrn());
        bd.putString("goodsnum", bean.getGoodsnum());
        bd.putString("goodsactnum", bean.getGoodsactnum());
        bd.putString("goodsunit", bean.getGoodsunit());
        bd.putString("tagcou", bean.getTagcou());
        bd.putParcelable("WmsDeliveryOutBean", bean);
        startActivity(WmsFactoryDetailActivity.class, bd);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard for any click; only btn_search triggers further work.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        if ( v.getId() == R.id.btn_search ) {
            searchDataList();
        }
    }

    /**
     * 出库单号查询
     */
    private void searchDataList() {
        // Cleared first so a new search never appends to old rows.
        queryList.clear();
        deliveryAdapter.notifyDataSetChanged();
        HankookLog.info(LogTag, "查询条件: "
                + " month:" + tv_outdate_begin.getText().toString());
        HttpParams params = getGlobalHttpParams();
        // Sent with every query alongside the device and plant values from UserSession.
        params.put("flag", "1");
        // Hyphens are removed, so a yyyy-MM-dd text is sent as yyyyMMdd.
        params.put("querydatebegin", tv_outdate_begin.getText().toString()
                .replaceAll("-", ""));
        params.put("querydateend", tv_outdate_end.getText().toString()
                .replaceAll("-", ""));
        params.put("mac", UserSession.getDeviceMac());
        params.put("devcd", UserSession.getDeviceCd());
        params.put("plant", UserSession.getUsrPlant());

        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryDeliveryList)
                .tag(this)
                .params(params)
                .execute(new JsonCallback<BaseResponseBean>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean responseBean,
                                          Call call, Response response) {
                        ResultBean rs = responseBean.rs;
                        // Only an exact "success" status is parsed; otherwise errmsg is shown if
                        // the server sent one.
                        if ("success".equals(rs.status)) {
                            JsonArray arrayList = rs.dataList;
                            // Null, JSON-null and empty arrays all produce the same no-data toast.
                            if (arrayList == null || arrayList.isJsonNull() || arrayList.size() <= 0) {
                                showLongToast("暂无数据!");
                            } else {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    JsonObject jObj = arrayList.get(i).getAsJsonObject();
                                    // Each element must be a JSON object, or Gson's
                                    // getAsJsonObject throws and stops the loop.
                                    queryList.add(EntityConventUtils
                                            .convert2WmsFactoryDeliveryBean(jObj));
                                }
                            }
                        } else {
                            if (null != rs.errmsg)
                                showLongToast(rs.errmsg);
                        }
                        // Runs on both branches so the list redraws even when it ends up empty.
                        deliveryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response,
                                        Exception e) {
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean o, Exception e) {
                        // Closes the progress dialog opened in onBefore.
                        clearProgressDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen is resumed, using whatever dates are shown.
        this.searchDataList();
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Drops unfinished requests tagged with this activity before it pauses.
        OkGo.getInstance().cancelTag(this);
        super.onPause();
    }

}
