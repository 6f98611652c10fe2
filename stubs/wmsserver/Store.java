/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the requests the app
 * sends (see the app's Constants and each screen's onSuccess). This is its in-memory model of one
 * warehouse system: devices, users, plant warehouses and locations, materials, inbound delivery
 * lines, tags (barcodes), outbound/transfer lines, the movement log, return/adjust batches,
 * stocktakes, factory deliveries, uploaded logs and the offered app version.
 *
 * The first state is read from seed.json (Gson maps the JSON members onto the public fields below by
 * name); every later change is made by the handler classes. All fields are public so a test can read
 * (or change) them; a test doing so while requests may run should synchronize on the Store, as the
 * server does around every request.
 */
package wmsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	// Tag statuses (the value sent as wmsTagStatus).
	public static final String TAG_PRINTED = "printed"; // printed, not in stock
	public static final String TAG_STORED = "stored";   // in stock at whcd/lccd
	public static final String TAG_SHIPPED = "shipped"; // shipped on an outbound line
	public static final String TAG_VOIDED = "voided";   // voided (label cancelled)

	// Movement types.
	public static final String MV_IN = "I";          // inbound
	public static final String MV_OUT = "O";         // outbound
	public static final String MV_RETURN = "B";      // return into stock
	public static final String MV_MOVE_OUT = "MO";   // adjustment: left a location
	public static final String MV_MOVE_IN = "MI";    // adjustment: entered a location
	public static final String MV_IN_CANCEL = "C";   // inbound cancelled
	public static final String MV_OUT_CANCEL = "G";  // outbound cancelled

	public static final String LINE_OPEN = "open";
	public static final String LINE_FINISHED = "finished";
	public static final String FD_OPEN = "open";
	public static final String FD_CONFIRMED = "confirmed";

	public static class Device {
		public String mac;
		public String devCd;
		public String plant;
		public String userId;   // bound user, null when none
		public String regTime;  // yyyyMMddHHmmss
		public String phoneos, phonesysver, phonebrand, phonedisp, appversion;
	}

	public static class User {
		public String id;
		public String name;
		public String phone;
		public String role;
		public String password;
		public boolean disabled;
		public List<String> menu = new ArrayList<String>(); // page codes (P300...)
	}

	public static class Warehouse {
		public String id;
		public String plant;
		public String whcd;
		public String whname;
	}

	public static class Location {
		public String id;
		public String whcd;
		public String lccd;
		public String lcname;
		public String lcIsuse = "0"; // "0" usable, "1" not
	}

	public static class Material {
		public String id;
		public String matnr;
		public String matnrgrp;
		public String descr;
		public String unit;
	}

	/** Inbound delivery line (入库邀请单). */
	public static class InLine {
		public String id;
		public String pono;
		public String plant;
		public String whcd;
		public String matnr;
		public int qty;       // ordered
		public int recvQty;   // received (stored by inbound scans)
		public String unit;
		public String goodsType = "";
		public String poBatch = "";
		public String poDate = "";   // yyyyMMdd
		public String sup = "";
		public String supNm = "";
		public String poExt1 = "";
		public String cradate;       // yyyyMMddHHmmss
	}

	/** A printed label / barcode and where its goods are. */
	public static class Tag {
		public String id;
		public String barcode;
		public String dijid = "";    // inbound delivery line id
		public String plant;
		public String pono = "";
		public String matnr;
		public String descr;
		public int qty;
		public String unit;
		public String grdate = "";   // yyyyMMdd
		public String prddate = "";
		public String expdate = "";
		public String sup = "";
		public String supNm = "";
		public String status = TAG_PRINTED;
		public String whcd = "";     // when stored
		public String lccd = "";
		public String outLineId = ""; // when shipped
		public String printDate;      // first print, yyyyMMddHHmmss
		public String lastPrintDate = "";
		public int printCount = 1;
		public String inTime = "";    // inbound scan time
		public String stockTime = ""; // time it entered its current place
		public String outTime = "";
		public String voidReason = "";
		public String voidUser = "";
		public String voidTime = "";
		public String smemo = "";
		public String factoryDeycd = ""; // factory delivery it was confirmed on
	}

	/** Outbound / transfer line (移库出库单). */
	public static class OutLine {
		public String id;
		public String dono;
		public String plant;
		public String swhcd;      // source warehouse
		public String pltcdFm = ""; // plant it leaves
		public String matnr;
		public int planQty;
		public int shippedQty;
		public int tagCount;
		public String unit;
		public String status = LINE_OPEN;
		public String deydate;    // yyyyMMdd
		public String prddateBeg = "", prddateEnd = "";
		public String grdateBeg = "", grdateEnd = "";
		public String finishTime = "";
	}

	public static class Movement {
		public String barcode;
		public String type;       // I O B MO MI C G
		public String plant;
		public String whcd;
		public String lccd;
		public String matnr;
		public int qty;
		public String orderNo = ""; // pono (I/C), dono (O/G), opbatch (B/MO/MI)
		public String refId = "";   // inbound line id or outbound line id
		public String time;         // yyyyMMddHHmmss
		public String userId = "";
		public boolean cancelled;   // an I or O later reversed by C or G
	}

	/** Return (退库) or location adjustment (调整) batch. */
	public static class OpBatch {
		public String opbatch;
		public String kind;       // "tuiku" or "tiaozheng"
		public String plant;
		public String whcd;
		public String lccd;
		public String userId = "";
		public String time;
		public List<String> barcodes = new ArrayList<String>();
	}

	public static class StocktakeRow {
		public String barcode;
		public String matnr;
		public String descr;
		public String whcd = "";   // where stock said it was when scanned
		public String lccd = "";
		public String scantime;
	}

	public static class Stocktake {
		public String wmsIrCd;
		public String plant;
		public String whcd;
		public String whname;
		public String date;        // yyyyMMddHHmmss
		public String status = "open"; // open / closed
		public String userId = "";
		public String closeTime = "";
		public String summary = "";
		public List<StocktakeRow> rows = new ArrayList<StocktakeRow>();
	}

	/** Delivery to the factory that the factory confirms barcode by barcode. */
	public static class FactoryDelivery {
		public String deycd;
		public String plant;
		public String matnr;
		public String descr;
		public int planQty;
		public int confirmedQty;
		public int confirmedCount;
		public String unit;
		public String deydate;     // yyyyMMdd
		public String prddateBeg = "";
		public String grdateBeg = "";
		public String status = FD_OPEN;
		public String confirmTime = "";
	}

	public static class FactoryConfirm {
		public String deycd;
		public String barcode;
		public int qty;
		public String time;
		public String userId = "";
	}

	public static class UploadedLog {
		public String mac;
		public String plant;
		public String apptype;
		public String filename;
		public byte[] data;
		public String time;
	}

	public static class AppVersion {
		public String version;
		public String filename;
		public String filepath;   // relative to the server base, e.g. wms/apk/hkwms-1.0.apk
		public String descr;
	}

	// ---- the state ----
	public String registrationKey;
	public String newUserRole = "operator";
	public List<String> newUserMenu = new ArrayList<String>();
	public List<Device> devices = new ArrayList<Device>();
	public List<User> users = new ArrayList<User>();
	public List<Warehouse> warehouses = new ArrayList<Warehouse>();
	public List<Location> locations = new ArrayList<Location>();
	public List<Material> materials = new ArrayList<Material>();
	public List<InLine> inLines = new ArrayList<InLine>();
	public List<Tag> tags = new ArrayList<Tag>();
	public List<OutLine> outLines = new ArrayList<OutLine>();
	public List<Movement> movements = new ArrayList<Movement>();
	public List<OpBatch> opBatches = new ArrayList<OpBatch>();
	public List<Stocktake> stocktakes = new ArrayList<Stocktake>();
	public List<FactoryDelivery> factoryDeliveries = new ArrayList<FactoryDelivery>();
	public List<FactoryConfirm> factoryConfirms = new ArrayList<FactoryConfirm>();
	public List<UploadedLog> uploadedLogs = new ArrayList<UploadedLog>();
	public AppVersion appVersion = new AppVersion();

	/** Folder of the seed file (holds the placeholder update file). */
	public transient File baseDir;
	private transient Map<String, Integer> seqs;

	public static Store load(String seedPath) throws IOException {
		File f = new File(seedPath);
		Gson gson = new GsonBuilder().create();
		Store s;
		Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		try {
			s = gson.fromJson(r, Store.class);
		} finally {
			r.close();
		}
		if (s == null) {
			throw new IOException("empty seed: " + seedPath);
		}
		s.baseDir = f.getAbsoluteFile().getParentFile();
		s.afterLoad();
		return s;
	}

	/**
	 * Makes the movement log agree with the seeded stock: a seeded tag that is stored or shipped
	 * but has no movement gets its inbound (and outbound) movement from its inTime/outTime, at the
	 * whcd/lccd the seed gives (for a shipped tag: where it was before it left).
	 */
	private void afterLoad() {
		seqs = new HashMap<String, Integer>();
		for (Tag t : tags) {
			if (t.plant == null) t.plant = "";
			if (t.descr == null) t.descr = materialDescr(t.matnr);
			if (t.unit == null) t.unit = materialUnit(t.matnr);
			if (t.id == null) t.id = t.barcode;
			if (!movementsOf(t.barcode).isEmpty()) continue;
			if (TAG_STORED.equals(t.status) || TAG_SHIPPED.equals(t.status)) {
				InLine l = inLine(t.dijid);
				String inWh = t.whcd;
				String inLc = t.lccd;
				if (TAG_SHIPPED.equals(t.status)) {
					OutLine o = outLine(t.outLineId);
					if (o != null && (inWh == null || inWh.isEmpty())) inWh = o.swhcd;
				}
				if ((inWh == null || inWh.isEmpty()) && l != null) inWh = l.whcd;
				String inTime = !isEmpty(t.inTime) ? t.inTime : (l != null ? l.cradate : t.printDate);
				addMovement(t, MV_IN, inWh, inLc, l != null ? l.pono : t.pono, t.dijid, inTime, "");
				if (TAG_SHIPPED.equals(t.status)) {
					OutLine o = outLine(t.outLineId);
					String outTime = !isEmpty(t.outTime) ? t.outTime : inTime;
					addMovement(t, MV_OUT, inWh, inLc, o != null ? o.dono : "", t.outLineId, outTime, "");
					// a shipped tag is in no location any more
					t.whcd = "";
					t.lccd = "";
					t.stockTime = "";
				} else if (isEmpty(t.stockTime)) {
					t.stockTime = inTime;
				}
			}
		}
	}

	// ---- lookups ----

	public Device device(String mac) {
		if (mac == null) return null;
		for (Device d : devices) if (mac.equals(d.mac)) return d;
		return null;
	}

	public User user(String id) {
		if (id == null) return null;
		for (User u : users) if (id.equals(u.id)) return u;
		return null;
	}

	/** A user by id or by name. */
	public User userByLogin(String login) {
		if (login == null) return null;
		for (User u : users) if (login.equals(u.id)) return u;
		for (User u : users) if (login.equals(u.name)) return u;
		return null;
	}

	public Warehouse warehouse(String plant, String whcd) {
		if (whcd == null) return null;
		for (Warehouse w : warehouses) {
			if (whcd.equals(w.whcd) && (plant == null || plant.isEmpty() || plant.equals(w.plant))) return w;
		}
		return null;
	}

	public Location location(String whcd, String lccd) {
		if (whcd == null || lccd == null) return null;
		for (Location l : locations) if (whcd.equals(l.whcd) && lccd.equals(l.lccd)) return l;
		return null;
	}

	public Material material(String matnr) {
		if (matnr == null) return null;
		for (Material m : materials) if (matnr.equals(m.matnr)) return m;
		return null;
	}

	public String materialDescr(String matnr) {
		Material m = material(matnr);
		return m != null && m.descr != null ? m.descr : "";
	}

	public String materialUnit(String matnr) {
		Material m = material(matnr);
		return m != null && m.unit != null ? m.unit : "";
	}

	public InLine inLine(String id) {
		if (id == null) return null;
		for (InLine l : inLines) if (id.equals(l.id)) return l;
		return null;
	}

	public Tag tag(String barcode) {
		if (barcode == null) return null;
		for (Tag t : tags) if (barcode.equals(t.barcode)) return t;
		return null;
	}

	public List<Tag> tagsOfLine(String dijid) {
		List<Tag> out = new ArrayList<Tag>();
		for (Tag t : tags) if (dijid != null && dijid.equals(t.dijid)) out.add(t);
		return out;
	}

	public OutLine outLine(String id) {
		if (id == null) return null;
		for (OutLine l : outLines) if (id.equals(l.id)) return l;
		return null;
	}

	public List<Movement> movementsOf(String barcode) {
		List<Movement> out = new ArrayList<Movement>();
		for (Movement m : movements) if (m.barcode.equals(barcode)) out.add(m);
		return out;
	}

	public OpBatch opBatch(String id) {
		if (id == null) return null;
		for (OpBatch b : opBatches) if (id.equals(b.opbatch)) return b;
		return null;
	}

	public Stocktake stocktake(String cd) {
		if (cd == null) return null;
		for (Stocktake s : stocktakes) if (cd.equals(s.wmsIrCd)) return s;
		return null;
	}

	public FactoryDelivery factoryDelivery(String deycd) {
		if (deycd == null) return null;
		for (FactoryDelivery f : factoryDeliveries) if (deycd.equals(f.deycd)) return f;
		return null;
	}

	// ---- changes used by several areas ----

	public Movement addMovement(Tag t, String type, String whcd, String lccd, String orderNo, String refId,
			String time, String userId) {
		Movement m = new Movement();
		m.barcode = t.barcode;
		m.type = type;
		m.plant = t.plant;
		m.whcd = whcd == null ? "" : whcd;
		m.lccd = lccd == null ? "" : lccd;
		m.matnr = t.matnr;
		m.qty = t.qty;
		m.orderNo = orderNo == null ? "" : orderNo;
		m.refId = refId == null ? "" : refId;
		m.time = time;
		m.userId = userId == null ? "" : userId;
		movements.add(m);
		return m;
	}

	/** The latest not-yet-cancelled movement of the type for the barcode (and ref id when given). */
	public Movement lastLive(String barcode, String type, String refId) {
		Movement found = null;
		for (Movement m : movements) {
			if (m.barcode.equals(barcode) && m.type.equals(type) && !m.cancelled
					&& (refId == null || refId.equals(m.refId))) {
				found = m;
			}
		}
		return found;
	}

	/** Next number of a named sequence, starting at 1 (e.g. for device codes and batch ids). */
	public int nextSeq(String name) {
		Integer n = seqs.get(name);
		int v = n == null ? 1 : n + 1;
		seqs.put(name, v);
		return v;
	}

	/** The barcode after the highest numeric barcode known (10 digits). */
	public String nextBarcode() {
		long max = 1000000000L;
		for (Tag t : tags) {
			if (t.barcode != null && t.barcode.matches("\\d{1,18}")) {
				long v = Long.parseLong(t.barcode);
				if (v > max) max = v;
			}
		}
		return String.format("%010d", max + 1);
	}

	// ---- time helpers ----

	public static String now14() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** The given yyyyMMddHHmmss text when it looks like one, else now. */
	public static String time14(String given) {
		if (given != null && given.matches("\\d{14}")) return given;
		return now14();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
