/*
 * Shows a progress dialog in the app's DialogStyle theme, using its own dialog_hankook layout on a
 * transparent, content-sized window.
 */
package com.telnovan.hkwms.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telnovan.hkwms.R;

public class HankookProgressDialog extends ProgressDialog {

    public HankookProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate so this layout replaces the one ProgressDialog sets up.
        init();
    }

    private void init() {
        // Neither Back nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_hankook);
        Window window = this.getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Applies the wrap-content size so the window shrinks to fit the layout.
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        }
    }

    @Override
    public void setMessage(CharSequence msg) {
        super.setMessage(msg);
    }

    @Override
    public void show() {
        super.show();
    }
}
