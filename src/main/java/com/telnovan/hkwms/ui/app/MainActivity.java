/*
 * Shows the home screen as a two-column grid of menu tiles built from the "menus" list passed in
 * through the starting Intent. Each entry's pagecd value selects at most one HomeMenuBean holding
 * its label, icon, target activity class name and pos; the list is then sorted by pos and bound to
 * a GridAdapter. Tapping a tile's button reaches onItemChildClick, which loads the stored class
 * name by reflection and starts that activity. Pressing back opens a confirmation dialog whose OK
 * ends the whole process, and every resume starts a fresh UpdateAppUtil.
 */
package com.telnovan.hkwms.ui.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.UpdateAppUtil;
import com.telnovan.hkwms.ui.business.QueryMenuActivity;
import com.telnovan.hkwms.ui.business.WmsChukuMainActivity;
import com.telnovan.hkwms.ui.business.WmsKcpdActivity;
import com.telnovan.hkwms.ui.business.WmsRukuCancelActivity;
import com.telnovan.hkwms.ui.business.WmsRukuMainActivity;
import com.telnovan.hkwms.ui.business.WmsTagCancelActivity;
import com.telnovan.hkwms.ui.business.WmsTagPrintAgainActivity;
import com.telnovan.hkwms.ui.business.WmsTagQueryActivity;
import com.telnovan.hkwms.ui.business.WmsTagStockListActivity;
import com.telnovan.hkwms.ui.business.WmsTuikuActivity;
import com.telnovan.hkwms.view.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>描述: 主界面
 * <p>
 */

