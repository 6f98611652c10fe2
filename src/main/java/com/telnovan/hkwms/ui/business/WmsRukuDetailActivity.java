/*
 * Drives a scan-to-store-inbound screen for one delivery passed in through the Intent: it shows
 * the order's figures, lets the user pick a storage location within the delivery's own warehouse,
 * and turns each scanned barcode into a save request. The hidden scan field's TextWatcher
 * validates a new barcode, clears the field and calls doRukuSave. doRukuSave posts the barcode
 * with the chosen warehouse, location, order and item. The server's reply either refreshes the
 * quantity counters or adds an error row, and every outcome is prepended to the on-screen scan
 * log. The fields barcode and tmflag carry the watcher's state between its callbacks.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageListAdapter;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryRkcxActivity;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsRukuDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delivery this screen works on; every save sends its id and its warehouse code limits the
     * warehouse spinner, so nothing below may run while it is null.
     */
    private WmsDeliveryInBean delivery;
    //view title obj
    private TextView tv_wpmc, tv_gsmc, tv_rkrq, tv_pono, tv_barcode;
    private TextView tv_num_total, tv_num_act, tv_num_last, tv_num_tagcou;
    private TextView tv_unit_total, tv_unit_act, tv_unit_last;
    private EditText et_barcode_scan;  // hide input area
    /**
     * Last barcode the watcher accepted; it is reset to empty once the field is cleared, which is
     * how the next scan is recognised as new.
     */
    private String barcode = ""; // barcode

    private Spinner ltrk_sp_changku, ltrk_sp_kuwei;
    private ListView lv_scanlist;
    // barcode view tmp
    private List<String> judgebarList = new ArrayList<>(10);
    /**
     * Watcher state set in onTextChanged and read in afterTextChanged: 3 means a new barcode
     * arrived in an empty field, 2 means the field was just emptied, 1 means more text came while
     * a barcode was held, and 0 means both were empty. Only 3 leads to validation and saving.
     */
    private int tmflag = 0;//record output process
    // swap value of pono matrn
    private String ponoTmp = "";
    private String matrnTmp = "";
    private WmsScanMessageListAdapter scanListAdapter;
    private List<WmsScanMessageBean> scanDataList = new ArrayList<>();
    /**
     * Item code sent as "matrn" with every save; set in dealBundleData.
     */
    private String GOODSMATRN = null;
    private TextWatcher barcodeTextWatcher;

    private String LogTag = "[物品入库]->[入库详情]";
    private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
    /**
     * Groups thousands without decimals, so 12345 is shown as "12,345".
     */
    private DecimalFormat df = new DecimalFormat(",###");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState)
            delivery = savedInstanceState.getParcelable("mdelivery");
        else if (null != getIntent())
            delivery = getIntent().getParcelableExtra("delivery");
        // Leaving before setContentView means initView and dealBundleData never run with a null
        // delivery; a toast tells the user why the screen closed.
        if (delivery == null) {
            finish();
            T.showShort(HankookApplication.applicationContext, "参数错误");
            return;
        }

        setContentView(R.layout.activity_wms_ruku_detail);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under "mdelivery" so a recreated activity can look for it when it restores.
        outState.putParcelable("mdelivery", delivery);
    }

    private void initView() {

        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_rk);
        tv_wpmc = (TextView) findViewById(R.id.tv_wpmc);
        tv_gsmc = (TextView) findViewById(R.id.tv_gsmc);
        tv_rkrq = (TextView) findViewById(R.id.tv_rkrq);
        tv_pono = (TextView) findViewById(R.id.tv_pono);
        tv_barcode = (TextView) findViewById(R.id.tv_barcode);

        tv_num_total = (TextView) findViewById(R.id.tv_num_total);
        tv_num_act = (TextView) findViewById(R.id.tv_num_act);
        tv_num_last = (TextView) findViewById(R.id.tv_num_last);

        tv_unit_total = (TextView) findViewById(R.id.tv_unit_total);
        tv_unit_act = (TextView) findViewById(R.id.tv_unit_act);
        tv_unit_last = (TextView) findViewById(R.id.tv_unit_last);
        tv_num_tagcou = (TextView) findViewById(R.id.tv_num_tagcou);

        TextView tv_dddate = (TextView) findViewById(R.id.tv_dddate);
        tv_dddate.setText(DateUtil.changeTimeFormater(delivery.getCradate(), "yyyyMMddHHmmss", "yyyy-MM-dd"));

        et_barcode_scan = (EditText) findViewById(R.id.et_barcode_scan);

        ltrk_sp_changku = (Spinner) findViewById(R.id.ltrk_sp_changku);
        ltrk_sp_kuwei = (Spinner) findViewById(R.id.ltrk_sp_kuwei);
        lv_scanlist = (ListView) findViewById(R.id.lv_scanlist);
        //更换仓库的时候改变库位 Spinner
        ltrk_sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 更改默认库位显示
                changeKuweiCode(ltrk_sp_changku, ltrk_sp_kuwei);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        scanListAdapter = new WmsScanMessageListAdapter(this, scanDataList);
        lv_scanlist.setAdapter(scanListAdapter);

        // init bot btn
        initQuickBtn();
        //init parameters from other pages
        dealBundleData();

        // 只保留与订单仓库一致的仓库
        List<BaseEntity> swareHouseEntities = swarehouseDao.queryAll("id");
        // The DAO is closed as soon as the single query has returned; the list it gave is all that
        // is used afterwards.
        swarehouseDao.closeDBManager();
        List<SpinnerItem> changkuList = new ArrayList<>();
        for (int i = 0; i < swareHouseEntities.size(); i++) {
            SwareHouseEntity item = (SwareHouseEntity) swareHouseEntities.get(i);
            // Only the warehouse whose code equals the delivery's whcd is offered. If no stored
            // warehouse matches, the spinner stays empty and the save sends whatever
            // getSpinnerCode returns for it.
            if (TextUtils.equals(item.getCode(), delivery.getWhcd())) {
                changkuList.add(new SpinnerItem(item.getCode(), item.getName()));
            }
        }
        putSpinnerCode(ltrk_sp_changku, changkuList);

        // barcode input begin .................................
        judgebarList.add("_");

        barcodeTextWatcher = new TextWatcher() {

            // Runs on every edit, so the soft keyboard is kept closed while the scanner types into
            // the hidden field.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                KeyBoardUtil.closeKeybord(et_barcode_scan);//关闭键盘
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The scanner's line breaks and tabs are stripped before comparing, so a trailing
                // Enter alone counts as no text.
                String str = s.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                if (barcode.length() > 0 && str.length() > 0) {
                    tmflag = 1;
                } else if (barcode.length() > 0 && str.length() == 0) {
                    tmflag = 2;
                    barcode = "";
                } else if (barcode.length() == 0 && str.length() > 0) {
                    // A whole barcode is expected to arrive in one edit. If it came one character
                    // at a time, the first character alone would go through validation.
                    tmflag = 3;
                    //合法条码显示出来 放在valide之后
                    barcode = str;
                    judgebarList.clear();
                    judgebarList.add(str);
                } else if (barcode.length() == 0 && str.length() == 0) {
                    tmflag = 0;
                    barcode = "";
                    // Both sides empty: the field is only made to take focus again, so the next
                    // scan lands in it.
                    et_barcode_scan.setFocusable(true);
                    // set focus
                    et_barcode_scan.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {
                String etstr = s.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "")
                        .trim();//去掉非法字符
                // Clearing the field below runs this watcher again: onTextChanged then sees an
                // empty field with barcode set, sets tmflag to 2 and resets barcode to "".
                // Example: a scan of "X1" gives state 3 and barcode "X1"; the clear turns it back
                // to state 2 and "", and only afterwards is doRukuSave("X1") called.
                if (tmflag == 3) {
                    //有效与逻辑处理
                    if (valideBarcode(etstr)) {
                        tv_barcode.setText(etstr);
                        // clear input
                        et_barcode_scan.getText().clear();
                        //再次设置焦点 scan continue
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        // do ruku
                        doRukuSave(etstr);
                    } else {
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        // set focus
                        et_barcode_scan.requestFocus();
                        // A rejected barcode is shown, logged with the order and item, and added
                        // to the scan list, and the field is emptied so the next scan starts
                        // fresh.
                        T.showShort(HankookApplication.applicationContext, "条码错误！！");
                        HankookLog.info(LogTag, "条码扫描：" + etstr + ",PO单号："
                                + ponoTmp + ",规格代码：" + matrnTmp + "---条码错误!");
                        doScanError(etstr, "条码错误！！");
                    }// else
                } // end tmflag == 3
            } // afterTextChanged
        };// text watcher
        et_barcode_scan.addTextChangedListener(barcodeTextWatcher);

    }


    /**
     * Both bottom shortcut buttons are made visible and routed to this activity's onClick.
     */
    private void initQuickBtn() {
        TextView btn_quick1 = (TextView) findViewById(R.id.btn_quick1);
        TextView btn_quick2 = (TextView) findViewById(R.id.btn_quick2);
        btn_quick2.setVisibility(View.VISIBLE);
        btn_quick1.setVisibility(View.VISIBLE);
        btn_quick1.setText(R.string.activitylabel_wms_ck);
        btn_quick1.setOnClickListener(this);
        btn_quick2.setOnClickListener(this);
    }


    private void dealBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //包装订单号 物品代码  数量  单位 实到量 tagcou
            String pono = extras.getString("pono");
            ponoTmp = pono;
            String goodsnum = extras.getString("goodsnum");
            String goodsmatrn = extras.getString("goodsmatrn");
            matrnTmp = goodsmatrn;
            String goodsunit = extras.getString("goodsunit");
            String goodsactnum = extras.getString("goodsactnum");
            String tagcou = extras.getString("tagcou");

            ((TextView) findViewById(R.id.tv_goodsmatrn)).setText(goodsmatrn);
            ((TextView) findViewById(R.id.tv_yqph)).setText(delivery.getId());
            tv_gsmc.setText(UserSession.getUsrPlantAll());
            tv_wpmc.setText(getMatrialDescr(goodsmatrn));
            tv_rkrq.setText(DateUtil.getCurrentDate());
            // Every count extra must be a numeric string: Integer.parseInt throws
            // NumberFormatException on null or on non-digits. Example: goodsnum "1200",
            // goodsactnum "450" and tagcou "3" show as "1,200", "450" and "3".
            tv_num_total.setText(df.format(Integer.parseInt(goodsnum)));
            tv_num_act.setText(df.format(Integer.parseInt(goodsactnum)));
            tv_num_tagcou.setText(df.format(Integer.parseInt(tagcou)));
            // Remaining quantity is the ordered amount minus the amount already received, e.g.
            // 1200 − 450 = 750; the result goes negative if more was received than ordered.
            int lastNum = Integer.parseInt(goodsnum) - Integer.parseInt(goodsactnum);
            tv_num_last.setText(df.format(lastNum));

            tv_pono.setText(pono);
            tv_unit_total.setText(goodsunit);
            tv_unit_act.setText(goodsunit);
            tv_unit_last.setText(goodsunit);
            GOODSMATRN = goodsmatrn;
        } else {
            // Without extras there is no order to scan against, so the user is told and the screen
            // is closed.
            showShortToast("数据错误，请将本订单号告知管理员！");
            HankookLog.info(LogTag, "传入订单数据错误!");
            finish();
        }
    }

    /**
     * Shows the counts from a save reply as received, without the thousands grouping the initial
     * display uses; the remainder is recomputed, e.g. "1200" and "500" give "700". The same rule
     * on numeric strings as in dealBundleData applies.
     */
    private void updateViewNumber(WmsDeliveryInBean item) {
        tv_num_total.setText(item.getGoodsnum());
        tv_num_act.setText(item.getGoodsactnum());
        tv_num_tagcou.setText(item.getTagcou());
        int lastNum = Integer.parseInt(item.getGoodsnum()) - Integer.parseInt(item.getGoodsactnum());
        tv_num_last.setText(String.format("%s", lastNum));
    }

    /**
     * Vibrates, blanks the last good barcode and puts the failure at position 0, so the newest
     * result is always at the top of the list.
     */
    private void doScanError(String barcode, String resultCode) {
        vibratorPda();
        tv_barcode.setText("");
        String msg = String.format("%s %s", barcode, resultCode);
        HankookLog.info(LogTag, msg);
        scanDataList.add(0, new WmsScanMessageBean(barcode, resultCode));
        lv_scanlist.setVisibility(View.VISIBLE);
        scanListAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        // The keyboard is closed before either shortcut opens another screen.
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        switch (v.getId()) {
            case R.id.btn_quick1:
                HankookLog.info(LogTag, "快捷键进入[物品出库]");
                startActivity(WmsChukuMainActivity.class);
                break;
            case R.id.btn_quick2:
                HankookLog.info(LogTag, "快捷键进入[入库查询]");
                startActivity(WmsQueryRkcxActivity.class);
                break;
        }

    }


    /**
     * Gets its input from the current spinner selections, the displayed order number and
     * GOODSMATRN, so the user's choices at scan time are what the server receives.
     */
    public void doRukuSave(final String barcode) {
        //这里开始调用接口，并且开始执行进度条
        String changkuName = getSpinnerValue(ltrk_sp_changku);
        String changkuCode = getSpinnerCode(ltrk_sp_changku);// 选中的仓库编码
        String strKuwei = getSpinnerCode(ltrk_sp_kuwei);
        String pono = tv_pono.getText().toString();
        HankookLog.info(LogTag, String.format("入库保存   仓库：%s(%s) 库位:%s(%s) 条码:%s;PO号：%s；规格号：%s",
                changkuCode, changkuName, strKuwei, strKuwei, barcode, pono, GOODSMATRN));
        HttpParams params = getGlobalHttpParams();
        params.put("whcd", changkuCode);
        params.put("loctcd", strKuwei);
        params.put("pono", pono);
        params.put("matrn", GOODSMATRN);
        params.put("barcode", barcode);
        // The delivery's id is sent as dijid, the identifier the server ties this scan to.
        params.put("dijid", delivery.getId());//溢区批号
        params.put("scantime", DateUtil.getCurrentTime14());
        OkGo.post(Constants.URL_Rk_Save)
                .tag(this)
                .params(params)
                .execute(new JsonCallback<BaseResponseBean>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean, Call call, Response response) {
                        ResultBean result = bean.rs;
                        // On a "success" status the counters are only refreshed, and the scan only
                        // logged, if the entity holds data; a success with an empty entity leaves
                        // no trace in the list.
                        if ("success".equals(result.status)) {//如果请求成功
                            JsonObject entity = result.entity;
                            if (null != entity && !entity.isJsonNull() && entity.size() > 0) {
                                WmsDeliveryInBean item = EntityConventUtils.convert2DeliveryIn(entity);
                                //重新更新数量
                                updateViewNumber(item);
                                String resultCode = "入库成功！";
                                scanDataList.add(0, new WmsScanMessageBean(barcode, resultCode));
                                scanListAdapter.notifyDataSetChanged();
                                HankookLog.info(LogTag, String.format("入库成功！！『%s』", item.toString()));
                            }
                        } else {
                            // The server's own error message becomes the text of the scan-list
                            // row.
                            doScanError(barcode, result.errmsg);
                            HankookLog.info(LogTag, String.format("入库失败！！『%s』", result.errmsg));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or server failure gets both a toast and a row in the scan
                        // list.
                        showShortToast(R.string.service_404);
                        doScanError(barcode, getResources().getString(R.string.service_404));

                    }

                    @Override
                    public void onAfter(BaseResponseBean responseBean, Exception e) {
                        // Runs after both success and error, so the progress dialog opened in
                        // onBefore is always closed.
                        clearProgressDialog();
                    }
                });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any requests still running for this screen as soon as it leaves the foreground.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag, "退出页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher created in initView, which never ran if onCreate left early.
        if (et_barcode_scan != null)
            et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
    }


}
