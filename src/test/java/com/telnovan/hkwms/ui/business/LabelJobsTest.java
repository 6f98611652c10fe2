/*
 * Robolectric tests that drive the label screens end to end against a WmsServer: printing new
 * labels for an inbound line, printing a range of stock labels, reprinting, voiding, choosing a
 * printer and loading after Bluetooth is enabled. setUp starts the server, clears the pages
 * OperateInterface has recorded and fakes an enabled Bluetooth adapter with one bonded device at
 * PRINTER; tearDown stops the server. A test reaches its screen either through a home tile with
 * openTile or by building the activity from an intent after loginToHome. It then checks the
 * widgets, and often the server's Store, holding the Store's lock while its tags are read or
 * changed. The helpers type on the number-pad popup, press OK on the print confirmation and replay
 * an inbound scan.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fujitsu.LPK130SDK.OperateInterface;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.db.dao.SysConfigDao;
import com.telnovan.hkwms.db.entity.SysConfigEntity;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsScanMessageBean;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.SpinnerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import wmsserver.Store;
import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static com.telnovan.hkwms.AppTestSupport.openTile;
import static com.telnovan.hkwms.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities, dialogs, toasts and the Bluetooth shadows on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelJobsTest {

    /**
     * Bluetooth address of the fake printer: setUp bonds a device with it, keepPrinter stores it
     * under print_deviceid, and the picker test expects the picker to save the same value.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    /**
     * Started before every test and stopped after it; tests read and change its Store to check or
     * set up label state.
     */
    private WmsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // PRINTED_PAGES is reached through the class and outlives a test, so it is emptied here so
        // printedBarcodes sees only this test's pages.
        OperateInterface.PRINTED_PAGES.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled, so the label screens do not ask to turn Bluetooth on;
        // stockLabelsLoadAfterBluetoothIsEnabled switches it off again.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("LPK130");
        // The bonded set holds exactly this one device named LPK130, which the picker later lists
        // first.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void printNewLabelsForAnInboundLine() throws Exception {
        // Without the stored printer the print screen would have no device to connect to by
        // itself.
        keepPrinter();
        WmsTagQueryActivity query = openTile("标签\n打印", WmsTagQueryActivity.class);
        ((TextView) query.findViewById(R.id.tv_podate_begin)).setText("2024-03-01");
        ((TextView) query.findViewById(R.id.tv_podate_end)).setText("2024-03-31");
        ((TextView) query.findViewById(R.id.tagquery_et_pono)).setText("DI20240310001");
        Spinner warehouses = query.findViewById(R.id.sp_changku);
        // Selects the spinner item whose code is W003; if no item matches, the spinner keeps its
        // default selection.
        for (int i = 0; i < warehouses.getCount(); i++) {
            if ("W003".equals(((SpinnerItem) warehouses.getItemAtPosition(i)).getCode())) warehouses.setSelection(i);
        }
        ListView rows = query.findViewById(R.id.tagquery_lv_datalist);
        // The date range, line number and warehouse narrow the search to exactly one row.
        searchAndWait(query, R.id.tagquery_btn_search, () -> rows.getAdapter().getCount() == 1);
        // The tag count is still zero because no label has been printed for this line yet.
        assertEquals("0", ((WmsDeliveryInBean) rows.getItemAtPosition(0)).getTagcou());
        rows.performItemClick(null, 0, 0);
        WmsTagPrintActivity print = nextStarted(WmsTagPrintActivity.class);
        assertEquals("PK-BAG01", text(print, R.id.tv_goodmatrn));

        // 3 labels of 200 are more than the line's 500: refused with the server's message.
        pad(print, R.id.et_shuliang, "200");
        pad(print, R.id.et_printnum, "3");
        // 3 labels of 200 make 600, over the line's 500, so the server refuses before anything is
        // sent to the printer.
        clickAndWaitForToast(print, R.id.tagprint_btn_print, "打印数量超过入库邀请单数量！");
        assertEquals(0, OperateInterface.PRINTED_PAGES.size());

        // Three deletes clear the "200" left in the field, then 100 is typed: 3 labels of 100 make
        // 300, which fits within 500.
        pad(print, R.id.et_shuliang, "\b\b\b100");
        print.findViewById(R.id.tagprint_btn_print).performClick();
        confirm();
        // Barcodes in the order the pages reached the printer.
        List<String> printed = printedBarcodes();
        assertEquals(3, printed.size());
        // The label count on the screen updates only after the print is reported to the server, so
        // the test waits for it.
        idleUntil(() -> "3".equals(text(print, R.id.tv_tmshuliang)), TIMEOUT);
        print.findViewById(R.id.tagprint_btn_query).performClick();
        assertEquals("3", text(print, R.id.tv_tmshuliang)); // the last count, not the one it opened with
        Store store = server.getStore();
        synchronized (store) {
            // Every printed barcode must exist on the server, belong to this line, be marked
            // printed and carry the quantity 100 typed per label.
            for (String bc : printed) {
                Store.Tag t = store.tag(bc);
                assertEquals("DI20240310001", t.dijid);
                assertEquals(Store.TAG_PRINTED, t.status);
                assertEquals(100, t.qty);
            }
        }
        // Closing the print screen returns to the query screen, whose fresh search must now show a
        // tag count of 3 instead of 0.
        print.finish();
        searchAndWait(query, R.id.tagquery_btn_search,
                () -> rows.getAdapter().getCount() == 1 && "3".equals(((WmsDeliveryInBean) rows.getAdapter().getItem(0)).getTagcou()));
        // Only two of the three labels are scanned in, to show that the count on the scan screen
        // includes labels not yet stored.
        WmsRukuDetailActivity stored = inboundScan("DI20240310001", "W003", printed.get(0), printed.get(1));
        // Rows are newest first, so row 0 holds the reply to the second barcode.
        assertTrue(scanRow(stored, 0).contains("入库成功"));
        assertEquals("3", text(stored, R.id.tv_num_tagcou)); // its labels, whether stored or not
    }

    @Test
    public void stockLabelsPrintTheChosenRangeAndTheQueryButtonReloads() {
        keepPrinter();
        WmsTagStockListActivity list = openTile("库存\n标签", WmsTagStockListActivity.class);
        ((TextView) list.findViewById(R.id.stock_query_et_pono)).setText("4500012346");
        ListView rows = list.findViewById(R.id.stock_query_lv_datalist);
        searchAndWait(list, R.id.stock_query_btn_search, () -> rows.getAdapter().getCount() == 1);
        // The stock line shows four goods, matching the four labels the stock screen loads.
        assertEquals("4", ((WmsDeliveryInBean) rows.getItemAtPosition(0)).getGoodsnum());
        rows.performItemClick(null, 0, 0);
        WmsTagStockActivity stock = nextStarted(WmsTagStockActivity.class);
        // The stock screen loads its labels on its own once it opens; the test waits until all
        // four are counted.
        idleUntil(() -> "4".equals(text(stock, R.id.tv_tmshuliang)), TIMEOUT);

        // Choosing 2 to 3 out of the 4 labels shows the label info panels and limits the print to
        // two pages.
        pad(stock, R.id.tv_startNum, "2");
        pad(stock, R.id.tv_endNum, "3");
        assertEquals(View.VISIBLE, stock.findViewById(R.id.ll_view_taginfo).getVisibility());
        assertEquals(View.VISIBLE, stock.findViewById(R.id.ll_view_taginfo1).getVisibility());
        stock.findViewById(R.id.tagprint_btn_print).performClick();
        confirm();
        // Positions 2 and 3 print barcodes 1000000202 and 1000000203, in that order.
        assertEquals(Arrays.asList("1000000202", "1000000203"), printedBarcodes());
        Store store = server.getStore();
        // The server's print count of 1000000203 becomes 2 once the reprint is reported; the test
        // polls it under the Store lock.
        idleUntil(() -> {
            synchronized (store) {
                return store.tag("1000000203").printCount == 2;
            }
        }, TIMEOUT);
        synchronized (store) {
            // 1000000204, outside the chosen range, was not reprinted; voiding it on the server
            // lets the query button show whether the screen reloads.
            assertEquals(1, store.tag("1000000204").printCount);
            store.tag("1000000204").status = Store.TAG_VOIDED;
        }

        Button query = stock.findViewById(R.id.tagprint_btn_query);
        assertEquals(View.VISIBLE, query.getVisibility());
        // After the reload the voided label drops out: 4 labels minus 1 leaves 3.
        searchAndWait(stock, R.id.tagprint_btn_query, () -> "3".equals(text(stock, R.id.tv_tmshuliang)));
    }

    /** After the query button finds no labels left, none of the rows shown before can be printed. */
    @Test
    public void stockLabelsLeftWithNoLabelsPrintNothing() {
        keepPrinter();
        AppTestSupport.loginToHome();
        // The screen is built directly with the line number in the yqdh extra, skipping the list
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmsTagStockActivity.class).putExtra("yqdh", "DI20240305001");
        WmsTagStockActivity stock = Robolectric.buildActivity(WmsTagStockActivity.class, intent).setup().get();
        idleUntil(() -> "3".equals(text(stock, R.id.tv_tmshuliang)), TIMEOUT);
        Store store = server.getStore();
        synchronized (store) {
            // All three labels are voided on the server behind the screen's back, so the next
            // query finds none.
            for (String bc : new String[] {"1000000301", "1000000302", "1000000303"}) store.tag(bc).status = Store.TAG_VOIDED;
        }
        searchAndWait(stock, R.id.tagprint_btn_query, () -> "0".equals(text(stock, R.id.tv_tmshuliang)));
        // A range of 1 to 2 against a total of 0 is refused because the lower bound 1 exceeds the
        // total 0.
        pad(stock, R.id.tv_startNum, "1");
        pad(stock, R.id.tv_endNum, "2");
        stock.findViewById(R.id.tagprint_btn_print).performClick();
        assertEquals("最小区间不能大于总数量", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any page reaches the printer.
        assertEquals(0, OperateInterface.PRINTED_PAGES.size());
    }

    /** The fault: a failed search emptied each list behind its ListView's back, and a tap on an old row threw. */
    @Test
    public void failedSearchesLeaveNoOldRowToTap() {
        // No printer is stored: this test only searches and taps rows, it never prints.
        WmsTagStockListActivity list = openTile("库存\n标签", WmsTagStockListActivity.class);
        ((TextView) list.findViewById(R.id.stock_query_et_pono)).setText("4500012346");
        ListView rows = list.findViewById(R.id.stock_query_lv_datalist);
        searchAndWait(list, R.id.stock_query_btn_search, () -> rows.getAdapter().getCount() > 0);
        AppTestSupport.tapOldRowAfterFailedSearch(list, R.id.stock_query_btn_search, rows);

        // The app is pointed at this test's server again before the second screen is built
        // directly.
        AppTestSupport.pointAppAt(server.getHostPort());
        WmsTagQueryActivity query = Robolectric.buildActivity(WmsTagQueryActivity.class).setup().get();
        ((TextView) query.findViewById(R.id.tv_podate_begin)).setText("2024-03-01");
        ((TextView) query.findViewById(R.id.tv_podate_end)).setText("2024-03-31");
        ListView lines = query.findViewById(R.id.tagquery_lv_datalist);
        // A non-empty list is needed first, so that a failed search has old rows that could be
        // tapped.
        searchAndWait(query, R.id.tagquery_btn_search, () -> lines.getAdapter().getCount() > 0);
        AppTestSupport.tapOldRowAfterFailedSearch(query, R.id.tagquery_btn_search, lines);
    }

    /** Bluetooth off: the enable prompt pauses the screen, which cancels its query; once enabled the labels load. */
    @Test
    public void stockLabelsLoadAfterBluetoothIsEnabled() throws Exception {
        AppTestSupport.loginToHome();
        // With Bluetooth off, the stock screen asks to enable it when it opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmsTagStockActivity.class).putExtra("yqdh", "DI20240305001");
        ActivityController<WmsTagStockActivity> screen = Robolectric.buildActivity(WmsTagStockActivity.class, intent);
        // A loopback socket with a backlog of 1 that never accepts a connection, so the screen's
        // first query gets no reply; closing it with the try block ends that wait.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppTestSupport.pointAppAt("127.0.0.1:" + silent.getLocalPort()); // the query waits for a reply
            // The pause while the query is still waiting is what cancels it.
            screen.setup().pause();
        }
        // From here the app talks to the real server, so the query sent on resume can succeed.
        AppTestSupport.pointAppAt(server.getHostPort());
        WmsTagStockActivity stock = screen.get();
        // The screen started the system enable prompt for a result; its action confirms it is the
        // Bluetooth request.
        Intent prompt = shadowOf(stock).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // Answering OK as if the user enabled Bluetooth, then resuming, lets the screen query
        // again and load the three labels.
        shadowOf(stock).receiveResult(prompt, Activity.RESULT_OK, null);
        screen.resume();
        idleUntil(() -> "3".equals(text(stock, R.id.tv_tmshuliang)), TIMEOUT);
    }

    @Test
    public void choosingThePrinterKeepsItForTheNextVisit() {
        AppTestSupport.loginToHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmsTagStockActivity.class).putExtra("yqdh", "DI20240302001");
        WmsTagStockActivity stock = Robolectric.buildActivity(WmsTagStockActivity.class, intent).setup().get();
        Button connect = stock.findViewById(R.id.tagprint_btn_connect);
        // No printer is stored in this test, so the button shows its not-connected text.
        assertEquals("连接打印机...", connect.getText().toString());
        connect.performClick();
        // Clicking connect starts the device picker for a result; the picker is then built from
        // that very intent.
        Intent pick = shadowOf(stock).getNextStartedActivityForResult().intent;
        WmsBluetoothDeviceActivity picker = Robolectric.buildActivity(WmsBluetoothDeviceActivity.class, pick).setup().get();
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(found).setName("FOUND");
        // A discovery broadcast adds a second device after the bonded one.
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        ListView devices = picker.findViewById(R.id.paired_devices);
        idleUntil(() -> devices.getCount() == 2, TIMEOUT);
        // List entries read name, newline, address.
        assertEquals("FOUND\n66:77:88:99:AA:BB", devices.getItemAtPosition(1));
        // Position 0 is the bonded LPK130, which the picker returns and then finishes with
        // RESULT_OK.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is handed back to the stock screen, which connects and shows
        // the printer name.
        shadowOf(stock).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idleUntil(() -> "已连接:LPK130".equals(connect.getText().toString()), TIMEOUT);
        SysConfigDao dao = new SysConfigDao(stock);
        // The chosen address is saved under print_deviceid, the same row keepPrinter writes.
        assertEquals(PRINTER, ((SysConfigEntity) dao.queryConfigEntity("print_deviceid")).getName());
        dao.closeDBManager();

        // A new screen with the same intent connects by itself from the saved row, with no picker.
        WmsTagStockActivity again = Robolectric.buildActivity(WmsTagStockActivity.class, intent).setup().get();
        idleUntil(() -> "已连接:LPK130".equals(text(again, R.id.tagprint_btn_connect)), TIMEOUT);
    }

    @Test
    public void reprintOneLabel() {
        keepPrinter();
        WmsTagPrintAgainActivity again = openTile("标签\n补打", WmsTagPrintAgainActivity.class);
        EditText scan = again.findViewById(R.id.et_barcode);
        // A voided barcode and an unknown one are each refused with their own toast; the test
        // waits for each in turn.
        for (String[] refused : new String[][] {{"1000000105", "条码1000000105已作废！"}, {"1000009999", "条码1000009999不存在！"}}) {
            scan.setText(refused[0]);
            idleUntil(() -> refused[1].equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        }
        scan.setText("1000000401");
        // A valid barcode fills in the label's material and shows its info panel.
        idleUntil(() -> "RM-SW100".equals(text(again, R.id.tv_tag_matnr)), TIMEOUT);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_view_taginfo).getVisibility());
        again.findViewById(R.id.tagprint_btn_print).performClick();
        confirm();
        assertEquals(Collections.singletonList("1000000401"), printedBarcodes());
        Store store = server.getStore();
        // Reprinting one label raises its server print count from 1 to 2.
        idleUntil(() -> {
            synchronized (store) {
                return store.tag("1000000401").printCount == 2;
            }
        }, TIMEOUT);
    }

    @Test
    public void voidLabelsEmptiesTheListTotalAndSelectAll() throws Exception {
        WmsTagCancelActivity cancel = openTile("标签\n作废", WmsTagCancelActivity.class);
        EditText scan = cancel.findViewById(R.id.et_barcode);
        RecyclerView rows = cancel.findViewById(R.id.tagcancel_rcylv_datalist);
        scan.setText("1000000101");
        idleUntil(() -> rows.getAdapter().getItemCount() == 1, TIMEOUT);
        // The same barcode scanned twice is refused at once by the screen, without waiting on the
        // server.
        scan.setText("1000000101");
        assertEquals("条码重复！", ShadowToast.getTextOfLatestToast());

        ((TextView) cancel.findViewById(R.id.tv_date_begin)).setText("2024-03-02");
        ((TextView) cancel.findViewById(R.id.tv_date_end)).setText("2024-03-04");
        // The date search from 2024-03-02 to 2024-03-04 shows exactly two rows.
        searchAndWait(cancel, R.id.sjcx_btn_search, () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("共 2 条", text(cancel, R.id.tv_result_total));
        CheckBox all = cancel.findViewById(R.id.cb_checkall);
        all.performClick();
        // Voiding every checked row empties the list and the total, and leaves select-all
        // unchecked.
        searchAndWait(cancel, R.id.canceltag_btn_cancel, () -> "共 0 条".equals(text(cancel, R.id.tv_result_total)));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(!all.isChecked());

        Store store = server.getStore();
        synchronized (store) {
            assertEquals(Store.TAG_VOIDED, store.tag("1000000203").status);
            // The voided tag records the reason 打印错误 on the server.
            assertEquals("打印错误", store.tag("1000000203").voidReason);
            // 1000000101, scanned before the date search, is not voided.
            assertEquals(Store.TAG_PRINTED, store.tag("1000000101").status);
        }
        // Searching the same range again finds nothing, since both rows are now voided.
        clickAndWaitForToast(cancel, R.id.sjcx_btn_search, "暂无数据!");
        // A voided label is refused when scanned for inbound; the reply is the only scan row.
        assertEquals("条码已作废！", scanRow(inboundScan("DI20240302001", "W001", "1000000204"), 0));
    }

    // ---- helpers ----

    /** The printer the label screens connect to by themselves, kept as the picker's result keeps it. */
    private static void keepPrinter() {
        // Writes the row that the picker saves: code print_deviceid with the printer address as
        // its name, under id 99999 and type PD.
        SysConfigDao dao = new SysConfigDao(RuntimeEnvironment.getApplication());
        SysConfigEntity e = new SysConfigEntity();
        e.setId("99999");
        e.setConfigtype("PD");
        e.setCode("print_deviceid");
        e.setName(PRINTER);
        dao.insert(e);
        // Each DAO opened in these tests is closed after use.
        dao.closeDBManager();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void clickAndWaitForToast(Activity screen, int id, String toast) {
        // Reset first, so a toast shown before the click cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
    }

    /**
     * Clicks any button by id and waits until the given condition holds or TIMEOUT passes.
     */
    private static void searchAndWait(Activity screen, int id, BooleanSupplier shown) {
        screen.findViewById(id).performClick();
        idleUntil(shown, TIMEOUT);
    }

    /** Taps the field and types on its number pad ("\b" = 删除), then 确定. */
    private static void pad(Activity screen, int field, String keys) {
        screen.findViewById(field).performClick();
        // The click opens the number pad as a popup; the latest popup is that pad.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : keys.toCharArray()) {
            // Each key is found by a tag equal to its label, so "\b" maps to the key tagged 删除.
            key(window, c == '\b' ? "删除" : String.valueOf(c));
        }
        // 确定 closes the pad and commits the typed value to the field.
        key(window, "确定");
    }

    private static void key(PopupWindow window, String key) {
        // A key not present on the pad returns null here and the click then fails the test.
        View button = window.getContentView().findViewWithTag(key);
        button.performClick();
    }

    /** Waits for the print confirmation and presses OK: the labels print and are reported to the server. */
    private static void confirm() {
        // The wait needs the latest dialog to be a BaseDialog and showing, since a dialog may
        // appear only after the screen's own work.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        // Pressing OK is what prints the labels and reports them.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_lay_tv_ok).performClick();
    }

    private static List<String> printedBarcodes() {
        List<String> out = new ArrayList<>();
        // Barcodes in the order the pages were recorded, which the range and reprint tests compare
        // against exact lists.
        for (OperateInterface.Page p : OperateInterface.PRINTED_PAGES) {
            out.add(p.barcode);
        }
        return out;
    }

    /** The inbound job: the line found on the inbound search screen and opened, the barcodes scanned one by one. */
    private static WmsRukuDetailActivity inboundScan(String lineId, String whcd, String... barcodes) {
        // The inbound search screen is built directly and sends a search of its own as it opens.
        WmsRukuMainActivity search = Robolectric.buildActivity(WmsRukuMainActivity.class).setup().get();
        // Waiting for that first search keeps its reply from landing after the search below.
        AppTestSupport.awaitRequests(); // the search the screen sends as it opens
        ((TextView) search.findViewById(R.id.tv_podate_begin)).setText("2024-02-01");
        ((TextView) search.findViewById(R.id.tv_podate_end)).setText(DateUtil.getFormatTime("yyyy-MM-dd"));
        ((TextView) search.findViewById(R.id.et_pono)).setText(lineId);
        Spinner warehouses = search.findViewById(R.id.sp_changku);
        for (int i = 0; i < warehouses.getCount(); i++) {
            if (whcd.equals(((SpinnerItem) warehouses.getItemAtPosition(i)).getCode())) warehouses.setSelection(i);
        }
        ListView rows = search.findViewById(R.id.sjcx_lv_datalist);
        searchAndWait(search, R.id.sjcx_btn_search, () -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        WmsRukuDetailActivity detail = nextStarted(WmsRukuDetailActivity.class);
        ListView log = detail.findViewById(R.id.lv_scanlist);
        for (int i = 0; i < barcodes.length; i++) {
            // A final copy of i + 1 for the lambda: after the n-th scan the log must hold n rows
            // before the next scan is sent.
            int shown = i + 1;
            ((EditText) detail.findViewById(R.id.et_barcode_scan)).setText(barcodes[i]);
            idleUntil(() -> log.getAdapter().getCount() == shown, TIMEOUT);
        }
        return detail;
    }

    /** The scan screen's row at the position, newest first. */
    private static String scanRow(WmsRukuDetailActivity detail, int position) {
        // Reads the message of the scan row at the given position.
        return ((WmsScanMessageBean) ((ListView) detail.findViewById(R.id.lv_scanlist)).getAdapter().getItem(position)).getMsg();
    }
}
