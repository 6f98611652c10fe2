/*
 * Lets the user choose a month and lists the rows the server returns for it. The month field
 * starts at the current month and changes through a picker or through left and right drawables
 * that step one month at a time. The search button posts the device code, the plant and the month
 * in yyyyMM form. queryList is shared with the list adapter: it is cleared before each request,
 * refilled in onSuccess, and then the adapter is notified. Requests are tagged with this activity
 * and cancelled in onPause.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
import android.view.View;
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
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryGgListAdapter;
import com.telnovan.hkwms.ui.business.sjcx.adapter.QueryGgListBean;
import com.telnovan.hkwms.view.DrawableClickListener;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 数据查询-月别平均里程查询
 *
 */
public class WmsQueryYbpjlcActivity extends BaseActivity implements View.OnClickListener {
    private String LogTag = "[数据查询]->[月别平均里程查询]";

    /**
     * Holds the month as yyyy-MM text; searchDataList removes the hyphen before sending.
     */
    private TextView et_cxyf;//查询月份
    /**
     * The adapter is built on this list instance, so it must be cleared and refilled in place,
     * never replaced.
     */
    private List<QueryGgListBean> queryList = new ArrayList<>();
    private QueryGgListAdapter queryGgListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query_ybpjlc);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
    }

    /**
     * 初始化画面
     */
    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_ybpjlc);

        ((Button) findViewById(R.id.sjcx_btn_search)).setOnClickListener(this);

        // The current month in the same pattern the picker and the month steppers parse.
        String yf = DateUtil.getFormatTime("yyyy-MM");

        //初始化查询年月
        et_cxyf = (TextView) findViewById(R.id.et_cxyf);
        et_cxyf.setText(yf);

        // The text area opens a picker seeded with the shown month; the left and right drawables
        // step back or forward one month. Top and bottom touches are not consumed.
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
            @Override
            public boolean onTextContentClick() {
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(WmsQueryYbpjlcActivity.this, 3, et_cxyf.getText().toString(), "yyyy-MM");
                dateTimePickDialogUtil.dateTimePicKDialog(et_cxyf);

                return true;
            }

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
            public boolean onBottomDrawableClick() {
                return false;
            }

            @Override
            public boolean onTopDrawableClick() {
                return false;
            }
        });

        ListView lv_datalist = (ListView) findViewById(R.id.sjcx_lv_datalist);
        queryGgListAdapter = new QueryGgListAdapter(this, queryList);
        lv_datalist.setAdapter(queryGgListAdapter);
    }


    @Override
    public void onClick(View v) {
        KeyBoardUtil.closeKeybord(getCurrentFocus());

        switch (v.getId()) {
            case R.id.sjcx_btn_search:
                searchDataList();
                break;
            default:
                break;
        }
    }


    /**
     * 读取数据列表
     */
    public void searchDataList() {

        String month = et_cxyf.getText().toString();

        HankookLog.info(LogTag, String.format("查询条件:  时间:%s", month));

        // Clearing first keeps rows from one search from mixing with the next.
        queryList.clear();
        queryGgListAdapter.notifyDataSetChanged();

        // Device and plant come from UserSession rather than from the screen; the month is sent as
        // six digits, yyyyMM.
        PostRequest mPostRequest = OkGo.post(Constants.URL_Search_QueryChuku).tag(this)
                .params("devicecd", UserSession.getDeviceCd())
                .params("plant", UserSession.getUsrPlant())
                .params("month", month.replaceAll("-", ""));

        mPostRequest.execute(new JsonCallback<BaseResponseBean>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponseBean data, Call call, Response response) {
                ResultBean rs = data.rs;
                // Rows are parsed only on the exact status "success"; otherwise errmsg is toasted
                // when present.
                if ("success".equals(rs.status)) {
                    //操作成功
                    JsonArray dataList = rs.dataList;
                    if (dataList != null && !dataList.isJsonNull() && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JsonObject item = dataList.get(i).getAsJsonObject();
                            String matrn = item.get("MATRN").getAsString();
                            // A JSON-null DESCR becomes "", while a missing MATRN or SL stops the
                            // parse.
                            String descr = item.get("DESCR").isJsonNull() ? "" : item.get("DESCR").getAsString();
                            String sl = "" + item.get("SL").getAsInt();
                            // Arguments go in the order MATRN value, description, quantity, which
                            // differs from the order used on the adjustment screen.
                            queryList.add(new QueryGgListBean(matrn, descr, sl));
                        }
                    } else {
                        showLongToast("暂无数据!");
                    }
                } else {
                    if (rs.errmsg != null) {
                        showLongToast(rs.errmsg);
                    }
                }
                // Notifies even when nothing was added; the list was already told of the clear.
                queryGgListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showShortToast(R.string.service_404);
            }

            @Override
            public void onAfter(BaseResponseBean data, Exception e) {
                // Runs after both success and error, so the progress dialog from onBefore is
                // always cleared.
                clearProgressDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        HankookLog.info(LogTag, "退出页面");
        // Cancels outstanding requests when the screen leaves the foreground, so no callback runs
        // against it afterwards.
        OkGo.getInstance().cancelTag(this);
        // A cancelled request never reaches onAfter, so its progress dialog is closed here.
        clearProgressDialog();
        super.onPause();
    }
}
