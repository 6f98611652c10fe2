/*
 * Robolectric tests for stocktaking, factory delivery confirmation, the data-query menu and the
 * home grid adapters. Stocktake tests open the screen from its home tile, pick W001, start a
 * count, scan barcodes and compare the list with the open Stocktake batch in the server's Store.
 * Factory tests search March 2024, open a delivery by its number, confirm its barcodes and save. A
 * server is started before every test and stopped after it. The helpers lay out RecyclerView grids
 * to click a cell by its text, wait for the next started activity and look up list rows by
 * delivery number.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.app.MainActivity;
import com.telnovan.hkwms.ui.business.adapter.GridLabelAdapter;
import com.telnovan.hkwms.ui.business.adapter.GridMenuAdapter;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListBean;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryBusinfoActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryCkcxActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryKccxActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryKcpdActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryQmbbActivity;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryRkcxActivity;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.GridMenu;
import com.telnovan.hkwms.view.Gridlabel;
import com.telnovan.hkwms.view.SpinnerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wmsserver.Store;
import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so screens, dialogs and toasts work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StocktakeFactoryJobsTest {

    /**
     * A new server per test; tests read its Store under the Store's lock.
     */
    private WmsServer server;
    /**
     * Used to build intents and to read which activity was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    /** Lays out a grid of Button cells and clicks the one with the given text. */
    private static void clickCell(RecyclerView grid, int buttonId, String text) {
        // Without a measure and layout the RecyclerView has no child views, so there would be
        // nothing to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        // Cells are matched on their button text, newlines included, as on the home tiles.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button b = grid.getChildAt(i).findViewById(buttonId);
            if (text.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        // No child carries that text, so the test fails with the text that was sought.
        throw new AssertionError("no cell " + text);
    }

    private static String nextStartedClass(Application app) {
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // Polls until an activity has been started, then returns that activity's class name.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, TIMEOUT);
        return next[0].getComponent().getClassName();
    }

    private static void scan(EditText et, String barcode) {
        // Setting the text is how a scan reaches the screen in these tests.
        et.setText(barcode);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private WmsKcpdActivity openStocktake() {
        MainActivity main = AppTestSupport.loginToHome();
        // The stocktake tile text holds a newline, like the other home tiles.
        clickCell(main.findViewById(R.id.rv_mainmenu), R.id.homemenu_text, "仓库\n盘点");
        return AppTestSupport.nextStarted(WmsKcpdActivity.class);
    }

    /** Picks W001 and starts a count; returns the scan field. */
    private EditText startCount(WmsKcpdActivity kcpd) {
        Spinner changku = kcpd.findViewById(R.id.ltrk_sp_changku);
        // Selects the spinner item coded W001; with no match the default selection stays.
        for (int i = 0; i < changku.getCount(); i++) {
            if ("W001".equals(((SpinnerItem) changku.getItemAtPosition(i)).getCode())) {
                changku.setSelection(i);
            }
        }
        kcpd.findViewById(R.id.btn_startscan).performClick();
        View scanArea = kcpd.findViewById(R.id.ll_barcode);
        // The scan area becomes visible once the count has started, so scanning before that would
        // be lost.
        idleUntil(() -> scanArea.getVisibility() == View.VISIBLE, TIMEOUT);
        return kcpd.findViewById(R.id.et_barcode_scan);
    }

    private Store.Stocktake openBatch() {
        // Returns the first batch whose status is open, or null if there is none, reading the list
        // under the Store's lock.
        synchronized (server.getStore()) {
            for (Store.Stocktake s : server.getStore().stocktakes) {
                if ("open".equals(s.status)) return s;
            }
        }
        return null;
    }

    private static ListView searchFactoryList(WmsFactoryConfirmActivity list) {
        // Waiting for the empty reply of the automatic search first keeps its toast and rows from
        // mixing with the March search below.
        idleUntil(() -> "暂无数据!".equals(toast()), TIMEOUT); // onResume's search of this month
        ((TextView) list.findViewById(R.id.tv_outdate_begin)).setText("2024-03-01");
        ((TextView) list.findViewById(R.id.tv_outdate_end)).setText("2024-03-31");
        list.findViewById(R.id.btn_search).performClick();
        ListView lv = list.findViewById(R.id.gcqr_lv_datalist);
        // The March search must show at least one delivery before the list is returned.
        idleUntil(() -> lv.getAdapter().getCount() > 0, TIMEOUT);
        return lv;
    }

    private WmsFactoryConfirmActivity openFactoryList() {
        AppTestSupport.loginToHome();
        // The list screen is built directly after logging in, not through a tile.
        return Robolectric.buildActivity(WmsFactoryConfirmActivity.class,
                new Intent(app, WmsFactoryConfirmActivity.class)).setup().get();
    }

    private static String deyCd(ListView lv, int position) {
        // Reads the delivery number (dono) of the row at that position.
        return ((com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean) lv.getAdapter().getItem(position)).getDono();
    }

    private static int rowOf(ListView lv, String deycd) {
        // Position of the row with that delivery number, or -1 if none matches.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (deycd.equals(deyCd(lv, i))) return i;
        }
        return -1;
    }

    // ---- 1 stocktaking ----

    @Test
    public void stocktakeFromHomeTileCountsScansAndClosesBatch() {
        WmsKcpdActivity kcpd = openStocktake();
        EditText et = startCount(kcpd);
        // Starting a count opens a server batch for the chosen warehouse.
        Store.Stocktake batch = openBatch();
        assertNotNull(batch);
        assertEquals("W001", batch.whcd);

        ListView lv = kcpd.findViewById(R.id.lv_scanlist);
        scan(et, "1000000201");
        idleUntil(() -> lv.getAdapter().getCount() == 1, TIMEOUT);
        // 1000000202 joins the first row: 50 from 1000000201 plus 50 gives 100 in one row.
        scan(et, "1000000202");
        idleUntil(() -> "100".equals(((WmsScanResultListBean) lv.getAdapter().getItem(0)).getNumber()), TIMEOUT);
        scan(et, "1000000401");
        // 1000000401 makes a second row, with quantity 30.
        idleUntil(() -> lv.getAdapter().getCount() == 2, TIMEOUT);
        WmsScanResultListBean second = (WmsScanResultListBean) lv.getAdapter().getItem(1);
        assertEquals("钢丝帘线", second.getDescr());
        assertEquals("30", second.getNumber());
        assertEquals("1000000401", ((TextView) kcpd.findViewById(R.id.tv_barcode)).getText().toString());
        synchronized (server.getStore()) {
            // The server keeps one row per barcode: 3 rows, while the screen shows 2 merged rows.
            assertEquals(3, batch.rows.size());
            assertEquals("A01-02", batch.rows.get(2).lccd);
        }

        // Upload closes the batch, and the dialog shows the server's summary.
        kcpd.findViewById(R.id.btn_upload).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog, TIMEOUT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(batch.summary, ((TextView) dialog.findViewById(R.id.main_lay_tv_msg)).getText().toString());
        synchronized (server.getStore()) {
            assertEquals("closed", batch.status);
            assertTrue(batch.summary.contains("盘点条码3个"));
        }
        // After upload the scan area hides, upload is disabled and the list empties, ready for a
        // new count.
        assertEquals(View.GONE, kcpd.findViewById(R.id.ll_barcode).getVisibility());
        assertFalse(kcpd.findViewById(R.id.btn_upload).isEnabled());
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void stocktakeRefusesRepeatsCountedAndUnknownBarcodes() {
        WmsKcpdActivity kcpd = openStocktake();
        EditText et = startCount(kcpd);
        ListView lv = kcpd.findViewById(R.id.lv_scanlist);
        scan(et, "1000000201");
        idleUntil(() -> lv.getAdapter().getCount() == 1, TIMEOUT);

        // the same code again: the screen refuses it, nothing is sent
        scan(et, "1000000201");
        // A repeat of the last barcode is refused by the screen itself, so the toast is there at
        // once.
        assertEquals("与上条条码重复！", toast());
        // A, B, A: the server refuses the second A
        scan(et, "9999999999");
        idleUntil(() -> "9999999999 条码不存在！".equals(toast()), TIMEOUT);
        ShadowToast.reset(); // a refused code may be scanned again
        scan(et, "9999999999");
        // The same unknown code, scanned again after the reset, is refused by the server a second
        // time.
        idleUntil(() -> "9999999999 条码不存在！".equals(toast()), TIMEOUT);
        scan(et, "1000000201");
        // 1000000201 after another barcode passes the screen's check and is refused by the server
        // as already counted.
        idleUntil(() -> "1000000201 条码已盘点！".equals(toast()), TIMEOUT);
        assertEquals(1, lv.getAdapter().getCount());
        // The first row keeps its quantity of 50 and the server batch keeps one row.
        assertEquals("50", ((WmsScanResultListBean) lv.getAdapter().getItem(0)).getNumber());
        synchronized (server.getStore()) {
            assertEquals(1, openBatch().rows.size());
        }
        // 重新盘点 empties the list for a new batch, which counts 1000000201 again.
        kcpd.findViewById(R.id.btn_startscan).performClick();
        // Restarting empties the list for a new batch.
        idleUntil(() -> lv.getAdapter().getCount() == 0, TIMEOUT);
        scan(et, "1000000401");
        idleUntil(() -> lv.getAdapter().getCount() == 1, TIMEOUT);
        scan(et, "1000000201");
        // In the new batch 1000000201 is accepted again, as a second row.
        idleUntil(() -> lv.getAdapter().getCount() == 2, TIMEOUT);
    }

    @Test
    public void searchHistoryButtonOpensStocktakeHistory() {
        WmsKcpdActivity kcpd = openStocktake();
        kcpd.findViewById(R.id.btn_searchhis).performClick();
        // The history button starts the stocktake query screen.
        assertEquals(WmsQueryKcpdActivity.class.getName(), nextStartedClass(app));
    }

    // ---- 2 factory confirmation ----

    @Test
    public void factoryConfirmationConfirmsBarcodesAndClosesDelivery() {
        WmsFactoryConfirmActivity list = openFactoryList();
        ListView lv = searchFactoryList(list);
        // The March search finds two deliveries.
        assertEquals(2, lv.getAdapter().getCount());
        // Tapping by delivery number keeps the test independent of row order.
        shadowOf(lv).performItemClick(rowOf(lv, "FD24030001"));
        WmsFactoryDetailActivity detail = AppTestSupport.nextStarted(WmsFactoryDetailActivity.class);
        assertEquals("FD24030001", ((TextView) detail.findViewById(R.id.tv_pono)).getText().toString());
        assertEquals("包装袋", ((TextView) detail.findViewById(R.id.tv_wpmc)).getText().toString());

        EditText et = detail.findViewById(R.id.et_barcode_scan);
        TextView finished = detail.findViewById(R.id.tv_num_finish);
        TextView tagcou = detail.findViewById(R.id.tv_num_tagcou);
        scan(et, "1000000501");
        // Each confirmed barcode adds 50: after two scans, 100 confirmed over 2 labels.
        idleUntil(() -> "50".equals(finished.getText().toString()), TIMEOUT);
        scan(et, "1000000502");
        idleUntil(() -> "100".equals(finished.getText().toString()), TIMEOUT);
        assertEquals("2", tagcou.getText().toString());
        scan(et, "1000000501"); // already confirmed
        ListView errors = detail.findViewById(R.id.lv_scanlist);
        // A barcode already confirmed adds an error row instead of quantity.
        idleUntil(() -> errors.getAdapter().getCount() == 1, TIMEOUT);
        assertEquals("条码已确认！", ((WmsScanMessageBean) errors.getAdapter().getItem(0)).getMsg());
        assertEquals("100", finished.getText().toString());

        detail.findViewById(R.id.ckdetail_btn_finishsave).performClick();
        // The save dialog's OK is pressed; the detail screen then finishes and toasts the totals.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_lay_tv_ok).performClick();
        idleUntil(detail::isFinishing, TIMEOUT);
        assertEquals("交货单FD24030001确认完成，共确认2个条码，数量100", toast());

        // Searching again leaves only the other, unconfirmed delivery.
        list.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> lv.getAdapter().getCount() == 1, TIMEOUT);
        assertEquals("FD24030002", deyCd(lv, 0));
    }

    @Test
    public void factoryListTapOnOldRowAfterFailedSearchDoesNotThrow() {
        WmsFactoryConfirmActivity list = openFactoryList();
        // The search first fills the list so that there are old rows to tap after a failed search.
        AppTestSupport.tapOldRowAfterFailedSearch(list, R.id.btn_search, searchFactoryList(list));
    }

    // ---- 3 data-query menu ----

    @Test
    public void queryMenuTileOpensEachQueryScreen() {
        MainActivity main = AppTestSupport.loginToHome();
        // The query menu opens from its own home tile.
        clickCell(main.findViewById(R.id.rv_mainmenu), R.id.homemenu_text, "数据\n查询");
        QueryMenuActivity menu = AppTestSupport.nextStarted(QueryMenuActivity.class);
        RecyclerView grid = menu.findViewById(R.id.rv_querymenu);
        String[][] buttons = {
                {"入库查询", WmsQueryRkcxActivity.class.getName()},
                {"移库查询", WmsQueryCkcxActivity.class.getName()},
                {"库存查询", WmsQueryKccxActivity.class.getName()},
                {"盘库查询", WmsQueryKcpdActivity.class.getName()},
                {"物品查询", WmsQueryBusinfoActivity.class.getName()},
                {"期末查询", WmsQueryQmbbActivity.class.getName()}};
        // The menu grid holds six entries, one for each query screen listed above.
        assertEquals(6, grid.getAdapter().getItemCount());
        for (String[] b : buttons) {
            clickCell(grid, R.id.homemenu_text, b[0]);
            // Each cell must start its own screen; the cell text names the failing cell.
            assertEquals(b[0], b[1], nextStartedClass(app));
        }
    }

    // ---- 4 grid adapters ----

    @Test
    public void gridAdaptersBindNameIconAndBlankFiller() {
        GridView parent = new GridView(app);
        GridMenuAdapter menus = new GridMenuAdapter(app, Arrays.asList(
                new GridMenu("1", "入库", R.drawable.homemenu_in, R.drawable.btn_selector_globalstyle),
                new GridMenu("gone", "", 0, 0)));
        ViewGroup cell = (ViewGroup) menus.getView(0, null, parent);
        assertEquals("入库", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
        // A real item gets its name and an icon background.
        assertNotNull(((ImageView) cell.findViewById(R.id.ItemImage)).getBackground());
        View filler = menus.getView(1, null, parent);
        assertEquals("", ((TextView) filler.findViewById(R.id.ItemText)).getText().toString());
        assertNull(filler.findViewById(R.id.ItemImage).getBackground());
        // The blank cell shows no text, has no icon background and cannot be clicked.
        assertFalse(filler.isClickable());

        GridLabelAdapter labels = new GridLabelAdapter(app, Arrays.asList(new Gridlabel("RM-NR001")));
        TextView label = labels.getView(0, null, parent).findViewById(R.id.ItemText);
        assertEquals("RM-NR001", label.getText().toString());
        // A label cell shows its text over a background.
        assertNotNull(label.getBackground());
    }

    /** A cell the grid hands back for another item shows that item alone. */
    @Test
    public void gridMenuReusedCellShowsOnlyItsNewItem() {
        GridView parent = new GridView(app);
        List<GridMenu> items = new ArrayList<>(Arrays.asList(
                new GridMenu("1", "入库", R.drawable.homemenu_in, R.drawable.btn_selector_globalstyle),
                new GridMenu("gone", "", 0, 0),
                new GridMenu("gone", "", 0, 0)));
        GridMenuAdapter menus = new GridMenuAdapter(app, items);
        // A cell first bound to the real item and reused for the blank one must lose the icon and
        // text backgrounds.
        View blank = menus.getView(1, menus.getView(0, null, parent), parent);
        assertNull(blank.findViewById(R.id.ItemImage).getBackground());
        assertNull(blank.findViewById(R.id.ItemText).getBackground());

        // A cell made for a blank item, kept to be reused for a real item below.
        View hidden = menus.getView(2, null, parent);
        assertEquals(View.VISIBLE, menus.getView(1, menus.getView(2, null, parent), parent).getVisibility()); // odd filler: a blank cell
        // Position 2 becomes a real menu item, then the blank cell is rebound to it.
        items.set(2, new GridMenu("9", "设置", R.drawable.homemenu_setting, R.drawable.btn_selector_globalstyle));
        View shown = menus.getView(2, hidden, parent);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The reused cell and its text are visible again for the new item.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ItemText).getVisibility());
    }
}
