package com.telnovan.hkwms;

import android.os.Looper;

import com.telnovan.hkwms.ui.base.Constants;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: where the app's requests go, and waiting for replies on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Points every server address the app knows at hostPort (a loopback address). */
    public static void pointAppAt(String hostPort) {
        Constants.IP_3G = hostPort;
        Constants.IP_WIFI = hostPort;
        Constants.CONFIGIP = hostPort;
        Constants.setUrl(hostPort);
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
