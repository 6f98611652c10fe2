/*
 * Runs a stocktaking session on a handheld scanner: the user picks a warehouse, starts a count
 * batch on the server, scans barcodes one at a time and then closes the batch. Starting posts the
 * warehouse to the add endpoint and keeps the returned batch id in INVENTORYCD, which every later
 * save and the finish call send as pch. Each scan lands in et_barcode_scan, where a TextWatcher
 * sorts the change into tmflag, rejects a repeat of the previous code, validates the rest and
 * passes accepted codes to doPankuSave. The server's reply to each save replaces scanDataList,
 * which the list adapter shows; finishing hides the scan area and disables upload again. Every
 * request is tagged with the activity, so onPause can cancel them all at once.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryKcpdActivity;
import com.telnovan.hkwms.view.BaseDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扫码
 */

public class WmsKcpdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the last accepted barcode, because the input field itself is emptied after every scan.
     */
    private TextView tv_barcode;
    /**
     * Text the watcher currently treats as present in the scan field; "" means empty. It is reset
     * whenever the field is cleared, so the next scan counts as fresh input.
     */
    private String barcode = "";
    private Spinner ltrk_sp_changku, ltrk_sp_kuwei;
    private Button btn_startscan, btn_upload, btn_searchhis;
    private LinearLayout ll_barcode;
    private EditText et_barcode_scan;
    private WmsScanResultListAdapter scanListAdapter;
    /**
     * Holds only one element, the previous accepted scan, which is used to catch an immediate
     * repeat; it is replaced on each new code, never appended to.
     */
    private List<String> judgebarList = new ArrayList<>(10);
    private int tmflag = 0;//0初始化，1上次扫描成功，2出现删除，3键盘输入，4出现重复扫描
    private List<WmsScanResultListBean> scanDataList = new ArrayList<>();
    private String LogTag = "[库存盘点]";
    /**
     * Batch id from the server; null until doAddInventory succeeds, then sent as pch by
     * doPankuSave and doFinishSave.
     */
    private String INVENTORYCD = null;
    /**
     * Kept as a field so onDestroy can detach the same instance that initView registered.
     */
    private TextWatcher barcodeTextWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_kcpd);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
        initQuickBtn();
        initSwarePinnerCode(ltrk_sp_changku);
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_kcpd);
        TextView ltrk_tv_gsmc = (TextView) findViewById(R.id.ltrk_tv_gsmc);
        TextView ltrk_tv_rkrq = (TextView) findViewById(R.id.ltrk_tv_rkrq);
        ltrk_tv_rkrq.setText(DateUtil.getCurrentDate());
        ltrk_tv_gsmc.setText(UserSession.getUsrPlantAll());

        tv_barcode = (TextView) findViewById(R.id.tv_barcode);
        ltrk_sp_changku = (Spinner) findViewById(R.id.ltrk_sp_changku);
        ltrk_sp_kuwei = (Spinner) findViewById(R.id.ltrk_sp_kuwei);
        btn_searchhis = (Button) findViewById(R.id.btn_searchhis);
        btn_startscan = (Button) findViewById(R.id.btn_startscan);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        ll_barcode = (LinearLayout) findViewById(R.id.ll_barcode);
        et_barcode_scan = (EditText) findViewById(R.id.et_barcode_scan);
        // Upload stays disabled until a batch has been started, so the finish call can't be
        // reached through the UI before INVENTORYCD is set.
        btn_upload.setEnabled(false);
        btn_searchhis.setOnClickListener(this);
        btn_startscan.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        ltrk_sp_changku.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every warehouse selection refreshes the location spinner from the chosen
                // warehouse.
                changeKuweiCode(ltrk_sp_changku, ltrk_sp_kuwei);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ListView lv_scanlist = (ListView) findViewById(R.id.lv_scanlist);
        scanListAdapter = new WmsScanResultListAdapter(this, scanDataList);
        lv_scanlist.setAdapter(scanListAdapter);

        // Placeholder, so judgebarList.get(0) in the watcher always finds an element and the first
        // real scan can't match it.
        judgebarList.add("_");
        barcodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every change, so text arriving from the scanner never leaves the soft
                // keyboard open.
                KeyBoardUtil.closeKeybord(et_barcode_scan);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Line breaks and tabs that a scanner may append are stripped first, so "ABC\n"
                // and "ABC" compare as the same code.
                String new_barcode = s.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                // Only an empty-to-non-empty change (the third branch) leads to processing. Text
                // added while barcode is already non-empty just sets tmflag 1 and is ignored, so a
                // whole code is expected to arrive in one change.
                if (barcode.length() > 0 && new_barcode.length() > 0) {
                    tmflag = 1;//上次扫描成功
                } else if (barcode.length() > 0 && new_barcode.length() == 0) {
                    //出现删除
                    tmflag = 2;
                    barcode = "";
                } else if (barcode.length() == 0 && new_barcode.length() > 0) {
                    //键盘输入
                    if (new_barcode.equals(judgebarList.get(0))) {
                        //出现扫描条码重复
                        tmflag = 4;
                        // Only the single previous code is compared, so the sequence A, B, A is
                        // accepted while A, A is rejected.
                        barcode = "";
                        doScanError(new_barcode, "与上条条码重复！");
                        showShortToast("与上条条码重复！");
                        HankookLog.info(LogTag, "条码扫描：" + new_barcode + "---和上条条码重复，不做处理!");
                        // clear() re-enters the watcher with empty text, which takes the last
                        // branch and resets tmflag to 0, so afterTextChanged for this change does
                        // nothing.
                        et_barcode_scan.getText().clear();
                    } else {
                        tmflag = 3;
                        barcode = new_barcode;
                        // The code is recorded as the previous one before it is validated, so an
                        // invalid code scanned twice in a row is reported the second time as a
                        // repeat.
                        judgebarList.clear();
                        judgebarList.add(new_barcode);
                    }
                } else {
                    // Both empty; this is also the path of the nested callback fired when the
                    // field is cleared after a rejected repeat.
                    tmflag = 0;
                    barcode = "";
                    et_barcode_scan.setFocusable(true);
                    et_barcode_scan.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newbarcode = s.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").trim();
                // tmflag 3 was set by onTextChanged for this same change; the other states need no
                // further work here.
                if (tmflag == 3) {
                    if (valideBarcode(newbarcode)) {
                        tv_barcode.setText(newbarcode);
                        // Clearing re-enters the watcher: onTextChanged sees barcode non-empty and
                        // new text empty, sets tmflag 2 and resets barcode, so the nested
                        // afterTextChanged does nothing. newbarcode is a local, so doPankuSave
                        // still gets the scanned value.
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        doPankuSave(newbarcode);
                    } else {
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        com.jsinfo.jslibrary.utils.T.showShort(HankookApplication.applicationContext, "条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + newbarcode + "---条码错误!");
                        doScanError(newbarcode, "条码错误！！");
                    }
                }
            }
        };
        et_barcode_scan.addTextChangedListener(barcodeTextWatcher);
    }

    /**
     * Vibrates the device, then toasts and logs "<barcode> <message>", for example "ABC 条码错误！！".
     */
    private void doScanError(String barcode, String message) {
        vibratorPda();
        String errmsg = String.format("%s %s", barcode, message);
        showShortToast(errmsg);
        HankookLog.info(LogTag, errmsg);
    }

    private void initQuickBtn() {
        TextView btn_quick1 = (TextView) findViewById(R.id.btn_quick1);
        btn_quick1.setVisibility(View.VISIBLE);
        btn_quick1.setOnClickListener(this);
        btn_quick1.setText(R.string.sjcx_menu_kcpd);

    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard for whichever view has focus before any button action runs.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_quick1://库存盘点--查询
            case R.id.btn_searchhis://查询历史
                HankookLog.info(LogTag, "快捷键进入[盘库查询]");
                startActivity(WmsQueryKcpdActivity.class);
                break;
            case R.id.btn_startscan:
                // Also restarts a count: after a successful start the button text switches to
                // btn_cxpd, and pressing it again opens another batch and clears the list.
                doAddInventory();
                break;
            case R.id.btn_upload://库存上传
                doFinishSave();
                break;
        }
    }

    //添加新的盘点业务
    private void doAddInventory() {
        HttpParams httpParams = getGlobalHttpParams();
        // The warehouse code and name sent here are the only data needed to open a batch; no
        // location is sent.
        httpParams.put("whcd", getSpinnerCode(ltrk_sp_changku));//仓库编码
        httpParams.put("whname", getSpinnerValue(ltrk_sp_changku));//仓库名称
        OkGo.<BaseResponseBean>post(Constants.URL_Kcpd_AddPandian)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog(getResources().getString(R.string.dialog_text_login));
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                        ResultBean result = bean.rs;
                        if ("success".equals(result.status)) {
                            String msg = result.msg;
                            JsonObject entity = result.entity;
                            // When status is success but entity is null, nothing on screen changes
                            // and INVENTORYCD keeps any earlier value.
                            if (entity != null && !entity.isJsonNull()) {
                                INVENTORYCD = entity.get("wmsIrCd").getAsString();
                                ll_barcode.setVisibility(View.VISIBLE);
                                btn_startscan.setText(R.string.btn_cxpd);
                                btn_upload.setEnabled(true);
                                // Empties the list, the last-barcode label and the input, so a new
                                // batch starts with a blank screen.
                                scanDataList.clear();
                                tv_barcode.setText("");
                                et_barcode_scan.setText("");
                                scanListAdapter.notifyDataSetChanged();
                                et_barcode_scan.requestFocus();
                            }
                        } else {
                            // A failed start that carries no errmsg shows nothing to the user.
                            if (result.errmsg != null) {
                                showLongToast(result.errmsg);
                                HankookLog.info(LogTag, result.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or parse failure only shows a toast; the screen stays in its
                        // previous state.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean bean, Exception e) {
                        // Closes the dialog opened in onBefore after either outcome.
                        clearProgressDialog();
                    }
                });
    }

    /**
     * Posts one scanned code with the batch id and a scan time from DateUtil.getCurrentTime14(),
     * then rebuilds the list from the server's reply. The spinner values read here are used only
     * in the log line.
     */
    public void doPankuSave(final String barcode) {
        String chaguiCode = getSpinnerCode(ltrk_sp_changku);
        String chaguiName = getSpinnerValue(ltrk_sp_changku);
        String kuweiCode = getSpinnerCode(ltrk_sp_kuwei);
        String kuweiName = getSpinnerValue(ltrk_sp_kuwei);
        HankookLog.info(LogTag, "盘库上传  "
                + "仓库：" + chaguiCode + "(" + chaguiName + ") 库位:" + kuweiCode + "(" + kuweiName + ") ");
        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("barcode", barcode);
        httpParams.put("pch", INVENTORYCD);//批次号(盛盘编号）
        httpParams.put("scantime", DateUtil.getCurrentTime14());//盛盘时间
        OkGo.<BaseResponseBean>post(Constants.URL_Kcpd_Dopandiansave)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog(getResources().getString(R.string.dialog_text_login));
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                        ResultBean result = bean.rs;
                        if ("success".equals(result.status)) {
                            JsonArray jsona = result.dataList;
                            // The list is cleared before parsing, so a success with a null or
                            // empty dataList leaves an empty list. Each entry becomes one row from
                            // MATNR, its description from getMatrialDescr and COU as text.
                            scanDataList.clear();
                            if (jsona != null && !jsona.isJsonNull()) {
                                if (jsona.size() > 0) {
                                    for (int i = 0; i < jsona.size(); i++) {
                                        JsonObject jsonO = jsona.get(i).getAsJsonObject();
                                        String matnr = jsonO.get("MATNR").getAsString();//物料编号
                                        String cou = jsonO.get("COU").getAsString();//数量
                                        WmsScanResultListBean scanresult = new WmsScanResultListBean(matnr, getMatrialDescr(matnr), cou);
                                        scanDataList.add(scanresult);
                                    }
                                }
                            }
                            scanListAdapter.notifyDataSetChanged();
                        } else {
                            // A server-side rejection gets the same vibrate-and-toast handling as
                            // a local barcode error, and the list keeps its previous rows. The
                            // refused code may be scanned again.
                            judgebarList.set(0, "_");
                            doScanError(barcode, result.errmsg);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        judgebarList.set(0, "_");
                        showShortToast(R.string.service_404);
                        // A network failure produces two toasts: one from the line above and one,
                        // carrying the barcode, from doScanError, which also vibrates.
                        doScanError(barcode, getResources().getString(R.string.service_404));
                    }

                    @Override
                    public void onAfter(BaseResponseBean bean, Exception e) {
                        clearProgressDialog();
                    }
                });
    }

    /**
     * Closes the batch by sending only pch. On success it shows the server message in a BaseDialog
     * and returns the screen to its pre-start state. INVENTORYCD keeps its value, but upload stays
     * disabled until a new start succeeds.
     */
    public void doFinishSave() {
        String chaguiCode = getSpinnerCode(ltrk_sp_changku);
        String chaguiName = getSpinnerValue(ltrk_sp_changku);
        String kuweiCode = getSpinnerCode(ltrk_sp_kuwei);
        String kuweiName = getSpinnerValue(ltrk_sp_kuwei);
        HankookLog.info(LogTag, "盘库结束  "
                + "仓库：" + chaguiCode + "(" + chaguiName + ") 库位:" + kuweiCode + "(" + kuweiName + ") ");
        HttpParams httpParams = getGlobalHttpParams();
        httpParams.put("pch", INVENTORYCD);//批次号(盛盘编号）
        OkGo.<BaseResponseBean>post(Constants.URL_Kcpd_DoFinishPandian)
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                        ResultBean result = bean.rs;
                        if ("success".equals(result.status)) {
                            String msg = result.msg;
                            BaseDialog baseDialog = new BaseDialog(WmsKcpdActivity.this);
                            baseDialog.show();
                            baseDialog.setDialogMessage(msg);
                            HankookLog.info(LogTag, "盘库上传结果   " + msg);
                            // Hiding the scan area and disabling upload means no more scans or
                            // finish calls can be made until btn_startscan opens a new batch.
                            ll_barcode.setVisibility(View.GONE);
                            btn_startscan.setText(R.string.btn_kspd);
                            btn_upload.setEnabled(false);
                            scanDataList.clear();
                            scanListAdapter.notifyDataSetChanged();
                        } else {
                            // As with starting, a failure without errmsg leaves no message, and
                            // the batch remains open for another try.
                            if (result.errmsg != null) {
                                showLongToast(result.errmsg);
                                HankookLog.info(LogTag, result.errmsg);
                            }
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

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Requests tagged with this activity are cancelled whenever it pauses, including when
        // btn_quick1 opens the query screen, so a save in progress at that moment is dropped.
        OkGo.getInstance().cancelTag(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in initView from et_barcode_scan.
        et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
    }

}
