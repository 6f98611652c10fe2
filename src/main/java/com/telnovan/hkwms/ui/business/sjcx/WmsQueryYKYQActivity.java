/*
 * Sets up a screen that only loads its layout and footer title and sends no requests. It still
 * hides the keyboard on clicks and cancels requests tagged with itself, like the other query
 * screens.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;

/**
 * 数据查询-移库邀请查询
 *
 */
public class WmsQueryYKYQActivity extends BaseActivity implements View.OnClickListener {
    private String LogTag = "[数据查询]->[移库邀请查询]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_query_ykyq);
        HankookLog.infonull();
        HankookLog.info(LogTag, "进入页面..");
        initView();
    }

    /**
     * 初始化画面
     */
    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.sjcx_menu_ykyq);
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtil.closeKeybord(getCurrentFocus());
    }

    @Override
    protected void onDestroy() {
        HankookLog.info(LogTag, "退出页面");
        // Cancellation happens in onDestroy here, while the sibling screens do it in onPause.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
