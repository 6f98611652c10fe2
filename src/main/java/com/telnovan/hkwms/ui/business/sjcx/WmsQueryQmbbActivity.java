/*
 * Lets the user pick a warehouse, a location in it, a material number and a month, then posts
 * these to the server and lists the opening, inbound, outbound and closing quantities returned for
 * each material. onCreate fills the warehouse spinner from the local database. Each warehouse
 * selection reloads the location spinner from local stock records, and that list always starts
 * with an empty-code entry. The material field autocompletes through a cursor adapter backed by a
 * local fuzzy search. searchDataList clears the shared queryList, which the list adapter renders,
 * refills it in the network callback and then notifies the adapter; onPause cancels requests
 * tagged with the activity.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.database.Cursor;
import android.os.Bundle;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryQmbbBean;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryQmbbListAdapter;
import com.telnovan.hkwms.view.DrawableClickListener;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsQueryQmbbActivity extends BaseActivity implements View.OnClickListener {
    private Spinner sp_changku, sp_kuwei;
    private TextView et_cxyf;
    /**
     * Backing list shared by reference with queryQmbbListAdapter; the adapter only redraws when
     * notifyDataSetChanged is called after the list changes.
     */
    private List<QueryQmbbBean> queryList = new ArrayList<>();
    /**
     * Both DAOs are built in field initializers with the activity as context; every query on them
     * is followed by closeDBManager.
     */
    private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
    private StockDao stockDao = new StockDao(this);
    private QueryQmbbListAdapter queryQmbbListAdapter;
    private AutoCompleteTextView autoCompleteTextView;


    /**
     * Assigned in onCreate before the filter provider can run; runQuery still checks it for null.
     */
    private MaterialDao materialDao;
    private String LogTag = "[数据查询]->[期末报表查询]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_qmbb);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");

        initView();
        // Must follow initView, which looks up sp_changku; giving the spinner a non-empty adapter
        // normally makes it report an initial selection, which triggers the first location load.
        initSwarePinnerCode();


        materialDao = new MaterialDao(this);

        // Starts without a cursor; the FilterQueryProvider below supplies a fresh cursor for each
        // typed text, and each dropdown row shows the matnr column.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line,
                null, new String[]{"matnr"},
                new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.wpcx_autocom_matrn);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyBoardUtil.closeKeybord(autoCompleteTextView);
                // Keeps the placeholder if no cursor is found at the position; otherwise the toast
                // shows the material's descr column.
                String descr = "空白";
                Cursor cursor = (Cursor) adapter.getItem(position);
                if (cursor != null) descr = cursor.getString(cursor.getColumnIndex("descr"));
                showLongToast(descr);
            }
        });

        //数据回填到输入框，默认显示物料号
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // Makes the field receive the matnr value of the chosen row, not the cursor's
                // toString.
                if (cursor != null)
                    return cursor.getString(cursor.getColumnIndex("matnr"));
                return "空白";
            }
        });

        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Empty input returns no cursor, so the dropdown stays empty instead of listing
                // every material.
                if (TextUtils.isEmpty(constraint)) {
                    return null;
                }

                if (materialDao != null) {
                    return materialDao.blurSearchMaterial(constraint.toString());
                }
                return null;
            }
        });
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_qmbb);
        et_cxyf = (TextView) findViewById(R.id.et_cxyf);
        Button btn_search = (Button) findViewById(R.id.sjcx_btn_search);
        btn_search.setOnClickListener(this);

        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);
        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeKuweiCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Defaults to the current month as yyyy-MM. The left and right drawables step it by one
        // month, and tapping the text opens a picker. All three keep this format, which
        // searchDataList relies on when it strips the dashes.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM"));
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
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
            public boolean onTextContentClick() {
                DateTimePickDialogUtil dlgUtil = new DateTimePickDialogUtil(WmsQueryQmbbActivity.this, 3, et_cxyf.getText().toString(), "yyyy-MM");
                dlgUtil.dateTimePicKDialog(et_cxyf);
                return true;
            }

            @Override
            public boolean onTopDrawableClick() {
                // Returning false leaves touches on the top and bottom drawables unhandled.
                return false;
            }

            @Override
            public boolean onBottomDrawableClick() {
                return false;
            }

        });


        // The list adapter is bound once to queryList; later searches only change the list's
        // contents.
        ListView lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryQmbbListAdapter = new QueryQmbbListAdapter(this, queryList);
        lv_datalist.setAdapter(queryQmbbListAdapter);
    }

    /**
     * 初始化仓库下拉框
     */
    private void initSwarePinnerCode() {
        //加载仓库下拉 获取数据库的数据
        List<BaseEntity> list = swarehouseDao.queryAll("code");
        swarehouseDao.closeDBManager();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        // Each row is cast to SwareHouseEntity, and its code and name become one SpinnerItem.
        for (int i = 0; i < list.size(); i++) {
            SwareHouseEntity wareHouseEntity = (SwareHouseEntity) list.get(i);
            SpinnerItem spinnerItem = new SpinnerItem(wareHouseEntity.getCode(), wareHouseEntity.getName());
            spinnerItems.add(spinnerItem);
        }
        ArrayAdapter<SpinnerItem> spinnerAdapter = new ArrayAdapter<SpinnerItem>(WmsQueryQmbbActivity.this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_changku.setAdapter(spinnerAdapter);
    }

    /**
     * 加载库位
     */
    private void changeKuweiCode() {
        // Filters stock records by the code of the selected warehouse.
        String wherestr = " swarehousecode='" + getSpinnerCode(sp_changku) + "' ";
        List<BaseEntity> list = stockDao.queryList(new String[]{wherestr});
        stockDao.closeDBManager();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        // A null or empty result leaves only the default entry added below.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StockEntity stockEntity = (StockEntity) list.get(i);
                SpinnerItem spinnerItem = new SpinnerItem(stockEntity.getCode(), stockEntity.getName());
                spinnerItems.add(spinnerItem);
            }
        }
        // Sorting uses SpinnerItem's own ordering and happens before the default entry is
        // inserted, so the empty-code entry always stays at index 0; for example, three locations
        // give four items with the default first.
        Collections.sort(spinnerItems);
        spinnerItems.add(0, new SpinnerItem("", "全部"));   //默认添加

        ArrayAdapter<SpinnerItem> spinnerAdapter = new ArrayAdapter<SpinnerItem>(WmsQueryQmbbActivity.this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_kuwei.setAdapter(spinnerAdapter);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is closed for any click before the switch, whichever view was clicked.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
            default:
                break;
        }
    }

    /*
     * 根据输入条件，查询 期末报表
     */
    public void searchDataList() {
        String whcd = getSpinnerCode(sp_changku);
        String loctcd = getSpinnerCode(sp_kuwei);
        String matrn = autoCompleteTextView.getText().toString();
        String month = et_cxyf.getText().toString();
        HankookLog.info(LogTag, String.format("查询条件:  时间:%s；仓库：%s；库位：%s",
                month, whcd, loctcd));
        // Old results are dropped before sending, and the adapter is told at once.
        queryList.clear();
        queryQmbbListAdapter.notifyDataSetChanged();
        HttpParams httpParams = getGlobalHttpParams();
        // The server gets the month without dashes, so yyyy-MM is sent as yyyyMM.
        httpParams.put("month", month.replaceAll("-", ""));
        httpParams.put("whcd", whcd);
        httpParams.put("loctcd", loctcd);
        httpParams.put("matrn", matrn);
        // Tagging the request with the activity lets onPause cancel it through OkGo.
        OkGo.post(Constants.URL_Search_QueryQmbb)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, Response response2) {
                        ResultBean rs = response.rs;
                        if ("success".equals(rs.status)) {
                            JsonArray jsonarray = rs.dataList;
                            try {
                                // An empty array only shows a toast, and queryList stays empty.
                                if (jsonarray.isJsonNull() || jsonarray.size() <= 0) {
                                    showLongToast("暂无数据!");
                                } else {
                                    for (int i = 0; i < jsonarray.size(); i++) {
                                        JsonObject json = jsonarray.get(i).getAsJsonObject();
                                        String matnr = json.get("matnr").getAsString();
                                        // Each quantity falls back to "0" when its key is missing
                                        // or JSON null. matnr is read directly; if it is absent,
                                        // the exception is caught below and rows already added are
                                        // kept.
                                        String beginQty = json.get("stkInitqty") != null && !json.get("stkInitqty").isJsonNull() ? json.get("stkInitqty").getAsString() : "0";
                                        String inQty = json.get("stkRkqty") != null && !json.get("stkRkqty").isJsonNull() ? json.get("stkRkqty").getAsString() : "0";
                                        String outQty = json.get("stkCkqty") != null && !json.get("stkCkqty").isJsonNull() ? json.get("stkCkqty").getAsString() : "0";
                                        String endQty = json.get("stkEndqty") != null && !json.get("stkEndqty").isJsonNull() ? json.get("stkEndqty").getAsString() : "0";
                                        queryList.add(new QueryQmbbBean(matnr, matnr, beginQty, inQty, outQty, endQty));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showShortToast("发生错误！！");
                            }
                        } else {
                            if (rs.errmsg != null)
                                showLongToast(rs.errmsg);
                        }
                        // Runs on every success path, including a non-success status, so the list
                        // redraws with whatever queryList now holds.
                        queryQmbbListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAfter(BaseResponseBean response, Exception e) {
                        // onAfter hides the progress dialog shown in onBefore, whether the request
                        // succeeded or failed.
                        clearProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Any request failure shows the same service error string.
                        showShortToast(R.string.service_404);
                    }
                });
    }


    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancelling in onPause stops in-flight searches whenever the screen leaves the
        // foreground, before their callbacks update the UI.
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
