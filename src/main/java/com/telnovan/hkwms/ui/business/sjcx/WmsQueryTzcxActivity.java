/*
 * Lets the user pick a month, a warehouse and a storage location, sends them to the server, and
 * lists the rows it returns; tapping a row fetches detail rows and shows them in a dialog. The
 * warehouse spinner is filled once from the local database. Each warehouse selection rebuilds the
 * location spinner from the stock table, with an entry "全部" at the top. queryList is shared by the
 * list adapter and the request callbacks: it is cleared before each search, refilled in onSuccess,
 * and then notifyDataSetChanged is called. Every request is tagged with this activity so that
 * onPause can cancel it.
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
import okhttp3.Response;

/**
 * 数据查询-调整查询
 *
 */
public class WmsQueryTzcxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every log line written by this screen, so entry, query conditions and exit can be
     * grouped.
     */
    private String LogTag = "[数据查询]->[调整查询]";

    /**
     * Holds the month as yyyy-MM text; both requests strip the hyphen before sending, so the
     * server gets six digits in yyyyMM form.
     */
    private TextView et_cxyf;//查询月份
    private Spinner sp_changku;
    private Spinner sp_kuwei;
    /**
     * The adapter is built on this exact list instance, so searches refill it in place and then
     * notify the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private List<QueryGgListBean> queryList = new ArrayList<>();
    private QueryGgListAdapter queryGgListAdapter;
    /** Warehouse, location and month of the search whose rows are listed; a row's detail asks for these. */
    private String searchedWhcd, searchedLoctcd, searchedMonth;

    /**
     * Both DAOs take this activity as context at field initialisation, and each query below is
     * followed at once by closeDBManager.
     */
    private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
    private StockDao stockDao = new StockDao(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_ykcx);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // initView must run first, because initSwarePinnerCode sets the adapter on sp_changku,
        // which initView looks up and gives its selection listener.
        initView();
        // Filling the warehouse spinner gives it an initial selection, which reaches the listener
        // set in initView and so fills the location spinner through changeKuweiCode.
        initSwarePinnerCode();
    }


    /**
     * 初始化画面组件
     */
    private void initView() {
        // bottom_tv_tittle is declared in BaseActivity; only its text is set here.
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_tzcx);

        //初始化查询年月
        et_cxyf = (TextView) findViewById(R.id.et_cxyf);

        ((Button) findViewById(R.id.sjcx_btn_search)).setOnClickListener(this);
        // Defaults the query month to the current month in the same yyyy-MM pattern the picker and
        // the month steppers use.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM"));
        // Touches are split by region: the text area opens a picker, the left drawable moves back
        // a month and the right one moves forward. Top and bottom return false, so those touches
        // are not consumed.
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
            @Override
            public boolean onTextContentClick() {
                // The picker is seeded with the month already shown and writes the chosen value
                // back into et_cxyf.
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(WmsQueryTzcxActivity.this, 3, et_cxyf.getText().toString(), "yyyy-MM");
                dateTimePickDialogUtil.dateTimePicKDialog(et_cxyf);

                return true;
            }

            @Override
            public boolean onLeftDrawableClick() {
                // Steps from the shown value, so repeated taps move one month each time; the
                // pattern must match the text or the parse inside DateUtil cannot succeed.
                et_cxyf.setText(DateUtil.BackMonth(et_cxyf.getText().toString(), "yyyy-MM"));

                return true;
            }

            @Override
            public boolean onRightDrawableClick() {
                et_cxyf.setText(DateUtil.AddMonth(et_cxyf.getText().toString(), "yyyy-MM"));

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

        ListView lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryGgListAdapter = new QueryGgListAdapter(this, queryList);
        lv_datalist.setAdapter(queryGgListAdapter);
        lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes queryList directly, because the adapter was built on that
                // same list.
                QueryGgListBean item = queryList.get(position);
                if(item != null){
                    // getLtgg is sent as the detail request's po, and getGgms is sent as barcode,
                    // which goes out under both matrn and matnr.
                    searchDetailList(item.getLtgg(), item.getGgms());
                }
            }
        });

        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);

        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every warehouse change rebuilds the location adapter, so the location choice
                // goes back to its first entry, "全部".
                changeKuweiCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 初始化仓库下拉列表
     */
    private void initSwarePinnerCode() {
        // Reads all warehouse rows and closes the database right away. Unlike changeKuweiCode, the
        // result is not checked for null before it is iterated.
        List<BaseEntity> spms = swarehouseDao.queryAll("code");
        swarehouseDao.closeDBManager();

        List<SpinnerItem> spinnersItems = new ArrayList<SpinnerItem>();
        //数据处理
        for (int i = 0; i < spms.size(); i++) {
            // Each row becomes a SpinnerItem of code and name; getSpinnerCode later reads the
            // selected one for the request.
            SwareHouseEntity spm = (SwareHouseEntity) spms.get(i);
            spinnersItems.add(new SpinnerItem(spm.getCode(), spm.getName()));
        }

        //2.适配器
        ArrayAdapter<SpinnerItem> spinnerItemAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, spinnersItems);
        //3.绑定 适配器
        spinnerItemAdapter.setDropDownViewResource(R.layout.drop_down_item);
        //4.绑定数据到Spinner上
        sp_changku.setAdapter(spinnerItemAdapter);
    }

    /**
     * 根据仓库ID读取库位下拉列表
     */
    private void changeKuweiCode() {
        String[] where = new String[1];
        where[0] = " swarehousecode='" + getSpinnerCode(sp_changku) + "' ";
        List<BaseEntity> spms = stockDao.queryList(where);
        stockDao.closeDBManager();

        List<SpinnerItem> spinnersItems = new ArrayList<SpinnerItem>();
        //数据处理
        if (spms != null && spms.size() > 0) {
            for (int i = 0; i < spms.size(); i++) {
                StockEntity spm = (StockEntity) spms.get(i);
                spinnersItems.add(new SpinnerItem(spm.getCode(), spm.getName()));
            }
        }
        //对List进行排序
        Collections.sort(spinnersItems);
        // Choosing "全部" sends an empty loctcd.
        spinnersItems.add(0, new SpinnerItem("", "全部"));

        //2.适配器
        ArrayAdapter<SpinnerItem> spinnerItemAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, spinnersItems);
        //3.绑定 适配器
        spinnerItemAdapter.setDropDownViewResource(R.layout.drop_down_item);
        //4.绑定数据到Spinner上
        sp_kuwei.setAdapter(spinnerItemAdapter);
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any button action runs.
        KeyBoardUtil.closeKeybord(getCurrentFocus());

        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
            default:
                break;
        }
    }


    /**
     * 读取调整数据列表
     */
    public void searchDataList() {
        //仓库编码
        String whcd = getSpinnerCode(sp_changku);
        //库位编码
        String loctcd = getSpinnerCode(sp_kuwei);
        String month = et_cxyf.getText().toString();
        searchedWhcd = whcd;
        searchedLoctcd = loctcd;
        searchedMonth = month;

        HankookLog.info(LogTag, String.format("查询条件:  时间:%s；仓库：%s；库位：%s", month, whcd, loctcd));

        // Clearing before the request keeps results from piling up across searches; the adapter is
        // told at once, so no stale row stays tappable.
        queryList.clear();
        queryGgListAdapter.notifyDataSetChanged();
        // Starts from the shared parameters that BaseActivity provides, then adds this screen's
        // filters.
        HttpParams params = getGlobalHttpParams();
        params.put("whcd", whcd);
        params.put("loctcd", loctcd);
        // Removes the hyphen, so yyyy-MM becomes yyyyMM.
        params.put("month", month.replaceAll("-",""));

        // tag(this) lets onPause cancel the request. The fixed "inout" value "MO" is added after
        // the shared params.
        PostRequest mPostRequest = OkGo.post(Constants.URL_Search_QueryYiku).tag(this)
                .params(params)
                .params("inout", "MO");

        mPostRequest.execute(new JsonCallback<BaseResponseBean>() {

            @Override
            public void onBefore(BaseRequest request) {
                // The progress dialog shown here is cleared in onAfter, which runs after both
                // success and error.
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean data, Call call, Response response) {
                ResultBean rs = data.rs;
                // Rows are parsed only when status is exactly "success"; otherwise the server's
                // errmsg is shown if present.
                if ("success".equals(rs.status)) {
                    //操作成功
                    JsonArray dataList = rs.dataList;
                    if (dataList != null && !dataList.isJsonNull() && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JsonObject item = dataList.get(i).getAsJsonObject();
                            // MATRN and SL must be present. A JSON-null DESCR becomes "". SL is
                            // read as an int and printed in decimal, so 12 becomes "12".
                            String ltgg = item.get("MATRN").getAsString();
                            String ggms = item.get("DESCR").isJsonNull() ? "" : item.get("DESCR").getAsString();
                            String zcl = String.format("%s", item.get("SL").getAsInt());
                            // Arguments go in the order description, MATRN value, quantity.
                            queryList.add(new QueryGgListBean(ggms, ltgg, zcl));
                        }
                    } else {
                        showLongToast("暂无数据!");
                    }
                } else {
                    if (rs.errmsg != null) {
                        showLongToast(rs.errmsg);
                    }
                }
                // Runs on every success path, including failure status and empty data, so the
                // cleared list is shown as empty.
                queryGgListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Any transport or parse failure shows the same service_404 message.
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean data, Exception e) {
                clearProgressDialog();
            }
        });
    }


    /**
     * 根据规格查询调整明细
     */
    public void searchDetailList(String po, String barcode) {
        //仓库编码
        String whcd = searchedWhcd;
        //库位编码
        String loctcd = searchedLoctcd;
        // Uses the same month, warehouse and location filters as the list search that loaded the
        // rows, not what the widgets show at tap time.
        String month = searchedMonth;

        HankookLog.info(LogTag, String.format("查询条件:  时间:%s；仓库：%s；库位：%s;条码：%s", month, whcd, loctcd, barcode));

        HttpParams params = getGlobalHttpParams();
        params.put("whcd", whcd);
        params.put("loctcd", loctcd);
        // The same barcode value is sent under both the matrn and the matnr key.
        params.put("matrn", barcode);
        params.put("matnr", barcode);
        params.put("month", month.replaceAll("-",""));
        params.put("po", po);

        PostRequest mPostRequest = OkGo.post(Constants.URL_Search_QueryYikuDetail).tag(this)
                .params(params)
                .params("inout", "MO");

        mPostRequest.execute(new JsonCallback<BaseResponseBean>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean data, Call call, Response response) {
                ResultBean rs = data.rs;
                // Any exception while parsing, such as a missing MATNR, BARCODE or CRADATE field,
                // is caught and turned into a generic toast.
                try{
                    if ("success".equals(rs.status)) {

                        //操作成功
                        JsonArray dataList = rs.dataList;
                        if (!dataList.isJsonNull() && dataList.size() > 0) {
                            List<Map<String, String>> dlgList = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                JsonObject item = dataList.get(i).getAsJsonObject();
                                String matnr = item.get("MATNR").getAsString();
                                String barcode = item.get("BARCODE").getAsString();
                                String cradate = item.get("CRADATE").getAsString();

                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("matrn", matnr);
                                dataMap.put("barcode", barcode);
                                // CRADATE is read with the 14-digit yyyyMMddHHmmss pattern and
                                // reduced to a yyyy-MM-dd date.
                                dataMap.put("cradate", DateUtil.changeTimeFormater(cradate, "yyyyMMddHHmmss","yyyy-MM-dd"));
                                dlgList.add(dataMap);
                            }

                            // The dialog binds the map keys to the view ids by position: matrn to
                            // tv_matrn, barcode to tv_barcode, cradate to tv_cradate.
                            ListDialog dialog = new ListDialog(WmsQueryTzcxActivity.this,
                                    R.layout.dlg_listdlg_item_rkcxdetail,
                                    new int[]{R.id.tv_matrn, R.id.tv_barcode, R.id.tv_cradate},
                                    new String[]{"物品条码:250", "调整日期:200"},
                                    dlgList,
                                    new String[]{"matrn", "barcode", "cradate"});
                            dialog.show();

                        } else {
                            showLongToast("暂无数据!");
                        }
                    } else {
                        if (rs.errmsg != null) {
                            showLongToast(rs.errmsg);
                        }
                    }
                }catch(Exception e){
                    showShortToast("发生错误！！");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean data, Exception e) {
                clearProgressDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancels every request tagged with this activity, so no callback updates the screen after
        // it has left the foreground.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
