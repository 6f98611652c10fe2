/*
 * Shows the outbound-query screen: the user picks a warehouse, a location and a day, and the
 * screen posts them to the server and lists the returned rows. Warehouse codes come from the local
 * database through SwarehouseDao. Each warehouse selection reloads the location spinner from
 * StockDao. The search button fills queryList, which the list adapter shares, and tapping a row
 * sends a second request whose rows open in a ListDialog. Both requests are tagged with this
 * activity so onPause can cancel them.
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
 * 数据查询 > 出库查询
 *
 */
public class WmsQueryCkcxActivity extends BaseActivity implements View.OnClickListener{
    /**
     * sp_changku holds warehouses and sp_kuwei holds locations of the selected warehouse; both are
     * read through getSpinnerCode when a request is built.
     */
    private Spinner sp_changku, sp_kuwei;
    /**
     * Holds the day as yyyy-MM-dd text; requests send it with the dashes removed.
     */
    private TextView et_cxyf;
    /**
     * The same list instance is handed to QueryGgListAdapter, so changing it and calling
     * notifyDataSetChanged is enough to refresh the list; item clicks index straight into it.
     */
    private List<QueryGgListBean> queryList = new ArrayList<>();
    /**
     * Both DAOs are built once with this activity and closed with closeDBManager right after each
     * read.
     */
    private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
    /** Warehouse, location and day of the search whose rows are listed; a row's detail asks for these. */
    private String searchedWhcd, searchedLoctcd, searchedDay;
    private StockDao stockDao = new StockDao(this);
    private QueryGgListAdapter queryGgListAdapter;
    private String LogTag = "[数据查询]->[出库查询]";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_ckcx);
        HankookLog.infonull();
        HankookLog.info(LogTag,"进入页面..");
        initView();
        initSwarePinnerCode();
    }

    private void initView() {
        bottom_tv_tittle = findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_ckcx);
        et_cxyf = findViewById(R.id.et_cxyf);
        ((Button)findViewById(R.id.sjcx_btn_search)).setOnClickListener(this);
        // The date defaults to today in the same pattern the picker and requests use.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        // Tapping the text opens a date picker, and the left and right drawables step the date;
        // returning true consumes the touch, while false for top and bottom leaves it unhandled.
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf){
            @Override
            public boolean onTextContentClick() {
                //时间选择组件，可选择到日
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        WmsQueryCkcxActivity.this,2, et_cxyf.getText().toString(), "yyyy-MM-dd");
                dateTimePicKDialog.dateTimePicKDialog(et_cxyf);
                return true;
            }

            @Override
            public boolean onLeftDrawableClick() {
                // Replaces the text with DateUtil.BackDate of the current text; the right drawable
                // does the same with AddDate.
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
        ListView listview = findViewById(R.id.sjcx_lv_datalist);
        queryGgListAdapter = new QueryGgListAdapter(this,queryList);
        listview.setAdapter(queryGgListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match queryList directly because the adapter wraps that same list.
                QueryGgListBean queryGgBean = queryList.get(position);
                if(queryGgBean!=null){
                    // Passes the row's Ykyqdh as the po argument and its Ltgg as the barcode
                    // argument.
                    searchDetailList(queryGgBean.getYkyqdh(),queryGgBean.getLtgg());
                }

            }
        });

        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);
        // Every warehouse selection rebuilds the location spinner, including the selection Android
        // makes once the adapter is first set.
        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                changeKuweiCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 设置仓库代码
     */
    private void initSwarePinnerCode() {

        // Reads every warehouse row; the list is held in memory, so the database is closed before
        // it is used.
        List<BaseEntity> swareHouseEntities = swarehouseDao.queryAll("code");
        swarehouseDao.closeDBManager();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();

        for (int i = 0; i < swareHouseEntities.size(); i++) {
            SwareHouseEntity swareHouseEntity = (SwareHouseEntity) swareHouseEntities.get(i);
            spinnerItems.add(new SpinnerItem(swareHouseEntity.getCode(), swareHouseEntity.getName()));
        }

        // Setting this adapter leads to the first warehouse being selected, which triggers
        // changeKuweiCode and fills the location spinner.
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(R.layout.drop_down_item);
        sp_changku.setAdapter(adapter);
    }

    /**
     * 改变仓库代码，仓位代码随之变化
     */
    private void changeKuweiCode() {
        // 单引号转义，避免拼接的条件语句被破坏
        String[] whereField =
                {" swarehousecode='"+String.valueOf(getSpinnerCode(sp_changku)).replace("'", "''") +"' "};
        List<BaseEntity> list = stockDao.queryList(whereField);
        stockDao.closeDBManager();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        // A null or empty result leaves only the all-locations entry added below.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StockEntity se = (StockEntity) list.get(i);
                spinnerItems.add(new SpinnerItem(se.getCode(), se.getName()));
            }
        }
        // Sorting happens before the all entry is inserted, so that entry always stays at index 0;
        // for example codes B, A become A, B and then the all entry is placed in front.
        Collections.sort(spinnerItems);
        // The empty code means all locations and is sent to the server as an empty loctcd.
        spinnerItems.add(0,new SpinnerItem("","全部"));

        ArrayAdapter<SpinnerItem> adapterkw = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_item, spinnerItems);
        adapterkw.setDropDownViewResource(R.layout.drop_down_item);
        sp_kuwei.setAdapter(adapterkw);
    }
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (view.getId()){
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
        }
    }

    /**
     * Sends warehouse, location and day to the summary endpoint and rebuilds queryList from the
     * reply.
     */
    public void searchDataList() {
        String chuangkuCode = getSpinnerCode(sp_changku);
        String kuweiCode = getSpinnerCode(sp_kuwei);
        String cxyf =  et_cxyf.getText().toString();
        searchedWhcd = chuangkuCode;
        searchedLoctcd = kuweiCode;
        searchedDay = cxyf;
        HankookLog.info(LogTag,String.format("查询条件:  时间:%s；仓库：%s；库位：%s",cxyf,chuangkuCode,kuweiCode));
        // The old rows are removed before the request is sent.
        queryList.clear();
        queryGgListAdapter.notifyDataSetChanged();
        HttpParams params = getGlobalHttpParams();
        params.put("whcd",chuangkuCode);
        params.put("loctcd",kuweiCode);
        // Turns yyyy-MM-dd into yyyyMMdd for the month parameter.
        params.put("month",cxyf.replaceAll("-",""));
        // The tag lets onPause cancel this request through cancelTag.
        PostRequest request = OkGo.post(Constants.URL_Search_QueryChuku).tag(this).params(params);
        request.execute(new JsonCallback<BaseResponseBean>(){

            @Override
            public void onBefore(BaseRequest request) {
                // The progress dialog opened here is closed in onAfter, which runs after both
                // success and error.
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean resultBean = baseResponseBean.rs;
                if ("success".equals(resultBean.status)) {
                    JsonArray jsarray = resultBean.dataList;
                    // An empty array only shows a no-data toast, and queryList stays empty.
                    if (jsarray == null || jsarray.isJsonNull() ||  jsarray.size()<=0) {
                        showLongToast("暂无数据!");
                    } else {
                        for (int i =0;i<jsarray.size();i++) {
                            JsonObject js = jsarray.get(i).getAsJsonObject();
                            String matrn = js.get("MATRN").getAsString();
                            // MATRN and SL are read without a presence check, while DESCR, YKYQDH,
                            // TAGNUM and RKYQDH fall back to an empty string when they are missing
                            // or JSON null.
                            String zmsms = js.has("DESCR")&&!js.get("DESCR").isJsonNull() ? js.get("DESCR").getAsString():"";
                            String sl = js.get("SL").getAsString();
                            String ykyqdh = js.has("YKYQDH") && !js.get("YKYQDH").isJsonNull() ? js.get("YKYQDH").getAsString():"";
                            String tagnum = js.has("TAGNUM") && !js.get("TAGNUM").isJsonNull() ? js.get("TAGNUM").getAsString():"";
                            String rkyqdh = js.has("RKYQDH") && !js.get("RKYQDH").isJsonNull() ? js.get("RKYQDH").getAsString():"";
                            // Each row becomes a QueryGgListBean; YKYQDH is stored as the value
                            // later read back by getYkyqdh for the detail request.
                            queryList.add(new QueryGgListBean("2",matrn,zmsms,sl,rkyqdh,tagnum,"",ykyqdh));
                        }
                    }
                }else{
                    // A failed status shows the server's errmsg only when one is present.
                    if(resultBean.errmsg!=null){
                        showLongToast(resultBean.errmsg);
                    }
                }
                // Runs on both the success and failure branches, so the list always shows the rows
                // as they now are.
                queryGgListAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Any transport or parsing error shows the service_404 string.
                showShortToast(R.string.service_404);
            }
            @Override
            public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                clearProgressDialog();
            }
        });

    }


    /**
     * Asks for the warehouse, location and day of the search that loaded the summary list, not
     * what the widgets show at tap time.
     */
    public void searchDetailList(String po,String barcode) {
        String chuangkuCode = searchedWhcd;
        String kuweiCode = searchedLoctcd;
        String cxyf =  searchedDay;
        HankookLog.info(LogTag,String.format("查询条件:  时间:%s；仓库：%s；库位：%s;条码：%s"
                ,cxyf,chuangkuCode,kuweiCode,barcode));
        HttpParams params = getGlobalHttpParams();
        params.put("whcd",chuangkuCode);
        params.put("loctcd",kuweiCode);
        params.put("matrn",barcode);
        // The same barcode value is sent under both the matrn and matnr keys.
        params.put("matnr",barcode);
        params.put("month",cxyf.replaceAll("-",""));
        params.put("po",po);

        PostRequest request = OkGo.post(Constants.URL_Search_QueryChukuDetail).tag(this).params(params);
        request.execute(new JsonCallback<BaseResponseBean>(){

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                ResultBean resultBean = baseResponseBean.rs;
                try {
                    if ("success".equals(resultBean.status)) {
                        JsonArray jsarray = resultBean.dataList;
                        if (jsarray.isJsonNull() ||  jsarray.size()<=0) {
                            showLongToast("暂无数据!");
                        } else {
                            // Each row becomes a map whose keys match the key array given to
                            // ListDialog.
                            List<Map<String, String>> dataList = new ArrayList<>();
                            for (int i =0;i<jsarray.size();i++) {
                                JsonObject js = jsarray.get(i).getAsJsonObject();
                                String matnr = js.get("MATNR").getAsString();
                                String barcode = js.get("BARCODE").getAsString();
                                String datestr = js.get("CRADATE").getAsString();
                                Map<String, String> reMap = new HashMap<>();
                                reMap.put("matrn", matnr);
                                reMap.put("barcode", barcode);
                                // Converts the yyyyMMddHHmmss server time to yyyy-MM-dd for
                                // display.
                                reMap.put("cradate", DateUtil.changeTimeFormater(datestr,"yyyyMMddHHmmss","yyyy-MM-dd"));
                                dataList.add(reMap);
                            }
                            // View ids and map keys pair up by position: tv_matrn with matrn,
                            // tv_barcode with barcode and tv_cradate with cradate.
                            new ListDialog(WmsQueryCkcxActivity.this,R.layout.dlg_listdlg_item_rkcxdetail,
                                    new int[]{ R.id.tv_matrn, R.id.tv_barcode, R.id.tv_cradate},
                                    new String[]{"物品条码:250","出库日期:200"}, dataList,
                                    new String[]{"matrn", "barcode",  "cradate"}
                            ).show();
                        }
                    } else {
                        if (resultBean.errmsg != null) {
                            showLongToast(resultBean.errmsg);
                        }
                    }
                }catch (Exception e){
                    // Any exception while reading the reply or building the dialog ends here as a
                    // generic toast; onAfter still closes the progress dialog.
                    showShortToast("发生错误！！");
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
        HankookLog.info(LogTag,"退出页面");
        // Cancels every request tagged with this activity, so its callbacks do not update a screen
        // that is no longer in front.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
