/*
 * Inbound jobs driven from their home tiles against a WmsServer that setUp starts fresh for each
 * test, so a tag or quantity one test changes is not seen by the next. openTile logs in and opens
 * a tile by its label. The helpers then fill fields, click, and wait with idleUntil until the list
 * or the Store shows the result. Setting a barcode field's text alone starts a lookup, so every
 * scan is followed by a wait on the list or on a toast. Store checks run inside synchronized
 * (store) blocks.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.view.SpinnerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wmsserver.Store;
import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static com.telnovan.hkwms.AppTestSupport.openTile;
import static com.telnovan.hkwms.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inbound jobs from their home tiles: order search, scanning goods into a location, inbound cancel. */
@RunWith(RobolectricTestRunner.class)
public class InboundJobsTest {

    private WmsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Every test starts a server in setUp, so this is never null here.
        server.stop();
    }

    @Test
    public void searchListsMatchingLinesAndOpensTheScanScreen() {
        WmsRukuMainActivity search = openTile("入库\n操作", WmsRukuMainActivity.class);
        ListView list = search.findViewById(R.id.sjcx_lv_datalist);
        // An empty number lists every line in the date range for warehouse W001, which gives 3;
        // "0302" narrows the list to one line.
        search("", search, 3); // warehouse W001, the spinner's first
        search("0302", search, 1);
        View row = rowOf(list, 0);
        assertEquals("4500012346\nRM-CB330", text(row, R.id.tv_pono));
        assertEquals("DI20240302001\n2024-03-02", text(row, R.id.tv_pobatch));
        // Shows received / ordered quantity and unit: 100 of 200 KG.
        assertEquals("100/200 KG", text(row, R.id.tv_goodsnum));
        // With no match the list is empty, and the wait also needs the no-data toast.
        search("99999", search, 0);
        assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());

        search("0302", search, 1);
        // performItemClick uses the position argument, so a row view built by the adapter is
        // enough to open that line.
        list.performItemClick(rowOf(list, 0), 0, 0);
        WmsRukuDetailActivity detail = nextStarted(WmsRukuDetailActivity.class);
        assertEquals("DI20240302001", text(detail, R.id.tv_yqph));
        assertEquals("4500012346", text(detail, R.id.tv_pono));
        // The remaining quantity is 200 ordered minus 100 received, which gives 100.
        assertEquals("100", text(detail, R.id.tv_num_last));
    }

    /** The fault: a failed search emptied the list behind the ListView's back, and a tap on an old row threw. */
    @Test
    public void failedSearchLeavesNoOldRowToTap() {
        WmsRukuMainActivity search = openTile("入库\n操作", WmsRukuMainActivity.class);
        search("", search, 3);
        AppTestSupport.tapOldRowAfterFailedSearch(search, R.id.sjcx_btn_search, search.findViewById(R.id.sjcx_lv_datalist));
    }

    /** Opened without a line the scan screen closes at once, and is destroyed without a crash. */
    @Test
    public void scanScreenWithoutALineClosesCleanly() {
        // Built with no intent extras, so there is no line to show. Only create runs, because the
        // screen finishes itself at once.
        ActivityController<WmsRukuDetailActivity> screen = Robolectric.buildActivity(WmsRukuDetailActivity.class).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void scanStoresATagAtTheChosenLocation() {
        WmsRukuDetailActivity detail = openLine("0302");
        Spinner locations = detail.findViewById(R.id.ltrk_sp_kuwei);
        assertEquals("W001", ((SpinnerItem) ((Spinner) detail.findViewById(R.id.ltrk_sp_changku)).getSelectedItem()).getCode());
        // The location spinner lists only usable locations of W001, which gives 2.
        assertEquals(2, locations.getAdapter().getCount()); // A01-03 is not usable
        // Position 1 is A01-02, which the Store check below confirms.
        locations.setSelection(1);
        scan(detail, R.id.et_barcode_scan, "1000000203");
        ListView log = detail.findViewById(R.id.lv_scanlist);
        idleUntil(() -> log.getAdapter().getCount() == 1, TIMEOUT);
        // The tag adds 50: 100 + 50 gives 150 received, and 200 - 150 gives 50 left.
        assertEquals("150", text(detail, R.id.tv_num_act));
        assertEquals("50", text(detail, R.id.tv_num_last));
        assertEquals("4", text(detail, R.id.tv_num_tagcou)); // the line's labels; storing one adds none
        Store store = server.getStore();
        synchronized (store) {
            Store.Tag t = store.tag("1000000203");
            assertEquals(Store.TAG_STORED, t.status);
            assertEquals("W001/A01-02", t.whcd + "/" + t.lccd);
            // Storing the tag records an inbound movement of type "I".
            assertEquals("I", store.movementsOf("1000000203").get(0).type);
        }
    }

    /** Unknown, voided, already stored and other-line barcodes each give an error row with the server's text. */
    @Test
    public void refusedScansGiveErrorRows() {
        WmsRukuDetailActivity detail = openLine("0302");
        ListView log = detail.findViewById(R.id.lv_scanlist);
        // The order is unknown, voided, already stored, then a label of another line. The scan log
        // lists the newest row first, so the expected messages below run in the reverse order.
        String[] codes = {"1000009999", "1000000105", "1000000201", "1000000101"};
        for (int i = 0; i < codes.length; i++) {
            // A final copy of the count for the lambda. Each scan waits for its row before the
            // next is sent, so rows cannot arrive out of step.
            final int n = i + 1;
            scan(detail, R.id.et_barcode_scan, codes[i]);
            idleUntil(() -> log.getAdapter().getCount() == n, TIMEOUT);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            rows.add(((WmsScanMessageBean) log.getAdapter().getItem(i)).getMsg());
        }
        assertEquals("[条码不属于该入库邀请单！, 条码已入库，不能重复入库！, 条码已作废！, 条码不存在！]", rows.toString());
        // Refused scans add nothing, so the received quantity stays at 100.
        assertEquals("100", text(detail, R.id.tv_num_act));
    }

    @Test
    public void cancelTakesTickedTagsOutOfStock() {
        WmsRukuCancelActivity cancel = openTile("入库\n取消", WmsRukuCancelActivity.class);
        RecyclerView rows = cancel.findViewById(R.id.rkcancel_rcylv_datalist);
        scanInto(cancel, rows, "1000000201", 1);
        scanInto(cancel, rows, "1000000202", 2);
        scanInto(cancel, rows, "1000000401", 3);
        // The duplicate is refused locally with a toast at once, so the assertion needs no wait.
        scan(cancel, R.id.et_barcode, "1000000201");
        assertEquals("条码重复！", ShadowToast.getTextOfLatestToast());
        // The rows keep scan order, so position 1 is 1000000202.
        tick(rows, 1);
        cancelTicked(cancel);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2, TIMEOUT);
        Store store = server.getStore();
        synchronized (store) {
            assertEquals(Store.TAG_PRINTED, store.tag("1000000202").status);
            assertEquals(Store.TAG_STORED, store.tag("1000000201").status);
            // Cancelling 1000000202 returns its 50 to the line: 100 - 50 gives 50. The unticked
            // 1000000201 stays stored.
            assertEquals(50, store.inLine("DI20240302001").recvQty);
        }
        // Select-all ticks the two rows left, and the cancel takes both.
        cancel.findViewById(R.id.cb_checkall).performClick();
        cancelTicked(cancel);
        idleUntil(() -> rows.getAdapter().getItemCount() == 0, TIMEOUT);
        synchronized (store) {
            assertEquals(Store.TAG_PRINTED, store.tag("1000000201").status);
            assertEquals("", store.tag("1000000401").whcd);
            // 1000000401 belongs to another line, so its removal changes that line's received
            // quantity to 90 and clears its warehouse.
            assertEquals(90, store.inLine("DI20240215001").recvQty);
        }
        // 1000000203 was never stored, so the lookup refuses it.
        scan(cancel, R.id.et_barcode, "1000000203");
        idleUntil(() -> "条码未入库！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
    }

    /** The fault: after one cancel, checkList kept the removed row's position and the total stayed. */
    @Test
    public void secondCancelTakesOnlyTheRowTickedThen() {
        WmsRukuCancelActivity cancel = openTile("入库\n取消", WmsRukuCancelActivity.class);
        RecyclerView rows = cancel.findViewById(R.id.rkcancel_rcylv_datalist);
        scanInto(cancel, rows, "1000000201", 1);
        scanInto(cancel, rows, "1000000202", 2);
        scanInto(cancel, rows, "1000000401", 3);
        // Position 0 is 1000000201; after it is cancelled the rows are 1000000202 and 1000000401,
        // so position 1 below is 1000000401.
        tick(rows, 0);
        cancelTicked(cancel);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2, TIMEOUT);
        tick(rows, 1);
        cancel.findViewById(R.id.rkcancel_btn_cancel).performClick();
        assertEquals("1000000401", ShadowToast.getTextOfLatestToast()); // the barcodes about to be cancelled
        // Confirms the cancel in the dialog shown by the cancel button.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_lay_tv_ok).performClick();
        Store store = server.getStore();
        // Waits on the Store first, so the list check below cannot pass before the server has
        // acted.
        idleUntil(() -> {
            synchronized (store) {
                return Store.TAG_PRINTED.equals(store.tag("1000000401").status);
            }
        }, TIMEOUT);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1, TIMEOUT);
        assertEquals("共 1 条", text(cancel, R.id.tv_result_total));
    }

    /** Select-all, then a cancel that empties the list: a row scanned afterwards is not taken unticked. */
    @Test
    public void selectAllIsClearedWhenTheCancelEmptiesTheList() {
        WmsRukuCancelActivity cancel = openTile("入库\n取消", WmsRukuCancelActivity.class);
        RecyclerView rows = cancel.findViewById(R.id.rkcancel_rcylv_datalist);
        scanInto(cancel, rows, "1000000201", 1);
        cancel.findViewById(R.id.cb_checkall).performClick();
        cancelTicked(cancel);
        idleUntil(() -> rows.getAdapter().getItemCount() == 0, TIMEOUT);
        assertFalse(((CheckBox) cancel.findViewById(R.id.cb_checkall)).isChecked());
        // After the list is emptied and select-all cleared, the new row is unticked, so the cancel
        // button only asks for a selection and sends nothing.
        scanInto(cancel, rows, "1000000202", 1);
        cancel.findViewById(R.id.rkcancel_btn_cancel).performClick();
        assertEquals("请选择要撤销的条码！！", ShadowToast.getTextOfLatestToast());
    }

    /** Select-all, then another lookup adds a row: the box is cleared, so the new row is not cancelled. */
    @Test
    public void rowAddedAfterSelectAllIsNotTaken() {
        WmsRukuCancelActivity cancel = openTile("入库\n取消", WmsRukuCancelActivity.class);
        RecyclerView rows = cancel.findViewById(R.id.rkcancel_rcylv_datalist);
        scanInto(cancel, rows, "1000000201", 1);
        cancel.findViewById(R.id.cb_checkall).performClick();
        // The second scan adds a row after select-all, and that clears the box.
        scanInto(cancel, rows, "1000000202", 2);
        assertFalse(((CheckBox) cancel.findViewById(R.id.cb_checkall)).isChecked());
        cancel.findViewById(R.id.rkcancel_btn_cancel).performClick();
        assertEquals("1000000201", ShadowToast.getTextOfLatestToast()); // the barcodes about to be cancelled
    }

    // ---- helpers ----

    /**
     * What the pickers and the number pad write, then the screen's search button; waits for the
     * rows, or for the toast that tells of none (the button empties the list as it sends).
     */
    private static void search(String number, WmsRukuMainActivity search, int rows) {
        ((TextView) search.findViewById(R.id.tv_podate_begin)).setText("2024-02-01");
        ((TextView) search.findViewById(R.id.tv_podate_end)).setText("2024-03-31");
        ((TextView) search.findViewById(R.id.et_pono)).setText(number);
        // Clears earlier toasts, so a no-data toast from a previous search cannot satisfy the wait
        // when rows is 0.
        ShadowToast.reset();
        search.findViewById(R.id.sjcx_btn_search).performClick();
        ListView list = search.findViewById(R.id.sjcx_lv_datalist);
        idleUntil(() -> list.getAdapter().getCount() == rows
                && (rows > 0 || "暂无数据!".equals(ShadowToast.getTextOfLatestToast())), TIMEOUT);
    }

    /**
     * Expects exactly one line to match, then opens its scan screen.
     */
    private WmsRukuDetailActivity openLine(String number) {
        WmsRukuMainActivity search = openTile("入库\n操作", WmsRukuMainActivity.class);
        search(number, search, 1);
        ListView list = search.findViewById(R.id.sjcx_lv_datalist);
        list.performItemClick(rowOf(list, 0), 0, 0);
        return nextStarted(WmsRukuDetailActivity.class);
    }

    private static void scan(Activity screen, int field, String code) {
        ((EditText) screen.findViewById(field)).setText(code);
    }

    /**
     * Waits until the list holds count rows, so the caller's next scan starts only after this one
     * was added.
     */
    private static void scanInto(WmsRukuCancelActivity cancel, RecyclerView rows, String code, int count) {
        scan(cancel, R.id.et_barcode, code);
        idleUntil(() -> rows.getAdapter().getItemCount() == count, TIMEOUT);
    }

    /**
     * Clicking the row's item view toggles its tick.
     */
    private static void tick(RecyclerView rows, int position) {
        layout(rows, position).performClick();
    }

    /**
     * Relies on the confirmation being the latest dialog right after the click.
     */
    private static void cancelTicked(WmsRukuCancelActivity cancel) {
        cancel.findViewById(R.id.rkcancel_btn_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.main_lay_tv_ok).performClick();
    }

    /**
     * Builds a new row view from the adapter rather than reading the one on screen. That is enough
     * for text checks and for passing to performItemClick.
     */
    private static View rowOf(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * An exact 1080x1920 measure and layout make the RecyclerView bind its rows.
     * findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
     * here.
     */
    private static View layout(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
