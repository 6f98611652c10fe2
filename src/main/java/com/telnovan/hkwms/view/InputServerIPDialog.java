/*
 * Asks for the server address as "host:port" in one text field of the dlg_input_serverip layout,
 * with OK and Cancel buttons. setOldIP puts the current address in the field for editing, and
 * getInputResult gives the trimmed text, or null when it is not a host followed by a numeric port.
 * Cancel dismisses the dialog and OK does nothing until the caller sets its listener, which then
 * closes the dialog itself. All views are bound in onCreate, so the public methods work only once
 * the dialog has been created, for example after show().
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
import android.widget.EditText;

import com.telnovan.hkwms.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputServerIPDialog extends AppCompatDialog {

    /**
     * A host name or IPv4 address, a colon, and one to five digits; for example
     * "192.168.1.10:8091" or "wms.local:80".
     */
    private static final Pattern SERVER_ADDRESS = Pattern.compile("^[A-Za-z0-9.\\-]+:(\\d{1,5})$");

    private EditText et_serverip;
    private Button btn_serverip_ok;
    private Button btn_serverip_cancel;

    public InputServerIPDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_input_serverip);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Shifts the dialog 60 pixels up from the centre, like BaseDialog.
            params.y = -60;
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        }

        et_serverip = findViewById(R.id.et_serverip);
        btn_serverip_ok = findViewById(R.id.btn_serverip_ok);
        btn_serverip_cancel = findViewById(R.id.btn_serverip_cancel);

        // setOnCancelClickListener replaces this default, after which the new listener must
        // dismiss the dialog.
        btn_serverip_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        btn_serverip_ok.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        btn_serverip_cancel.setOnClickListener(listener);
    }

    public void setOldIP(String ip) {
        et_serverip.setText(ip);
        // The cursor goes to the end so the user can edit the port straight away.
        et_serverip.setSelection(et_serverip.getText().length());
    }

    /**
     * Returns the trimmed "host:port" text, or null when the host is missing, the port is not a
     * number from 1 to 65535, or there is anything else such as a scheme or a path.
     */
    public String getInputResult() {
        String text = et_serverip.getText().toString().trim();
        Matcher matcher = SERVER_ADDRESS.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        int port = Integer.parseInt(matcher.group(1));
        if (port < 1 || port > 65535) {
            return null;
        }
        return text;
    }
}
