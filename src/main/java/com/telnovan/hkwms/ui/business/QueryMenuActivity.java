/*
 * Shows the data-query menu as a two-column grid of buttons, each opening one query screen.
 * initView fills menuData with label and target-class-name pairs, and GridAdapter renders each
 * pair as a button. The adapter registers that button as a clickable child, so taps arrive in
 * onItemChildClick. That method turns the stored class name back into a Class by reflection and
 * starts it as an activity. The order of the entries in menuData is the order of the buttons in
 * the grid.
 */
package com.telnovan.hkwms.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.app.HomeMenuBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryBusinfoActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryCkcxActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryKccxActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryKcpdActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryQmbbActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryRkcxActivity;

import java.util.ArrayList;

public class QueryMenuActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_querymenu);
        initView();
    }
    /**
     * Owned by this activity and passed to GridAdapter, which displays this same list; entries are
     * added once in initView, so calling initView again would duplicate every button.
     */
    private ArrayList<HomeMenuBean> menuData=new ArrayList<HomeMenuBean>();
    private GridAdapter menuAdapter;
    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_sjcx);

        RecyclerView menuRecyclerView = (RecyclerView) findViewById(R.id.rv_querymenu);
        // Span count 2 with vertical orientation fills rows left to right, so the six entries
        // below make three rows: inbound and transfer first, then stock and stock-count, then item
        // and period-end.
        GridLayoutManager layoutManager = new GridLayoutManager(QueryMenuActivity.this, 2, GridLayoutManager.VERTICAL, false);
        menuRecyclerView.setLayoutManager(layoutManager);

        // Only the class name is stored, taken from getName(), so the label and its target stay
        // matched if the class is renamed; the click handler needs this exact fully qualified form
        // for Class.forName.
        HomeMenuBean rkBean = new HomeMenuBean("入库查询",
                WmsQueryRkcxActivity.class.getName());
        menuData.add(rkBean);

        HomeMenuBean ckBean = new HomeMenuBean("移库查询",
                WmsQueryCkcxActivity.class.getName());
        menuData.add(ckBean);
        HomeMenuBean kccxBean = new HomeMenuBean("库存查询",
                WmsQueryKccxActivity.class.getName());
        menuData.add(kccxBean);
        HomeMenuBean kcpdBean = new HomeMenuBean("盘库查询",
                WmsQueryKcpdActivity.class.getName());
        menuData.add(kcpdBean);
        HomeMenuBean businfoBean = new HomeMenuBean("物品查询",
                WmsQueryBusinfoActivity.class.getName());
        menuData.add(businfoBean);
        HomeMenuBean qmbbBean = new HomeMenuBean("期末查询",
                WmsQueryQmbbActivity.class.getName());
        menuData.add(qmbbBean);

        menuAdapter = new GridAdapter(menuData);
        menuAdapter.bindToRecyclerView(menuRecyclerView);
        // A child-click listener is used because convert marks the button as a clickable child;
        // the button takes the touch itself, so a plain item-click listener on the row would not
        // fire.
        menuAdapter.setOnItemChildClickListener(this);
    }

    private class GridAdapter extends BaseQuickAdapter<HomeMenuBean, BaseViewHolder> {

        GridAdapter(ArrayList<HomeMenuBean> gridMenu) {
            super(R.layout.item_rcylv_homemenu, gridMenu);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeMenuBean bean) {
            // Rows whose bean is null keep the layout's default button, with no text and no click
            // registration.
            if (bean!=null){
                Button btnMenuText = helper.getView(R.id.homemenu_text);
                btnMenuText.setText(bean.getMenuName());
                btnMenuText.setBackgroundResource(R.drawable.btn_selector_globalstyle);
                //一定要在convert方法中绑定事件监听
                helper.addOnClickListener(R.id.homemenu_text);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter, so it indexes menuData directly; the null checks
        // skip rows with no bean or no target class.
        HomeMenuBean bean = menuAdapter.getItem(position);
        if (bean!=null){
            if (bean.getClassName()!=null){
                try {
                    Class clazz = Class.forName(bean.getClassName());
                    Intent intent = new Intent(QueryMenuActivity.this, clazz);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
