/*
 * Queries inbound records on the server for a chosen warehouse, location and date, and shows them
 * as a tappable list. A warehouse spinner is filled from the local database, and each warehouse
 * selection refills the location spinner from local stock rows. The search button posts the
 * current spinner codes and date, then rebuilds the shared list from the JSON reply. Tapping a row
 * posts a second request for that row and shows its detail lines in a dialog. All requests are
 * tagged with this activity so that onPause can cancel them.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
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
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryGgListAdapter;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryGgListBean;
import com.telnovan.hkwms.view.DrawableClickListener;
import com.telnovan.hkwms.view.ListDialog;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 数据查询-入库查询
 */
public class WmsQueryRkcxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing data for the list adapter, shared by reference. searchDataList clears and refills
     * it, and item clicks index into it by position, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<QueryGgListBean> queryList = new ArrayList<>();
    private QueryGgListAdapter queryGgListAdapter;
    private TextView et_cxyf;//查询月份
    private Spinner sp_changku;
    private Spinner sp_kuwei;
    /**
     * Both DAOs are built with this activity as context at field initialisation; every query below
     * is followed right away by closeDBManager.
     */
    private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
    private StockDao stockDao = new StockDao(this);
    private String LogTag = "[数据查询]->[入库查询]";
    /** Warehouse, location and day of the search whose rows are listed; a row's detail asks for these. */
    private String searchedWhcd, searchedLoctcd, searchedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_rkcx);
        //log
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        //init
        initView();
        // Must run after initView, which assigns sp_changku. Giving the spinner a non-empty
        // adapter lets Android report the first selection, which calls changeKuweiCode and fills
        // the location spinner without user action.
        initSwarePinnerCode();
    }

    private void initView() {
        //title
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_rkcx);


        this.et_cxyf = (TextView) findViewById(R.id.et_cxyf);
        Button btnSearch = (Button) findViewById(R.id.sjcx_btn_search);
        btnSearch.setOnClickListener(this);
        // Defaults to today's date as yyyy-MM-dd; both requests strip the dashes, so the server
        // always receives an eight-digit yyyyMMdd value.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM-dd"));

        // Tapping the text opens a date picker seeded with the current value, while the left and
        // right drawables step the date back or forward through DateUtil. Returning true consumes
        // the touch, and the top and bottom drawables return false, leaving it unhandled.
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
            @Override
            public boolean onTextContentClick() {
                DateTimePickDialogUtil dateDlg = new DateTimePickDialogUtil(WmsQueryRkcxActivity.this, 2, et_cxyf.getText().toString(), "yyyy-MM-dd");
                dateDlg.dateTimePicKDialog(et_cxyf);
                return true;
            }

            @Override
            public boolean onLeftDrawableClick() {
                et_cxyf.setText(DateUtil.BackDate(et_cxyf.getText().toString()));
                return true;
            }

            @Override
            public boolean onRightDrawableClick() {
                et_cxyf.setText(DateUtil.AddDate(et_cxyf.getText().toString()));
                return true;
            }

            @Override
            public boolean onBottomDrawableClick() {
                return false;
            }

            @Override
            public boolean onTopDrawableClick() {
                return false;
            }
        });
        ListView dg = (ListView) findViewById(R.id.sjcx_lv_datalist); //获取到
        dg.setAdapter(queryGgListAdapter = new QueryGgListAdapter(this, queryList));
        dg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into queryList, so the list must match
                // what the adapter shows. The row's sappo and getLtgg values are passed on as the
                // PO and material of the detail query.
                QueryGgListBean info = queryList.get(position);
                if (info != null) {
                    searchDetailList(info.getSappo(), info.getLtgg());
                }
            }
        });
        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);
        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeKuweiCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //初始化仓库显示
    private void initSwarePinnerCode() {
        // Every row comes back as a BaseEntity and is cast to SwareHouseEntity. Each one becomes a
        // code and name pair, so the spinner holds codes for requests and names for display.
        List<BaseEntity> list = swarehouseDao.queryAll("code");
        swarehouseDao.closeDBManager();
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            SwareHouseEntity s = (SwareHouseEntity) list.get(j);
            spinnerItems.add(new SpinnerItem(s.getCode(), s.getName()));
        }
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(R.layout.drop_down_item);

        sp_changku.setAdapter(adapter);
    }

    private void changeKuweiCode() {
        String swareCode = getSpinnerCode(sp_changku);
        // The condition selects stock rows whose swarehousecode equals the selected warehouse
        // code; it is rebuilt on every selection change.
        String slct_name = " swarehousecode='" + swareCode + "' ";
        String[] slct = {slct_name};
        List<BaseEntity> list = stockDao.queryList(slct);
        stockDao.closeDBManager();
        // A null or empty result leaves only the "全部" entry, whose code is an empty string, so an
        // empty loctcd is sent. Sorting happens before that entry is inserted at index 0, which
        // keeps it at the top.
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                StockEntity s = (StockEntity) list.get(j);
                spinnerItems.add(new SpinnerItem(s.getCode(), s.getName()));
            }
        }
        //排序
        Collections.sort(spinnerItems);
        //添加头部
        spinnerItems.add(0, new SpinnerItem("", "全部"));
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(R.layout.drop_down_item);

        sp_kuwei.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled; only the search button is registered
        // with this listener.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
        }
    }

    /*
     * 查询入库结果
     */
    public void searchDataList() {
        // The codes come from whatever the spinners currently show. queryList is cleared before
        // the request so that a successful reply replaces the old rows rather than adding to them.
        String changkuCode = getSpinnerCode(sp_changku);
        String kuweiCode = getSpinnerCode(sp_kuwei);
        String cxyf = et_cxyf.getText().toString();
        searchedWhcd = changkuCode;
        searchedLoctcd = kuweiCode;
        searchedDay = cxyf;
        //清空列表
        queryList.clear();
        queryGgListAdapter.notifyDataSetChanged();
        //log
        String str_log = String.format("查询条件:  仓库:%s；库位:%s；月份：%s", changkuCode, kuweiCode, cxyf);
        HankookLog.info(LogTag, str_log);
        // tag(this) ties the request to the cancelTag call in onPause. The month is sent with its
        // dashes removed, so yyyy-MM-dd becomes yyyyMMdd.
        PostRequest postRequest = OkGo.post(Constants.URL_Search_Queryruku)
                .tag(this)
                .params("devicecd", UserSession.getDeviceCd())
                .params("plant", UserSession.getUsrPlant())
                .params("whcd", changkuCode)
                .params("loctcd", kuweiCode)
                .params("month", cxyf.replaceAll("-", ""));
        postRequest.execute(new JsonCallback<BaseResponseBean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSuccess(BaseResponseBean response, Call call, okhttp3.Response response2) {
                ResultBean rs = response.rs;
                // Only the exact status "success" counts as success. Any other status shows errmsg
                // when it is present, and otherwise shows nothing.
                if ("success".equals(rs.status)) {
                    JsonArray jsonArray = rs.dataList;
                    if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject json = jsonArray.get(i).getAsJsonObject();
                            // MATRN and SL are read without a presence check, and DESCR is checked
                            // only for JSON null. RKYQDH, TAGNUM and SAPPO fall back to "" when
                            // they are absent or null.
                            String matrn = json.get("MATRN").getAsString();
                            String descr = json.get("DESCR").isJsonNull() ? "" : json.get("DESCR").getAsString();
                            String sl = json.get("SL").getAsString();
                            String rkyqdh = json.has("RKYQDH") && !json.get("RKYQDH").isJsonNull() ? json.get("RKYQDH").getAsString() : "";
                            String tagnum = json.has("TAGNUM") && !json.get("TAGNUM").isJsonNull() ? json.get("TAGNUM").getAsString() : "";
                            String sappo = json.has("SAPPO") && !json.get("SAPPO").isJsonNull() ? json.get("SAPPO").getAsString() : "";
                            queryList.add(new QueryGgListBean("1", matrn, descr, sl, rkyqdh, tagnum, sappo, ""));
                        }
                    } else {
                        showLongToast("暂无数据!");
                    }
                } else {
                    if (rs.errmsg != null) {
                        showLongToast(rs.errmsg);
                    }
                }
                // Runs on every success path, including empty and failed statuses, so the list
                // reflects the earlier clear as well as any new rows.
                queryGgListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Any transport or parsing failure shows the same generic message from a string
                // resource.
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean response, Exception e) {
                // onAfter runs after either success or error and closes the progress dialog opened
                // in onBefore, so it never stays on screen.
                clearProgressDialog();
            }
        });
    }


    /*
     * 查询明细
     */
    public void searchDetailList(String sappo, String matrn) {
        String changkuCode = searchedWhcd;
        String kuweiCode = searchedLoctcd;
        String cxyf = searchedDay;
        //log
        String str_log = String.format("查询条件:  仓库:%s；库位:%s；月份：%s", changkuCode, kuweiCode, cxyf);
        HankookLog.info(LogTag, str_log);

        // Starts from the shared parameters that getGlobalHttpParams supplies, then adds the query
        // fields. The material value is sent under both the matrn and matnr keys, and the row's
        // sappo is sent as po.
        HttpParams params = getGlobalHttpParams();
        params.put("whcd", changkuCode);
        params.put("loctcd", kuweiCode);
        params.put("matrn", matrn);
        params.put("matnr", matrn);
        params.put("month", cxyf.replaceAll("-", ""));
        params.put("po", sappo);
        PostRequest postRequest = OkGo.post(Constants.URL_Search_QueryrukuDetail)
                .tag(this)
                .params(params);
        postRequest.execute(new JsonCallback<BaseResponseBean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSuccess(BaseResponseBean response, Call call, okhttp3.Response response2) {
                ResultBean rs = response.rs;
                if ("success".equals(rs.status)) {
                    JsonArray jsonArray = rs.dataList;
                    if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                        List<Map<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject json = jsonArray.get(i).getAsJsonObject();
                            // Each detail row must carry MATNR, BARCODE and CRADATE. CRADATE
                            // arrives as yyyyMMddHHmmss and is cut down to yyyy-MM-dd for display.
                            String matrn = json.get("MATNR").getAsString();
                            String barcode = json.get("BARCODE").getAsString();
                            String cradate = json.get("CRADATE").getAsString();
                            Map<String, String> map = new HashMap<>();
                            map.put("matrn", matrn);
                            map.put("barcode", barcode);
                            map.put("cradate", DateUtil.changeTimeFormater(cradate, "yyyyMMddHHmmss", "yyyy-MM-dd"));
                            list.add(map);
                        }
                        // The view ids and the map keys are paired by position, so tv_matrn shows
                        // matrn, tv_barcode shows barcode and tv_cradate shows cradate. The header
                        // array is a separate argument with two entries.
                        ListDialog d = new ListDialog(WmsQueryRkcxActivity.this, R.layout.dlg_listdlg_item_rkcxdetail,
                                new int[]{R.id.tv_matrn, R.id.tv_barcode, R.id.tv_cradate}, new String[]{"物品条码:250", "入库日期:200"}, list, new String[]{"matrn", "barcode", "cradate"});
                        d.show();
                    } else {
                        showLongToast("暂无数据!");
                    }
                } else {
                    if (rs.errmsg != null) {
                        showLongToast(rs.errmsg);
                    }
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean response, Exception e) {
                clearProgressDialog();
            }
        });
    }

    /**
     * Cancelling by tag stops any pending search or detail request when the screen loses focus, so
     * their callbacks cannot touch views or toasts afterwards. A request cancelled this way is not
     * restarted when the screen resumes.
     */
    @Override
    protected void onPause() {
        //log
        HankookLog.info(LogTag, "退出页面");
        //停止网络请求
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
