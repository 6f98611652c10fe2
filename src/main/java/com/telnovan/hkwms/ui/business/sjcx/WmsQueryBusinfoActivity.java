/*
 * Provides a stock query screen: the user picks a warehouse and a location from two spinners, can
 * pick a material from a local auto-complete list, and posts a search to the server. Results are
 * shown in a list. Tapping a row posts a second request for that item and shows its stock records
 * in a ListDialog. Picking a warehouse rebuilds the location spinner from the local StockDao. The
 * auto-complete box is driven by a cursor adapter whose cursors come from MaterialDao. Both
 * requests are tagged with the activity, so onPause can cancel any still in flight.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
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
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryMaterialinfoBean;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryMaterialinfoListAdapter;
import com.telnovan.hkwms.view.ListDialog;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WmsQueryBusinfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built when the field is initialised, with the activity as context. changeKuweiCode closes
     * its DB manager right after each query.
     */
    private StockDao stockDao = new StockDao(this);
    //数据库

    private QueryMaterialinfoListAdapter queryMaterialinfoListAdapter;

    /**
     * The adapter is given this same list object, so searchDataList clears and refills it in place
     * and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<QueryMaterialinfoBean> queryList = new ArrayList<>();

    private MaterialDao materialDao;
    private AutoCompleteTextView autoCompleteTextView;
    private Spinner sp_changku, sp_kuwei;

    private String LogTag = "[数据查询]->[物品查询]";
    /**
     * Row index of the last suggestion picked in the auto-complete box. The initial -1 means none
     * was picked; onClick then sends an empty description filter. Any edit of the box resets it.
     */
    private int matrnPos = -1;
    /** Warehouse and location of the search whose rows are listed; a row's detail asks for these. */
    private String searchedCangku, searchedKuwei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_clmx);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // initView assigns sp_changku and attaches its selection listener, so it must run before
        // the spinner is handed to initSwarePinnerCode.
        initView();
        initSwarePinnerCode(sp_changku);//仓库下拉框数据
        materialDao = new MaterialDao(this);
        // The adapter starts with no cursor. Cursors arrive from the FilterQueryProvider below as
        // the user types, and the dropdown shows their matnr column. The returned cursors must
        // therefore contain matnr and descr columns.
        final SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line,
                null, new String[]{"matnr"},
                new int[]{android.R.id.text1},
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.wpcx_autocom_matrn);
        autoCompleteTextView.setAdapter(cursorAdapter);
        // A pick writes its matnr into the box before onItemClick sets matrnPos, so only a later
        // edit clears the pick.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                matrnPos = -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyBoardUtil.closeKeybord(autoCompleteTextView);
                // Remembered so the search button knows a suggestion was chosen. The toast shows
                // that row's descr, or the fallback text when the adapter has no cursor at that
                // row.
                matrnPos = position;
                Cursor cursor = (Cursor) cursorAdapter.getItem(position);
                String descr = "空白";
                if (cursor!=null){
                    descr = cursor.getString(cursor.getColumnIndex("descr"));
                }
                showLongToast(descr);
            }
        });

        // Decides the text written into the box when a suggestion is chosen. Without it, the box
        // would receive the cursor's toString instead of the matnr value.
        cursorAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                if (cursor != null) {
                    return cursor.getString(cursor.getColumnIndex("matnr"));
                }
                return "空白";
            }
        });
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                // An empty box returns a null cursor, so the dropdown shows nothing rather than
                // listing every material.
                if (TextUtils.isEmpty(charSequence)) {
                    return null;
                }
                // The materialDao null check covers filtering that starts before onCreate assigns
                // the DAO. The typed text is passed unchanged to blurSearchMaterial.
                if (materialDao != null) {
                    Cursor cursor = materialDao.blurSearchMaterial(charSequence.toString());
                    return cursor;
                }
                return null;
            }
        });
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_clmx);
        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);
        Button btn_search = (Button) findViewById(R.id.sjcx_btn_search);
        btn_search.setOnClickListener(this);
        ListView lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryMaterialinfoListAdapter = new QueryMaterialinfoListAdapter(this, queryList);
        lv_datalist.setAdapter(queryMaterialinfoListAdapter);
        // busno on each bean holds the MATRN value from the list response, so the detail request
        // is keyed by that code.
        lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryMaterialinfoBean queryMaterialinfoBean = queryList.get(position);
                if (queryMaterialinfoBean != null) {
                    String busno = queryMaterialinfoBean.getBusno();
                    searchDetailList(busno);
                }
            }
        });
        // Every warehouse selection, including the first one the spinner reports, rebuilds the
        // location list for that warehouse.
        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeKuweiCode();//改变库位显示项
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * 改变库位显示
     */
    private void changeKuweiCode() {
        // The where clause is built from the selected warehouse code. Each StockEntity row
        // returned becomes a SpinnerItem holding its code and name.
        String selps[] = new String[1];
        selps[0] = " swarehousecode='" + getSpinnerCode(sp_changku) + "' ";
        List<BaseEntity> list = stockDao.queryList(selps);
        stockDao.closeDBManager();
        List<SpinnerItem> kuweiList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StockEntity stockEntity = (StockEntity) list.get(i);
                kuweiList.add(new SpinnerItem(stockEntity.getCode(), stockEntity.getName()));
            }
        }
        // Sorting uses SpinnerItem's own ordering. The "全部" entry is inserted at index 0 only
        // after sorting, so it always stays first and carries an empty code.
        Collections.sort(kuweiList);
        kuweiList.add(0, new SpinnerItem("", "全部"));
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, kuweiList);
        adapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_kuwei.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed for any click, before the view id is checked.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                String beiz = "";
                // The description is read only after a suggestion was picked. It comes from
                // whichever row the adapter's current cursor is positioned on, not from matrnPos
                // directly.
                if (matrnPos >= 0){
                    SimpleCursorAdapter adapter = (SimpleCursorAdapter) autoCompleteTextView.getAdapter();
                    Cursor cursor = adapter.getCursor();
                    if (cursor !=null){
                        beiz = cursor.getString(cursor.getColumnIndex("descr"));
                    }
                }
                searchDataList(beiz);
                break;
        }
    }

    /**
     * 查询物品
     *
     * @param goodsMatrn 物品名称
     */
    public void searchDataList(String goodsMatrn) {
        // Both codes come from the spinners' selected items. They are added to the shared global
        // parameters together with the description filter.
        String cangku = getSpinnerCode(sp_changku);
        String kuwei = getSpinnerCode(sp_kuwei);
        searchedCangku = cangku;
        searchedKuwei = kuwei;
        HankookLog.info(LogTag, String.format("查询条件:  仓库:%s；库位：%s", cangku, kuwei));
        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("cangku", cangku);
        httpParams.put("kuwei", kuwei);
        httpParams.put("goodsmatrn", goodsMatrn);
        // The list is emptied before the request is sent, and the ListView is told at once.
        queryList.clear();
        queryMaterialinfoListAdapter.notifyDataSetChanged();
        // tag(this) ties the request to this activity so that onPause can cancel it through
        // cancelTag.
        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryBusinfo)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        ResultBean resultBean = baseResponseBean.rs;
                        // Any status other than "success" shows the server's errmsg, if one is
                        // present. The list then stays empty.
                        if ("success".equals(resultBean.status)) {
                            JsonArray jsonArray = resultBean.dataList;
                            if (jsonArray == null || jsonArray.isJsonNull() || jsonArray.size() <= 0) {
                                showLongToast("暂无数据!");
                            } else {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                                    // MATRN and QTY are read without JSON-null checks. DESCS may
                                    // be JSON null, in which case the item name becomes an empty
                                    // string.
                                    String busno = item.get("MATRN").getAsString();
                                    String milcage = item.get("QTY").getAsString();
                                    String name = "";//物品名称
                                    if (!item.get("DESCS").isJsonNull()) {
                                        name = item.get("DESCS").getAsString();//物品名称
                                    }
                                    QueryMaterialinfoBean queryMaterialinfoBean = new QueryMaterialinfoBean();
                                    queryMaterialinfoBean.setBusno(busno);
                                    queryMaterialinfoBean.setBusmodel(name);
                                    queryMaterialinfoBean.setMilcage(milcage);
                                    queryList.add(queryMaterialinfoBean);
                                }
                            }
                        } else {
                            if (resultBean.errmsg != null) {
                                showLongToast(resultBean.errmsg);
                            }
                        }
                        // This runs for both the success and failure status branches, so the
                        // cleared list is redrawn even when nothing was added.
                        queryMaterialinfoListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                        // onAfter runs after success and after error, so the progress dialog
                        // opened in onBefore is always dismissed.
                        clearProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                    }
                });
    }

    /**
     * 查询详情
     */
    public void searchDetailList(String goodsBusno) {
        // The tapped row's code is sent twice, as busno and as goodsmatrn, together with the
        // codes of the search that listed the row.
        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("busno", goodsBusno);
        httpParams.put("cangku", searchedCangku);
        httpParams.put("kuwei", searchedKuwei);
        httpParams.put("goodsmatrn", goodsBusno);
        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryGoodsDetail)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        ResultBean resultBean = baseResponseBean.rs;
                        if ("success".equals(resultBean.status)) {
                            JsonArray jsonArray = resultBean.dataList;
                            // A missing or JSON-null dataList shows neither a dialog nor a toast.
                            // An empty array still opens a dialog with no rows.
                            if (jsonArray == null || jsonArray.isJsonNull()) {
                            } else {
                                List<Map<String, String>> dlgList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                                    // Each field turns JSON null into an empty string, so one
                                    // incomplete record does not stop the whole dialog from being
                                    // built.
                                    String lccd = item.get("LCCD").isJsonNull() ? "" : item.get("LCCD").getAsString();//位置
                                    String milcage = item.get("MATNRDESC").isJsonNull() ? "" : item.get("MATNRDESC").getAsString();
                                    String cradate = item.get("CRADATE").isJsonNull() ? "" : item.get("CRADATE").getAsString();//日期
                                    String mat = item.get("MATNR").isJsonNull() ? "" : item.get("MATNR").getAsString();//物品编号
                                    String bar = item.get("BARCODE").isJsonNull() ? "" : item.get("BARCODE").getAsString();//条码
                                    String stockflag = "";//库存状态:I入库,M调整，O移库，B退库，C撤销，G移库撤销
                                    if (!item.get("STOCKFLAG").isJsonNull()) {
                                        stockflag = item.get("STOCKFLAG").getAsString();
                                    }
                                    Map<String, String> map = new HashMap<>();
                                    map.put("tireposition", lccd);
                                    map.put("milcage", milcage);
                                    map.put("matrn", mat);
                                    map.put("barcode", bar);
                                    // Known one-letter stock codes are replaced by their labels,
                                    // for example "O" becomes "移库". Any other code, or an empty
                                    // one, is shown unchanged.
                                    if ("I".equals(stockflag)) {
                                        stockflag = "入库";
                                    } else if ("O".equals(stockflag)) {
                                        stockflag = "移库";
                                    } else if ("M".equals(stockflag)) {
                                        stockflag = "调整";
                                    } else if ("B".equals(stockflag)) {
                                        stockflag = "退库";
                                    } else if ("C".equals(stockflag)) {
                                        stockflag = "撤销";
                                    } else if ("G".equals(stockflag)) {
                                        stockflag = "移库撤销";
                                    }
                                    map.put("stockflag", stockflag);
                                    // CRADATE is converted from the yyyyMMddHHmmss pattern to
                                    // yyyy-MM-dd, which keeps only the date part. The result is
                                    // shown under the date column.
                                    map.put("cradate", DateUtil.changeTimeFormater(cradate, "yyyyMMddHHmmss", "yyyy-MM-dd"));
                                    dlgList.add(map);
                                }
                                // The view ids, header labels and map keys are matched by
                                // position, giving four columns: location, barcode, status and
                                // date. The milcage and matrn entries in each map are not listed
                                // among the keys and are not bound to any view.
                                ListDialog listDlg = new ListDialog(
                                        WmsQueryBusinfoActivity.this,
                                        R.layout.dlg_listdlg_item_businfo,
                                        new int[]{R.id.tv_tirepostion, R.id.tv_barcode, R.id.tv_stockflag, R.id.tv_cradate},
                                        new String[]{"位置:90", "条码:120", "状态:80", "日期:160"},
                                        dlgList,
                                        new String[]{"tireposition", "barcode", "stockflag", "cradate"});
                                listDlg.show();
                            }
                        } else {
                            if (resultBean.errmsg != null) {
                                showLongToast(resultBean.errmsg);
                            }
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

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancelling every request tagged with this activity stops pending search or detail
        // responses from updating the screen after it has been left.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the last suggestion cursor, which the adapter would otherwise keep open.
        ((SimpleCursorAdapter) autoCompleteTextView.getAdapter()).changeCursor(null);
        super.onDestroy();
    }
}
