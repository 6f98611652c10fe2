/*
 * Robolectric tests that drive the transfer screens against a WmsServer started in setUp and
 * stopped in tearDown, then check both what the screens show and what the server's Store recorded.
 * Each test reaches its screen through a home tile, or builds it directly after logging in. It
 * feeds input the way a user or scanner would: number-pad keys, spinner picks, or a whole barcode
 * set into the scan field. It then waits with idleUntil for the result to appear. Store reads are
 * taken under a lock on the store object. The helpers at the end share the search, row-opening,
 * spinner and scan steps.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.app.MainActivity;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListBean;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryTzcxActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wmsserver.Store;
import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static com.telnovan.hkwms.AppTestSupport.openTile;
import static com.telnovan.hkwms.AppTestSupport.loginToHome;
import static com.telnovan.hkwms.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer jobs: order search, ship / un-ship / finish, return to stock, adjustment, add-item dialog. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    /**
     * Replaced for every test in setUp, so each test talks to the server startServer returned for
     * it.
     */
    private WmsServer server;
    /**
     * The server's own data model, read directly so a test can check tags, movements and batches
     * that the screens do not show.
     */
    private Store store;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The expected counts, barcodes and quantities below all rely on the data this server
        // starts with.
        server = AppTestSupport.startServer();
        store = server.getStore();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a server is not left running into the next test.
        server.stop();
    }

    @Test
    public void orderSearchListsOpenLinesOfTheWarehouseAndOpensOne() {
        // The order search screen is reached from the home tile with this label.
        WmsChukuMainActivity search = openTile("移库\n操作", WmsChukuMainActivity.class);
        ListView list = search.findViewById(R.id.sjcx_lv_datalist);
        searchOrders(search, "24030001", "W001");
        // Order 24030001 has two lines in W001 in the searched date range.
        assertEquals(2, list.getAdapter().getCount());
        // The row is found by line id, not by position, so the test does not depend on the list
        // order.
        WmsChukuDetailActivity detail = openRow(search, list, "OL0002");
        Intent in = detail.getIntent();
        assertEquals("DN24030001", in.getStringExtra("dono"));
        assertEquals("W001", in.getStringExtra("swhcd"));
        assertEquals("RM-SW100", in.getStringExtra("goodsmatrn"));
        // Remaining quantity before any scan is the whole plan, 60.
        assertEquals("60", text(detail, R.id.tv_num_last));
        // the other warehouse's line is not offered for W001, but is for W002
        searchOrders(search, "", "W002");
        // Only one line, OL0003, is listed for W002.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("OL0003", ((WmsDeliveryOutBean) list.getAdapter().getItem(0)).getId());
        AppTestSupport.tapOldRowAfterFailedSearch(search, R.id.btn_search, list);
    }

    @Test
    public void shipUnshipAndFinishALine() {
        WmsChukuDetailActivity detail = openLine("OL0002");
        // Each tag of this material counts 30, as the numbers below show.
        scan(detail, "1000000401");
        // Waiting on the tag count shows the scan has been handled before the quantities are read.
        idleUntil(() -> "1".equals(text(detail, R.id.tv_num_tagcou)), TIMEOUT);
        assertEquals("30", text(detail, R.id.tv_num_act));
        // Remaining is plan minus shipped: 60 - 30 = 30.
        assertEquals("30", text(detail, R.id.tv_num_last));
        scan(detail, "1000000402");
        // Two tags give 2 × 30 = 60, which equals the plan.
        idleUntil(() -> "60".equals(text(detail, R.id.tv_num_act)), TIMEOUT);
        // The latest movement of the tag is the shipment, recorded at the location the tag was
        // taken from.
        Store.Movement out = lastMovement("1000000402");
        assertEquals(Store.MV_OUT, out.type);
        assertEquals("W001/A01-02", out.whcd + "/" + out.lccd);
        // Only the timestamp's length is checked, not its value.
        assertEquals(14, out.time.length());
        ListView errors = detail.findViewById(R.id.lv_scanlist);
        scan(detail, "1000000403"); // 90 > plan 60
        // The refused third tag adds one entry to the error list and leaves the shipped quantity
        // at 60.
        idleUntil(() -> errors.getAdapter().getCount() == 1, TIMEOUT);
        assertEquals("超过出库计划数量！", ((WmsScanMessageBean) errors.getAdapter().getItem(0)).getMsg());

        // un-ship: the tag goes back where it was
        detail.findViewById(R.id.ckxq_tb_cancel).performClick();
        // In cancel mode the finish button is hidden, so finishing is only possible after leaving
        // this mode.
        assertEquals(View.GONE, detail.findViewById(R.id.ckdetail_btn_finishsave).getVisibility());
        scan(detail, "1000000402");
        // Un-shipping takes one tag back off: 60 - 30 = 30, and the tag count drops from 2 to 1.
        idleUntil(() -> "30".equals(text(detail, R.id.tv_num_act)), TIMEOUT);
        assertEquals("1", text(detail, R.id.tv_num_tagcou));
        // The tag is stored again at its old location, and a cancel movement is logged there.
        synchronized (store) {
            Store.Tag t = store.tag("1000000402");
            assertEquals(Store.TAG_STORED + " W001/A01-02", t.status + " " + t.whcd + "/" + t.lccd);
            Store.Movement back = lastMovement("1000000402");
            assertEquals(Store.MV_OUT_CANCEL + " W001/A01-02", back.type + " " + back.whcd + "/" + back.lccd);
        }

        // The second click leaves cancel mode, which lets the following click reach the finish
        // button.
        detail.findViewById(R.id.ckxq_tb_cancel).performClick();
        detail.findViewById(R.id.ckdetail_btn_finishsave).performClick();
        // Finishing needs confirmation in the dialog that the finish button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_lay_tv_ok).performClick();
        // The detail screen closes itself once the finish is accepted.
        idleUntil(detail::isFinishing, TIMEOUT);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出库单DN24030001已完成"));
        synchronized (store) {
            // Only the finished line changes status; the order's other line OL0001 stays open.
            assertEquals(Store.LINE_FINISHED, store.outLine("OL0002").status);
            assertEquals(Store.LINE_OPEN, store.outLine("OL0001").status);
        }
    }

    @Test
    public void refusedScansGoToTheErrorListWithTheServersMessage() {
        WmsChukuDetailActivity detail = openLine("OL0002");
        ListView errors = detail.findViewById(R.id.lv_scanlist);
        String[][] cases = {
                {"1000000203", "条码未入库！"},               // printed, not in stock
                {"1000000201", "条码物料与出库单物料不一致！"},   // RM-CB330 on an RM-SW100 line
                {"1000000601", "条码不在该仓库库存中！"},        // in stock in W002
        };
        for (String[] c : cases) {
            scan(detail, c[0]);
            // The newest error is expected at position 0, so matching item 0's barcode shows that
            // this case's message has arrived and is not left over from the last case.
            idleUntil(() -> errors.getAdapter().getCount() > 0
                    && c[0].equals(((WmsScanMessageBean) errors.getAdapter().getItem(0)).getBarcode()), TIMEOUT);
            assertEquals(c[1], ((WmsScanMessageBean) errors.getAdapter().getItem(0)).getMsg());
        }
        // un-shipping a tag shipped on another line
        detail.findViewById(R.id.ckxq_tb_cancel).performClick();
        // In cancel mode, a tag shipped on a different line of the order is refused.
        scan(detail, "1000000501");
        idleUntil(() -> "1000000501".equals(((WmsScanMessageBean) errors.getAdapter().getItem(0)).getBarcode()), TIMEOUT);
        assertEquals("条码不在该出库单上！", ((WmsScanMessageBean) errors.getAdapter().getItem(0)).getMsg());
        synchronized (store) {
            // The refusal leaves the tag shipped.
            assertEquals(Store.TAG_SHIPPED, store.tag("1000000501").status);
        }
    }

    @Test
    public void returnToStockBuildsABatchPerLocation() {
        WmsTuikuActivity tuiku = openTile("移库\n取消", WmsTuikuActivity.class);
        ListView list = tuiku.findViewById(R.id.lv_scanlist);
        // The warehouse is picked before the location; pick waits until the location spinner
        // offers the code.
        pick(tuiku, R.id.sp_changku, "W003");
        pick(tuiku, R.id.sp_kuwei, "C01-02");
        scan(tuiku, "1000000501");
        idleUntil(() -> list.getAdapter().getCount() == 1, TIMEOUT);
        scan(tuiku, "1000000502");
        // Row 0's number reaching 100 shows the second tag was counted into the existing row
        // instead of adding a new one.
        idleUntil(() -> "100".equals(((WmsScanResultListBean) list.getAdapter().getItem(0)).getNumber()), TIMEOUT);
        assertEquals("包装袋", ((WmsScanResultListBean) list.getAdapter().getItem(0)).getDescr());
        String batch;
        synchronized (store) {
            Store.Tag t = store.tag("1000000502");
            assertEquals(Store.TAG_STORED + " W003/C01-02", t.status + " " + t.whcd + "/" + t.lccd);
            Store.Movement m = lastMovement("1000000502");
            assertEquals(Store.MV_RETURN + " W003/C01-02", m.type + " " + m.whcd + "/" + m.lccd);
            // Both returns share one order number, and the batch behind it holds exactly these two
            // barcodes.
            assertEquals(m.orderNo, lastMovement("1000000501").orderNo);
            assertEquals(2, store.opBatch(m.orderNo).barcodes.size());
            batch = m.orderNo;
        }
        // another location: the list empties and the next scan starts a new batch
        pick(tuiku, R.id.sp_kuwei, "C01-01");
        // Changing the location alone clears the scanned list.
        assertEquals(0, list.getAdapter().getCount());
        scan(tuiku, "1000000503");
        idleUntil(() -> list.getAdapter().getCount() == 1, TIMEOUT);
        assertEquals("50", ((WmsScanResultListBean) list.getAdapter().getItem(0)).getNumber());
        synchronized (store) {
            Store.Movement m = lastMovement("1000000503");
            assertEquals("W003/C01-01", m.whcd + "/" + m.lccd);
            // The new location's scan is given a batch number other than the first one.
            assertNotEquals(batch, m.orderNo);
        }
        // a tag in stock is refused
        scan(tuiku, "1000000505");
        // A tag that is still in stock is refused with a toast and never reaches the list.
        idleUntil(() -> "条码在库存中，不能退库！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        ShadowToast.reset(); // a refused tire may be scanned again
        scan(tuiku, "1000000505");
        idleUntil(() -> "条码在库存中，不能退库！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        // The list still holds only the row of 1000000503 after both refusals.
        assertEquals(1, list.getAdapter().getCount());

        tuiku.findViewById(R.id.btn_quick1).performClick();
        // The quick button opens the adjustment query screen.
        nextStarted(WmsQueryTzcxActivity.class);
    }

    @Test
    public void adjustmentMovesATagInStock() {
        // Login is needed because this screen is built directly instead of through a tile.
        loginToHome();
        WmsTiaozhengActivity tz = Robolectric.buildActivity(WmsTiaozhengActivity.class,
                new Intent(app, WmsTiaozhengActivity.class)).setup().get();
        ListView list = tz.findViewById(R.id.lv_scanlist);
        pick(tz, R.id.sp_changku, "W002");
        pick(tz, R.id.sp_kuwei, "B01-01");
        // This tag starts in W001/A01-02, as the move-out movement below confirms.
        scan(tz, "1000000401");
        idleUntil(() -> list.getAdapter().getCount() == 1, TIMEOUT);
        assertEquals("30", ((WmsScanResultListBean) list.getAdapter().getItem(0)).getNumber());
        synchronized (store) {
            Store.Tag t = store.tag("1000000401");
            assertEquals(Store.TAG_STORED + " W002/B01-01", t.status + " " + t.whcd + "/" + t.lccd);
            List<Store.Movement> ms = store.movementsOf("1000000401");
            // An adjustment writes two movements, out of the old place and then into the new one,
            // so the last two are read in that order.
            Store.Movement left = ms.get(ms.size() - 2);
            Store.Movement in = ms.get(ms.size() - 1);
            assertEquals(Store.MV_MOVE_OUT + " W001/A01-02", left.type + " " + left.whcd + "/" + left.lccd);
            assertEquals(Store.MV_MOVE_IN + " W002/B01-01", in.type + " " + in.whcd + "/" + in.lccd);
        }
        // a shipped tag cannot be moved
        scan(tz, "1000000501");
        // A shipped tag is refused, and no row is added.
        idleUntil(() -> "条码不在库存中，不能调整！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        // a failed move may be tried again with the same tire
        ShadowToast.reset();
        scan(tz, "1000000501");
        idleUntil(() -> "条码不在库存中，不能调整！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
    }

    @Test
    public void addItemDialogOffersMatchingMaterialsAndHandsOutTheEntry() {
        MainActivity main = loginToHome();
        // The dialog is given an empty list of spinner items.
        WmsChukuAddDonoDialog dialog = new WmsChukuAddDonoDialog(main, new ArrayList<SpinnerItem>());
        dialog.show();
        AutoCompleteTextView matrn = dialog.findViewById(R.id.mwpcx_autocom_matrn);
        matrn.setText("RM-");
        // The prefix RM- matches three materials, and the suggestions arrive asynchronously.
        idleUntil(() -> matrn.getAdapter().getCount() == 3, TIMEOUT);
        int pos = -1;
        // Suggestions are cursor rows; the position of RM-SW100 is found through the matnr column,
        // so the result does not rely on their order.
        for (int i = 0; i < 3; i++) {
            Cursor c = (Cursor) matrn.getAdapter().getItem(i);
            if ("RM-SW100".equals(c.getString(c.getColumnIndex("matnr")))) pos = i;
        }
        assertTrue(matrn.isPopupShowing());
        matrn.setListSelection(pos);
        // Completing with the list selection puts the picked code into the box.
        matrn.performCompletion();
        assertEquals("RM-SW100", matrn.getText().toString());
        dialog.findViewById(R.id.et_shuliang).performClick();
        View pad = shadowOf(app).getLatestPopupWindow().getContentView();
        // Keys 1, 2 and 0, then the confirm key, enter 120.
        for (String key : new String[] {"1", "2", "0", "确定"}) {
            pad.findViewWithTag(key).performClick();
        }
        assertEquals("RM-SW100", dialog.getMatrn());
        assertEquals("钢丝帘线", dialog.getDescr());
        assertEquals("KG", dialog.getUnit());
        assertEquals("120", dialog.getNum());
        matrn.setText("RM-N"); // typing on after the pick gives the adapter another cursor
        idleUntil(() -> matrn.getAdapter().getCount() == 1, TIMEOUT);
        // The dialog's getters still return the earlier pick after the suggestion cursor is
        // replaced.
        assertEquals("RM-SW100", dialog.getMatrn());
        assertEquals("钢丝帘线", dialog.getDescr());
        // The out date defaults to today in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) dialog.findViewById(R.id.tv_outdate)).getText().toString());
    }

    // ---- helpers ----

    /** Searches by order number (number pad), from 2024-02-01 to today, in the warehouse. */
    private void searchOrders(WmsChukuMainActivity search, String number, String whcd) {
        // At least one row must come back, because the final wait only ends once the list is
        // non-empty.
        TextView dono = search.findViewById(R.id.et_dono);
        dono.performClick();
        View pad = shadowOf(app).getLatestPopupWindow().getContentView();
        // Clearing first stops earlier pad input from being prefixed to the number; an empty
        // number leaves the field cleared.
        pad.findViewWithTag("清空").performClick();
        for (char c : number.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
        pad.findViewWithTag("确定").performClick();
        search.findViewById(R.id.tv_outdate_begin).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 1 is February and the field reads 2024-02-01.
        picker.updateDate(2024, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback update the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-02-01", text(search, R.id.tv_outdate_begin));
        pick(search, R.id.sp_changku, whcd);
        ListView list = search.findViewById(R.id.sjcx_lv_datalist);
        search.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> list.getAdapter().getCount() > 0, TIMEOUT);
    }

    private WmsChukuDetailActivity openRow(WmsChukuMainActivity search, ListView list, String lineId) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (lineId.equals(((WmsDeliveryOutBean) a.getItem(i)).getId())) {
                // The row's position is passed as its id as well.
                list.performItemClick(a.getView(i, null, list), i, i);
                return nextStarted(WmsChukuDetailActivity.class);
            }
        }
        // Fails the test if no row has the line id.
        throw new AssertionError("no row " + lineId);
    }

    /** The detail of an open line of DN24030001 in W001, reached through the tile and the search. */
    private WmsChukuDetailActivity openLine(String lineId) {
        // Always searches order 24030001 in W001, so only that order's line ids can be opened.
        WmsChukuMainActivity search = openTile("移库\n操作", WmsChukuMainActivity.class);
        searchOrders(search, "24030001", "W001");
        return openRow(search, search.findViewById(R.id.sjcx_lv_datalist), lineId);
    }

    /** Selects the spinner item with the code and lets the selection callbacks run. */
    private static void pick(Activity a, int spinnerId, String code) {
        // Waits until the adapter exists and holds the code, since spinner items can be filled
        // after the screen opens. If a code appears twice, the last match is selected.
        Spinner sp = a.findViewById(spinnerId);
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; sp.getAdapter() != null && i < sp.getAdapter().getCount(); i++) {
                if (code.equals(((SpinnerItem) sp.getAdapter().getItem(i)).getCode())) at[0] = i;
            }
            return at[0] >= 0;
        }, TIMEOUT);
        sp.setSelection(at[0]);
        // Idling runs the selection callbacks, which can reload dependent data such as a location
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A scanner types the whole barcode into the scan field in one edit. */
    private static void scan(Activity a, String barcode) {
        // One setText delivers the whole barcode as a single change, as a scanner would.
        EditText et = a.findViewById(R.id.et_barcode_scan);
        et.setText(barcode);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Store.Movement lastMovement(String barcode) {
        // Java monitors are re-entrant, so this works when called inside the tests' own
        // synchronized(store) blocks. It throws IndexOutOfBoundsException if the tag has no
        // movements.
        synchronized (store) {
            List<Store.Movement> ms = store.movementsOf(barcode);
            return ms.get(ms.size() - 1);
        }
    }
}
