/*
 * Shows a numeric keypad dialog that builds a code of up to six digits in tv_cllc, beside a
 * tv_lslc value the caller supplies. onCreate binds every key to this dialog's onClick, which
 * edits the digits. OK dismisses the dialog unless the caller replaces its listener, and the
 * caller reads the digits with getInputResult. All views are bound in onCreate, so the public
 * methods work only once the dialog has been created, for example after show().
 */
package com.telnovan.hkwms.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.hkwms.R;

public class InputCllcDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * tv_lslc is written only through setLslc; tv_cllc holds the digits being typed and is the
     * result.
     */
    private TextView tv_lslc;
    private TextView tv_cllc;

    private Button btn_number_1;
    private Button btn_number_2;
    private Button btn_number_3;

    private Button btn_number_4;
    private Button btn_number_5;
    private Button btn_number_6;

    private Button btn_number_7;
    private Button btn_number_8;
    private Button btn_number_9;

    private Button btn_number_clear;
    private Button btn_number_0;
    private Button btn_number_del;
    private Button btn_number_ok;

    public InputCllcDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_input_cllc);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Shifts the dialog 30 pixels up from the centre.
            params.y = -30;
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        }

        tv_lslc = findViewById(R.id.tv_lslc);
        tv_cllc = findViewById(R.id.tv_cllc);

        btn_number_1 = findViewById(R.id.btn_number_1);
        btn_number_2 = findViewById(R.id.btn_number_2);
        btn_number_3 = findViewById(R.id.btn_number_3);
        btn_number_4 = findViewById(R.id.btn_number_4);
        btn_number_5 = findViewById(R.id.btn_number_5);
        btn_number_6 = findViewById(R.id.btn_number_6);
        btn_number_7 = findViewById(R.id.btn_number_7);
        btn_number_8 = findViewById(R.id.btn_number_8);
        btn_number_9 = findViewById(R.id.btn_number_9);
        btn_number_0 = findViewById(R.id.btn_number_0);
        btn_number_clear = findViewById(R.id.btn_number_clear);
        btn_number_del = findViewById(R.id.btn_number_del);
        btn_number_ok = findViewById(R.id.btn_number_ok);

        // This default makes OK dismiss; setOnOkClickListener swaps it out, after which the new
        // listener must dismiss the dialog.
        btn_number_ok.setOnClickListener(this);
        btn_number_1.setOnClickListener(this);
        btn_number_2.setOnClickListener(this);
        btn_number_3.setOnClickListener(this);
        btn_number_4.setOnClickListener(this);
        btn_number_5.setOnClickListener(this);
        btn_number_6.setOnClickListener(this);
        btn_number_7.setOnClickListener(this);
        btn_number_8.setOnClickListener(this);
        btn_number_9.setOnClickListener(this);
        btn_number_0.setOnClickListener(this);
        btn_number_clear.setOnClickListener(this);
        btn_number_del.setOnClickListener(this);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        // Replaces this dialog as OK's listener, so the built-in dismiss no longer runs.
        btn_number_ok.setOnClickListener(listener);
    }

    /**
     * Returns the digits as typed, possibly empty; no minimum length is enforced here.
     */
    public String getInputResult() {
        return tv_cllc.getText().toString();
    }

    public void clearInputVal() {
        // Same effect as the clear key.
        tv_cllc.setText("");
    }

    public void setLslc(String val) {
        tv_lslc.setText(val);
    }

    @Override
    public void onClick(View view) {
        // Read once before the switch; the length checks below use this snapshot.
        String val = tv_cllc.getText().toString();
        switch(view.getId()) {
            case R.id.btn_number_0:
                // Zero is refused as the first digit, so no value starts with 0: on empty input
                // nothing happens, and after "1" it gives "10".
                if (!val.equals("") && val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "0");
                }
                break;
            case R.id.btn_number_1:
                // Each digit is appended only while fewer than six are present, so "123456"
                // ignores further keys.
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "1");
                }
                break;
            case R.id.btn_number_2:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "2");
                }
                break;
            case R.id.btn_number_3:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "3");
                }
                break;
            case R.id.btn_number_4:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "4");
                }
                break;
            case R.id.btn_number_5:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "5");
                }
                break;
            case R.id.btn_number_6:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "6");
                }
                break;
            case R.id.btn_number_7:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "7");
                }
                break;
            case R.id.btn_number_8:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "8");
                }
                break;
            case R.id.btn_number_9:
                if (val.length() < 6) {
                    tv_cllc.setText(tv_cllc.getText() + "9");
                }
                break;
            case R.id.btn_number_clear:
                // Empties the input without closing the dialog.
                tv_cllc.setText("");
                break;
            case R.id.btn_number_del:
                // Drops the last digit, so "123" becomes "12"; on empty input nothing changes.
                if (val.length() > 0) {
                    val = val.substring(0, val.length() - 1);
                }
                tv_cllc.setText(val);
                break;
            case R.id.btn_number_ok:
                // Reached only while this dialog is still OK's listener.
                dismiss();
                break;
        }
    }
}
