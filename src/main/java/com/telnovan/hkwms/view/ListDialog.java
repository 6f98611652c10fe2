/*
 * Shows a list of detail rows in a dialog: a header row, a ListView and a close button from the
 * dlg_listdialog layout. Each header string reads "label:width"; its label becomes one header cell
 * and its width that cell's layout weight, so the header columns share the dialog width in the
 * given proportions. The rows are the given maps, each drawn with the given item layout by a
 * SimpleAdapter that binds the value of keys[i] to the view ids[i]; a missing value shows as empty
 * text. The close button dismisses the dialog.
 */
package com.telnovan.hkwms.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;

import java.util.List;
import java.util.Map;

public class ListDialog extends AppCompatDialog {

    private int itemLayout;
    private int[] ids;
    private String[] headers;
    private List<Map<String, String>> dataList;
    private String[] keys;

    /**
     * Only stores the arguments; the views are built in onCreate, when the dialog is first shown.
     */
    public ListDialog(Context context, int itemLayout, int[] ids, String[] headers,
                      List<Map<String, String>> dataList, String[] keys) {
        super(context);
        this.itemLayout = itemLayout;
        this.ids = ids;
        this.headers = headers;
        this.dataList = dataList;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_listdialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            // The columns need the full screen width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        LinearLayout ll_listdlg_header = findViewById(R.id.ll_listdlg_header);
        for (String header : headers) {
            // "物品条码:250" gives the label 物品条码 with weight 250; without a number after the
            // last colon the cell gets weight 1.
            String label = header;
            float weight = 1;
            int index = header.lastIndexOf(':');
            if (index >= 0) {
                label = header.substring(0, index);
                try {
                    weight = Float.parseFloat(header.substring(index + 1).trim());
                } catch (NumberFormatException e) {
                    weight = 1;
                }
            }
            TextView tv_header = new TextView(getContext());
            tv_header.setText(label);
            tv_header.setGravity(Gravity.CENTER);
            ll_listdlg_header.addView(tv_header,
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }

        ListView lv_listdlg = findViewById(R.id.lv_listdlg);
        lv_listdlg.setAdapter(new SimpleAdapter(getContext(), dataList, itemLayout, keys, ids));

        Button btn_listdlg_close = findViewById(R.id.btn_listdlg_close);
        btn_listdlg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
