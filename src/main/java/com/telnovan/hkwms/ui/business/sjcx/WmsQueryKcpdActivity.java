/*
 * Lists inventory count records for one warehouse and month, and shows the items of a chosen
 * record in a dialog. onCreate binds the views and fills the warehouse spinner, and initView also
 * loads a site-code-to-name map from the local database. The search button posts the spinner code
 * and month, then refills queryList and notifies the list adapter. Tapping a row posts that row's
 * inventory code and builds the dialog rows from the reply, turning location codes into names
 * through the map. onPause cancels any request tagged with this activity.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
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
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryInventoryReportBean;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryInventoryReportListAdapter;
import com.telnovan.hkwms.view.DrawableClickListener;
import com.telnovan.hkwms.view.ListDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 盘库查询
 */
public class WmsQueryKcpdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Warehouse selector; getSpinnerCode reads the selected code, which is sent as "whcd".
     */
    private Spinner sp_changku;
    /**
     * Month in yyyy-MM form; it is sent with its dashes removed, so it must keep this pattern.
     */
    private TextView et_cxyf;

    // 盘点查询结果列表
    private List<QueryInventoryReportBean> queryList = new ArrayList<QueryInventoryReportBean>();
    private QueryInventoryReportListAdapter queryInventoryReportListAdapter;

    /**
     * Maps site codes to display names. initView replaces it once per creation, so changes to the
     * local table are not seen until the activity is created again.
     */
    private Map<String, String> stockMap = new HashMap<String, String>();

    /**
     * Prefix for every log line from this screen.
     */
    private String LogTag = "[数据查询]->[盘库查询]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_query_kcpd);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");

        initView();
        // This must run after initView, because initView assigns sp_changku and would otherwise
        // leave null here.
        initSwarePinnerCode(sp_changku);
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_kcpd);
        et_cxyf = (TextView) findViewById(R.id.et_cxyf);

        Button sjcx_btn_search = (Button) findViewById(R.id.sjcx_btn_search);
        sjcx_btn_search.setOnClickListener(this);

        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        // Defaults to the current month, so a search works without opening the picker first.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM"));
        // Taps on the text open a picker, and the left and right drawables step the month back or
        // forward. The top and bottom drawables return false, unlike the other three handlers.
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
            @Override
            public boolean onTextContentClick() {
                // The picker starts from the field's current text and uses the same yyyy-MM
                // pattern, so a picked value still reduces to yyyyMM in searchDataList.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(WmsQueryKcpdActivity.this, 3, et_cxyf.getText().toString(), "yyyy-MM");
                dateTimePicKDialog.dateTimePicKDialog(et_cxyf);
                return true;
            }

            @Override
            public boolean onLeftDrawableClick() {
                et_cxyf.setText(DateUtil.BackMonth(et_cxyf.getText().toString(), "yyyy-MM"));
                return true;
            }

            @Override
            public boolean onRightDrawableClick() {
                et_cxyf.setText(DateUtil.AddMonth(et_cxyf.getText().toString(), "yyyy-MM"));
                return true;
            }

            @Override
            public boolean onTopDrawableClick() {
                return false;
            }

            @Override
            public boolean onBottomDrawableClick() {
                return false;
            }
        });
        ListView dataList = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryInventoryReportListAdapter = new QueryInventoryReportListAdapter(this, queryList);
        dataList.setAdapter(queryInventoryReportListAdapter);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips taps that yield no bean; otherwise the row's inventory code
                // is what searchDetail sends as "wmsircd".
                QueryInventoryReportBean bean = queryInventoryReportListAdapter.getItem(position);
                if (bean != null) {
                    searchDetail(bean.getInventorycd());
                }
            }
        });

        // The DAO is closed right after its single query; only the returned map is kept.
        StockDao stockDao = new StockDao(this);
        stockMap = stockDao.queryAll2Map();
        stockDao.closeDBManager();
    }

    private void searchDetail(String inventoryCd) {
        // The shared global parameters are extended with the record code, which is the only detail
        // criterion.
        HttpParams params = getGlobalHttpParams();
        params.put("wmsircd", inventoryCd);
        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryKcpdDetail)//
                .tag(this)//
                .params(params)//
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, Response response1) {
                        ResultBean rs = response.rs;
                        // Only a "success" status reads dataList. Any other status shows errmsg
                        // when present, and otherwise shows nothing.
                        if ("success".equals(rs.status)) {
                            JsonArray dataList = rs.dataList;

                            // An empty reply gives a toast and no dialog.
                            if (dataList == null || dataList.isJsonNull() || dataList.size() <= 0) {
                                showLongToast("暂无数据!");
                                return;
                            }

                            // Each dialog row is a map keyed by the server field names, and these
                            // are the keys passed to ListDialog below.
                            List<Map<String, String>> list = new ArrayList<>();

                            for (int i = 0; i < dataList.size(); i++) {
                                JsonObject asJsonObject = dataList.get(i).getAsJsonObject();
                                String matnr = asJsonObject.get("wmsIdMatnr").getAsString();
                                asJsonObject.get("wmsIdDescr").getAsString();
                                String barcode = asJsonObject.get("wmsIdBarcode").getAsString();
                                String crdate = asJsonObject.get("cradate").getAsString();
                                String sitecd = asJsonObject.get("wmsIdSitecd").getAsString();

                                Map<String, String> map = new HashMap<>();
                                map.put("wmsIdMatnr", matnr);
                                map.put("wmsIdBarcode", barcode);
                                // A site code with an entry in stockMap is replaced by its name; a
                                // code without one is shown as it is.
                                if (stockMap.get(sitecd) != null)
                                    sitecd = stockMap.get(sitecd);

                                map.put("wmsIdSitecd", sitecd);
                                // The creation time changes from yyyyMMddHHmmss to yyyy-MM-dd, so
                                // the time of day is dropped.
                                map.put("cradate", DateUtil.changeTimeFormater(crdate, "yyyyMMddHHmmss", "yyyy-MM-dd"));
                                list.add(map);
                            }

                            // The view ids, the header labels and the keys in the last array are
                            // given in matching order: material, barcode, then location.
                            new ListDialog(
                                    WmsQueryKcpdActivity.this,
                                    R.layout.dlg_listdlg_item_kccxdetail,
                                    new int[]{//
                                            R.id.tv_matrn,//
                                            R.id.tv_barcode,//
                                            R.id.tv_cradate,},
                                    new String[]{"物品规格:150", "条码:150", "库位:150"},
                                    list,
                                    new String[]{"wmsIdMatnr", "wmsIdBarcode", "wmsIdSitecd"}
                            ).show();
                        } else {
                            if (rs.errmsg != null) {
                                showLongToast(rs.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Any request or parse failure gives the same generic service message.
                        // onAfter still clears the progress dialog that onBefore opened.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean responseSimple, Exception e) {
                        clearProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any button branch runs.
        KeyBoardUtil.closeKeybord(getCurrentFocus());  //强制隐藏软键盘
        switch (view.getId()) {
            case R.id.sjcx_btn_search://查询
                searchDataList();
                break;

        }
    }

    /**
     * 查询
     */
    public void searchDataList() {
        // Both criteria are read when the button is tapped, not when they change.
        String changku = getSpinnerCode(sp_changku);
        String cxyf = et_cxyf.getText().toString();

        HankookLog.info(LogTag, String.format("查询条件:  时间:%s；仓库：%s", cxyf, changku));

        // Old rows are dropped before the request, so the reply fills an empty list instead of
        // adding to the last results.
        queryList.clear();
        queryInventoryReportListAdapter.notifyDataSetChanged();

        HttpParams params = getGlobalHttpParams();
        params.put("whcd", changku);
        // "month" is always sent empty. The chosen month goes in "podate_end" as yyyyMM.
        params.put("month", "");
        params.put("podate_end", cxyf.replaceAll("-", ""));
        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryKcpd)//
                .tag(this)//
                .params(params)//
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, Response response1) {
                        ResultBean rs = response.rs;
                        if ("success".equals(rs.status)) {
                            JsonArray dataList = rs.dataList;

                            // The adapter is notified even when nothing came back, so the cleared
                            // list is drawn empty.
                            if (dataList == null || dataList.isJsonNull() || dataList.size() <= 0) {
                                showLongToast("暂无数据!");
                                queryInventoryReportListAdapter.notifyDataSetChanged();
                                return;
                            }

                            // Each row keeps its date, storage and record code; the code is what a
                            // later tap passes to searchDetail.
                            for (int i = 0; i < dataList.size(); i++) {
                                JsonObject asJsonObject = dataList.get(i).getAsJsonObject();
                                String inventoryDate = asJsonObject.get("wmsIrDate").getAsString();
                                String storage = asJsonObject.get("wmsIrStorage").getAsString();
                                String inventorycd = asJsonObject.get("wmsIrCd").getAsString();

                                QueryInventoryReportBean queryInventoryReportBean = new QueryInventoryReportBean();
                                queryInventoryReportBean.setStorage(storage);
                                queryInventoryReportBean.setInventorycd(inventorycd);
                                queryInventoryReportBean.setInventorydate(inventoryDate);

                                queryList.add(queryInventoryReportBean);
                            }
                        } else {
                            if (rs.errmsg != null) {
                                showLongToast(rs.errmsg);
                            }
                        }

                        // 更新数据
                        queryInventoryReportListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The list was cleared, and the adapter told, before the request.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean responseSimple, Exception e) {
                        clearProgressDialog();
                    }
                });
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancels any search or detail request still in flight, so its callbacks do not touch this
        // screen after it pauses. Nothing is sent again on resume.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
