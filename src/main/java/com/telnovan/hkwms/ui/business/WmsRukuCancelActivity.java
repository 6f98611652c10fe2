/*
 * Lets an operator scan barcodes, look each one up on the server, list the returned tag records
 * with checkboxes, and send a cancel request for every selected barcode. A TextWatcher on the
 * barcode field rejects repeats against judgebarList and, once a new code is accepted, calls
 * doRukuCancelQueryBarcode, whose success appends a WmsTagInfoBean to queryList, which the adapter
 * displays. Row clicks and the select-all checkbox keep each bean's usechk flag and the checkList
 * position set in step. The cancel button gathers the chosen barcodes, asks for confirmation in a
 * dialog, then calls doRukuCancel once per barcode, and each success removes the matching row. All
 * requests are tagged with the activity so onDestroy can cancel them together.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.business.adapter.WmsRkCancelAdapter;
import com.telnovan.hkwms.ui.business.adapter.WmsTagInfoBean;
import com.telnovan.hkwms.view.BaseDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 入库撤销
 */
public class WmsRukuCancelActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private String LogTag = "[入库撤销]";       //Log标记

    private EditText et_barcode;

    /**
     * Code accepted by the current scan; it is empty whenever the field is ready for a new scan,
     * and its emptiness picks the branch in onTextChanged.
     */
    private String barcode = "";
    private TextWatcher textWatcher;
    /**
     * Every barcode accepted since the screen opened, seeded with "_" in initView; a scan equal to
     * any entry is rejected as a repeat. Entries are only cleared in onDestroy, so a code stays
     * blocked for the rest of the session even after its row is cancelled.
     */
    private List<String> judgebarList = new ArrayList<>();
    /**
     * Set in onTextChanged and read in afterTextChanged: 0 both empty, 1 more text while a code is
     * held, 2 field cleared after a code, 3 new code accepted, 4 repeat rejected. Only 3 leads to
     * a lookup.
     */
    private int tmflag = 0;

    private TextView rkcancel_tv_barcode;
    private TextView tv_result_total;
    private CheckBox cb_checkall;
    RecyclerView rkcancel_rcylv_datalist;
    private WmsRkCancelAdapter rkCancelAdapter;
    private List<WmsTagInfoBean> queryList = new ArrayList<>();
    /**
     * Positions in queryList of checked rows, stored with key and value both equal to the
     * position; its size is compared with queryList's size to drive the select-all box.
     */
    private SparseIntArray checkList = new SparseIntArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_ruku_cancel);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        this.initView();
    }

    private void initView() {
        bottom_tv_tittle = findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_rkcancel);

        findViewById(R.id.rkcancel_btn_cancel).setOnClickListener(this);
        rkcancel_tv_barcode = findViewById(R.id.rkcancel_tv_barcode);
        tv_result_total = findViewById(R.id.tv_result_total);
        cb_checkall = findViewById(R.id.cb_checkall);
        cb_checkall.setOnClickListener(this);

        rkcancel_rcylv_datalist = findViewById(R.id.rkcancel_rcylv_datalist);
        rkcancel_rcylv_datalist.setLayoutManager(new LinearLayoutManager(this));
        rkcancel_rcylv_datalist.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is given queryList itself, so adding or removing beans in that list followed
        // by a notify call is what updates the screen.
        rkCancelAdapter = new WmsRkCancelAdapter(queryList);
        rkCancelAdapter.bindToRecyclerView(rkcancel_rcylv_datalist);
        rkCancelAdapter.setOnItemClickListener(this);

        //"条码"输入框
        et_barcode = findViewById(R.id.et_barcode);
        et_barcode.setFocusable(true);
        et_barcode.requestFocus();
        judgebarList.clear();
        // Because of this seed entry, a scan consisting only of "_" is always treated as a repeat.
        judgebarList.add("_");
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Closing the keyboard before every change keeps the soft keyboard hidden while
                // the scanner types into the field.
                KeyBoardUtil.closeKeybord(et_barcode);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scanners may append line breaks or tabs; these and surrounding spaces are
                // stripped, so "A123\r\n" is compared as "A123".
                String tm = s.toString().replaceAll("\n", "")
                        .replaceAll("\r", "")
                        .replaceAll("\t", "")
                        .trim();
                // Trace of one scan: with the field empty, the scanner writes "A123", the third
                // branch accepts it (tmflag 3, barcode "A123"); afterTextChanged then clears the
                // field, which re-enters here with empty text and a held code, so the second
                // branch sets tmflag 2 and empties barcode, leaving the field ready for the next
                // scan.
                if (barcode.length() > 0 && tm.length() > 0) {
                    tmflag = 1;
                } else if (barcode.length() > 0 && tm.length() == 0) {
                    tmflag = 2;
                    barcode = "";
                } else if (barcode.length() == 0 && tm.length() > 0) {
                    // 重复条码检查
                    int count_temp = 0;
                    // Any match at all counts as a repeat; the count itself is only compared with
                    // zero.
                    for (int i = 0; i < judgebarList.size(); i++) {
                        if (TextUtils.equals(tm, judgebarList.get(i))) {
                            count_temp++;
                        }
                    }
                    if (count_temp > 0) {
                        tmflag = 4;
                        barcode = "";
                        doScanError(tm, "条码重复！");
                        showShortToast("条码重复！");
                        HankookLog.info(LogTag, "条码扫描：" + tm + "---条码重复，不做处理!");
                        // Clearing the field re-enters onTextChanged with both values empty, so
                        // the last branch resets tmflag to 0 and refocuses the field.
                        et_barcode.getText().clear();
                    } else {
                        tmflag = 3;
                        barcode = tm;
                        judgebarList.add(tm);
                    }
                } else {
                    tmflag = 0;
                    barcode = "";
                    et_barcode.setFocusable(true);
                    et_barcode.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tm = s.toString().replaceAll("\n", "")
                        .replaceAll("\t", "")
                        .replaceAll("\r", "")
                        .trim();

                // Only a freshly accepted code is acted on; the clear() below re-triggers the
                // watcher, but tmflag is then 2, so this block does not run again.
                if (tmflag == 3) {
                    if (!TextUtils.isEmpty(tm)) {
                        rkcancel_tv_barcode.setText(tm);
                        et_barcode.getText().clear();
                        et_barcode.setFocusable(true);
                        et_barcode.requestFocus();
                        // The lookup is asynchronous; the row appears only when the server answers
                        // with status "success" and a non-empty entity.
                        doRukuCancelQueryBarcode(tm);
                    } else {
                        et_barcode.getText().clear();
                        et_barcode.setFocusable(true);
                        et_barcode.requestFocus();
                        T.showShort(HankookApplication.applicationContext, "条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + tm + "---条码错误!");
                    }
                }
            }
        };
        et_barcode.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View v) {
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            // Select-all marks or unmarks every bean and adds or deletes every position in
            // checkList, then redraws the whole list at once.
            case R.id.cb_checkall:
                if (cb_checkall.isChecked()) {
                    for (int i = 0; i < queryList.size(); i++) {
                        queryList.get(i).setUsechk("1");
                        checkList.append(i, i);
                    }
                } else {
                    for (int i = 0; i < queryList.size(); i++) {
                        queryList.get(i).setUsechk("0");
                        checkList.delete(i);
                    }
                }
                rkCancelAdapter.notifyDataSetChanged();
                break;
            case R.id.rkcancel_btn_cancel:
                StringBuilder selectedBarcodes = new StringBuilder();
                // With select-all checked every row is taken regardless of checkList; otherwise
                // positions are read from checkList in ascending key order, so rows 0 and 2
                // checked with codes B0 and B2 give "B0,B2".
                if (cb_checkall.isChecked()) {
                    if (queryList.size() > 0) {
                        for (int i = 0; i < queryList.size(); i++) {
                            if (i > 0) selectedBarcodes.append(",");
                            selectedBarcodes.append(queryList.get(i).getWmsTagBarcode());
                        }
                        showShortToast(selectedBarcodes.toString());
                    }
                } else {
                    if (checkList.size() > 0) {
                        for (int i = 0; i < checkList.size(); i++) {
                            if (i > 0) selectedBarcodes.append(",");
                            int itempos = checkList.keyAt(i);
                            selectedBarcodes.append(queryList.get(itempos).getWmsTagBarcode());
                        }
                        showShortToast(selectedBarcodes.toString());
                    }
                }

                // An empty builder means nothing was chosen or the list is empty, so no request is
                // sent.
                if (selectedBarcodes.length() < 1) {
                    showShortToast("请选择要撤销的条码！！");
                } else {
                    final BaseDialog dialog = new BaseDialog(this, BaseDialog.TYPE_MESSAGEDIALOG, BaseDialog.TYPE_BTN_ALL);
                    dialog.show();
                    dialog.setDialogMessage("确定撤销选中的条码？");
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The joined string is split back into barcodes and each gets its own
                            // request, so results arrive independently and some may succeed while
                            // others fail.
                            String[] tempbar = selectedBarcodes.toString().split(",");
                            for (String barcode : tempbar) {
                                doRukuCancel(barcode);
                            }
                        }
                    });
                }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            case R.id.item_ll_content:
                // getItem returns null for a position outside the data, which the check below
                // guards against.
                WmsTagInfoBean clickbean = rkCancelAdapter.getItem(position);

                if (clickbean != null) {
                    // Clicking a row toggles it: "1" means checked, anything else is treated as
                    // unchecked.
                    if (TextUtils.equals("1", clickbean.getUsechk())) {
                        clickbean.setUsechk("0");
                        checkList.delete(position);
                    } else {
                        clickbean.setUsechk("1");
                        checkList.append(position, position);
                    }
                    rkCancelAdapter.notifyItemChanged(position);

                    // The select-all box mirrors whether every row is now checked, e.g. three rows
                    // with all three checked ticks it, unchecking one clears it.
                    if (checkList.size() == queryList.size()) {
                        cb_checkall.setChecked(true);
                    } else {
                        cb_checkall.setChecked(false);
                    }
                }
                break;
        }
    }

    /**
     * Posts the scanned code and a timestamp from DateUtil.getCurrentTime14 on top of the shared
     * parameters from getGlobalHttpParams.
     */
    public void doRukuCancelQueryBarcode(String strBarcode) {
        HttpParams httpParams = getGlobalHttpParams();

        httpParams.put("barcode", strBarcode);
        httpParams.put("scantime", DateUtil.getCurrentTime14());

        OkGo.post(Constants.URL_Rk_CancelQueryBarcode)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The progress dialog opened here is closed in onAfter, which runs after
                        // both success and error.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
                        ResultBean rs = responseBean.rs;
                        if ("success".equals(rs.status)) {
                            JsonObject dataObject = rs.entity;
                            // A null, JSON-null or empty entity adds no row and shows no message.
                            if (dataObject != null && !dataObject.isJsonNull() && dataObject.size() > 0) {
                                HankookLog.info(LogTag, String.format("查询成功！！『%s』", dataObject.toString()));
                                WmsTagInfoBean wmsTagInfoBean = new WmsTagInfoBean();
                                String cradate = dataObject.get("cradate").getAsString();
                                String wmsTagBarcode = dataObject.get("wmsTagBarcode").getAsString();
                                String wmsTagDescr = dataObject.get("wmsTagDescr").getAsString();
                                String wmsTagMatnr = dataObject.get("wmsTagMatnr").getAsString();
                                String wmsTagNum = dataObject.get("wmsTagNum").getAsString();
                                String wmsTagUnit = dataObject.get("wmsTagUnit").getAsString();
                                wmsTagInfoBean.setCradate(cradate);
                                wmsTagInfoBean.setWmsTagBarcode(wmsTagBarcode);
                                wmsTagInfoBean.setWmsTagDescr(wmsTagDescr);
                                wmsTagInfoBean.setWmsTagUnit(wmsTagUnit);
                                wmsTagInfoBean.setWmsTagMatnr(wmsTagMatnr);
                                wmsTagInfoBean.setWmsTagNum(wmsTagNum);
                                // New rows always start unchecked and are not added to checkList,
                                // so select-all no longer holds.
                                wmsTagInfoBean.setUsechk("0");
                                cb_checkall.setChecked(false);

                                queryList.add(wmsTagInfoBean);
                                // The total shows the list size after the append, e.g. the third
                                // successful lookup shows 3.
                                tv_result_total.setText(String.format("共 %s 条", queryList.size()));
                                rkCancelAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The code may be scanned again. A failure with an empty errmsg is
                            // silent apart from the dialog closing.
                            judgebarList.remove(strBarcode);
                            if (!TextUtils.isEmpty(rs.errmsg)) {
                                showShortToast(rs.errmsg);
                                HankookLog.info(LogTag, String.format("查询失败！！『%s』", rs.errmsg));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network and parsing errors all show the same fixed message resource.
                        judgebarList.remove(strBarcode);
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean responseBean, Exception e) {
                        clearProgressDialog();
                    }
                });
    }

    /**
     * Sends one cancel request for mBarcode; on success the first row carrying that barcode is
     * removed from queryList and from the screen.
     */
    public void doRukuCancel(final String mBarcode) {
        HttpParams httpParams = getGlobalHttpParams();

        httpParams.put("barcode", mBarcode);
        httpParams.put("scantime", DateUtil.getCurrentTime14());

        OkGo.post(Constants.URL_Rk_Cancel)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
                        ResultBean rs = responseBean.rs;
                        if ("success".equals(rs.status)) {
                            if (!TextUtils.isEmpty(rs.msg)) {
                                Toast.makeText(HankookApplication.applicationContext, rs.msg, Toast.LENGTH_SHORT).show();
                            }

                            // The loop walks a copy and removes from the real list at the same
                            // index; because it stops after the first match, the indices of both
                            // lists still agree. Example: rows [A,B,C] and mBarcode B remove index
                            // 1 and C moves up to index 1.
                            List<WmsTagInfoBean> blistDatas = new ArrayList<>();
                            blistDatas.addAll(queryList);
                            for (int i = 0; i < blistDatas.size(); i++) {
                                if (TextUtils.equals(mBarcode, blistDatas.get(i).getWmsTagBarcode())) {
                                    queryList.remove(i);
                                    rkCancelAdapter.notifyItemRemoved(i);
                                    // Positions after i moved up: rebuild checkList from the ticks, and recount.
                                    checkList.clear();
                                    for (int j = 0; j < queryList.size(); j++) {
                                        if (TextUtils.equals("1", queryList.get(j).getUsechk())) checkList.append(j, j);
                                    }
                                    tv_result_total.setText(String.format("共 %s 条", queryList.size()));
                                    // Select-all stays ticked only while rows remain and all are ticked.
                                    cb_checkall.setChecked(queryList.size() > 0 && checkList.size() == queryList.size());
                                    break;
                                }
                            }
                            HankookLog.info(LogTag, String.format("成功撤销！！『%s』", rs.msg));
                        } else {
                            if (!TextUtils.isEmpty(rs.errmsg)) {
                                // The application context is used for these toasts instead of the
                                // activity.
                                Toast.makeText(HankookApplication.applicationContext, rs.errmsg, Toast.LENGTH_SHORT).show();
                                HankookLog.info(LogTag, String.format("查询撤销！！『%s』", rs.errmsg));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean responseBean, Exception e) {
                        clearProgressDialog();
                    }
                });
    }

    /**
     * A rejected scan only makes the device vibrate through vibratorPda from BaseActivity; the
     * toast and log are produced by the caller.
     */
    private void doScanError(String tm, String errmsg) {
        vibratorPda();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is removed and every request tagged with this activity is cancelled, so no
        // callback reaches the screen after it is destroyed.
        if (et_barcode != null && textWatcher != null) {
            et_barcode.removeTextChangedListener(textWatcher);
        }
        OkGo.getInstance().cancelTag(this);
        // Clearing the repeat list means a new visit to the screen starts with no blocked
        // barcodes.
        judgebarList.clear();
    }
}
