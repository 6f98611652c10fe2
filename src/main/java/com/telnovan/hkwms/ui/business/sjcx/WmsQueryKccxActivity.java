/*
 * Lets the user query warehouse stock by warehouse, location and material number. Choosing a
 * warehouse rebuilds the location spinner from the local stock table. The material field suggests
 * matches from the local material table as the user types. The search button posts the three
 * filters to the server and fills a list whose rows reuse the same queryList instance the adapter
 * holds. Tapping a row posts a second request and shows that item's barcodes in a dialog. Both
 * requests are tagged with the activity and are cancelled in onPause.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryKucunListAdapter;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryKucunListBean;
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

/**
 * 功能: 数据查询->库存查询
 */
public class WmsQueryKccxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its selected code is sent as whcd in the search request, and each selection change rebuilds
     * sp_kuwei.
     */
    private Spinner sp_changku;                     //下拉框-仓库
    /**
     * Rebuilt on every warehouse change, and its first entry is always the "全部" item added after
     * sorting.
     */
    private Spinner sp_kuwei;                       //下拉框-库位
    private AutoCompleteTextView wpcx_autocom_matrn;//自动完成文本框-物料号

    /**
     * Wraps queryList, so the list redraws when it is told: after the clear and in the search
     * callback.
     */
    private QueryKucunListAdapter kucunListAdapter;

    private MaterialDao materialDao;                //物料表相关数据库操作
    /**
     * Shared by the adapter, the search callback and the row click handler, which reads rows back
     * by position.
     */
    private List<QueryKucunListBean> queryList = new ArrayList<>();
    /**
     * Built at field initialization with the activity as its context, and reused for the stock map
     * and every location query.
     */
    private StockDao stockDao = new StockDao(this);

    /*日志标记*/
    private String LogTag = "[数据查询]->[库存查询]";
    /*库位或者存储点的code-name map*/
    private Map<String, String> stockMap = new HashMap<>();

    /**
     * initView must run before initSwarePinnerCode because it assigns the spinner fields that
     * method is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class first before the layout is set and views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_query_kccx);

        // Writes the entry log line for this screen.
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");

        //初始化view
        initView();

        //获取仓库下拉框数据,界面显示
        initSwarePinnerCode(sp_changku);

        //自动完成-物料号
        materialDao = new MaterialDao(this);
        // Starts with a null cursor; suggestion rows only come from the filter query provider set
        // below, with the matnr column shown in each row.
        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_dropdown_item_1line, null, new String[]{"matnr"},
                new int[]{android.R.id.text1},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // Assigned here rather than in initView, so it is null until this point of onCreate.
        wpcx_autocom_matrn = (AutoCompleteTextView) findViewById(R.id.wpcx_autocom_matrn);
        wpcx_autocom_matrn.setAdapter(cursorAdapter);
        wpcx_autocom_matrn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //隐藏软键盘
                KeyBoardUtil.closeKeybord(wpcx_autocom_matrn);

                // 获取点击的该行数据
                Cursor cu = (Cursor) cursorAdapter.getItem(position);
                // Fallback text shown when the clicked position gives no cursor.
                String desc = "空白";
                // Relies on the cursor from blurSearchMaterial containing a descr column, and
                // shows the material description as a toast.
                if (cu != null) desc = cu.getString(cu.getColumnIndex("descr"));
                showLongToast(desc);
            }
        });
        // Decides the text put into the field when a suggestion is chosen: the row's matnr value
        // instead of the cursor's default string form.
        cursorAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {

            @Override
            public CharSequence convertToString(Cursor cursor) {
                // 选中某行, 通过返回数据为文本框XXX赋值
                if (cursor != null) {
                    return cursor.getString(cursor.getColumnIndex("matnr"));
                }
                return "空白";
            }
        });
        // Runs each time the typed text changes, and the cursor it returns becomes the adapter's
        // new data.
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                //模糊查询系统物料表

                if (TextUtils.isEmpty(constraint)) {
                    // An empty constraint gives a null cursor, so no suggestions appear until
                    // something is typed.
                    return null;
                }
                if (materialDao != null) {
                    // Fuzzy search on the typed text, e.g. typing "12" returns material rows the
                    // DAO matches for "12".
                    return materialDao.blurSearchMaterial(constraint.toString());
                } else {
                    return null;
                }
            }
        });
    }

    /*初始化界面*/
    private void initView() {
        //底部标题
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        // The title view field is assigned here, and its text names this screen.
        bottom_tv_tittle.setText(R.string.sjcx_menu_kccx);

        //查询按钮
        Button btn_search = (Button) findViewById(R.id.sjcx_btn_search);
        // The activity's onClick handles the search button.
        btn_search.setOnClickListener(this);

        //ListView列表
        ListView sjcx_lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);

        //仓库和库位
        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);
        // The adapter wraps the same queryList instance, so later clear and add calls change what
        // it shows.
        kucunListAdapter = new QueryKucunListAdapter(this, queryList);
        // Attaches the adapter to the result list view.
        sjcx_lv_datalist.setAdapter(kucunListAdapter);

        /* 仓库下拉框响应 */
        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs whenever the warehouse selection changes, keeping the location list in step
            // with the chosen warehouse.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                /**
                 * 根据获取到的仓库,把Stock表上面的数据更新到库位表sp_kuwei上面
                 */
                changeKuweiCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 点击ListView
        sjcx_lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the clicked row's own material, location and warehouse codes, not the
                // spinners' values.
                searchDetailList(queryList.get(position).getMatnr(), queryList.get(position).getLccd(), queryList.get(position).getSwhcd());
            }
        });

        // 数据库读出所以stockmap
        stockMap = stockDao.queryAll2Map();
    }

    /*仓库code改变后重新查询库位code,并显示*/
    private void changeKuweiCode() {
        // Uses getSpinnerCode from the base class to read the selected warehouse code.
        String swhcd = getSpinnerCode(sp_changku);

        //条件
        String[] conditions = new String[1];
        // Builds a single SQL condition by inserting the code, e.g. code W1 gives "
        // swarehousecode='W1' ".
        conditions[0] = " swarehousecode='" + swhcd + "' ";

        //根据仓库code查询库位数据
        List<BaseEntity> list = stockDao.queryList(conditions);
        // The DB manager is closed right after each location query.
        stockDao.closeDBManager();

        // Stays empty when the query returns null or no rows, leaving only the "全部" item.
        List<SpinnerItem> kuweiList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StockEntity node = (StockEntity) list.get(i);
                kuweiList.add(new SpinnerItem(node.getCode(), node.getName()));
            }
        }
        // Sorting uses SpinnerItem's own ordering, and "全部" is inserted at index 0 only afterwards
        // so it always stays first.
        Collections.sort(kuweiList);
        kuweiList.add(0, new SpinnerItem("", "全部"));

        //显示到下库位拉框里面
        ArrayAdapter<SpinnerItem> kuweiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kuweiList);
        // Sets the layout used for dropdown rows, separate from the closed spinner's layout.
        kuweiAdapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_kuwei.setAdapter(kuweiAdapter);
    }

    /**
     * The keyboard is hidden for any click before dispatching by view id.
     */
    @Override
    public void onClick(View v) {

        //隐藏软键盘
        KeyBoardUtil.closeKeybord(getCurrentFocus());

        // Only the search button id triggers an action.
        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
        }
    }

    /**
     * 功能: 获取仓库和库位的code,向服务端发起请求
     * 说明: 实现JsonCallback的onSuccess方法接收服务端数据
     */
    public void searchDataList() {
        // The warehouse and location codes are read at click time, so the current selections are
        // used.
        String changkuCode = getSpinnerCode(sp_changku);
        String kuweiCode = getSpinnerCode(sp_kuwei);
        // The typed or chosen text is sent as is and may be empty.
        String matrn = wpcx_autocom_matrn.getText().toString();

        //日志
        HankookLog.info(LogTag, String.format("查询条件:  仓库：%s；库位：%s", changkuCode, kuweiCode));

        //清空列表
        queryList.clear();
        kucunListAdapter.notifyDataSetChanged();

        //设置请求参数
        HttpParams params = getGlobalHttpParams();
        params.put("whcd", changkuCode);
        params.put("lccd", kuweiCode);
        params.put("matnr", matrn);

        //发起请求
        OkGo.post(Constants.URL_Search_QueryKucun).tag(this).params(params)
                .execute(new JsonCallback<BaseResponseBean>() {
                    // Shows the progress dialog before the request is sent.
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, okhttp3.Response response1) {
                        // Every outcome below depends on the status text of the response's rs
                        // object.
                        ResultBean result = response.rs;

                        // 查询正常
                        if ("success".equals(result.status)) {

                            //返回数据
                            if (result.dataList != null && !result.dataList.isJsonNull() && result.dataList.size() > 0) {
                                JsonObject jo;
                                String matnr, lccd, lg_name, barcodeqty, stkqty, matnrea, swhcd, descr;
                                for (int i = 0; i < result.dataList.size(); i++) {
                                    jo = result.dataList.get(i).getAsJsonObject();

                                    // matnr, swhcd, matnrea and lccd are read directly as strings.
                                    matnr = jo.get("matnr").getAsString();
                                    swhcd = jo.get("swhcd").getAsString();
                                    matnrea = jo.get("matnrea").getAsString();
                                    // descr may be JSON null on the server side, and then an empty
                                    // string is stored.
                                    descr = jo.get("descr").isJsonNull() ? "" : jo.get("descr").getAsString();
                                    // Quantities are read as ints and turned into text, e.g. 12
                                    // becomes "12".
                                    barcodeqty = jo.get("barcodeqty").getAsInt() + "";
                                    stkqty = jo.get("stkqty").getAsInt() + "";
                                    lccd = jo.get("lccd").getAsString();

                                    // Uses the location name from stockMap, or the raw code when
                                    // the map lacks it, e.g. an unknown A01 is shown as "A01".
                                    lg_name = stockMap.get(lccd) != null ? stockMap.get(lccd) : lccd;

                                    //添加到列表
                                    queryList.add(new QueryKucunListBean(matnr, descr, swhcd, lccd, lg_name, stkqty, barcodeqty, matnrea));
                                }
                            } else {
                                showLongToast("暂无数据!");
                            }
                        } else {
                            // A non-success status shows errmsg only when the server sent one.
                            if (result.errmsg != null)
                                showLongToast(result.errmsg);
                        }
                        // Runs for every success-path outcome, so a list cleared before the
                        // request shows empty when no data or an error status comes back.
                        kucunListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // Network or parse failures show only a generic service message; the
                        // list stays as cleared before the request.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean response, Exception e) {
                        // Runs after both success and error, so the progress dialog is always
                        // cleared.
                        clearProgressDialog();
                    }
                });
    }

    /**
     * 功能:查询列表某条Item的详细信息
     * 说明:查询列表中单击列表获取条码信息列表
     */
    public void searchDetailList(String matnr, String lccd, String swhcd) {
        // The spinner values are used for logging only; the warehouse and location sent are the
        // clicked row's swhcd and lccd.
        String changkuCode = getSpinnerCode(sp_changku);
        String kuweiCode = getSpinnerCode(sp_kuwei);

        //记录日志
        HankookLog.info(LogTag, String.format("查询条件:  条码:%s；仓库：%s；库位：%s", matnr, changkuCode, kuweiCode));

        //设置请求参数
        HttpParams params = getGlobalHttpParams();
        params.put("whcd", swhcd);
        params.put("lccd", lccd);
        params.put("matnr", matnr);

        //发起请求
        OkGo.post(Constants.URL_Search_QueryKucunDetail).tag(this).params(params)
                .execute(new JsonCallback<BaseResponseBean>() {
                    // Shows the same progress dialog as the list search.
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, okhttp3.Response response1) {
                        ResultBean result = response.rs;

                        // 查询正常
                        if ("success".equals(result.status)) {

                            //返回数据
                            if (result.dataList != null && !result.dataList.isJsonNull() && result.dataList.size() > 0) {
                                JsonObject jo;
                                String matnr, barcode, cradate;
                                // Each map uses the same keys as the key array given to
                                // ListDialog, which binds values to views by these keys.
                                List<Map<String, String>> details = new ArrayList<>();
                                for (int i = 0; i < result.dataList.size(); i++) {
                                    jo = result.dataList.get(i).getAsJsonObject();

                                    //查询数据
                                    matnr = jo.get("matnr").getAsString();
                                    barcode = jo.get("barcode").getAsString();
                                    //20170914161511-》2017-09-14;时间格式化
                                    cradate = jo.get("cradate").getAsString();
                                    // Converts the 14-digit timestamp to a date-only string with
                                    // DateUtil.
                                    cradate = DateUtil.changeTimeFormater(cradate, "yyyyMMddHHmmss", "yyyy-MM-dd");

                                    Map<String, String> item = new HashMap<>();
                                    item.put("matnr", matnr);
                                    item.put("barcode", barcode);
                                    item.put("cradate", cradate);
                                    details.add(item);
                                }
                                // The three view ids pair in order with the three keys matnr,
                                // barcode and cradate.
                                ListDialog dialog = new ListDialog(
                                        WmsQueryKccxActivity.this,
                                        R.layout.dlg_listdlg_item_rkcxdetail,
                                        new int[]{R.id.tv_matrn, R.id.tv_barcode, R.id.tv_cradate},
                                        new String[]{"条码:250", "入库日期:200"},
                                        details,
                                        new String[]{"matnr", "barcode", "cradate"}
                                );
                                // The dialog is shown only when detail rows exist.
                                dialog.show();
                            } else {
                                showLongToast("暂无数据!");
                            }
                        } else {
                            // A non-success status shows errmsg only when the server sent one.
                            if (result.errmsg != null)
                                showLongToast(result.errmsg);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // A failed detail request shows the same generic message as the list
                        // search.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean response, Exception e) {
                        // Runs after both success and error, so the progress dialog is always
                        // cleared.
                        clearProgressDialog();
                    }
                });
    }

    //退出界面前打日志
    @Override
    protected void onPause() {
        // Writes the leave log line before any request is cancelled.
        HankookLog.info(LogTag, "退出页面");
        // Cancels any request from either search still running under this activity's tag.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
