/*
 * This screen confirms the items of one factory delivery order barcode by barcode, then marks the
 * whole order complete. onCreate takes a WmsDeliveryOutBean from saved state or the intent, and
 * initView fills the header and count views from the intent extras and attaches a TextWatcher to
 * the scan field. When the field goes from empty to non-empty, the watcher validates the text,
 * clears the field and posts it with the order number shown in tv_pono to the barcode-confirm URL.
 * Server rows update the finished and tag counts, and failures go to the top of the scan error
 * list. The finish button asks for confirmation, then posts the order number to the status URL.
 * Both requests are tagged with the activity and cancelled in onPause.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageListAdapter;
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

public class WmsFactoryDetailActivity  extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the first non-empty cleaned input of the current scan; it goes back to "" when the
     * field empties, so the next non-empty input counts as a new scan.
     */
    private String barcode = "";                  //输入框实时的条码内容,用于扫描低位的特殊处理
    /**
     * Seeded with "_" in initView; on each new scan it is cleared and then holds only that scan's
     * text.
     */
    private List<String> judgebarList = new ArrayList<>(10) ;
    /**
     * 0 means the field and barcode are both empty, 1 means text was already there and still is, 2
     * means the field was just cleared, and 3 means a new scan; afterTextChanged acts only on 3.
     */
    private int tmflag=0;                  //变更输入框状态的判断


    private WmsDeliveryOutBean deliveryOutBean;

    private TextView tv_wpmc,tv_gsmc,tv_rkrq,tv_pono,tv_barcode;
    private TextView tv_num_total,tv_num_finish,tv_num_tagcou,tv_unit_total,tv_unit_finish;
    private EditText et_barcode_scan;
    private ListView lv_scanlist;
    private List<WmsScanMessageBean> scanDataList = new ArrayList<>() ;
    private WmsScanMessageListAdapter scanListAdapter   ;

    private String LogTag = "[工厂确认]->[确认详情]";
    private TextWatcher barcodeTextWatcher;
    private String DONOTMP = "";                            //PO单号
    private String GOODSMATRN = "";                         //规格代码
    /**
     * Groups thousands with no decimals, e.g. 12345 is shown as "12,345".
     */
    private DecimalFormat df = new DecimalFormat(",###");

    private Button ckdetail_btn_finishsave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is read first, but a non-null intent extra read next replaces it.
        if(savedInstanceState!=null){
            deliveryOutBean = savedInstanceState.getParcelable("mWmsDeliveryOutBean");
        }
        if(getIntent()!=null){
            deliveryOutBean = getIntent().getParcelableExtra("WmsDeliveryOutBean");
        }
        //参数检查
        if(deliveryOutBean==null){
            this.finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_factory_detail);
        // These restored values are overwritten by dealBundleData in initView whenever the intent
        // has extras.
        if(savedInstanceState!=null){
            DONOTMP = savedInstanceState.getString("DONOTMP");
            GOODSMATRN = savedInstanceState.getString("GOODSMATRN");
        }
        HankookLog.infonull();
        HankookLog.info(LogTag,"进入页面..");

        initView();
    }

    private void initView(){
        bottom_tv_tittle = (TextView)findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_gc);

        ((TextView)findViewById(R.id.tv_wmsmatrn)).setText(deliveryOutBean.getGoodsmatrn());
        ((TextView)findViewById(R.id.tv_grdate)).setText(DateUtil.changeTimeFormater(
                String.format("%s",deliveryOutBean.getGrdateBegin()),"yyyyMMdd","yyyy-MM-dd"));
        ((TextView)findViewById(R.id.tv_prddate)).setText(DateUtil.changeTimeFormater(
                String.format("%s",deliveryOutBean.getPrddateBegin()),"yyyyMMdd","yyyy-MM-dd"));

        tv_wpmc = (TextView)findViewById(R.id.tv_wpmc);
        tv_gsmc = (TextView)findViewById(R.id.tv_gsmc);
        tv_rkrq = (TextView)findViewById(R.id.tv_rkrq);
        tv_pono = (TextView)findViewById(R.id.tv_pono);
        tv_barcode = (TextView)findViewById(R.id.tv_barcode);

        ckdetail_btn_finishsave = (Button)findViewById(R.id.ckdetail_btn_finishsave);
        ckdetail_btn_finishsave.setOnClickListener(this);

        tv_num_total = (TextView) findViewById(R.id.tv_num_total);
        tv_num_finish = (TextView) findViewById(R.id.tv_num_finish);
        tv_unit_total = (TextView) findViewById(R.id.tv_unit_total);
        tv_unit_finish = (TextView) findViewById(R.id.tv_unit_finish);
        tv_num_tagcou = (TextView) findViewById(R.id.tv_num_tagcou);

        et_barcode_scan = (EditText)findViewById(R.id.et_barcode_scan);
        lv_scanlist = (ListView)findViewById(R.id.lv_scanlist);

        // The adapter gets scanDataList; doScanError inserts into that same list and then calls
        // notifyDataSetChanged.
        scanListAdapter = new WmsScanMessageListAdapter(WmsFactoryDetailActivity.this,scanDataList);
        lv_scanlist.setAdapter(scanListAdapter);

        // Must run after the findViewById calls above, because it writes into those views.
        dealBundleData();

        //************************扫描初始化
        judgebarList.add("_");

        barcodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including scanner input, and closes the soft keyboard
                // through KeyBoardUtil.
                KeyBoardUtil.closeKeybord(et_barcode_scan);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes \n, \r and tabs and then trims, so input that is only a line break
                // counts as empty.
                String strInput = s.toString().replaceAll("\n", "");
                strInput = strInput.replaceAll("\r", "").replaceAll("\t","").trim();

                // Worked trace: with the field empty, input "ABC" gives barcode "" and strInput
                // "ABC", so tmflag becomes 3 and barcode becomes "ABC". When afterTextChanged
                // clears the field, this method runs again with "" and sets tmflag to 2 and
                // barcode to "".
                if(barcode.length()>0 && strInput.length()>0){
                    tmflag = 1;
                }else if(barcode.length()>0 && strInput.length()==0){
                    tmflag = 2;
                    barcode = "";
                }else if(barcode.length()==0 && strInput.length()>0){
                    tmflag = 3;
                    barcode = strInput;
                    judgebarList.clear();judgebarList.add(strInput);
                }else{
                    tmflag = 0;
                    barcode = "";
                    et_barcode_scan.setFocusable(true);
                    et_barcode_scan.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s){
                //仅在首次输入条码(tmflag==3)时校验并处理
                String strInput = s.toString().replaceAll("\n", "").replaceAll("\t","");
                strInput = strInput.replaceAll("\r", "").trim();

                // Clearing the field below runs the watcher again, which sets tmflag to 2. That
                // inner afterTextChanged call does nothing, and this call goes on with its local
                // strInput.
                if(tmflag==3){
                    if(valideBarcode(strInput)){
                        // The scanned code is shown before the request; doScanError blanks it
                        // again if the scan fails.
                        tv_barcode.setText(strInput);
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        //获取条码数据。。
                        doChukuSave(strInput);
                    }else{         //如果扫描到错误数据，就跳过
                        et_barcode_scan.getText().clear();
                        et_barcode_scan.setFocusable(true);
                        et_barcode_scan.requestFocus();
                        showShortToast("条码错误！！");
                        HankookLog.info(LogTag,"条码扫描："+strInput+",PO单号："+DONOTMP+",规格代码："+GOODSMATRN+"---条码错误!");
                        // An invalid code is only logged and listed; no request is sent.
                        doScanError(strInput,"条码错误！！");
                    }
                }
            }
        };
        et_barcode_scan.addTextChangedListener(barcodeTextWatcher);
    }

    /**
     * Reads string extras. goodsnum, goodsactnum and tagcou go through Integer.parseInt, so each
     * must be an integer string; e.g. "1200" is shown as "1,200".
     */
    private void dealBundleData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String dono = bundle.getString("dono");
            String goodsnum = bundle.getString("goodsnum");
            String goodsmatrn = bundle.getString("goodsmatrn");
            String goodsactnum = bundle.getString("goodsactnum");
            String goodsunit = bundle.getString("goodsunit");
            String tagcou = bundle.getString("tagcou");

            tv_gsmc.setText(UserSession.getUsrPlantAll());
            tv_wpmc.setText(getMatrialDescr(goodsmatrn));
            // The receipt date is always the current date, never taken from the extras.
            tv_rkrq.setText(DateUtil.getCurrentDate());
            tv_pono.setText(dono);

            tv_num_total.setText(df.format(Integer.parseInt(goodsnum)));
            tv_num_finish.setText(df.format(Integer.parseInt(goodsactnum)));

            tv_num_tagcou.setText(df.format(Integer.parseInt(tagcou)));
            tv_unit_total.setText(goodsunit);
            tv_unit_finish.setText(goodsunit);

            // DONOTMP and GOODSMATRN are used in log lines and in saved state. The requests take
            // the order number from tv_pono instead.
            DONOTMP = dono;
            GOODSMATRN = goodsmatrn;
        }else{
            showShortToast("数据错误，请将本订单号告知管理员！");
            HankookLog.info(LogTag,"传入订单数据错误!");
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("DONOTMP",DONOTMP);
        outState.putString("GOODSMATRN",GOODSMATRN);
    }

    /**
     * Replaces the finished and tag counts with the values from one server row.
     */
    private void updateViewNumber(WmsDeliveryOutBean deliveryOutBean){
        tv_num_finish.setText(deliveryOutBean.getGoodsactnum());
        tv_num_tagcou.setText(deliveryOutBean.getTagcou());
    }

    /**
     * Vibrates, blanks the shown barcode, logs, and makes the list visible with the new entry.
     */
    private void doScanError(String barcode, String err_message){
        vibratorPda();
        //扫描出错
        tv_barcode.setText("");
        String LogMessage = String.format("%s %s",barcode ,err_message);
        HankookLog.info(LogTag,LogMessage);
        // Inserting at index 0 keeps the newest error at the top of the list.
        scanDataList.add(0,new WmsScanMessageBean(barcode,err_message));
        lv_scanlist.setVisibility(View.VISIBLE);
        scanListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        KeyBoardUtil.closeKeybord(getCurrentFocus());
        if (view.getId() == R.id.ckdetail_btn_finishsave) {
            BaseDialog dialog = new BaseDialog(this, BaseDialog.TYPE_MESSAGEDIALOG, BaseDialog.TYPE_BTN_ALL);
            dialog.show();
            dialog.setDialogMessage("确定该移库邀请单移库完成？");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the request starts, so the progress dialog from
                    // onBefore is what stays on screen.
                    dialog.dismiss();
                    doChukuFinish();                //出库审核完成
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    //更新出库完成
    public void doChukuFinish(){
        // tv_pono holds the "dono" extra set in dealBundleData.
        String wmsdeycd = tv_pono.getText().toString();
        HankookLog.info(LogTag,"出库完成  出库单号:"+ wmsdeycd);
        HttpParams wmsParams = this.getGlobalHttpParams();
        wmsParams.put("mac", UserSession.getDeviceMac());         //添加请求参数
        wmsParams.put("devcd", UserSession.getDeviceCd());
        wmsParams.put("plant",UserSession.getUsrPlant());
        wmsParams.put("wmsdeycd",  wmsdeycd);

        // Tagging with the activity lets onPause cancel this request with cancelTag.
        OkGo.<BaseResponseBean>post(Constants.URL_Factory_Confirmdeystatus)
                .tag(this)
                .params(wmsParams)
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        ResultBean resultBean = baseResponseBean.rs;
                        // The screen closes only when the status is "success" and msg is non-null.
                        if("success".equals(resultBean.status)){
                            if(resultBean.msg!=null){
                                showLongToast(resultBean.msg);
                                WmsFactoryDetailActivity.this.finish();
                            }
                        }else{
                            // A failure with a null errmsg shows nothing.
                            if(resultBean.errmsg != null) showLongToast(resultBean.errmsg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponeseBean, Exception e) {
                        // Runs after both success and error, so the progress dialog from onBefore
                        // is always cleared.
                        clearProgressDialog();
                    }
                });
    }

    /**
     * Sends one scanned code with the order number, device MAC, device code and plant. The
     * response drives the count views or the error list.
     */
    public void doChukuSave(String barcode){
        String wmsdeycd = tv_pono.getText().toString();
        HankookLog.info(LogTag,String.format("出库保存  条码:%s；出库单号：%s",barcode,wmsdeycd));
        HttpParams wmsParams = this.getGlobalHttpParams();
        wmsParams.put("barcode", barcode);         //添加请求参数
        wmsParams.put("wmsdeycd",  wmsdeycd);
        wmsParams.put("mac", UserSession.getDeviceMac());
        wmsParams.put("devcd", UserSession.getDeviceCd());
        wmsParams.put("plant",UserSession.getUsrPlant());

        OkGo.<BaseResponseBean>post(Constants.URL_Factory_ConfirmBarcode)
                .tag(this)
                .params(wmsParams)
                .execute(new JsonCallback <BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Call call, Response response) {
                        // Any status other than "success" puts the server's errmsg into the scan
                        // error list under this barcode.
                        ResultBean resultBean = baseResponseBean.rs;

                        if("success".equals(resultBean.status)){
                            JsonArray dataList = resultBean.dataList;
                            // Every row updates the same two views, so the values of the last row
                            // are the ones left on screen.
                            if(dataList!=null && !dataList.isJsonNull() && dataList.size()>0){
                                for(int i =0;i<dataList.size();i++){
                                    JsonObject jsonObject = dataList.get(i).getAsJsonObject();
                                    WmsDeliveryOutBean mDeliveryOutBean = EntityConventUtils.convert2WmsFactoryDeliveryBean(jsonObject);
                                    //更新页面显示
                                    updateViewNumber(mDeliveryOutBean);
                                }
                            }
                        }else{
                            //错误代码提示，请示用户...
                            doScanError(barcode,resultBean.errmsg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showShortToast(R.string.service_404);
                        // A network or HTTP failure shows a toast and also adds an error entry, so
                        // the failed scan stays visible.
                        doScanError(barcode,getResources().getString(R.string.service_404));
                    }

                    @Override
                    public void onAfter(BaseResponseBean baseResponeseBean, Exception e) {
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
        // Cancels every in-flight request tagged with this activity each time the screen is
        // paused.
        OkGo.getInstance().cancelTag(this);
        HankookLog.info(LogTag,"退出页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that initView attached to the scan field.
        et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
    }
}
