/*
 * Lists outbound delivery records filtered by the et_dono value, the warehouse chosen in
 * sp_changku and a date range, and opens WmsChukuDetailActivity for a tapped row. initView wires
 * the views, defaults the range to the first of the current month through today and binds
 * deliveryAdapter to queryList. searchDataList posts the filters to
 * Constants.URL_Ck_QueryDeliveryOutList and refills queryList from the reply. onResume reruns that
 * search every time the screen comes back, and onPause cancels any request still tagged with this
 * activity.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.adapter.WmsCkDeliveryAdapter;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName: WmsChukuMainActivity
 * @Description: 出库查询
 */
public class WmsChukuMainActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Prefix for every HankookLog entry written by this screen.
     */
    String LogTag = "[物品出库]->[订单查询]";
    private TextView et_dono; // 出库单号
    private TextView tv_outdate_begin; // 出库时间起
    private TextView tv_outdate_end; // 出库时间止
    private Spinner sp_changku; // 仓库
    private WmsCkDeliveryAdapter deliveryAdapter;
    /**
     * Created once and never replaced: searchDataList clears and refills this same instance, the
     * one handed to deliveryAdapter in initView, so the adapter only has to be told to redraw.
     */
    private List<WmsDeliveryOutBean> queryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_chuku_main);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // Must run here, before onResume, because onResume calls searchDataList, which reads
        // et_dono, the date views and sp_changku; those fields stay null until initView assigns
        // them.
        initView();
    }

    private void initView() {
        bottom_tv_tittle = ( TextView ) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_ck);

        et_dono = ( TextView ) findViewById(R.id.et_dono);
        et_dono.setOnClickListener(this);
        tv_outdate_begin = ( TextView ) findViewById(R.id.tv_outdate_begin);
        tv_outdate_end = ( TextView ) findViewById(R.id.tv_outdate_end);
        Button btn_search = ( Button ) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        sp_changku = ( Spinner ) findViewById(R.id.sp_changku);

        // The "yyyy-MM" result plus "-01" yields a yyyy-MM-01 string, the first day of the current
        // month, in the same yyyy-MM-dd shape the pickers and the end date use.
        tv_outdate_begin
                .setText(String.format("%s-01", DateUtil.getFormatTime("yyyy-MM")));
        tv_outdate_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded with the view's current text and the "yyyy-MM-dd" pattern,
                // and the same TextView is passed as its target, so searchDataList reads whatever
                // date the picker leaves there.
                DateTimePickDialogUtil dtPick = new DateTimePickDialogUtil(
                        WmsChukuMainActivity.this, 2,
                        tv_outdate_begin.getText().toString(), "yyyy-MM-dd");
                dtPick.dateTimePicKDialog(tv_outdate_begin);
            }
        });
        tv_outdate_end.setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        tv_outdate_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dtPick = new DateTimePickDialogUtil(
                        WmsChukuMainActivity.this, 2,
                        tv_outdate_end.getText().toString(), "yyyy-MM-dd");
                dtPick.dateTimePicKDialog(tv_outdate_end);
            }
        });

        // 单据列表
        ListView lv_datalist = ( ListView ) findViewById(R.id.sjcx_lv_datalist);
        deliveryAdapter = new WmsCkDeliveryAdapter(this, queryList);
        lv_datalist.setAdapter(deliveryAdapter);
        lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // getItem can yield null, so a row without a bean opens nothing.
                WmsDeliveryOutBean outBean = deliveryAdapter.getItem(position);
                if (outBean != null) {
                    openChukuDetail(outBean);
                }
            }
        });
        // 初始化下拉框(仓库)
        initSwarePinnerCode(sp_changku);
    }

    /**
     * 打开单据明细
     */
    private void openChukuDetail(WmsDeliveryOutBean bean) {
        // Each field is passed as its own string and the whole bean again as a Parcelable. swhcd
        // is read from the spinner at tap time, so it is the current selection, not necessarily
        // the one the list was queried with.
        Bundle bd = new Bundle();
        bd.putString("dono", bean.getDono());
        bd.putString("goodsmatrn", bean.getGoodsmatrn());
        bd.putString("goodsnum", bean.getGoodsnum());
        bd.putString("goodsactnum", bean.getGoodsactnum());
        bd.putString("goodsunit", bean.getGoodsunit());
        bd.putString("tagcou", bean.getTagcou());
        bd.putString("swhcd", getSpinnerCode(sp_changku));
        bd.putParcelable("WmsDeliveryOutBean", bean);
        startActivity(WmsChukuDetailActivity.class, bd);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before dispatch, so the soft keyboard is hidden before a search
        // starts or the popup opens.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_search: // 查询
                searchDataList();
                break;
            case R.id.et_dono:
                // The popup receives et_dono as its target view and is shown anchored to the
                // bottom centre with no offset.
                InputNumberPopWindow inputNumberPopWin = new InputNumberPopWindow(
                        WmsChukuMainActivity.this, et_dono, "出库单号");
                inputNumberPopWin.showAtLocation(findViewById(R.id.et_dono),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 出库单号查询
     */
    private void searchDataList() {
        // Emptied before the request so rows from an earlier search never mix with the new result.
        queryList.clear();
        deliveryAdapter.notifyDataSetChanged();
        HankookLog.info(LogTag, "查询条件: "
                + " month:" + tv_outdate_begin.getText().toString());
        HttpParams params = getGlobalHttpParams();
        params.put("dono", et_dono.getText().toString());
        params.put("swhcd", getSpinnerCode(sp_changku));
        // Dates go out without hyphens: a yyyy-MM-dd text becomes an eight-digit yyyyMMdd value.
        params.put("outdate_begin", tv_outdate_begin.getText().toString()
                .replaceAll("-", ""));
        params.put("outdate_end", tv_outdate_end.getText().toString()
                .replaceAll("-", ""));
        // Tagging with this activity lets onPause cancel the request through cancelTag.
        OkGo.<BaseResponseBean>post(Constants.URL_Ck_QueryDeliveryOutList)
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
                        // Rows are parsed only when status is exactly "success"; any other status
                        // shows errmsg, and nothing when errmsg is null.
                        if ("success".equals(rs.status)) {
                            JsonArray arrayList = rs.dataList;
                            // A missing array, a JSON null and an empty array are all reported the
                            // same way.
                            if (arrayList == null || arrayList.isJsonNull() || arrayList.size() <= 0) {
                                showLongToast("暂无数据!");
                            } else {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    // Gson's getAsJsonObject throws if an element is not a JSON
                                    // object, which stops the loop partway.
                                    JsonObject jObj = arrayList.get(i)
                                            .getAsJsonObject();
                                    queryList.add(EntityConventUtils
                                            .convert2WmsDeliveryOutBean(jObj));
                                }
                            }
                        } else {
                            if (null != rs.errmsg)
                                showLongToast(rs.errmsg);
                        }
                        // Called after both branches so the adapter redraws from queryList whether
                        // rows were added or it stayed empty.
                        deliveryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response,
                                        Exception e) {
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean o, Exception e) {
                        // Closes the dialog opened in onBefore.
                        clearProgressDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches with the current filters on every resume, including a return from the detail
        // screen.
        this.searchDataList();
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Pending requests tagged with this activity are cancelled before the screen leaves the
        // foreground, so their callbacks do not touch its views afterwards.
        OkGo.getInstance().cancelTag(this);
        super.onPause();
    }

}
