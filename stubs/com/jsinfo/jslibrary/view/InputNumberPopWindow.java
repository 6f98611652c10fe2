/*
 * Stand-in for the private library com.jsinfo.jslibrary (InputNumberPopWindow), written from the
 * app's calls: a number pad (title, digits 0-9, ".", 删除, 清空, 确定) built in code and shown in a
 * PopupWindow. Each key updates the target TextView at once, starting from the target's current
 * text. OK dismisses the window, or, when a listener was given, calls that listener instead (the
 * target already holds the digits; the listener dismisses the window itself).
 * It holds the PopupWindow rather than extending it and offers only showAtLocation(View, ...) and
 * dismiss(): the callers pass findViewById(...) to showAtLocation, which against API 26+ would be
 * ambiguous with PopupWindow's showAtLocation(IBinder, ...).
 */
package com.jsinfo.jslibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class InputNumberPopWindow {

    private static final String KEY_DELETE = "删除";
    private static final String KEY_CLEAR = "清空";
    private static final String KEY_OK = "确定";

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {".", "0", KEY_DELETE},
            {KEY_CLEAR, KEY_OK}
    };

    private final PopupWindow window;
    private final TextView target;
    private final View.OnClickListener okListener;

    public InputNumberPopWindow(Context context, TextView target, String title) {
        this(context, target, title, null);
    }

    public InputNumberPopWindow(Context context, TextView target, String title,
                                View.OnClickListener okListener) {
        this.target = target;
        this.okListener = okListener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setPadding(0, 16, 0, 16);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                button.setOnClickListener(keyListener);
                rowLayout.addView(button, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(rowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = (String) v.getTag();
            String text = target.getText() == null ? "" : target.getText().toString();
            if (KEY_OK.equals(key)) {
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    dismiss();
                }
                return;
            }
            if (KEY_DELETE.equals(key)) {
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }
            } else if (KEY_CLEAR.equals(key)) {
                text = "";
            } else if (!".".equals(key) || !text.contains(".")) {
                text = text + key;
            }
            target.setText(text);
        }
    };
}
