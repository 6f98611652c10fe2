/*
 * Shows one stock-out record and turns each barcode scan into a server request. onCreate takes a
 * WmsDeliveryOutBean from the intent or saved state, then initView binds the views and fills the
 * header and counts from string extras through dealBundleData. A TextWatcher on the scan field
 * picks out a fresh scan, validates it, and then posts either a save or a cancel depending on the
 * toggle. A successful reply refreshes the counts through updateViewNumber; a failure goes to
 * doScanError, which puts the message at the top of the list. All requests are tagged with this
 * activity and dropped in onPause.
 */
package com.telnovan.hkwms.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageListAdapter;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryCkcxActivity;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.telnovan.hkwms.view.BaseDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 出库详情
 */
public class WmsChukuDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pono;
    private TextView tv_wpmc;
    private TextView tv_gsmc;

    private TextView tv_rkrq;
    /**
     * Field that scanned text arrives in; after every processed scan the watcher empties it, so
     * the next scan starts from blank text.
     */
    private EditText et_barcode_scan;
    private Button ckdetail_btn_finishsave;
    /**
     * When checked, scans go to doChukuSave and the finish button is shown; when unchecked, scans
     * go to doChukuChexiao and the finish button is hidden.
     */
    private ToggleButton ckxq_tb_cancel;

    private TextView tv_num_total;
    private TextView tv_unit_total;
    private TextView tv_num_tagcou;
    private TextView tv_num_act;
    private TextView tv_unit_act;
    private TextView tv_num_last;
    private TextView tv_unit_last;

    //输入校验
    private TextWatcher barcodeTextWatcher;
    /**
     * Text recorded when the scan field went from empty to non-empty; it is reset to "" when the
     * field empties, which is what lets the next scan count as new.
     */
    private String barcode = "";
    private List<String> judgebarList = new ArrayList<>(10);
    /**
     * Set in onTextChanged and read in afterTextChanged of the same edit; only the value 3 leads
     * to a request.
     */
    private int tmflag = 0;

    private ListView lv_scanlist;
    private List<WmsScanMessageBean> scanDataList = new ArrayList<>();
    private WmsScanMessageListAdapter scanListAdapter;
    private TextView tv_barcode;

    private String LogTag = "[物品出库]->[出库详情]";

    private WmsDeliveryOutBean deliveryOutBean;
    /**
     * Copied from the extras in dealBundleData and kept across recreation through
     * onSaveInstanceState; sent to the server as dono, matrn and whcd.
     */
    private String DONOTMP = "";
    private String GOODSMATRN = "";
    private String SWHCD = "";

    /**
     * Groups thousands with commas, so 12345 is shown as "12,345".
     */
    private DecimalFormat df = new DecimalFormat(",###");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Whenever getIntent() is non-null, the intent extra read below replaces this restored
        // bean.
        if (savedInstanceState != null) {
            deliveryOutBean = savedInstanceState.getParcelable("mWmsDeliveryOutBean");
        }
        if (getIntent() != null) {
            deliveryOutBean = getIntent().getParcelableExtra("WmsDeliveryOutBean");
        }

        // Every later step reads fields of the bean, so the screen is closed when neither source
        // supplied one.
        if (deliveryOutBean == null) {
            this.finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_chuku_detail);
        // These restored values are overwritten again by dealBundleData inside initView whenever
        // the intent carries extras.
        if (savedInstanceState != null) {
            DONOTMP = savedInstanceState.getString("DONOTMP");
            GOODSMATRN = savedInstanceState.getString("GOODSMATRN");
            SWHCD = savedInstanceState.getString("SWHCD");
        }
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_ck);

        TextView tvMatrn = (TextView) findViewById(R.id.tv_wmsmatrn);
        tvMatrn.setText(deliveryOutBean.getGoodsmatrn());
        //生产日期 入库日期翻译为"yyyy-MM-dd"
        TextView tvGrdate = (TextView) findViewById(R.id.tv_grdate);
        // String.format turns the value into text (a null becomes "null"), and the next call
        // rewrites it from yyyyMMdd to yyyy-MM-dd.
        final String rawGrdate = String.format("%s", deliveryOutBean.getGrdateBegin());
        tvGrdate.setText(DateUtil.changeTimeFormater(rawGrdate, "yyyyMMdd", "yyyy-MM-dd"));
        TextView tvPrddate = (TextView) findViewById(R.id.tv_prddate);
        final String rawPrddate = String.format("%s", deliveryOutBean.getPrddateBegin());
        tvPrddate.setText(DateUtil.changeTimeFormater(rawPrddate, "yyyyMMdd", "yyyy-MM-dd"));

        //出库单信息
        tv_wpmc = (TextView) findViewById(R.id.tv_wpmc);
        tv_gsmc = (TextView) findViewById(R.id.tv_gsmc);
        tv_rkrq = (TextView) findViewById(R.id.tv_rkrq);
        tv_pono = (TextView) findViewById(R.id.tv_pono);
        tv_barcode = (TextView) findViewById(R.id.tv_barcode);

        ckdetail_btn_finishsave = (Button) findViewById(R.id.ckdetail_btn_finishsave);
        ckdetail_btn_finishsave.setOnClickListener(this);

        //动态数据
        tv_num_total = (TextView) findViewById(R.id.tv_num_total);
        tv_num_act = (TextView) findViewById(R.id.tv_num_act);
        tv_num_last = (TextView) findViewById(R.id.tv_num_last);
        tv_unit_total = (TextView) findViewById(R.id.tv_unit_total);
        tv_unit_act = (TextView) findViewById(R.id.tv_unit_act);
        tv_unit_last = (TextView) findViewById(R.id.tv_unit_last);

        tv_num_tagcou = (TextView) findViewById(R.id.tv_num_tagcou);
        //扫码数据

        et_barcode_scan = (EditText) findViewById(R.id.et_barcode_scan);
        lv_scanlist = (ListView) findViewById(R.id.lv_scanlist);
        // The adapter reads scanDataList directly; doScanError adds to that list and then notifies
        // the adapter.
        scanListAdapter = new WmsScanMessageListAdapter(this, scanDataList);
        lv_scanlist.setAdapter(scanListAdapter);

        ckxq_tb_cancel = (ToggleButton) findViewById(R.id.ckxq_tb_cancel);
        ckxq_tb_cancel.setOnClickListener(this);

        //设置快捷按钮
        initQuickBtn();
        //初始化数据
        dealBundleData();
        //----------------------增加扫描方式------------------------
        judgebarList.add("_");
        // Compares the previous barcode with the cleaned current text to tell a new scan apart
        // from an edit or a clear; a request is sent only for an empty-to-filled change.
        barcodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Closes the soft keyboard on every change, so it stays hidden while scans come
                // in.
                KeyBoardUtil.closeKeybord(et_barcode_scan);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //0 无变化，1 条码被修改， 2 条码被删除 ， 3 条码新加入
                String currStr = s.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                // Trace: with barcode "" a scan of "ABC" goes to flag 3 and stores "ABC". Clearing
                // the field afterwards brings an empty text with barcode "ABC", which gives flag 2
                // and resets barcode. Further keys typed onto existing text only give flag 1.
                if (barcode.length() > 0 && currStr.length() > 0) {
                    tmflag = 1;
                } else if (barcode.length() > 0 && currStr.length() == 0) {
                    tmflag = 2;
                    barcode = "";
                } else if (barcode.length() == 0 && currStr.length() > 0) {
                    tmflag = 3;
                    barcode = currStr;
                    judgebarList.clear();
                    judgebarList.add(currStr);
                } else {
                    // Both old and new text are empty, so focus is just put back on the field.
                    tmflag = 0;
                    barcode = "";
                    et_barcode_scan.setFocusable(true);
                    et_barcode_scan.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //0 无变化，1 条码被修改， 2 条码被删除 ， 3 条码新加入
                String currStr = s.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").trim();
                // Flags 1, 2 and 0 do nothing here, so edits and clears never reach the server.
                if (tmflag == 3) {
                    boolean isvalid = valideBarcode(currStr);
                    if (isvalid) {
                        tv_barcode.setText(currStr);
                        //清空编辑栏并设置新的焦点
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        // The toggle state at the moment of the scan decides between save and
                        // cancel.
                        if (ckxq_tb_cancel.isChecked()) {
                            //执行数据保存
                            doChukuSave(currStr);
                        } else {
                            doChukuChexiao(currStr);
                        }
                    } else {
                        // The field is cleared the same way as for a valid code, so the operator
                        // can scan again straight away.
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        showShortToast("条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + currStr + ",PO单号：" + DONOTMP + ",规格代码：" + GOODSMATRN + "---条码错误!");

                        doScanError(currStr, "条码错误！！");
                    }
                }
            }
        };
        et_barcode_scan.addTextChangedListener(barcodeTextWatcher);


    }

    private void initQuickBtn() {
        //设置快捷按钮
        TextView btnQuick1 = (TextView) findViewById(R.id.btn_quick1);
        TextView btnQuick2 = (TextView) findViewById(R.id.btn_quick2);
        btnQuick1.setText(R.string.activitylabel_wms_rk);
        btnQuick2.setText(R.string.sjcx_menu_ckcx);
        btnQuick2.setVisibility(View.VISIBLE);
        btnQuick1.setVisibility(View.VISIBLE);
        btnQuick1.setOnClickListener(this);
        btnQuick2.setOnClickListener(this);
    }

    /**
     * The count extras must be plain integer strings: Integer.parseInt throws on a null or on text
     * such as "1,000". Remaining is total minus done, so 100 and 40 show "60".
     */
    private void dealBundleData() {
        Intent fromIntent = getIntent();
        Bundle extras = fromIntent.getExtras();
        if (extras != null) {
            String dono = extras.getString("dono");
            String goodsnum = extras.getString("goodsnum");
            String goodsmatrn = extras.getString("goodsmatrn");
            String goodsactnum = extras.getString("goodsactnum");
            String goodsunit = extras.getString("goodsunit");
            String tagcou = extras.getString("tagcou");
            String swhcd = extras.getString("swhcd");
            //数据赋予
            tv_gsmc.setText(UserSession.getUsrPlantAll());//公司名称
            tv_wpmc.setText(getMatrialDescr(goodsmatrn));//物品名称
            tv_rkrq.setText(DateUtil.getCurrentDate());//出库日期

            tv_pono.setText(dono);
            tv_num_total.setText(df.format(Integer.parseInt(goodsnum)));
            tv_num_act.setText(df.format(Integer.parseInt(goodsactnum)));
            tv_num_tagcou.setText(df.format(Integer.parseInt(tagcou)));
            int num_last = Integer.parseInt(goodsnum) - Integer.parseInt(goodsactnum);
            tv_num_last.setText(df.format(num_last));
            tv_unit_total.setText(goodsunit);
            tv_unit_act.setText(goodsunit);
            tv_unit_last.setText(goodsunit);

            // These three values become the request parameters for every later save, cancel and
            // finish call.
            DONOTMP = dono;
            GOODSMATRN = goodsmatrn;
            SWHCD = swhcd;
        } else {
            showShortToast("数据错误，请将本订单号告知管理员！");
            HankookLog.info(LogTag, "传入订单数据错误!");
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three strings are saved here; onCreate reads them back under the same keys.
        outState.putString("DONOTMP", DONOTMP);
        outState.putString("GOODSMATRN", GOODSMATRN);
        outState.putString("SWHCD", SWHCD);

    }

    /**
     * 接口返回数量赋值
     */
    private void updateViewNumber(WmsDeliveryOutBean bean) {
        // Server values are written as returned, without the df grouping used in dealBundleData,
        // so 1234 shows as "1234". Remaining again is total minus done.
        tv_num_total.setText(bean.getGoodsnum());
        tv_num_act.setText(bean.getGoodsactnum());
        tv_num_tagcou.setText(bean.getTagcou());
        int num_last = Integer.parseInt(bean.getGoodsnum()) - Integer.parseInt(bean.getGoodsactnum());
        tv_num_last.setText(String.format("%s", num_last));
    }

    //错误信息处理
    private void doScanError(String barcode, String msg) {
        //执行震动
        vibratorPda();
        //清空条码标识
        tv_barcode.setText("");

        //增加错误日志
        String logStr = String.format("%s %s", barcode, msg);
        HankookLog.info(LogTag, logStr);

        // The list becomes visible on the first error and stays visible afterwards.
        scanDataList.add(0, new WmsScanMessageBean(barcode, msg));
        lv_scanlist.setVisibility(View.VISIBLE);
        scanListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard for whichever view has focus, before any of the actions below run.
        KeyBoardUtil.closeKeybord(this.getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_quick1:
                //进入入库快捷键
                HankookLog.info(LogTag, "快捷键进入[物品入库]");
                startActivity(WmsRukuMainActivity.class);
                break;
            case R.id.btn_quick2:
                //进入出库查询快捷键
                HankookLog.info(LogTag, "快捷键进入[出库查询]");
                startActivity(WmsQueryCkcxActivity.class);
                break;
            case R.id.ckdetail_btn_finishsave:
                // doChukuFinish runs only after the dialog's OK button is pressed; the dialog is
                // dismissed first.
                final BaseDialog dialog = new BaseDialog(WmsChukuDetailActivity.this, BaseDialog.TYPE_MESSAGEDIALOG, BaseDialog.TYPE_BTN_ALL);
                dialog.show();
                dialog.setDialogMessage("确定该移库邀请单移库完成？");
                dialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        doChukuFinish();
                    }
                });
                break;
            case R.id.ckxq_tb_cancel:
                // The finish button can be used only in the checked, saving mode.
                if (ckxq_tb_cancel.isChecked()) {
                    ckdetail_btn_finishsave.setEnabled(true);
                    ckdetail_btn_finishsave.setVisibility(View.VISIBLE);
                }else {
                    ckdetail_btn_finishsave.setEnabled(false);
                    ckdetail_btn_finishsave.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 邀请单移库完成按钮
     */
    public void doChukuFinish() {
        // The order number comes from the displayed text, which dealBundleData filled from the
        // dono extra.
        final String dono = tv_pono.getText().toString();
        HankookLog.info(LogTag, "出库完成  出库单号:" + dono);

        HttpParams params = getGlobalHttpParams();
        params.put("whcd", SWHCD);
        params.put("matrn", GOODSMATRN);
        params.put("dono", dono);
        // Scan time is taken from the device clock when the request is built.
        params.put("scantime", DateUtil.getCurrentTime14());

        OkGo.<BaseResponseBean>post(Constants.URL_Ck_Save_Finish)
                .tag(WmsChukuDetailActivity.this)
                .params(params)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        final ResultBean rs = baseResponseBean.rs;

                        // A success closes the screen only when the server also sends a message; a
                        // success with a null msg leaves it open.
                        if ("success".equals(rs.status)) {
                            if (rs.msg != null) {
                                showLongToast(rs.msg);
                                finish();
                            }
                        } else {
                            if (rs.errmsg != null) {
                                showLongToast(rs.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failed transport or parsing shows only a toast; nothing is added to the
                        // scan list here.
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                        // Runs after both success and error, so the progress dialog opened in
                        // onBefore is always cleared.
                        clearProgressDialog();
                    }
                });
    }

    //出库单保存
    public void doChukuSave(final String barcode) {
        // The same displayed number is sent as both pono and dono.
        final String pono = tv_pono.getText().toString();
        HankookLog.info(LogTag, String.format("出库保存  条码:%s；出库单号：%s", barcode, pono));

        HttpParams params = getGlobalHttpParams();
        params.put("barcode", barcode);
        params.put("whcd", SWHCD);
        params.put("pono", pono);
        params.put("dono", pono);
        // Uses the id of the bean from onCreate; the replies below never replace that field.
        params.put("deyjid", deliveryOutBean.getId());//邀请单id
        params.put("matrn", GOODSMATRN);
        params.put("scantime", DateUtil.getCurrentTime14());

        OkGo.<BaseResponseBean>post(Constants.URL_Ck_Save)
                .tag(WmsChukuDetailActivity.this)
                .params(params)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        final ResultBean rs = baseResponseBean.rs;

                        if ("success".equals(rs.status)) {
                            JsonObject jo = rs.entity;
                            // An empty or null entity leaves the shown counts unchanged, even on
                            // success.
                            if (jo != null && !jo.isJsonNull() && jo.size() > 0) {
                                //更新数据
                                WmsDeliveryOutBean deliveryOutBean = EntityConventUtils.convert2WmsDeliveryOutBean(jo);
                                updateViewNumber(deliveryOutBean);
                            }
                        } else {
                            // A rejected scan is recorded in the error list with the server's
                            // errmsg.
                            doScanError(barcode, rs.errmsg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                        // Besides the toast, the failure is added to the scan list, so the
                        // operator can see which barcode was not recorded.
                        doScanError(barcode, getResources().getString(R.string.service_404));

                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
                        clearProgressDialog();
                    }
                });
    }
    //出库单撤销

    public void doChukuChexiao(final String barcode) {
        // Builds exactly the same parameters as doChukuSave; only the endpoint differs.
        final String pono = tv_pono.getText().toString();
        HankookLog.info(LogTag, String.format("出库撤销  条码:%s；出库单号：%s", barcode, pono));

        HttpParams params = getGlobalHttpParams();
        params.put("barcode", barcode);
        params.put("whcd", SWHCD);
        params.put("pono", pono);
        params.put("dono", pono);
        params.put("deyjid", deliveryOutBean.getId());//邀请单id
        params.put("matrn", GOODSMATRN);
        params.put("scantime", DateUtil.getCurrentTime14());

        OkGo.<BaseResponseBean>post(Constants.URL_Ck_Cancel)
        .tag(WmsChukuDetailActivity.this)
                .params(params)
                .execute(new com.telnovan.hkwms.common.JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        final ResultBean rs = baseResponseBean.rs;

                        if ("success".equals(rs.status)) {
                            JsonObject jo = rs.entity;
                            if (jo != null && !jo.isJsonNull() && jo.size() > 0) {
                                //更新数据
                                WmsDeliveryOutBean deliveryOutBean = EntityConventUtils.convert2WmsDeliveryOutBean(jo);
                                updateViewNumber(deliveryOutBean);
                            }
                        } else {
                            // Rejections of a cancel go to the same error list as rejected saves.
                            doScanError(barcode, rs.errmsg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                        // Network or parse failure: shown as a toast and added to the error list.
                        doScanError(barcode, getResources().getString(R.string.service_404));

                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponseBean, Exception e) {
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
        super.onPause();
        // Cancels every request tagged with this activity, including a save or cancel still in
        // flight when the screen goes to the background.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag, "退出页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so that no further text changes reach it after destruction.
        et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
    }

}
