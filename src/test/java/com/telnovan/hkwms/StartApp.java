package com.telnovan.hkwms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wmsserver.WmsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the manifest's LAUNCHER activity under Robolectric, as Android would, and
 * follows the screens it opens, printing which screen is in front and the texts it shows.
 * It first starts the WMS server stand-in (stubs/wmsserver) in this JVM on the port of the setting.
 * Settings: -Dwms.server=host:port (default 127.0.0.1:8091), -Dwms.deviceid=the device id
 * (Settings.Secure ANDROID_ID; default the seed's registered device), -Dwms.seed=the seed file.
 * Surefire does not run it by itself (see README for the command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("wms.server", "127.0.0.1:8091");
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        WmsServer wms = WmsServer.start(port, System.getProperty("wms.seed", "stubs/wmsserver/seed.json"));
        System.out.println("== server stand-in on " + wms.getHostPort());
        AppTestSupport.pointAppAt(server);
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.setDeviceId(System.getProperty("wms.deviceid", AppTestSupport.REGISTERED_DEVICE));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("== screen: " + cls.getSimpleName());
            long end = System.currentTimeMillis() + 5000;
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        printTexts("screen " + front.getClass().getSimpleName(), front.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("dialog", dialog.getWindow().getDecorView());
        }
        wms.stop();
    }

    private static void printTexts(String title, View root) {
        System.out.println("== in front: " + title);
        print(root);
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
