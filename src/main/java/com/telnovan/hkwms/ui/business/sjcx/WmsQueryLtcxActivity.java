/*
 * Looks up the history of one tyre by the text in its RFID field and lists the rows that come
 * back. initView binds seven text fields and the list. The scan button only empties those fields.
 * searchDataList posts the device MAC, the device code, the plant and the RFID text, turns each
 * reply row into a QueryBusoperLogBean in queryList, and then notifies the adapter. Requests carry
 * this activity as their tag, and onPause cancels them.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryBusoperLogBean;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryBusoperLogListAdapter;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 轮胎查询
 */
public class WmsQueryLtcxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The RFID text is the only search criterion; it is also logged with each search.
     */
    private TextView tv_rfid;
    /**
     * These detail fields are reset to empty text by the scan branch of onClick.
     */
    private TextView tv_epc;
    private TextView tv_rfid_2;
    private TextView tv_barcode;
    private TextView tv_ltggms;
    private TextView tv_scrq;
    private TextView tv_ltgg;
    private QueryBusoperLogListAdapter queryBusoperLogListAdapter;
    /**
     * Cleared at the start of each search and refilled only from a successful reply.
     */
    private List<QueryBusoperLogBean> queryList = new ArrayList<QueryBusoperLogBean>();

    /**
     * Prefix for every log line from this screen.
     */
    private String LogTag = "[数据查询]->[轮胎查询]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_ltcx);

        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");

        initView();
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_ltcx);

        tv_rfid = (TextView) findViewById(R.id.tv_rfid);
        tv_epc = (TextView) findViewById(R.id.tv_epc);
        tv_rfid_2 = (TextView) findViewById(R.id.tv_rfid_2);
        tv_barcode = (TextView) findViewById(R.id.tv_barcode);
        tv_ltggms = (TextView) findViewById(R.id.tv_ltggms);
        tv_scrq = (TextView) findViewById(R.id.tv_scrq);
        tv_ltgg = (TextView) findViewById(R.id.tv_ltgg);

        Button btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        findViewById(R.id.sjcx_btn_search).setOnClickListener(this);

        ListView dataList = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryBusoperLogListAdapter = new QueryBusoperLogListAdapter(this, queryList);
        dataList.setAdapter(queryBusoperLogListAdapter);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before either branch runs.
        KeyBoardUtil.closeKeybord(getCurrentFocus());  //强制隐藏软键盘
        switch (view.getId()) {
            // This branch clears all seven fields, tv_rfid among them, so a search that runs right
            // after it sends an empty "rfid".
            case R.id.btn_scan:
                tv_barcode.setText("");
                tv_ltggms.setText("");
                tv_scrq.setText("");

                tv_epc.setText("");
                tv_rfid.setText("");
                tv_rfid_2.setText("");
                tv_ltgg.setText("");
                break;

            case R.id.sjcx_btn_search://查询
                searchDataList();
                break;

        }

    }

    /**
     * 查询
     */
    public void searchDataList() {
        // The log records the same RFID text that is sent below.
        HankookLog.info(LogTag, "查询条件:  rfid:" + tv_rfid.getText().toString());
        queryList.clear();
        queryBusoperLogListAdapter.notifyDataSetChanged();

        // Device identity and plant come from UserSession on every call. The tag ties the request
        // to this activity so onPause can cancel it.
        OkGo.<BaseResponseBean>post(Constants.URL_Search_QueryLtcx)//
                .tag(this)//
                .params("mac", UserSession.getDeviceMac())//
                .params("devicecd", UserSession.getDeviceCd())//
                .params("plant", UserSession.getUsrPlant())//
                .params("rfid", tv_rfid.getText().toString())//
                .execute(new JsonCallback<BaseResponseBean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean response, Call call, Response response1) {
                        ResultBean rs = response.rs;
                        if ("success".equals(rs.status)) {
                            JsonArray dataList = rs.dataList;

                            // The adapter is notified even on an empty reply, so the cleared list
                            // is drawn empty.
                            if (dataList == null || dataList.isJsonNull() || dataList.size() <= 0) {
                                showLongToast("暂无数据");
                                queryBusoperLogListAdapter.notifyDataSetChanged();
                                return;
                            }

                            for (int i = 0; i < dataList.size(); i++) {
                                JsonObject jsb = dataList.get(i).getAsJsonObject();
                                QueryBusoperLogBean queryBusoperLogBean = new QueryBusoperLogBean();

                                // The first six columns may be JSON null, and each one is then
                                // left unset on the bean. CRADATE, MATRN, PRODUCDATE and OPER_TYPE
                                // are read without a check, so every row must carry them non-null.
                                if (!jsb.get("BUSNO").isJsonNull())
                                    queryBusoperLogBean.setBusno(jsb.get("BUSNO").getAsString());

                                if (!jsb.get("TIREPOSITION").isJsonNull())//胎位置
                                    queryBusoperLogBean.setTireposition(jsb.get("TIREPOSITION").getAsString());

                                if (!jsb.get("KUNNR").isJsonNull())
                                    queryBusoperLogBean.setKunnr(jsb.get("KUNNR").getAsString());

                                if (!jsb.get("SWH_CD").isJsonNull())
                                    queryBusoperLogBean.setSwhcd(jsb.get("SWH_CD").getAsString());

                                if (!jsb.get("LOCT_CD").isJsonNull())//库位编码
                                    queryBusoperLogBean.setLoctcd(jsb.get("LOCT_CD").getAsString());

                                if (!jsb.get("SMEMO").isJsonNull())
                                    queryBusoperLogBean.setSmemo(jsb.get("SMEMO").getAsString());

                                queryBusoperLogBean.setCradate(jsb.get("CRADATE").getAsString());
                                // MATRN fills both matrn and descr, so the description shows the
                                // material code.
                                String matrn = jsb.get("MATRN").getAsString();
                                queryBusoperLogBean.setMatrn(matrn);
                                queryBusoperLogBean.setDescr(matrn);
                                queryBusoperLogBean.setProducdate(jsb.get("PRODUCDATE").getAsString());//生产时间
                                queryBusoperLogBean.setOperType(jsb.get("OPER_TYPE").getAsString());
                                queryList.add(queryBusoperLogBean);
                            }
                        } else {
                            // On a non-success status the list stays empty; errmsg is shown only
                            // when present, and the adapter is notified below either way.
                            if (rs.errmsg != null) {
                                showLongToast(rs.errmsg);
                            }
                        }

                        // 更新数据
                        queryBusoperLogListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure gives the generic service message; the list is left cleared
                        // (the adapter was told before the request).
                        showShortToast(R.string.service_404);
                    }

                    @Override
                    public void onAfter(BaseResponseBean responseSimple, Exception e) {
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
        HankookLog.info(LogTag, "退出页面");
        // Cancels a search still in flight so its callbacks cannot update the screen after it
        // pauses.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }

}
