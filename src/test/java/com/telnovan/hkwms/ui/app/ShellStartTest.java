package com.telnovan.hkwms.ui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void pointAtLoopback() {
        // Nothing listens on port 1: no request leaves this machine.
        AppTestSupport.pointAppAt("127.0.0.1:1");
    }

    @Test
    public void launcherIntentStartsWelcomeActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same intent Android uses to launch the app, so the test follows the manifest's
        // LAUNCHER entry rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertTrue(activity instanceof WelcomeActivity);
    }

    @Test
    public void mainActivityShowsTheGivenTilesInPosOrder() {
        // Each menu needs only its "pagecd" code; the screen looks up each tile's label from the
        // code.
        ArrayList<HashMap<String, Object>> menus = new ArrayList<>();
        for (String code : new String[] {"P30003792", "P30003785"}) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("pagecd", code);
            menus.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // ArrayList and HashMap are Serializable, so the list can travel as an intent extra the
        // way a login would pass it.
        intent.putExtra("menus", menus);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_mainmenu);
        // Without measure and layout the RecyclerView has no child views, and getChildAt would
        // return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Only the two given codes appear as tiles, and each label is split over two lines by
        // "\n".
        assertEquals(2, grid.getAdapter().getItemCount());
        Button first = grid.getChildAt(0).findViewById(R.id.homemenu_text);
        Button second = grid.getChildAt(1).findViewById(R.id.homemenu_text);
        assertEquals("入库\n操作", first.getText().toString());
        assertEquals("数据\n查询", second.getText().toString());
    }
}
