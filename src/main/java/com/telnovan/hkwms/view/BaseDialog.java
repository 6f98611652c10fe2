/*
 * Shows a titled dialog that holds either a message or a text field, with OK and optional Cancel
 * buttons from the dlg_basedialog layout. The content and button types are fixed by the
 * constructor and applied once in onCreate, and by default both buttons only hide the dialog. The
 * setters look views up in that layout, so they work only after the dialog has been created, for
 * example after show().
 */
package com.telnovan.hkwms.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovan.hkwms.R;

public class BaseDialog extends AppCompatDialog {

    public final static int TYPE_MESSAGEDIALOG = 1;
    public final static int TYPE_INPUTDIALOG = 2;

    public final static int TYPE_BTN_OK = 1;
    public final static int TYPE_BTN_ALL = 2;

    /**
     * Read only in onCreate, so the types must be chosen through the constructor; there is no
     * setter.
     */
    private int ContentType = TYPE_MESSAGEDIALOG;
    private int BtnType = TYPE_BTN_OK;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Keeps the default message content and sets only the button type.
     */
    public BaseDialog(Context context, int btn_type) {
        super(context);
        this.BtnType = btn_type;
    }

    public BaseDialog(Context context, int content_type, int btn_type) {
        super(context);

        this.ContentType = content_type;
        this.BtnType = btn_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_basedialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Shifts the dialog 60 pixels up from the centre.
            params.y = -60;
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        }

        // Any other content value leaves both views as the layout declares them.
        if (ContentType == TYPE_INPUTDIALOG) {
            findViewById(R.id.main_lay_et_input).setVisibility(View.VISIBLE);
            findViewById(R.id.main_lay_tv_msg).setVisibility(View.GONE);
        } else if (ContentType == TYPE_MESSAGEDIALOG) {
            findViewById(R.id.main_lay_et_input).setVisibility(View.GONE);
            findViewById(R.id.main_lay_tv_msg).setVisibility(View.VISIBLE);
        }

        // TYPE_BTN_ALL, or any other value, keeps Cancel visible.
        if (BtnType == TYPE_BTN_OK) {
            findViewById(R.id.main_lay_tv_cancel).setVisibility(View.GONE);
        }

        findViewById(R.id.main_lay_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses hide rather than dismiss, so the dialog and any entered text stay alive and
                // can be shown again.
                hide();
            }
        });

        findViewById(R.id.main_lay_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        // Replaces the default hide listener, so a custom listener must close the dialog itself.
        findViewById(R.id.main_lay_tv_ok).setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.main_lay_tv_cancel).setOnClickListener(listener);
    }

    public void setCancelBtnText(CharSequence text) {
        Button btn = (Button) findViewById(R.id.main_lay_tv_cancel);
        btn.setText(text);
    }

    public void setOkBtnText(CharSequence text) {
        Button btn = (Button) findViewById(R.id.main_lay_tv_ok);
        btn.setText(text);
    }

    public void setDialogTitle(CharSequence text) {
        TextView text_view = findViewById(R.id.main_lay_tv_tittle);
        text_view.setText(text);
    }

    public void setDialogMessage(CharSequence text) {
        TextView text_view = findViewById(R.id.main_lay_tv_msg);
        text_view.setText(text);
    }

    public String getInputMessage() {
        EditText edit_text = findViewById(R.id.main_lay_et_input);
        // Returns an empty string when nothing was typed.
        return edit_text.getText().toString();
    }

    public void setInputType(int type, String hint) {
        EditText edit_text = findViewById(R.id.main_lay_et_input);
        edit_text.setInputType(type);
        // The hint is written as real text, so getInputMessage returns it unless the user edits
        // it.
        edit_text.setText(hint);
    }
}
