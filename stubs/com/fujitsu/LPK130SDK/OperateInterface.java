/*
 * Stand-in for the Fujitsu LPK130 Bluetooth label printer SDK's OperateInterface
 * (com.fujitsu.LPK130SDK), written from the app's calls in WmsTagStockActivity. There is no
 * printer: openDeivce reports "connecting", the device name and "connected" through the
 * Handler (what 1 = state in arg1, 2 connecting / 3 connected; what 4 = Bundle "device_name"),
 * and the page calls record what was printed in PRINTED_PAGES so that tests can read it back.
 * The meaning of the numeric style arguments is not known from the callers; they are not kept.
 */
package com.fujitsu.LPK130SDK;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OperateInterface {

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /** One printed label: the texts in the order they were set, and the last barcode drawn. */
    public static class Page {
        public final int width;
        public final int height;
        public final List<String> texts = new ArrayList<>();
        public String barcode;

        Page(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Every page printed (PrintPage while connected), oldest first, across all instances. */
    public static final List<Page> PRINTED_PAGES = Collections.synchronizedList(new ArrayList<Page>());

    private final Handler handler;
    private boolean connected;
    private Page page;

    public OperateInterface(Context context, Handler handler) {
        this.handler = handler;
    }

    public void openDeivce(BluetoothDevice device) {
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTING, -1).sendToTarget();
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // Without the Bluetooth permission the name is not readable; the address is used.
        }
        Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", name != null ? name : device.getAddress());
        msg.setData(bundle);
        handler.sendMessage(msg);
        connected = true;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, -1).sendToTarget();
    }

    public boolean isDeviceConnected() {
        return connected;
    }

    public void closeDeivce() {
        connected = false;
    }

    public void resumeService() {
    }

    public void CreatePage(int width, int height) {
        page = new Page(width, height);
    }

    public void Page_SetText(int x, int y, String text, int a, int b, int c, int d, int e) {
        if (page != null) {
            page.texts.add(text);
        }
    }

    public void Page_DrawBar(int x, int y, String text, int a, byte b, int c, int height) {
        if (page != null) {
            page.barcode = text;
        }
    }

    /** Prints the current page if the printer is connected; otherwise nothing is printed. */
    public void PrintPage(int a, int b) {
        if (page != null && connected) {
            PRINTED_PAGES.add(page);
        }
        page = null;
    }
}
