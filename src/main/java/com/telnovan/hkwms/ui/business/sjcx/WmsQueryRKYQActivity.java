/*
 * Sets up a search screen with a month field, a text input, a search button and a result list. The
 * month field defaults to the current yyyy-MM and can be stepped or picked through its drawables.
 * onDestroy cancels network requests tagged with the activity.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.view.DrawableClickListener;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.lzy.okgo.OkGo;

public class WmsQueryRKYQActivity extends BaseActivity implements View.OnClickListener {
    private ListView rkyq_lv_datalist;
    private TextView et_cxyf;
    private EditText rkyq_et_po;
    private String LogTag="[数据查询]->[入库邀请查询]";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_query_rkyq);
        HankookLog.infonull();
        HankookLog.info(LogTag,"进入页面..");
        initView();
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_rkyq);

        et_cxyf = (TextView) findViewById(R.id.et_cxyf);
        // The displayed text is the only month state; the handlers below read it back, change it
        // and write it into the same view.
        et_cxyf.setText(DateUtil.getFormatTime("yyyy-MM"));
        et_cxyf.setOnTouchListener(new DrawableClickListener(et_cxyf) {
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
            public boolean onTextContentClick() {
                // The picker is seeded with the current text and format and writes its result back
                // into et_cxyf.
                DateTimePickDialogUtil dlgUtil = new DateTimePickDialogUtil(WmsQueryRKYQActivity.this, 3, et_cxyf.getText().toString(), "yyyy-MM");
                dlgUtil.dateTimePicKDialog(et_cxyf);
                return true;
            }

            @Override
            public boolean onTopDrawableClick() {
                // Returning false leaves touches on the top and bottom drawables unhandled.
                return false;
            }

            @Override
            public boolean onBottomDrawableClick() {
                return false;
            }
        });
        findViewById(R.id.rkyq_btn_search).setOnClickListener(this);
        rkyq_et_po = (EditText) findViewById(R.id.rkyq_et_po);
        rkyq_lv_datalist = (ListView) findViewById(R.id.rkyq_lv_datalist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rkyq_btn_search:
                // The keyboard is closed only for the search button, before the search branch
                // runs.
                KeyBoardUtil.closeKeybord(getCurrentFocus());
                T.showShort(mApplication,"rkyq_btn_search");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HankookLog.info(LogTag,"退出页面");
        // Tagged requests are cancelled only in onDestroy, so they keep running while the activity
        // is merely paused.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
