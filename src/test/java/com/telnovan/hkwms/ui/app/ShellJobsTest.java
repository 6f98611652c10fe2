package com.telnovan.hkwms.ui.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jsinfo.jslibrary.database.BaseEntity;
import com.telnovan.hkwms.AppTestSupport;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.MaterialEntity;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankooktirePDAService;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.WmsTagCancelActivity;
import com.telnovan.hkwms.ui.business.WmsTagQueryActivity;
import com.telnovan.hkwms.view.BaseDialog;
import com.telnovan.hkwms.view.InputCllcDialog;
import com.telnovan.hkwms.view.InputServerIPDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wmsserver.Store;
import wmsserver.WmsServer;

import static com.telnovan.hkwms.AppTestSupport.REGISTERED_DEVICE;
import static com.telnovan.hkwms.AppTestSupport.TIMEOUT;
import static com.telnovan.hkwms.AppTestSupport.idleUntil;
import static com.telnovan.hkwms.AppTestSupport.loginToHome;
import static com.telnovan.hkwms.AppTestSupport.nextStarted;
import static com.telnovan.hkwms.AppTestSupport.setDeviceId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell's jobs (issue 3) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The toast the version check shows when the server offers nothing newer. Two tests wait for
     * it; updateCheckSaysUpToDateOrDownloadsTheOfferedVersion raises the server's version to get
     * the offer dialog instead.
     */
    private static final String UP_TO_DATE = "您目前使用的版本已是最新版本!";

    private Application app;
    private WmsServer server;
    /**
     * Set only by the settings test, which starts a second server; it stays null in every other
     * test, so tearDown checks for null before stopping it.
     */
    private WmsServer server2;
    /**
     * Taken once in setUp. After the settings test stops the first server, this field still refers
     * to that first server's Store.
     */
    private Store store;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // UserSession is reached only through static calls, so its state outlives a test in the
        // same JVM; clearing it here means no login is carried over from the previous test.
        UserSession.clearSession();
        server = AppTestSupport.startServer();
        store = server.getStore();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (server2 != null) server2.stop();
        // Port 1 on loopback has no listener, so any request still pending after the test fails
        // locally instead of reaching a stopped or reused port.
        AppTestSupport.pointAppAt("127.0.0.1:1");
    }

    @Test
    public void deviceLoginGoesWhereTheServerSays() {
        // The registered device logs straight into home, and the seed gives its user 12 menu
        // tiles.
        assertEquals(12, tiles(loginToHome()).getAdapter().getItemCount());

        // The server does not know this id, so the welcome screen sends it to registration.
        setDeviceId("f0f0f0f0f0f0f0f0");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        nextStarted(RegisterActivity.class);

        // This device is known but needs a user login, so the welcome screen opens
        // UserLoginActivity.
        setDeviceId("b2c3d4e5f6a70809");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        nextStarted(UserLoginActivity.class);

        // U0001 is the user the registered device logs in as. Disabling it on the server makes the
        // next welcome login return a refusal, and the test expects that refusal to arrive as a
        // BaseDialog.
        synchronized (store) {
            store.user("U0001").disabled = true;
        }
        setDeviceId(REGISTERED_DEVICE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        BaseDialog refusal = awaitBaseDialog();
        assertEquals("用户已停用！", text(refusal, R.id.main_lay_tv_msg));
        refusal.findViewById(R.id.main_lay_tv_ok).performClick();
        // The refusal's OK button closes the welcome screen rather than going on to home.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void unreachableServerLetsTheUserEnterTheAddressTheNextLoginCalls() {
        // Saved before the app is pointed at the dead port, so the test can type it into the
        // address dialog later.
        String live = server.getHostPort();
        AppTestSupport.pointAppAt("127.0.0.1:1");
        setDeviceId(REGISTERED_DEVICE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        BaseDialog failed = awaitBaseDialog();
        // On a failed connection the dialog's cancel button is shown and relabelled, and it then
        // opens the address input instead of cancelling.
        TextView setAddress = failed.findViewById(R.id.main_lay_tv_cancel);
        assertEquals(View.VISIBLE, setAddress.getVisibility());
        assertEquals("设置服务地址", setAddress.getText().toString());
        setAddress.performClick();

        InputServerIPDialog ipDialog = (InputServerIPDialog) ShadowDialog.getLatestDialog();
        ((EditText) ipDialog.findViewById(R.id.et_serverip)).setText(live);
        ipDialog.findViewById(R.id.btn_serverip_ok).performClick();
        // The OK button retries the login at the typed address. Reaching home shows the retry was
        // sent there, and the address is kept in Constants.CONFIGIP for later requests.
        nextStarted(MainActivity.class);
        assertEquals(live, Constants.CONFIGIP);
    }

    @Test
    public void registerWithTheKeyBindsTheDeviceAndOpensHome() {
        // An id the server has no device for, so the registration below creates one.
        String mac = "c3d4e5f6a7b80910";
        setDeviceId(mac);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_user, "wangfang");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd2, "abc124");
        type(register, R.id.et_phone, "13800000003");
        type(register, R.id.et_captcha, "WRONGKEY");
        // The two passwords differ, so the screen refuses locally with a toast. The assertion runs
        // straight after the click with no wait, because no request is sent.
        register.findViewById(R.id.btn_login).performClick();
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_pwd2, "abc123");
        register.findViewById(R.id.btn_login).performClick();
        // With matching passwords the wrong key reaches the server, and its refusal comes back as
        // a dialog.
        BaseDialog refusal = awaitBaseDialog();
        assertEquals("验证码错误，注册失败！", text(refusal, R.id.main_lay_tv_msg));
        refusal.dismiss();

        type(register, R.id.et_captcha, "HK6110REG");
        register.findViewById(R.id.btn_login).performClick();
        MainActivity main = nextStarted(MainActivity.class);
        synchronized (store) {
            // A newly registered user gets the tiles listed in store.newUserMenu. The device is
            // bound to plant 6110 and to the user created under the typed name.
            assertEquals(store.newUserMenu.size(), tiles(main).getAdapter().getItemCount());
            Store.Device device = store.device(mac);
            assertEquals("6110", device.plant);
            assertEquals("wangfang", store.user(device.userId).name);
        }
    }

    @Test
    public void userLoginBindsTheUserAndOpensHomeWithTheirTiles() {
        // The server stand-in reads the login from the POST body and refuses one whose URL carries it.
        setDeviceId("b2c3d4e5f6a70809");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.et_user, "lina");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        BaseDialog refusal = awaitBaseDialog();
        assertEquals("用户名或密码错误！", text(refusal, R.id.main_lay_tv_msg));
        refusal.dismiss();

        type(login, R.id.et_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = nextStarted(MainActivity.class);
        // After a successful login, lina's menu on the server has 4 tiles.
        assertEquals(4, tiles(main).getAdapter().getItemCount());
        synchronized (store) {
            // The login binds this device to lina's user id, U0002.
            assertEquals("U0002", store.device("b2c3d4e5f6a70809").userId);
        }
    }

    @Test
    public void homeMenuTileOpensItsScreenAndBackAsksToLeave() {
        MainActivity main = loginToHome();
        RecyclerView grid = tiles(main);
        // The RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildAt(0) would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView first = grid.getChildAt(0).findViewById(R.id.homemenu_text);
        assertEquals("标签\n打印", first.getText().toString());
        first.performClick();
        // getNextStartedActivity returns the intent the tile sent, without launching that screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WmsTagQueryActivity.class.getName(), next.getComponent().getClassName());

        // onKeyDown returns true because the back key is consumed to show the leave dialog instead
        // of closing home.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        BaseDialog leave = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_logout), text(leave, R.id.main_lay_tv_msg));
        // Cancel only dismisses the dialog; home stays open.
        leave.findViewById(R.id.main_lay_tv_cancel).performClick();
        assertFalse(leave.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void baseDataIsRewrittenOnHomeAndMaterialsOnlyFromSettings() {
        loginToHome();
        // The seed gives 3 warehouses and 5 materials. Location A01-03 has isuse "1" after the
        // first entry to home.
        assertEquals(3, new SwarehouseDao(app).queryTotalCount());
        StockEntity a0103 = stock("A01-03");
        assertEquals("1", a0103.getIsuse());
        assertEquals(5, new MaterialDao(app).queryTotalCount());

        // Renames a location and adds a sixth material on the server only; the app's local
        // database is not touched until home or settings load again.
        synchronized (store) {
            for (Store.Location l : store.locations) {
                if ("A01-03".equals(l.lccd)) l.lcname = "A01-03 维修中";
            }
            Store.Material m = new Store.Material();
            m.id = "99";
            m.matnr = "RM-NEW01";
            m.matnrgrp = "RM";
            m.descr = "新原料";
            m.unit = "KG";
            store.materials.add(m);
        }
        // Entering home again rewrites warehouses and locations, but not the materials already there.
        Intent home = new Intent(app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // Waits for the renamed location to reach the local database, which shows that entering
        // home reloads locations. The material count stays at 5 because home does not reload
        // materials.
        idleUntil(() -> "A01-03 维修中".equals(stock("A01-03").getName()), TIMEOUT);
        assertEquals(5, new MaterialDao(app).queryTotalCount());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings update button reloads materials as well, so the count becomes 5 + 1 = 6 and
        // the new RM-NEW01 row is present.
        settings.findViewById(R.id.setting_btn_updatecode).performClick();
        idleUntil(() -> "数据已更新！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        boolean found = false;
        for (BaseEntity e : new MaterialDao(app).queryAll("descr")) {
            found |= "RM-NEW01".equals(((MaterialEntity) e).getMatnr());
        }
        assertTrue(found);
        assertEquals(6, new MaterialDao(app).queryTotalCount());
    }

    @Test
    public void settingsShowTheDeviceAndChangeTheServerAddress() throws IOException {
        loginToHome();
        UserSession.clearSession(); // a process restart: the session comes back from the saved login
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The values checked here come from the seed's registered device and from the address the
        // test server listens on.
        assertEquals("6110:嘉兴工厂", text(settings, R.id.setting_tv_info_kunnrname));
        assertEquals(REGISTERED_DEVICE, text(settings, R.id.setting_tv_info_imei));
        assertEquals(server.getHostPort(), text(settings, R.id.setting_tv_info_serverip));
        assertEquals("PDA6110001", text(settings, R.id.setting_tv_info_devcd));
        assertEquals("1.0", text(settings, R.id.setting_tv_info_curver));

        View imei = settings.findViewById(R.id.setting_tv_info_imei);
        // Four clicks on the device-id line open the server-address dialog, pre-filled with the
        // current address.
        for (int i = 0; i < 4; i++) {
            imei.performClick();
        }
        InputServerIPDialog ipDialog = (InputServerIPDialog) ShadowDialog.getLatestDialog();
        EditText address = ipDialog.findViewById(R.id.et_serverip);
        assertEquals(server.getHostPort(), address.getText().toString());

        // A dead address fails its test login and the old one is put back.
        address.setText("127.0.0.1:1");
        // The dialog first tests a login at the new address. When that login fails, it shows
        // service_404, keeps the old CONFIGIP and stays open for another try.
        ipDialog.findViewById(R.id.btn_serverip_ok).performClick();
        idleUntil(() -> settings.getString(R.string.service_404).equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        assertEquals(server.getHostPort(), Constants.CONFIGIP);
        assertTrue(ipDialog.isShowing());

        // Port 0 lets the system pick a free port. The second server uses the same seed, so logins
        // and data match the first.
        server2 = WmsServer.start(0, "stubs/wmsserver/seed.json");
        String second = server2.getHostPort();
        address.setText(second);
        ipDialog.findViewById(R.id.btn_serverip_ok).performClick();
        // The dialog closes only once the test login at the second address succeeds, and the
        // settings screen then shows that address.
        idleUntil(() -> !ipDialog.isShowing(), TIMEOUT);
        assertEquals(second, text(settings, R.id.setting_tv_info_serverip));
        // With the first server stopped, any request still going to the old address would fail, so
        // the checks below prove the new address is used. Setting the field to null keeps tearDown
        // from stopping this server a second time.
        server.stop();
        server = null;

        // Every later request goes to the new address: the version check, the base data, a label scan.
        settings.findViewById(R.id.setting_tv_info_curver).performClick();
        idleUntil(() -> UP_TO_DATE.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        settings.findViewById(R.id.setting_btn_updatecode).performClick();
        idleUntil(() -> "数据已更新！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        String base = "http://" + second + "/";
        // The label URLs are stored as full strings in Constants, so this checks they were rebuilt
        // with the new host and port, not only CONFIGIP.
        for (String url : new String[] {Constants.URL_Tag_Getbarcodeinfo, Constants.URL_Tag_Getstockbarcode,
                Constants.URL_Tag_Updstockbarcode, Constants.URL_Tag_CancelQueryList, Constants.URL_Tag_Cancel}) {
            assertTrue(url, url.startsWith(base));
        }
        WmsTagCancelActivity cancel = Robolectric.buildActivity(WmsTagCancelActivity.class).setup().get();
        ((EditText) cancel.findViewById(R.id.et_barcode)).setText("1000000101");
        RecyclerView list = cancel.findViewById(R.id.tagcancel_rcylv_datalist);
        idleUntil(() -> list.getAdapter().getItemCount() == 1, TIMEOUT);
    }

    @Test
    public void backupUploadsTheLogsAndMovesAllButTodays() throws IOException {
        loginToHome();
        File bak = new File(Constants.LogPathBak);
        // Files left in the backup folder by an earlier test would break the check at the end, so
        // they are deleted first. listFiles returns null when the folder does not exist yet.
        File[] leftover = bak.listFiles();
        if (leftover != null) {
            for (File f : leftover) f.delete();
        }
        // A log file whose date stamp is not today's, placed where the app writes its logs.
        File old = write(new File(Constants.LogPath, "OLDDEV_20240101_log_0.hklog"), "旧日志");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_btn_rzbackup).performClick();
        idleUntil(() -> "日志备份成功！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);

        // The upload is checked by the full file name and the UTF-8 content the server stored.
        assertEquals("旧日志", uploaded(old.getName()));
        assertFalse(old.exists());
        assertTrue(new File(bak, old.getName()).exists());
        // Builds the file-name marker of the current day's logs, "_" + yyyyMMdd + "_log". No file
        // in the backup folder may carry it, because the current day's log stays where it is.
        String today = "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_log";
        for (File f : bak.listFiles()) {
            assertFalse(f.getName(), f.getName().contains(today));
        }
    }

    @Test
    public void logServiceStartsAtLaunchAndUploadsTheLogs() throws IOException {
        // The test itself starts no service, so this intent must have been sent when the app
        // started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HankooktirePDAService.class.getName(), started.getComponent().getClassName());

        // Gives the telephony manager a device id for the service created below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("", UserSession.getDeviceMac()); // its first pass comes before the device login
        write(new File(Constants.LogPath, "SVCDEV_20240102_log_0.hklog"), "服务日志");
        // Creating the service is enough to start the upload; the next line only waits for the
        // server to store the file.
        HankooktirePDAService service = Robolectric.buildService(HankooktirePDAService.class).create().get();
        // The server trims field values, so the line end the service adds is not kept.
        idleUntil(() -> "服务日志".equals(uploaded("SVCDEV_20240102_log_0")), TIMEOUT);
        // Each start, not only the first, asks Android to restart the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(app, HankooktirePDAService.class), 0, 2));
    }

    /** With no telephony device id (API 29 and later, and here) the service is created and sends the old logs. */
    @Test
    public void logServiceWithoutADeviceIdUploadsTheLogs() throws IOException {
        write(new File(Constants.LogPath, "NOIDDEV_20240103_log_0.hklog"), "无设备号日志");
        // No telephony device id is set in this test, yet creating the service alone must still
        // upload the file.
        Robolectric.buildService(HankooktirePDAService.class).create();
        idleUntil(() -> "无设备号日志".equals(uploaded("NOIDDEV_20240103_log_0")), TIMEOUT);
    }

    @Test
    public void phoneReceiverShowsTheNetworkState() {
        // Robolectric reports an active network by default, so the first broadcast gives the
        // connected toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "网络已连接！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        // With no active network, the same broadcast gives the no-connection toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "无法获取网络连接！".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsTheOfferedVersion() {
        // The download needs external storage marked as mounted; otherwise the update would not
        // get as far as downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginToHome();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View version = settings.findViewById(R.id.setting_tv_info_curver);
        version.performClick();
        idleUntil(() -> UP_TO_DATE.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);

        String descr;
        synchronized (store) {
            // Version 1.1 is above the app's 1.0 shown in settings, so the next check offers an
            // update. The dialog's message is the server's description.
            store.appVersion.version = "1.1";
            descr = store.appVersion.descr;
        }
        version.performClick();
        BaseDialog offer = awaitBaseDialog();
        assertEquals("发现新版本", text(offer, R.id.main_lay_tv_tittle));
        assertEquals(descr, text(offer, R.id.main_lay_tv_msg));
        offer.findViewById(R.id.main_lay_tv_ok).performClick();
        // Confirming the offer opens a ProgressDialog for the download. A progress of 100 shows
        // the whole file arrived before it was refused, and the settings screen is then closed.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The served file is no APK signed like the app: it is downloaded whole, then refused.
        idleUntil(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        assertEquals(100, download.getProgress());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void webViewActivityShowsItsTitleAndPageAndGoesBack() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The title and the first URL are set when the activity is created; the shadow records the
        // URL without loading anything.
        assertEquals("月月", text(activity, R.id.bottom_tv_tittle));
        WebView web = activity.findViewById(R.id.wv_manager_rule);
        assertEquals("http://203.0.113.10:8081/sales/orderinfo.html", shadowOf(web).getLastLoadedUrl());

        // The page and a link followed from it (the shadow loads nothing and keeps no history by itself).
        shadowOf(web).pushEntryToHistory("http://203.0.113.10:8081/sales/orderinfo.html");
        shadowOf(web).pushEntryToHistory("http://203.0.113.10:8081/sales/orderdetail.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With an earlier page in history, back goes back inside the WebView once, and the
        // activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no earlier entry left, the same back key closes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputCllcDialogBuildsUpToSixDigits() {
        // The activity only gives the dialog a window to show in.
        Activity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        InputCllcDialog dialog = new InputCllcDialog(host);
        dialog.show();
        // Presses 0 through 7 in order. The expected "123456" shows that a 0 on empty input is
        // dropped and that a seventh digit is refused.
        int[] keys = {R.id.btn_number_0, R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3,
                R.id.btn_number_4, R.id.btn_number_5, R.id.btn_number_6, R.id.btn_number_7};
        for (int key : keys) {
            dialog.findViewById(key).performClick();
        }
        assertEquals("123456", dialog.getInputResult());
        // Delete removes the last digit, giving "12345", and 0 is then accepted because the input
        // is no longer empty, giving "123450".
        dialog.findViewById(R.id.btn_number_del).performClick();
        dialog.findViewById(R.id.btn_number_0).performClick();
        assertEquals("123450", dialog.getInputResult());
        dialog.findViewById(R.id.btn_number_clear).performClick();
        assertEquals("", dialog.getInputResult());
        dialog.findViewById(R.id.btn_number_9).performClick();
        // OK keeps the digits as the result and closes the dialog.
        dialog.findViewById(R.id.btn_number_ok).performClick();
        assertEquals("9", dialog.getInputResult());
        assertFalse(dialog.isShowing());
    }

    private static RecyclerView tiles(MainActivity main) {
        return main.findViewById(R.id.rv_mainmenu);
    }

    /**
     * Waits at most TIMEOUT until the most recent dialog is a BaseDialog, so a ProgressDialog or
     * another kind shown meanwhile is skipped. A BaseDialog that is already the latest from
     * earlier is returned at once.
     */
    private static BaseDialog awaitBaseDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog, TIMEOUT);
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the dialog has no such view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the field's text listeners as typing would, so on scan fields this alone starts
     * a lookup.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Searches the local locations of warehouse W001 by code. It throws AssertionError instead of
     * returning null, so a missing location fails the test, even inside an idleUntil condition.
     */
    private StockEntity stock(String lccd) {
        for (BaseEntity e : new StockDao(app).queryListBySwhcd("W001")) {
            if (lccd.equals(((StockEntity) e).getCode())) return (StockEntity) e;
        }
        throw new AssertionError("no location " + lccd);
    }

    private static File write(File file, String content) throws IOException {
        // Creates the log folder if it does not exist yet. The content is written as UTF-8 because
        // uploaded decodes it that way.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** The content the server stored for the log file name, or null. */
    private String uploaded(String filename) {
        // Returns the first stored log whose name matches exactly. The backup test passes the full
        // name with ".hklog", while the service tests pass it without, matching what each path
        // sends.
        synchronized (store) {
            for (Store.UploadedLog l : store.uploadedLogs) {
                if (filename.equals(l.filename)) return new String(l.data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
