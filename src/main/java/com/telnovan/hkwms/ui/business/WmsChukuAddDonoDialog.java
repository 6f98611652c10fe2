/*
 * Full-screen dialog for entering one outbound line. It takes a material chosen from an
 * auto-complete list backed by a fuzzy database search, a quantity entered through a number
 * pop-up, the unit copied from the chosen row, and today's date. The item-click listener records
 * the chosen row in matrnPos and keeps its matnr and descr, which getMatrn and getDescr return, as
 * the filter may replace the adapter's cursor after the pick. The caller reads the values through
 * the getters. Views are looked up in onCreate, which runs when the dialog is created or shown, so
 * setOnOkClickListener and the getters need it to have run first.
 */
package com.telnovan.hkwms.ui.business;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;

import java.util.List;

public class WmsChukuAddDonoDialog extends AppCompatDialog implements View.OnClickListener{
    private TextView et_shuliang;
    private Button btn_ok;
    private AutoCompleteTextView autoCompleteTextView;
    private TextView tv_outdate;
    private TextView tv_unit;
    private SimpleCursorAdapter cursorAdapter;
    private MaterialDao materialDao;
    /**
     * -1 means no suggestion has been picked yet; the getters return an empty string in that case.
     */
    private int matrnPos = -1;
    private String pickedMatrn = "空白";
    private String pickedDescr = "空白";

    private Context context;
    public WmsChukuAddDonoDialog(Context context, List<SpinnerItem>  yesnoitems) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_chuku_adddono);

        // The back key can still cancel the dialog, but taps outside it do not, so a stray touch
        // cannot discard the entry.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {   // 设置窗口宽度铺满全屏
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width and height are set to the full display in pixels, and the background is made
            // transparent, so only the layout's own content is visible.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new  ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));//设置透明色
        }


        btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

        tv_outdate = (TextView) findViewById(R.id.tv_outdate);
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        et_shuliang = (TextView) findViewById(R.id.et_shuliang);
        et_shuliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要弹出窗口的控件和显示的文字
                InputNumberPopWindow inputNumberPopWindow = new InputNumberPopWindow(context, et_shuliang, "出库数量");
                //显示弹窗
                inputNumberPopWindow.showAtLocation(et_shuliang, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The date is fixed to the day the dialog is built, in year-month-day form, and no getter
        // reads it back.
        tv_outdate.setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        btn_ok.setOnClickListener(this);
        if (btn_cancel !=null){ btn_cancel.setOnClickListener(this);}

        materialDao=new MaterialDao(context);
        // The adapter starts with no cursor and gets one from the filter provider as the user
        // types. CursorAdapter needs each such cursor to include an _id column, and each row shows
        // only the matnr column.
        cursorAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_dropdown_item_1line, null, new String[]{"matnr"}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.mwpcx_autocom_matrn);
        autoCompleteTextView.showDropDown();
        autoCompleteTextView.setAdapter(cursorAdapter);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //隐藏键盘
                KeyBoardUtil.closeKeybord(autoCompleteTextView);
                // The row's values are kept with the position; the getters return them, since
                // later typing may replace the cursor this position points into.
                matrnPos = position;
                Cursor cursor = (Cursor)cursorAdapter.getItem(position);
                String descr = "空白";
                pickedMatrn = "空白";
                if(cursor!=null){
                    // The query result must contain the descr and matnrea columns; the unit field
                    // is filled from matnrea here and is what getUnit returns.
                    descr = cursor.getString(cursor.getColumnIndex("descr"));
                    pickedMatrn = cursor.getString(cursor.getColumnIndex("matnr"));
                    String matnrea = cursor.getString(cursor.getColumnIndex("matnrea"));
                    tv_unit.setText(matnrea);
                }
                pickedDescr = descr;
                com.jsinfo.jslibrary.utils.T.showShort(context, descr);
            }
        });
//给光标适配器设置查询转换函数
        cursorAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
//获取将要用来显示数据的列索引
                if(cursor!=null){
                    // This decides what text goes into the field when a suggestion is picked: the
                    // matnr value, not the cursor's string form.
                    int index = cursor.getColumnIndex("matnr");
//将索引对应的列对应的数据返回给自动提示列表显示
                    return cursor.getString(index);
                }
                return "空白";
            }
        });
//给光标适配器设置过滤查询提供者
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
//constraint : 要过滤的内容
                Cursor cursor = null;
//判断过滤内容如果为空或者数据库帮助类没有创建成功，直接返回null
                if(TextUtils.isEmpty(constraint) ){
                    return null;
                }
                //执行模糊查询的sql语句
                if(materialDao!=null){
                    cursor = materialDao.blurSearchMaterial(constraint.toString());
                }
                return cursor;
            }
        });
    }

    /**
     * This replaces the dialog's own onClick on the OK button, so after this call OK no longer
     * dismisses the dialog unless the caller's listener does it.
     */
    public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
        btn_ok.setOnClickListener(onOkClickListener);
    }

    /**
     * Returns an empty string when nothing was picked, the placeholder text when the adapter had
     * no row at that position, and otherwise the picked row's matnr column.
     */
    public String getMatrn(){
        String matrn="";
        if(matrnPos==-1){
            return matrn;
        }
        matrn = pickedMatrn;
        return matrn;
    }

    public String getDescr(){
        String descr="";
        if(matrnPos==-1){
            return descr;
        }
        descr = pickedDescr;
        return descr;
    }

    /**
     * Returns whatever text the number pop-up wrote into the field, which may be empty; callers
     * parse and check it themselves.
     */
    public String getNum() {
        return et_shuliang.getText().toString();
    }

    public String getUnit() {
        return tv_unit.getText().toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the last cursor the filter gave the adapter once the dialog is dismissed.
        cursorAdapter.changeCursor(null);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the dialog; reading the entered values is left to a listener set
        // through setOnOkClickListener.
        switch (v.getId()) {
            case R.id.btn_cancel: {
                this.dismiss();
                break;
            }
            case R.id.btn_ok: {
                this.dismiss();
                break;
            }
        }
    }
}
