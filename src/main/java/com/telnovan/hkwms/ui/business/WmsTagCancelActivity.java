/*
 * Runs a tag-cancel screen: tags are loaded either by scanning one barcode or by searching a date
 * range, shown in a checkable list, and the chosen tags are sent to the server with a reason taken
 * from a local config list. Scans pass through a text watcher that rejects repeats and then starts
 * a single-barcode query. Both queries fill the shared queryList, which is also the adapter's
 * data. Each row's "1"/"0" usechk flag holds its checked state, and the select-all box, the row
 * clicks and the cancel request all read and write that flag. Requests are tagged with the
 * activity and dropped in onPause.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.SysConfigDao;
import com.telnovan.hkwms.db.entity.SysConfigEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.business.adapter.WmsTagInfoBean;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 标签作废
 */
public class WmsTagCancelActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private EditText et_barcode;
    private TextView tv_barcode;
    /**
     * Last accepted scan, with line breaks, tabs and edge spaces stripped. It is non-empty only
     * from acceptance until the field is cleared, and the watcher uses it to tell a first scan
     * from follow-on text.
     */
    private String barcode = "";
    private TextWatcher textWatcher;
    /**
     * Every barcode accepted while the activity lives, seeded with "_" in initView. Entries are
     * never removed, so the same barcode is rejected on any later scan, and a scan of exactly "_"
     * is always treated as a repeat.
     */
    private List<String> judgebarList = new ArrayList<String>();
    /**
     * Watcher state set in onTextChanged and read in afterTextChanged: 0 reset, 1 follow-on text,
     * 2 field emptied, 3 new barcode accepted, 4 repeat rejected. Only 3 leads to a query.
     */
    private int tmflag = 0;
    private String LogTag = "[标签作废]";
    private TextView tv_date_begin;
    private TextView tv_date_end;
    private TextView tv_result_total;
    private CheckBox cb_checkall;
    private LinearLayout ll_datalist;
    private Spinner spn_canceltag;
    private CancelTagAdapter rcylvAdapter;

    /**
     * The adapter is built on this same list, so adding to or clearing it changes what the rows
     * show once the adapter is notified.
     */
    private List<WmsTagInfoBean> queryList = new ArrayList<WmsTagInfoBean>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_tag_cancel);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        // initView must run first, because the spinner filled next is looked up there.
        initView();
        initCancelTagSpinnerCode();
    }

    private void initView() {
        bottom_tv_tittle = findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_bqzf);
        findViewById(R.id.sjcx_btn_search).setOnClickListener(this);
        findViewById(R.id.canceltag_btn_cancel).setOnClickListener(this);

        tv_barcode = findViewById(R.id.tv_barcode);
        et_barcode = (EditText) findViewById(R.id.et_barcode);
        et_barcode.setFocusable(true);
        et_barcode.requestFocus();
        // The list is reset and then seeded with "_", which makes that string count as already
        // scanned.
        judgebarList.clear();
        judgebarList.add("_");
        textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the soft keyboard whenever text is about to change, so scanner input does
                // not bring it up.
                KeyBoardUtil.closeKeybord(et_barcode);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scanner output may end in CR/LF or carry tabs. Stripping them means a scan of
                // "AB12" followed by Enter compares as "AB12".
                String cmpstr = s.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                // The four branches combine the old barcode state with whether the cleaned text is
                // empty. Example: with barcode "" and the text "AB12", the third branch runs. If
                // "AB12" is new, tmflag becomes 3 and it is recorded. If it was seen before,
                // tmflag becomes 4 and the field is cleared.
                if (barcode.length() > 0 && cmpstr.length() > 0) {
                    //追加扫描
                    tmflag = 1;
                } else if (barcode.length() > 0 && cmpstr.length() == 0) {
                    // Reached when the field is cleared after a scan, including the clear done in
                    // afterTextChanged. This re-arms the watcher for the next first scan.
                    tmflag = 2;
                    barcode = "";
                } else if (barcode.length() == 0 && cmpstr.length() > 0) {
                    //第一次扫描
                    int judege = 0;
                    // Linear search that counts matches. Any count above zero means the barcode
                    // was already accepted or equals the "_" seed.
                    for (int i = 0; i < judgebarList.size(); i++) {
                        if (TextUtils.equals(cmpstr, judgebarList.get(i)))
                            judege++;
                    }
                    if (judege > 0) {
                        tmflag = 4;
                        barcode = "";
                        doScanError(cmpstr, "条码重复！");
                        showShortToast("条码重复！");
                        HankookLog.info(LogTag, "条码扫描：" + cmpstr + "---条码重复，不做处理!");
                        // Clearing here fires the watcher again with empty text, and that nested
                        // call runs the last branch, which resets tmflag to 0. So the outer
                        // afterTextChanged does nothing for a rejected scan.
                        et_barcode.getText().clear();

                    } else {
                        tmflag = 3;
                        barcode = cmpstr;
                        judgebarList.add(cmpstr);
                    }
                } else {
                    // Both the old barcode and the text are empty. This is a plain reset that
                    // keeps focus in the field for the next scan.
                    tmflag = 0;
                    barcode = "";
                    et_barcode.setFocusable(true);
                    et_barcode.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {
                String cmpstr = s.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").trim();
                // Only a newly accepted barcode is acted on. With tmflag 1, 2 or 4 the text is
                // left alone here.
                if (tmflag == 3) {

                    if (!TextUtils.isEmpty(cmpstr)) {
                        // Shows the scanned value before the field is cleared, so the operator can
                        // still see it.
                        tv_barcode.setText(cmpstr);

                        //查询
                        et_barcode.getText().clear();
                        et_barcode.setFocusable(true);
                        et_barcode.requestFocus();

                        doRukuCancelQueryBarcode(cmpstr);

                    } else {
                        et_barcode.getText().clear();
                        et_barcode.setFocusable(true);
                        et_barcode.requestFocus();

                        T.showShort(HankookApplication.applicationContext, "条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + cmpstr + "---条码错误!");
                    }
                }
            }
        };

        tv_date_begin = findViewById(R.id.tv_date_begin);
        tv_date_end = findViewById(R.id.tv_date_end);
        tv_result_total = findViewById(R.id.tv_result_total);
        cb_checkall = findViewById(R.id.cb_checkall);
        ll_datalist = findViewById(R.id.ll_datalist);
        spn_canceltag = findViewById(R.id.spn_canceltag);

        RecyclerView rcylv = findViewById(R.id.tagcancel_rcylv_datalist);
        rcylv.setLayoutManager(new LinearLayoutManager(this));
        rcylv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rcylvAdapter = new CancelTagAdapter(queryList);
        rcylvAdapter.bindToRecyclerView(rcylv);
        rcylvAdapter.setOnItemClickListener(this);

        // The start date defaults to day 01 of the current month, formatted yyyy-MM-dd, and the
        // end date defaults to today. searchDataList later strips the dashes from both.
        tv_date_begin.setText(String.format("%s-01", DateUtil.getFormatTime("yyyy-MM")));
        tv_date_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown and writes the chosen value back
                // into the same TextView. Only that text is ever read.
                new DateTimePickDialogUtil(WmsTagCancelActivity.this, 2, tv_date_begin.getText().toString(), "yyyy-MM-dd").dateTimePicKDialog(tv_date_begin);
            }
        });

        tv_date_end.setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        tv_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimePickDialogUtil(WmsTagCancelActivity.this, 2, tv_date_end.getText().toString(), "yyyy-MM-dd").dateTimePicKDialog(tv_date_end);
            }
        });
        cb_checkall.setOnClickListener(this);

        // The watcher is attached last, after all views it touches are bound.
        et_barcode.addTextChangedListener(textWatcher);
    }

    /**
     * Posts one barcode to the same list endpoint the date search uses and appends each returned
     * tag unchecked. Earlier rows are kept, so successive scans build up the list.
     */
    private void doRukuCancelQueryBarcode(String barcode) {
        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("barcode", barcode);

        // The request is tagged with the activity so onPause can cancel it. A progress dialog
        // spans onBefore to onAfter, and onAfter runs on both success and error.
        OkGo.post(Constants.URL_Tag_CancelQueryList).tag(this).params(httpParams).execute(new JsonCallback<BaseResponseBean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                ResultBean rs = bean.rs;
                if ("success".equals(rs.status)) {
                    JsonArray jsonArray = rs.dataList;
                    if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject item = jsonArray.get(i).getAsJsonObject();
                            // Every field is read with get(...).getAsString(), so each row is
                            // expected to carry all thirteen keys as non-null values.
                            String wmsTagMatnr = item.get("wmsTagMatnr").getAsString();
                            String wmsTagNum = item.get("wmsTagNum").getAsString();
                            String wmsTagStatus = item.get("wmsTagStatus").getAsString();
                            String wmsTagBarcode = item.get("wmsTagBarcode").getAsString();
                            String wmsPono = item.get("wmsPono").getAsString();
                            String wmsGrdate = item.get("wmsGrdate").getAsString();
                            String wmsExpdate = item.get("wmsExpdate").getAsString();
                            String cradate = item.get("cradate").getAsString();
                            String wmsTagUnit = item.get("wmsTagUnit").getAsString();
                            String wmsTagCd = item.get("wmsTagCd").getAsString();
                            String wmsSupNm = item.get("wmsSupNm").getAsString();
                            String wmsSup = item.get("wmsSup").getAsString();
                            String wmsTagDescr = item.get("wmsTagDescr").getAsString();

                            WmsTagInfoBean wmsTagInfoBean = new WmsTagInfoBean();
                            wmsTagInfoBean.setWmsTagMatnr(wmsTagMatnr);
                            wmsTagInfoBean.setWmsTagNum(wmsTagNum);
                            wmsTagInfoBean.setWmsTagStatus(wmsTagStatus);
                            wmsTagInfoBean.setWmsTagBarcode(wmsTagBarcode);
                            wmsTagInfoBean.setWmsPono(wmsPono);
                            wmsTagInfoBean.setWmsGrdate(wmsGrdate);
                            wmsTagInfoBean.setWmsExpdate(wmsExpdate);
                            wmsTagInfoBean.setCradate(cradate);
                            wmsTagInfoBean.setWmsTagUnit(wmsTagUnit);
                            wmsTagInfoBean.setWmsTagCd(wmsTagCd);
                            wmsTagInfoBean.setWmsSupNm(wmsSupNm);
                            wmsTagInfoBean.setWmsSup(wmsSup);
                            wmsTagInfoBean.setWmsTagDescr(wmsTagDescr);
                            // New rows always start unchecked ("0"). The adapter, the select-all
                            // box and cancelTag all read this flag.
                            wmsTagInfoBean.setUsechk("0");

                            queryList.add(wmsTagInfoBean);
                        }
                    } else {
                        showLongToast("暂无数据!");
                    }

                    // The list is mutated in place, so a full refresh is needed. The count shows
                    // the whole accumulated list, not just this response.
                    rcylvAdapter.notifyDataSetChanged();
                    tv_result_total.setText(String.format("共 %s 条", queryList.size()));
                } else {
                    // A non-success status shows the server's errmsg when one is present and
                    // leaves the list unchanged; the code may be scanned again.
                    judgebarList.remove(barcode);
                    if (rs.errmsg != null)
                        showLongToast(rs.errmsg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                judgebarList.remove(barcode);
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean bean, Exception e) {
                clearProgressDialog();
            }
        });
    }

    /**
     * 初始化 标签作废 原因选择
     */
    private void initCancelTagSpinnerCode() {
        // Loads the config rows of type "CANCELTAG" from the local database. The DB manager is
        // closed right after the query, before the rows are used.
        SysConfigDao cfgdao = new SysConfigDao(this);
        List<BaseEntity> baseSource = cfgdao.queryListByType("CANCELTAG");

        cfgdao.closeDBManager();
        List<SpinnerItem> srcData = new ArrayList<>();
        for (int i = 0; i < baseSource.size(); i++) {
            // Each row is cast to SysConfigEntity and turned into a code/name SpinnerItem. The
            // spinner order is the order the DAO returns them in.
            SysConfigEntity entity = (SysConfigEntity) baseSource.get(i);
            srcData.add(new SpinnerItem(entity.getCode(), entity.getName()));
        }
        ArrayAdapter<SpinnerItem> mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, srcData);
        mAdapter.setDropDownViewResource(R.layout.drop_down_item);
        spn_canceltag.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on any click handled here before acting on it.
        KeyBoardUtil.closeKeybord(this.getCurrentFocus());
        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
            case R.id.cb_checkall:
                // Copies the select-all box's new state into every row's flag and redraws. With an
                // empty list, nothing changes.
                if (queryList != null && queryList.size() > 0) {
                    for (int i = 0; i < queryList.size(); i++) {
                        rcylvAdapter.setItemCheck(i, cb_checkall.isChecked());
                    }
                    rcylvAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.canceltag_btn_cancel:
                cancelTag();
                break;
        }
    }

    /**
     * Sends the checked tags for cancellation with the chosen reason. If nothing is checked, a
     * toast is shown and no request is made.
     */
    private void cancelTag() {
        List<WmsTagInfoBean> checkedlist = rcylvAdapter.getCheckedList();
        if (checkedlist.size() < 1) {
            showShortToast("没有选择条码！！");
            return;
        }
        HttpParams httpParams = getGlobalHttpParams();
        StringBuilder usenocbuilder = new StringBuilder();
        for (WmsTagInfoBean usebean : checkedlist) {
            // Each barcode is followed by a comma, so barcodes "A" and "B" give "A,B,", with a
            // trailing comma.
            usenocbuilder.append(usebean.getWmsTagBarcode()).append(",");
        }
        httpParams.put("barcodelist", usenocbuilder.toString());
        // The reason comes from the spinner's current selection, which is filled from the
        // CANCELTAG config.
        httpParams.put("cancelreason",getSpinnerValue(spn_canceltag));

        OkGo.post(Constants.URL_Tag_Cancel).tag(this).params(httpParams).execute(new JsonCallback<BaseResponseBean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                ResultBean rs = bean.rs;
                if ("success".equals(rs.status)) {
                        if (rs.msg != null){
                            showLongToast(rs.msg);
                        }
                        // After a successful cancel, all rows are dropped and any check flags are
                        // reset, together with the total label and the select-all box.
                        queryList.clear();
                        rcylvAdapter.clearChecked();
                        rcylvAdapter.notifyDataSetChanged();
                        tv_result_total.setText(String.format("共 %s 条", queryList.size()));
                        cb_checkall.setChecked(false);
                } else {
                    if (rs.errmsg != null)
                        showLongToast(rs.errmsg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean bean, Exception e) {
                clearProgressDialog();
            }
        });
    }

    /**
     * Queries tags between the two displayed dates, sending an empty barcode. The dates are sent
     * without dashes, so yyyy-MM-dd text becomes yyyyMMdd.
     */
    public void searchDataList() {
        String startdate = tv_date_begin.getText().toString();
        String enddate = tv_date_end.getText().toString();
        HankookLog.info(LogTag, String.format("查询条件:  从%s到%s", startdate, enddate));

        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("barcode", "");
        httpParams.put("startdate", startdate.replaceAll("-", ""));
        httpParams.put("enddate", enddate.replaceAll("-", ""));

        OkGo.post(Constants.URL_Tag_CancelQueryList).tag(this).params(httpParams).execute(new JsonCallback<BaseResponseBean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                ResultBean rs = bean.rs;
                if ("success".equals(rs.status)) {
                    JsonArray jsonArray = rs.dataList;
                    if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                        // The old rows are dropped only when the response has data. An empty
                        // result shows "no data" and leaves the previous rows on screen.
                        queryList.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject item = jsonArray.get(i).getAsJsonObject();
                            String wmsTagMatnr = item.get("wmsTagMatnr").getAsString();
                            String wmsTagNum = item.get("wmsTagNum").getAsString();
                            String wmsTagStatus = item.get("wmsTagStatus").getAsString();
                            String wmsTagBarcode = item.get("wmsTagBarcode").getAsString();
                            String wmsPono = item.get("wmsPono").getAsString();
                            String wmsGrdate = item.get("wmsGrdate").getAsString();
                            String wmsExpdate = item.get("wmsExpdate").getAsString();
                            String cradate = item.get("cradate").getAsString();
                            String wmsTagUnit = item.get("wmsTagUnit").getAsString();
                            String wmsTagCd = item.get("wmsTagCd").getAsString();
                            String wmsSupNm = item.get("wmsSupNm").getAsString();
                            String wmsSup = item.get("wmsSup").getAsString();
                            String wmsTagDescr = item.get("wmsTagDescr").getAsString();

                            WmsTagInfoBean wmsTagInfoBean = new WmsTagInfoBean();
                            wmsTagInfoBean.setWmsTagMatnr(wmsTagMatnr);
                            wmsTagInfoBean.setWmsTagNum(wmsTagNum);
                            wmsTagInfoBean.setWmsTagStatus(wmsTagStatus);
                            wmsTagInfoBean.setWmsTagBarcode(wmsTagBarcode);
                            wmsTagInfoBean.setWmsPono(wmsPono);
                            wmsTagInfoBean.setWmsGrdate(wmsGrdate);
                            wmsTagInfoBean.setWmsExpdate(wmsExpdate);
                            wmsTagInfoBean.setCradate(cradate);
                            wmsTagInfoBean.setWmsTagUnit(wmsTagUnit);
                            wmsTagInfoBean.setWmsTagCd(wmsTagCd);
                            wmsTagInfoBean.setWmsSupNm(wmsSupNm);
                            wmsTagInfoBean.setWmsSup(wmsSup);
                            wmsTagInfoBean.setWmsTagDescr(wmsTagDescr);
                            wmsTagInfoBean.setUsechk("0");

                            queryList.add(wmsTagInfoBean);
                        }
                    } else {
                        showLongToast("暂无数据!");
                    }

                    // queryList is passed back in as the adapter's data, so the adapter and the
                    // activity keep sharing one list.
                    rcylvAdapter.setNewData(queryList);
                    tv_result_total.setText(String.format("共 %s 条", queryList.size()));
                } else {
                    if (rs.errmsg != null)
                        showLongToast(rs.errmsg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean bean, Exception e) {
                clearProgressDialog();
            }
        });
    }


    /**
     * 处理条码错误扫描报错
     */
    private void doScanError(String barcode, String msg) {
        // Signals a rejected scan by vibrating the device through the base activity.
        vibratorPda();
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancels any request tagged with this activity. Callbacks from requests cancelled this
        // way do not reach the list or dialogs after the screen is left.
        OkGo.getInstance().cancelTag(this);
        super.onPause();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap toggles that row's flag. The select-all box is then ticked only when every row
        // is checked, for example 3 of 3 but not 2 of 3.
        boolean checked = rcylvAdapter.getItemCheck(position);
        rcylvAdapter.setItemCheck(position, !checked);
        if (rcylvAdapter.getCheckedList().size() == queryList.size()) {
            cb_checkall.setChecked(true);
        } else {
            cb_checkall.setChecked(false);
        }
        rcylvAdapter.notifyItemChanged(position);  //局部刷新需要重新加载数据
    }

    /**
     * Binds WmsTagInfoBean rows and keeps each row's checkbox in step with the row's usechk flag.
     */
    private class CancelTagAdapter extends BaseQuickAdapter<WmsTagInfoBean, BaseViewHolder> {
        CancelTagAdapter(List<WmsTagInfoBean> data) {
            super(R.layout.item_tag_cancellist, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WmsTagInfoBean item) {
            if (item != null) {
                boolean isselected = TextUtils.equals("1", item.getUsechk());
                CheckBox item_ckb = helper.getView(R.id.item_ckb);
                // The recycled checkbox may still carry a listener for a different row. Removing
                // it stops the setChecked below from writing this row's state into that other
                // item.
                item_ckb.setOnCheckedChangeListener(null);     //先清空 配合下面的 item_ckb.setChecked(isselected); 达到动态根据之前的数据状态进行变化状态
                item_ckb.setSelected(isselected);
                item_ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            item.setUsechk("1");
                        } else {
                            item.setUsechk("0");
                        }
                        // Ticking or unticking a box by hand keeps the select-all box in step,
                        // using the same rule as onItemClick.
                        if (getCheckedList().size() == queryList.size()) {
                            cb_checkall.setChecked(true);
                        } else {
                            cb_checkall.setChecked(false);
                        }
                    }
                });
                item_ckb.setChecked(isselected);

                helper.setText(R.id.tv_pono, String.format("条码：%s     PO：%s", item.getWmsTagBarcode(), item.getWmsPono()));
                helper.setText(R.id.tv_goodsmatrn, String.format("物品规格：%s", item.getWmsTagMatnr()));
                helper.setText(R.id.tv_goodsname, String.format("物品：%s", item.getWmsTagDescr()));
                // cradate is expected as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm:ss.
                helper.setText(R.id.tv_printdate, String.format("打印日期：%s", DateUtil.changeTimeFormater(item.getCradate(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss")));
            }
        }

        boolean getItemCheck(int position) {
            // A row counts as checked only when its flag is exactly "1". Any other value,
            // including null, reads as unchecked.
            return TextUtils.equals("1", mData.get(position).getUsechk());
        }

        void clearChecked() {
            // Resets every row currently held by the adapter to unchecked. It does not redraw; the
            // caller must notify the adapter.
            for (WmsTagInfoBean m : mData) {
                m.setUsechk("0");
            }
        }

        void setItemCheck(int position, boolean ischecked) {
            WmsTagInfoBean m = mData.get(position);
            if (m != null) {
                if (ischecked) {
                    m.setUsechk("1");
                } else {
                    m.setUsechk("0");
                }
            }
        }

        /**
         * Builds a new list of the checked rows in display order. Both cancelTag and the
         * select-all sync use its size.
         */
        List<WmsTagInfoBean> getCheckedList() {
            List<WmsTagInfoBean> checkedlist = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                WmsTagInfoBean item = mData.get(i);
                if (TextUtils.equals("1", item.getUsechk())) {
                    checkedlist.add(item);
                }
            }
            return checkedlist;
        }
    }
}
