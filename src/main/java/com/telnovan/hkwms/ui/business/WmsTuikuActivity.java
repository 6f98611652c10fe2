/*
 * Scans barcodes for items being returned to a chosen warehouse location, posts each accepted scan
 * to the server, and lists the per-material rows the server returns. The warehouse spinner fills
 * the location spinner. Picking a location starts a fresh document by clearing the batch number,
 * the repeat memory and the list. A TextWatcher on the scan field rejects repeats and invalid
 * codes and hands each new barcode to doYkSave. doYkSave sends the spinner codes and the current
 * batch number, then keeps the batch number the server returns for the next scan.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListAdapter;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListBean;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryTzcxActivity;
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
 * 物品退库
 *
 */
public class WmsTuikuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the last barcode that passed valideBarcode; rejected and repeated scans leave it
     * unchanged.
     */
    private TextView tv_barcode;
    private EditText et_barcode_scan;
    private Spinner sp_changku;
    private Spinner sp_kuwei;
    private TextWatcher barcodeTextWatcher;
    /**
     * Non-empty only between the text change that accepted a new code and the next change that
     * empties the field; the watcher uses it to tell a fresh scan from later characters or from
     * the field being cleared.
     */
    private String barcode = "";
    /**
     * Only index 0 is ever read. It is seeded with "_" so get(0) never fails before the first real
     * scan.
     */
    private List<String> judgebarList = new ArrayList<>(10);    //存上一条扫描的条码，用于判断重复扫描
    /**
     * Only value 3 makes afterTextChanged act; the other values only record which branch
     * onTextChanged took.
     */
    private int tmflag = 0;   //1:断码   2：条码扫描完成   3：新条码   4：条码重复
    /**
     * Empty for the first scan after a location is picked; after that it holds the server's batch
     * number and goes with every later save, so the scans build up one document.
     */
    private String OPBATCH = ""; //单据号

    //列表
    private List<WmsScanResultListBean> scanDataList = new ArrayList<>();
    private WmsScanResultListAdapter scanListAdapter;

    private String LogTag = "[物品退库]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_tuiku);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
        // The spinner selection callbacks use sp_kuwei and scanListAdapter, so the spinner is
        // filled only after initView has created them.
        initSwarePinnerCode(sp_changku);
    }

    /**
     * 界面控件
     */
    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_wptk);
        TextView btn_quick1 = (TextView) findViewById(R.id.btn_quick1);
        btn_quick1.setVisibility(View.VISIBLE);
        btn_quick1.setOnClickListener(this);
        btn_quick1.setText(R.string.sjcx_menu_tkcx);   //退库查询

        TextView gsmc = (TextView) findViewById(R.id.ltyk_tv_gsmc);
        gsmc.setText(UserSession.getUsrPlantAll());
        TextView ykrq = (TextView) findViewById(R.id.ltyk_tv_ykrq);
        ykrq.setText(DateUtil.getCurrentDate());

        tv_barcode = (TextView) findViewById(R.id.tv_barcode);
        et_barcode_scan = (EditText) findViewById(R.id.et_barcode_scan);
        sp_changku = (Spinner) findViewById(R.id.sp_changku);
        sp_kuwei = (Spinner) findViewById(R.id.sp_kuwei);

        sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeKuweiCode(sp_changku, sp_kuwei);     //获取库位
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_kuwei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new location ends the current document: the next save goes out with an empty
                // opbatch, the repeat memory returns to the sentinel so the last barcode may be
                // scanned again here, and the list is emptied.
                OPBATCH = "";
                judgebarList.clear();
                judgebarList.add("_");
                scanDataList.clear();
                scanListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_scanlist);
        scanListAdapter = new WmsScanResultListAdapter(this, scanDataList);
        listView.setAdapter(scanListAdapter);

        judgebarList.add("_");
        barcodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                KeyBoardUtil.closeKeybord(et_barcode_scan);  //条码扫描关闭键盘
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Strips line breaks and tabs that a scanner may append, so "ABC\n" and "ABC"
                // compare as the same code.
                String edstr = charSequence.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                // Decision by state: a pending barcode plus more text is a continuation (1); a
                // pending barcode plus an empty field means the field was just cleared (2); no
                // pending barcode plus text is a new scan (3 or 4); both empty resets to 0.
                if (barcode.length() > 0 && edstr.length() > 0) {
                    tmflag = 1;  //断码
                } else if (barcode.length() > 0 && edstr.length() == 0) {
                    tmflag = 2;  //条码扫描数据完成
                    barcode = "";
                } else if (barcode.length() == 0 && edstr.length() > 0) {
                    // Clearing the field below re-enters this method with empty text and no
                    // pending barcode, which falls into the last branch and resets tmflag to 0.
                    if (edstr.equals(judgebarList.get(0))) {
                        tmflag = 4;  //条码扫描重复
                        barcode = "";
                        doScanError(edstr,"与上条条码重复！");
                        T.showShort(WmsTuikuActivity.this, "与上条条码重复！");
                        HankookLog.info(LogTag, "条码扫描：" + edstr + ",工厂：" + UserSession.getUsrPlant() + "---和上条条码重复，不做处理!");
                        et_barcode_scan.getText().clear();
                    } else {
                        // E.g. scanning "ABC" into an empty field makes barcode "ABC" and the
                        // memory ["ABC"]; scanning "ABC" again next takes the repeat branch above.
                        tmflag = 3; //新条码
                        barcode = edstr;
                        judgebarList.clear();
                        judgebarList.add(edstr);
                    }
                } else {
                    tmflag = 0;
                    barcode = "";
                    et_barcode_scan.setFocusable(true);
                    et_barcode_scan.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String bar = editable.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").trim();
                // Clearing the field inside this block re-enters onTextChanged with barcode set
                // and empty text, giving tmflag 2 and resetting barcode; that nested
                // afterTextChanged then does nothing.
                if (tmflag == 3) {   //扫描条码
                    if (valideBarcode(bar)) {
                        tv_barcode.setText(bar);
                        // The field is emptied before the save starts, so the next scan can arrive
                        // while the request is still running.
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        doYkSave(bar);
                    } else {
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        T.showShort(HankookApplication.applicationContext, "条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + bar + ",工厂：" + UserSession.getUsrPlant() + "---条码错误!");
                        doScanError(bar,"条码错误！！");
                    }
                }
            }
        };
        et_barcode_scan.addTextChangedListener(barcodeTextWatcher);   //条码事件监听
    }

    /**
     * Vibrates, logs and toasts one message made of the barcode and the reason, e.g. "ABC 条码错误！！".
     */
    private void doScanError(String bar, String str) {
        vibratorPda();   //震动提示
        String displaymsg = bar + " " + str;
        HankookLog.info(LogTag, displaymsg);
        showShortToast(displaymsg);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the query page; the button text is set in initView.
            case R.id.btn_quick1:  //退库查询
                HankookLog.info(LogTag, "快捷键进入[调整查询]");
                startActivity(WmsQueryTzcxActivity.class);
                break;
        }
    }


    /**
     * Save  请求接口:仓库退货
     */
    public void doYkSave(final String barcode) {

        // Both codes are read from the spinners at the moment of each scan, so each save uses the
        // current selection.
        String swhcd = getSpinnerCode(sp_changku);        //仓库代码
        String loct = getSpinnerCode(sp_kuwei);           //库位代码
        HankookLog.info(LogTag, "退库上传  仓库：" + swhcd + "(" + swhcd + ") 库位:" + loct + "(" + loct + ") Barcode:" + barcode);
        // Starts from the shared parameters in getGlobalHttpParams; the warehouse and location
        // codes are each sent under two keys (swhcd/whcd and loct/sitecd).
        HttpParams params = getGlobalHttpParams();
        params.put("swhcd", swhcd);
        params.put("loct", loct);
        params.put("barcode", barcode);//条码
        params.put("scantime", DateUtil.getCurrentTime14());
        params.put("devicecd", UserSession.getDeviceCd());
        params.put("plant", UserSession.getUsrPlant());
        params.put("whcd", swhcd);
        params.put("sitecd", loct);
        params.put("opbatch", OPBATCH);  //单据

        // Tagging the request with this activity lets onPause cancel it with cancelTag.
        OkGo.post(Constants.URL_Lttk_Dotuikusave).tag(this).params(params)   //接口
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The dialog opened here is closed in onAfter.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean data, Call call, Response response) {
                        ResultBean mrs = data.rs;
                        if ("success".equals(mrs.status)) {
                            JsonObject jobj = mrs.entity;
                            //业务处理
                            if (jobj != null && !jobj.isJsonNull() && jobj.size() > 0) {
                                // The stored batch number is sent with the next scan, so later
                                // saves go to the same document.
                                OPBATCH = jobj.get("opbatch").getAsString();  //获取单据号
                                // The list is replaced, not appended to, so after each save it
                                // shows exactly the rows in the server's datalist, or nothing if
                                // datalist is absent or not an array.
                                scanDataList.clear();
                                if (jobj.get("datalist") != null && jobj.get("datalist").isJsonArray()) {
                                    JsonArray jsdata = jobj.get("datalist").getAsJsonArray();   //数据
                                    for (int i = 0; i < jsdata.size(); i++) {
                                        JsonObject comobj = jsdata.get(i).getAsJsonObject();
                                        // Every field is read as a string; COU goes into the
                                        // bean's number text as received.
                                        String MATNR = comobj.get("MATNR").getAsString();
                                        String MATNRDESC = comobj.get("MATNRDESC").getAsString();
                                        String COU = comobj.get("COU").getAsString();
                                        //显示
                                        WmsScanResultListBean mdata = new WmsScanResultListBean();
                                        mdata.setDescr(MATNRDESC);
                                        mdata.setMatnr(MATNR);
                                        mdata.setNumber(COU);
                                        scanDataList.add(mdata);
                                    }
                                }
                                scanListAdapter.notifyDataSetChanged();
                                HankookLog.info(LogTag, String.format("库位调整成功！！条码:『%s』", barcode));
                            }
                        } else {
                            // A non-success reply without errmsg changes nothing on screen, and
                            // OPBATCH and the list keep their old values. The failed tire may be
                            // scanned again.
                            judgebarList.set(0, "_");
                            if (mrs.errmsg != null) {
                                showLongToast(mrs.errmsg);   //后台返回的错误信息
                                HankookLog.info(LogTag, mrs.errmsg);
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Every failure reaches this handler and shows the same message, whatever
                        // the cause.
                        judgebarList.set(0, "_");
                        showShortToast(R.string.service_404);   //服务器请求404
                    }

                    @Override
                    public void onAfter(BaseResponseBean data, Exception e) {
                        // Runs after both success and error, so the progress dialog never stays
                        // open.
                        clearProgressDialog();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancels any save still in flight when the page leaves the foreground, so no callback
        // touches the UI after that.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag, "退出页面");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so clearing or destroying the field cannot trigger further scans.
        et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
    }
}
