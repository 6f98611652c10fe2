package com.telnovan.hkwms;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.ui.app.MainActivity;
import com.telnovan.hkwms.ui.app.WelcomeActivity;
import com.telnovan.hkwms.ui.base.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import wmsserver.WmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: the server stand-in, where the app's requests go, and waiting on the main looper. */
public final class AppTestSupport {

    /** The seed's registered device, bound to user zhangwei, whose menu has all twelve tiles. */
    public static final String REGISTERED_DEVICE = "a1b2c3d4e5f60708";
    public static final long TIMEOUT = 10000;

    private AppTestSupport() {
    }

    /** Points every server address the app knows at hostPort (a loopback address). */
    public static void pointAppAt(String hostPort) {
        Constants.IP_3G = hostPort;
        Constants.IP_WIFI = hostPort;
        Constants.CONFIGIP = hostPort;
        Constants.setUrl(hostPort);
    }

    /** Starts the server stand-in from its seed on a free loopback port and points the app at it. */
    public static WmsServer startServer() throws IOException {
        WmsServer server = WmsServer.start(0, "stubs/wmsserver/seed.json");
        pointAppAt(server.getHostPort());
        return server;
    }

    /** The device id the app logs in with (Settings.Secure ANDROID_ID on API 29 and later). */
    public static void setDeviceId(String id) {
        // Android answers Settings.System reads of android_id from Settings.Secure; Robolectric keeps
        // the two apart, and the app reads it through Settings.System.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, id);
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, id);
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

    /**
     * Runs the main looper until the app has no request in flight and every reply has reached its
     * screen, so that what a screen sends as it opens is done before a test goes on.
     */
    public static void awaitRequests() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle(), TIMEOUT);
    }

    /**
     * Waits for the app to start an activity, checks its class, runs it as Android would and waits
     * for the requests it sends on opening.
     */
    public static <T extends Activity> T nextStarted(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, TIMEOUT);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next[0]).setup().get();
        awaitRequests();
        return screen;
    }

    /** Logs in to the home menu and taps the tile with the label, which opens the screen. */
    public static <T extends Activity> T openTile(String label, Class<T> screen) {
        RecyclerView grid = loginToHome().findViewById(R.id.rv_mainmenu);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 10000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            Button tile = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.homemenu_text);
            if (label.equals(tile.getText().toString())) {
                tile.performClick();
                return nextStarted(screen);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /**
     * Starts the app as a registered device: WelcomeActivity logs in by device id, MainActivity opens
     * and downloads the base data (warehouses, locations, materials) into the local tables.
     */
    public static MainActivity loginToHome() {
        setDeviceId(REGISTERED_DEVICE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainActivity main = nextStarted(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> new StockDao(app).queryTotalCount() > 0 && new MaterialDao(app).queryTotalCount() > 0, TIMEOUT);
        return main;
    }

    /**
     * With rows laid out, a search fails (no server); a tap where the first row was then opens
     * nothing and does not throw. The list screens of the other jobs share it.
     */
    public static void tapOldRowAfterFailedSearch(Activity screen, int button, ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        View row = list.getChildAt(0);
        assertNotNull(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        pointAppAt("127.0.0.1:1");
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        String failed = screen.getString(R.string.service_404);
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
        assertEquals(0, list.getAdapter().getCount());
    }
}
