/*
 * Robolectric tests for the query screens, each run against a WmsServer started for that test. A
 * test opens a screen through home and the query menu, or builds it directly after logging in. It
 * sets the warehouse, month or material filters, presses search, and checks the list rows by their
 * visible texts. Where a row opens details, it also checks the rows of the ListDialog that a tap
 * opens. Layout is forced at 1080×1920, because list rows and menu buttons exist as child views
 * only after measure and layout. Taps are sent as down/up touch pairs so the screens' own touch
 * handling runs. Every test except the invitation test ends with failedSearchThenTapOldRow.
 */
package com.telnovan.hkwms.ui.business.sjcx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.business.QueryMenuActivity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.ui.business.WmsTiaozhengActivity;
import com.telnovan.hkwms.ui.business.WmsTuikuActivity;
import com.telnovan.hkwms.view.ListDialog;
import com.telnovan.hkwms.view.SpinnerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static com.telnovan.hkwms.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {

    /**
     * Replaced in setUp and stopped in tearDown for every test.
     */
    private WmsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inboundQueryListsTheDaysInboundAndItsBarcodes() {
        // The query menu button with this label opens the inbound query screen.
        WmsQueryRkcxActivity a = openFromMenu("入库查询", WmsQueryRkcxActivity.class);
        select(a, R.id.sp_changku, "W001");
        ((TextView) a.findViewById(R.id.et_cxyf)).setText("2024-03-03");
        // The month field takes a full date here, and the search must show exactly one row.
        ListView list = search(a, 1);
        // containsAll is used, so the row may show other texts as well.
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("RM-CB330", "100", "2")));
        select(a, R.id.sp_changku, "W002"); // the row's details still come from the search's warehouse
        tapRow(list, 0);
        // The details list the barcodes of W001's inbound on that day, not W002's.
        assertEquals(Arrays.asList("1000000201", "1000000202"), detailColumn("barcode"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void outboundQueryListsTheDaysShipmentsAndTheirBarcodes() {
        WmsQueryCkcxActivity a = openFromMenu("移库查询", WmsQueryCkcxActivity.class);
        select(a, R.id.sp_changku, "W003");
        ((TextView) a.findViewById(R.id.et_cxyf)).setText("2024-02-20");
        ListView list = search(a, 1);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("PK-BAG01", "200", "4")));
        select(a, R.id.sp_changku, "W001"); // the row's details still come from the search's warehouse
        tapRow(list, 0);
        assertEquals(Arrays.asList("1000000501", "1000000502", "1000000503", "1000000504"), detailColumn("barcode"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void stockQueryListsStockOfAPickedMaterialAtALocation() {
        WmsQueryKccxActivity a = openFromMenu("库存查询", WmsQueryKccxActivity.class);
        select(a, R.id.sp_changku, "W001");
        select(a, R.id.sp_kuwei, "A01-02");
        // Typing a prefix and taking the first suggestion must yield RM-SW100.
        pickMaterial(a, "RM-SW", "RM-SW100");
        ListView list = search(a, 1);
        // Exact equality checks every visible text in order, so adding or hiding a field in the
        // row breaks this.
        assertEquals(Arrays.asList("RM-SW100", "A区01排02位", "120KG", "4"), rowTexts(list, 0));
        select(a, R.id.sp_changku, "W002"); // the row's details still come from its own warehouse
        tapRow(list, 0);
        assertEquals(Arrays.asList("1000000401", "1000000402", "1000000403", "1000000404"), detailColumn("barcode"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void stocktakeQueryListsTheMonthsCountsAndTheirBarcodes() {
        WmsQueryKcpdActivity a = openFromMenu("盘库查询", WmsQueryKcpdActivity.class);
        select(a, R.id.sp_changku, "W001");
        ((TextView) a.findViewById(R.id.et_cxyf)).setText("2024-03");
        ListView list = search(a, 1);
        assertTrue(rowTexts(list, 0).contains("PD20240320001"));
        tapRow(list, 0);
        // The detail key here is the location column, one entry per counted barcode.
        assertEquals(Arrays.asList("A区01排02位", "A区01排02位", "A区01排01位"), detailColumn("wmsIdSitecd"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void goodsQueryListsAPickedMaterialsStockAndItsBarcodes() {
        WmsQueryBusinfoActivity a = openFromMenu("物品查询", WmsQueryBusinfoActivity.class);
        select(a, R.id.sp_changku, "W002");
        pickMaterial(a, "SP-BRG", "SP-BRG62");
        ListView list = search(a, 1);
        assertEquals(Arrays.asList("SP-BRG62", "轴承6205", "100"), rowTexts(list, 0));
        select(a, R.id.sp_changku, "W001"); // the row's details still come from the search's warehouse
        tapRow(list, 0);
        List<String> rows = new ArrayList<>();
        // Four fields per detail row are joined into one string so a single assertion checks them
        // together.
        for (Map<?, ?> m : detailRows()) {
            rows.add(m.get("tireposition") + " " + m.get("barcode") + " " + m.get("stockflag") + " " + m.get("cradate"));
        }
        assertEquals(5, rows.size());
        assertEquals("B01-01 1000000601 入库 2024-02-21", rows.get(0));
        // With the box cleared the old pick no longer filters: all of W001's materials are listed.
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) a.findViewById(R.id.wpcx_autocom_matrn)).setText("");
        // Without a material filter, W001 shows two rows.
        search(a, 2);
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void periodEndReportGivesOpeningInOutAndClosingOfTheMonth() {
        WmsQueryQmbbActivity a = openFromMenu("期末查询", WmsQueryQmbbActivity.class);
        select(a, R.id.sp_changku, "W003");
        pickMaterial(a, "PK-BAG", "PK-BAG01");
        ((TextView) a.findViewById(R.id.et_cxyf)).setText("2024-02");
        ListView list = search(a, 1);
        // The month balances: opening 0 + in 300 - out 200 = closing 100.
        assertEquals(Arrays.asList("PK-BAG01", "0", "300", "200", "100"), rowTexts(list, 0));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void adjustmentQueryFromTheReturnScreenListsTheMonthsMoves() {
        Activity home = AppTestSupport.loginToHome();
        // The month's move is made by the app's own adjustment job.
        WmsTiaozhengActivity tz = Robolectric.buildActivity(WmsTiaozhengActivity.class).setup().get();
        // The adjustment moves tag 1000000401 within W001 to A01-01, so the current month holds a
        // move to query.
        select(tz, R.id.sp_changku, "W001");
        select(tz, R.id.sp_kuwei, "A01-01");
        ((EditText) tz.findViewById(R.id.et_barcode_scan)).setText("1000000401");
        ListView moved = tz.findViewById(R.id.lv_scanlist);
        // The adapter can still be null right after setup, hence the null check.
        idleUntil(() -> moved.getAdapter() != null && moved.getAdapter().getCount() == 1, TIMEOUT);
        // home is still the activity from login, and its menu opens the return screen.
        clickIn(home.findViewById(R.id.rv_mainmenu), "移库\n取消");
        // The return screen's quick button leads to the adjustment query.
        nextStarted(WmsTuikuActivity.class).findViewById(R.id.btn_quick1).performClick();
        WmsQueryTzcxActivity a = nextStarted(WmsQueryTzcxActivity.class);
        select(a, R.id.sp_changku, "W001");
        ((TextView) a.findViewById(R.id.et_cxyf)).setText(DateUtil.getFormatTime("yyyy-MM"));
        // The current month is queried because the move was made just now.
        ListView list = search(a, 1);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("RM-SW100", "30")));
        select(a, R.id.sp_changku, "W002"); // the row's details still come from the search's warehouse
        tapRow(list, 0);
        Map<?, ?> row = detailRows().get(0);
        // The detail's date is today's, matching the move made above.
        assertEquals("1000000401 " + DateUtil.getFormatTime("yyyy-MM-dd"), row.get("barcode") + " " + row.get("cradate"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void tyreHistoryListsTheMovementsOfTheScannedTag() {
        AppTestSupport.loginToHome();
        WmsQueryLtcxActivity a = Robolectric.buildActivity(WmsQueryLtcxActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.tv_rfid)).setText("1000000501");
        // The scanned tag has two movements, one per row.
        ListView list = search(a, 2);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("PK-BAG01", "入库")));
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("W003", "C01-01"))); // a warehouse move, no vehicle
        // The second row is the tag's shipment.
        assertTrue(rowTexts(list, 1).contains("出库"));
        failedSearchThenTapOldRow(a, list);
    }

    @Test
    public void monthlyQueryListsTheMonthsOutboundPerMaterial() {
        AppTestSupport.loginToHome();
        // The controller is kept so the screen can be paused and resumed mid-search.
        ActivityController<WmsQueryYbpjlcActivity> screen = Robolectric.buildActivity(WmsQueryYbpjlcActivity.class).setup();
        WmsQueryYbpjlcActivity a = screen.get();
        ((TextView) a.findViewById(R.id.et_cxyf)).setText("2024-02");
        ListView list = search(a, 1);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("PK-BAG01", "200")));
        failedSearchThenTapOldRow(a, list);
        // A search cancelled by leaving the screen leaves no progress dialog on it when it is back.
        a.findViewById(R.id.sjcx_btn_search).performClick();
        // The progress dialog shown by the search is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        screen.pause().resume();
        // A second of looper time lets any delayed dismissal run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }

    @Test
    public void invitationScreensOpenWithTheirTitlesAndRkyqsMonthStepsAndPicks() {
        WmsQueryYKYQActivity y = Robolectric.buildActivity(WmsQueryYKYQActivity.class).setup().get();
        assertEquals("移库邀请查询", ((TextView) y.findViewById(R.id.bottom_tv_tittle)).getText().toString());
        WmsQueryRKYQActivity a = Robolectric.buildActivity(WmsQueryRKYQActivity.class).setup().get();
        assertEquals("入库邀请查询", ((TextView) a.findViewById(R.id.bottom_tv_tittle)).getText().toString());
        TextView month = a.findViewById(R.id.et_cxyf);
        // Width and padding are only known after layout, and the touch positions below are
        // computed from them.
        layout(month);
        month.setText("2024-03");
        // A touch just inside the left padding steps back one month: 2024-03 becomes 2024-02.
        touch(month, month.getPaddingLeft() + 2);
        assertEquals("2024-02", month.getText().toString());
        touch(month, month.getWidth() - month.getPaddingRight() - 2);
        // Two touches near the right edge step forward twice: 2024-02, then 2024-03, then 2024-04.
        touch(month, month.getWidth() - month.getPaddingRight() - 2);
        assertEquals("2024-04", month.getText().toString());
        // A touch in the middle opens a dialog with number pickers.
        touch(month, month.getWidth() / 2);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, pickers);
        // The first picker is the year and the second the month; month value 11 shows as 11, so
        // months are one-based here.
        pickers.get(0).setValue(2023);
        pickers.get(1).setValue(11);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's result reach the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023-11", month.getText().toString());
    }

    // ---- helpers ----

    /** Home, the 数据查询 tile, then the query menu's button with the label. */
    private static <T extends Activity> T openFromMenu(String label, Class<T> cls) {
        // The screen is always reached from a fresh login to home.
        Activity home = AppTestSupport.loginToHome();
        clickIn(home.findViewById(R.id.rv_mainmenu), "数据\n查询");
        QueryMenuActivity menu = nextStarted(QueryMenuActivity.class);
        clickIn(menu.findViewById(R.id.rv_querymenu), label);
        return nextStarted(cls);
    }

    private static void clickIn(RecyclerView grid, String label) {
        // Measuring and laying out the grid makes the RecyclerView create its item views; only
        // those laid out in 1920 px are searched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button b = grid.getChildAt(i).findViewById(R.id.homemenu_text);
            // Labels are compared in full, including the line break inside the tile labels.
            if (label.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        // Fails the test when no laid-out button carries the label.
        throw new AssertionError("no button " + label);
    }

    /** Selects the spinner entry with the code, as a pick from its list does. */
    private static void select(Activity a, int spinnerId, String code) {
        // Unlike TransferJobsTest's pick, this does not wait, so the spinner must already hold its
        // entries.
        Spinner sp = a.findViewById(spinnerId);
        for (int i = 0; i < sp.getCount(); i++) {
            if (code.equals(((SpinnerItem) sp.getItemAtPosition(i)).getCode())) {
                sp.setSelection(i);
                // The layout pass lets the spinner report the new selection, and idling runs the
                // listener it posts.
                layout(sp);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + code + " in spinner");
    }

    /** Types into the material box and taps the first suggestion in its drop-down. */
    private static void pickMaterial(Activity a, String typed, String expected) {
        AutoCompleteTextView box = a.findViewById(R.id.wpcx_autocom_matrn);
        // Focus is requested because an AutoCompleteTextView filters and shows its drop-down only
        // when focused.
        box.requestFocus();
        box.setText(typed);
        idleUntil(() -> box.getAdapter().getCount() > 0, TIMEOUT);
        // The drop-down is forced open if filtering did not show it.
        if (!box.isPopupShowing()) {
            box.showDropDown();
        }
        List<ListView> lists = new ArrayList<>();
        // The first ListView inside the latest popup is taken as the suggestion list.
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, lists);
        ListView drop = lists.get(0);
        drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, drop.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first suggestion must be the expected material, or the test fails here.
        assertEquals(expected, box.getText().toString());
    }

    /** Taps 查询 and waits for the rows. */
    private static ListView search(Activity a, int rows) {
        // Rows are counted as laid-out child views, not adapter entries, so this also checks that
        // layout produced them.
        ListView list = a.findViewById(R.id.sjcx_lv_datalist);
        a.findViewById(R.id.sjcx_btn_search).performClick();
        // Waits for a non-empty adapter, so a search with no results times out here.
        idleUntil(() -> list.getAdapter().getCount() > 0, TIMEOUT);
        layout(list);
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private static void layout(View v) {
        // The whole window is laid out, so views outside v also get sizes and positions.
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of the row's visible TextViews, in layout order. */
    private static List<String> rowTexts(ListView list, int row) {
        // Rows are read from child views, so only rows on screen after layout can be used.
        List<TextView> views = new ArrayList<>();
        collect(list.getChildAt(row), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            // Hidden views are skipped, so the list holds only what a user sees.
            if (v.isShown()) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    private static <V> void collect(View v, Class<V> cls, List<V> out) {
        // The walk is depth-first with each parent before its children, which gives layout order.
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** A finger down and up at x in the middle of the view's height, as the screen gets it. */
    private static void touch(View v, float x) {
        // Touches at half the height, so only x decides where on the field the touch lands.
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the delayed tap and click handlers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tapRow(ListView list, int row) {
        View child = list.getChildAt(row);
        // The child's left and top are in list coordinates, so the event hits the row's centre.
        tapAt(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    private static void tapAt(ListView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Up follows down by 50 ms, which keeps the touch a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The rows of the ListDialog the last tap opened. */
    private static List<Map<?, ?>> detailRows() {
        // Waits because the dialog may open only after a server reply.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ListDialog, TIMEOUT);
        // Each detail item is taken to be a Map, and the cast fails otherwise.
        Adapter adapter = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listdlg)).getAdapter();
        List<Map<?, ?>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((Map<?, ?>) adapter.getItem(i));
        }
        return out;
    }

    private static List<String> detailColumn(String key) {
        List<String> out = new ArrayList<>();
        for (Map<?, ?> m : detailRows()) {
            // String.valueOf turns a missing key into the text null instead of throwing.
            out.add(String.valueOf(m.get(key)));
        }
        return out;
    }

    /** With the server gone a search fails; a tap on a row still shown must not crash the screen. */
    private static void failedSearchThenTapOldRow(Activity a, ListView list) {
        // Dismissing an open detail dialog lets the later tap reach the list.
        Dialog detail = ShadowDialog.getLatestDialog();
        if (detail != null) {
            detail.dismiss();
        }
        View row = list.getChildAt(0);
        // The row's centre is saved before the failing search, because the list may lose its rows.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The app is pointed at port 1 on the loopback address, where the search fails.
        AppTestSupport.pointAppAt("127.0.0.1:1");
        // Resetting toasts keeps an older toast with the same text from satisfying the wait.
        ShadowToast.reset();
        a.findViewById(R.id.sjcx_btn_search).performClick();
        String msg = a.getString(R.string.service_404);
        idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        tapAt(list, x, y);
        layout(list);
        // After the failed search and the tap, the list lays out with no rows.
        assertEquals(0, list.getChildCount());
    }
}