public class MainActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Built once in initView and renders the same menuData list.
     */
    private GridAdapter menuAdapter;
    /**
     * Filled only by initView and sorted in place before the adapter receives it, so adapter
     * positions are indexes into this sorted order.
     */
    private ArrayList<HomeMenuBean> menuData = new ArrayList<>();
    private final String LogTag="[主页程序]";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HankookLog.infonull();
        HankookLog.info(LogTag,"进入页面..");
        initView();
        updateCodeList(LogTag,false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("OkGo",MainActivity.class.getCanonicalName()+"====onResume");
        // A new UpdateAppUtil is created and started on every resume, including the first one
        // after onCreate.
        UpdateAppUtil util=new UpdateAppUtil(this);
        util.Start();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        RecyclerView rv_mainmenu=findViewById(R.id.rv_mainmenu);
        // Two columns with vertical scrolling, not reversed, so tiles fill row by row in sorted
        // pos order.
        rv_mainmenu.setLayoutManager(new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false));
        //权限判断
        Intent intent=getIntent();
        // When the extra is absent this is null and the grid stays empty.
        List list=intent.getParcelableArrayListExtra("menus");
        if (list != null) {
            for (int i=0;i<list.size();i++){
                // Each element must be a HashMap holding a String under pagecd, or the casts throw
                // ClassCastException and onCreate fails. A code that matches none of the checks
                // below adds nothing, and a code listed twice adds two tiles.
                String pagecode=(String) ((HashMap) list.get(i)).get("pagecd");
                // Three separate if chains follow, plus a standalone check for the last code;
                // because every compared code is different, one element still yields at most one
                // tile.
                if(TextUtils.equals("P30003785",pagecode)){//入库
                    HomeMenuBean menuBean=new HomeMenuBean("入库\n操作",WmsRukuMainActivity.class.getName(),4);
                    menuBean.setDrawableId(R.drawable.homemenu_in);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003786",pagecode)){//移库出库
                    HomeMenuBean menuBean=new HomeMenuBean("移库\n操作",WmsChukuMainActivity.class.getName(),5);
                    menuBean.setDrawableId(R.drawable.homemenu_out);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003788",pagecode)){//移库退货
                    HomeMenuBean menuBean=new HomeMenuBean("移库\n取消",WmsTuikuActivity.class.getName(),7);
                    menuBean.setDrawableId(R.drawable.homemenu_tuihuo);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003789",pagecode)){//标签打印
                    // This tile and the pos 2 tile below both open WmsTagQueryActivity and differ
                    // only in label, icon and position.
                    HomeMenuBean menuBean=new HomeMenuBean("标签\n打印", WmsTagQueryActivity.class.getName(),1);
                    menuBean.setDrawableId(R.drawable.homemenu_tagprint);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003790",pagecode)){//标签作废
                    HomeMenuBean menuBean=new HomeMenuBean("标签\n作废", WmsTagCancelActivity.class.getName(),3);
                    menuBean.setDrawableId(R.drawable.homemenu_tagaban);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30004008",pagecode)){// 入库取消
                    HomeMenuBean menuBean=new HomeMenuBean("入库\n取消", WmsRukuCancelActivity.class.getName(),6);
                    menuBean.setDrawableId(R.drawable.homemenu_rkcancel);
                    menuData.add(menuBean);
                }
                if(TextUtils.equals("P30003791",pagecode)){//盘点
                    HomeMenuBean menuBean=new HomeMenuBean("仓库\n盘点", WmsKcpdActivity.class.getName(),9);
                    menuBean.setDrawableId(R.drawable.homemenu_swhpd);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003792",pagecode)){//数据查询
                    HomeMenuBean menuBean=new HomeMenuBean("数据\n查询", QueryMenuActivity.class.getName(),8);
                    menuBean.setDrawableId(R.drawable.homemenu_datasearch);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30003793",pagecode)){//系统设置
                    HomeMenuBean menuBean=new HomeMenuBean("系统\n设置", SettingActivity.class.getName(),10);
                    menuBean.setDrawableId(R.drawable.homemenu_setting);
                    menuData.add(menuBean);
                }
                if(TextUtils.equals("P30004484",pagecode)){//标签扫描
                    HomeMenuBean menuBean=new HomeMenuBean("标签\n扫描", WmsTagQueryActivity.class.getName(),2);
                    menuBean.setDrawableId(R.drawable.homemenu_scan);
                    menuData.add(menuBean);
                }else if(TextUtils.equals("P30004502",pagecode)){//库存
                    HomeMenuBean menuBean=new HomeMenuBean("库存\n标签", WmsTagStockListActivity.class.getName(),11);
                    menuBean.setDrawableId(R.drawable.homemenu_kcbq);
                    menuData.add(menuBean);
                }if(TextUtils.equals("P30004503",pagecode)){//标签补打
                    HomeMenuBean menuBean=new HomeMenuBean("标签\n补打",  WmsTagPrintAgainActivity.class.getName(),12);
                    // Reuses the icon of the pos 11 tile.
                    menuBean.setDrawableId(R.drawable.homemenu_kcbq);
                    menuData.add(menuBean);
                }
            }
        }

        // Orders by pos ascending: entries arriving as the pos 9, 4 and 1 tiles are shown as 1, 4,
        // 9, whatever their order in the Intent list.
        Collections.sort(menuData);
        menuAdapter=new GridAdapter(menuData);
        menuAdapter.bindToRecyclerView(rv_mainmenu);
        // Child clicks are used because convert registers the listener on the button inside each
        // cell, not on the cell itself.
        menuAdapter.setOnItemChildClickListener(this);
    }


    /**
     * recylerview 点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the sorted list, so getItem returns the tile the user actually sees.
        HomeMenuBean menuBean=menuAdapter.getItem(position);
        if(menuBean!=null){
            try {
                Class<?> forname = Class.forName(menuBean.getClassName());
                Intent intent=new Intent(this,forname);
                // The extra carries the adapter position, not pos: if only the pos 4 and pos 9
                // tiles exist, tapping the second one sends type 1.
                intent.putExtra("type",position);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here, so the default back handling never closes the activity;
        // only the dialog's OK button leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseDialog baseDialog=new BaseDialog(this,BaseDialog.TYPE_MESSAGEDIALOG,BaseDialog.TYPE_BTN_ALL);
            baseDialog.show();
            // The message is set after show, on the dialog that is already displayed.
            baseDialog.setDialogMessage(getResources().getString(R.string.confirm_logout));
            baseDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HankookLog.infonull();
                    HankookLog.info(LogTag,"退出程序！！！");
                    finish();
                    // After finish, System.exit(0) ends the whole application process, not just
                    // this activity.
                    System.exit(0);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders each HomeMenuBean into an item_rcylv_homemenu cell, whose homemenu_text button shows
     * both the label and the icon.
     */
    private class GridAdapter extends BaseQuickAdapter<HomeMenuBean,BaseViewHolder> {



        GridAdapter(ArrayList<HomeMenuBean> list) {
            super(R.layout.item_rcylv_homemenu,list);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeMenuBean item) {
            if(item!=null){
                Button homemenu_text = helper.getView(R.id.homemenu_text);
                // A bean without a menuName is hidden rather than drawn; every bean built in
                // initView sets one.
                if(item.getMenuName()!=null){
                    homemenu_text.setText(item.getMenuName());
                    // drawableId must name a real drawable; a bean left at the default 0 would
                    // make getDrawable throw Resources.NotFoundException.
                    Drawable drawable = getResources().getDrawable(item.getDrawableId());
                    int height=drawable.getIntrinsicHeight();
                    // setCompoundDrawables draws the drawable with the bounds it already has, so
                    // they are set to its intrinsic size first or the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), height);
                    homemenu_text.setCompoundDrawables(drawable, null, null, null);
                    // Registers the button for child clicks, which routes taps to onItemChildClick
                    // with the cell's adapter position.
                    helper.addOnClickListener(R.id.homemenu_text);
                }else{
                    homemenu_text.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Logs before the superclass tears down the activity.
        HankookLog.info(LogTag,"退出页面");
        super.onDestroy();
    }
}
