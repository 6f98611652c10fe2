/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * the data-query menu (数据查询, every /wms/query/* path). Each reply is computed from the current
 * stock (tags), the movement log and the stocktakes.
 *
 * The "month" parameter is a day (yyyyMMdd, 8 digits) for the inbound/outbound queries and a month
 * (yyyyMM, 6 digits) for the others; both are handled by matching the movement time's prefix.
 * Quantities (SL, QTY, stkqty, COU...) are summed tag quantities; barcode counts are in TAGNUM /
 * barcodeqty / BARCODEQTY.
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class QueryApi {

	private final Store store;

	public QueryApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/query/searchrukulist.do", new Api() {
			public Rs call(Req r) {
				return movementGroups(r, Store.MV_IN, "RKYQDH");
			}
		});
		routes.put("/wms/query/searchrukudetaillist.do", new Api() {
			public Rs call(Req r) {
				return movementDetail(r, Store.MV_IN, true);
			}
		});
		routes.put("/wms/query/searchchukulist.do", new Api() {
			public Rs call(Req r) {
				return movementGroups(r, Store.MV_OUT, "YKYQDH");
			}
		});
		routes.put("/wms/query/searchchukudetaillist.do", new Api() {
			public Rs call(Req r) {
				return movementDetail(r, Store.MV_OUT, true);
			}
		});
		routes.put("/wms/query/searchtiaozhenglist.do", new Api() {
			public Rs call(Req r) {
				return movementGroups(r, inout(r), null);
			}
		});
		routes.put("/wms/query/searchtiaozhengdetaillist.do", new Api() {
			public Rs call(Req r) {
				// The app sends the row's description as po here, so po is not a filter.
				return movementDetail(r, inout(r), false);
			}
		});
		routes.put("/wms/query/searchkuchunlist.do", new Api() {
			public Rs call(Req r) {
				return stockByLocation(r);
			}
		});
		routes.put("/wms/query/searchkuchundetaillist.do", new Api() {
			public Rs call(Req r) {
				return stockDetail(r);
			}
		});
		routes.put("/wms/query/searchpankulist.do", new Api() {
			public Rs call(Req r) {
				return stocktakes(r);
			}
		});
		routes.put("/wms/query/searchpankudetaillist.do", new Api() {
			public Rs call(Req r) {
				return stocktakeDetail(r);
			}
		});
		routes.put("/wms/query/searchgoodslist.do", new Api() {
			public Rs call(Req r) {
				return goods(r);
			}
		});
		routes.put("/wms/query/searchgoodsdetaillist.do", new Api() {
			public Rs call(Req r) {
				return goodsDetail(r);
			}
		});
		routes.put("/wms/query/queryqmlist.do", new Api() {
			public Rs call(Req r) {
				return monthReport(r);
			}
		});
		routes.put("/wms/query/querylt.do", new Api() {
			public Rs call(Req r) {
				return barcodeHistory(r);
			}
		});
	}

	private static String inout(Req r) {
		String t = r.opt("inout");
		return t.isEmpty() ? Store.MV_MOVE_OUT : t;
	}

	/** True when the time lies in the day (8 digits) or month (6 digits) given; "" matches all. */
	static boolean inPeriod(String time, String period) {
		if (period == null || period.isEmpty()) return true;
		return time != null && time.startsWith(period);
	}

	/** Live movements of the type, filtered by plant, whcd, location and period from the request. */
	private List<Store.Movement> movements(Req r, String type) {
		String plant = InboundApi.plantOf(store, r);
		String whcd = r.first("whcd", "cangku");
		String lccd = r.first("loctcd", "lccd", "kuwei");
		String month = r.opt("month");
		List<Store.Movement> out = new ArrayList<Store.Movement>();
		for (Store.Movement m : store.movements) {
			if (!type.equals(m.type) || m.cancelled) continue;
			if (!plant.isEmpty() && !plant.equals(m.plant)) continue;
			if (!whcd.isEmpty() && !whcd.equals(m.whcd)) continue;
			if (!lccd.isEmpty() && !lccd.equals(m.lccd)) continue;
			if (!inPeriod(m.time, month)) continue;
			out.add(m);
		}
		return out;
	}

	/**
	 * The period's movements grouped by material (and order number when orderKey is
	 * set): MATRN, DESCR, SL (quantity), TAGNUM (barcodes), plus SAPPO/RKYQDH (inbound) or YKYQDH
	 * (outbound).
	 */
	Rs movementGroups(Req r, String type, String orderKey) {
		Map<String, Object[]> groups = new LinkedHashMap<String, Object[]>();
		for (Store.Movement m : movements(r, type)) {
			String key = orderKey == null ? m.matnr : m.matnr + "\u0001" + m.orderNo + "\u0001" + m.refId;
			Object[] g = groups.get(key);
			if (g == null) {
				g = new Object[] { m, new int[2] };
				groups.put(key, g);
			}
			int[] n = (int[]) g[1];
			n[0] += m.qty;
			n[1] += 1;
		}
		JsonArray list = new JsonArray();
		for (Object[] g : groups.values()) {
			Store.Movement m = (Store.Movement) g[0];
			int[] n = (int[]) g[1];
			JsonObject o = new JsonObject();
			put(o, "MATRN", m.matnr);
			put(o, "DESCR", store.materialDescr(m.matnr));
			put(o, "SL", n[0]);
			put(o, "TAGNUM", n[1]);
			put(o, "UNIT", store.materialUnit(m.matnr));
			if ("RKYQDH".equals(orderKey)) {
				put(o, "SAPPO", m.orderNo);
				put(o, "RKYQDH", m.refId);
			} else if ("YKYQDH".equals(orderKey)) {
				put(o, "YKYQDH", m.orderNo);
			}
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** The barcodes behind one group row: MATNR, BARCODE, CRADATE. */
	Rs movementDetail(Req r, String type, boolean poFilters) {
		String matnr = r.first("matnr", "matrn");
		String po = poFilters ? r.opt("po") : "";
		JsonArray list = new JsonArray();
		for (Store.Movement m : movements(r, type)) {
			if (!matnr.isEmpty() && !matnr.equals(m.matnr)) continue;
			if (!po.isEmpty() && !po.equals(m.orderNo)) continue;
			JsonObject o = new JsonObject();
			put(o, "MATNR", m.matnr);
			put(o, "BARCODE", m.barcode);
			put(o, "CRADATE", m.time);
			put(o, "QTY", m.qty);
			put(o, "WHCD", m.whcd);
			put(o, "LCCD", m.lccd);
			put(o, "ORDERNO", m.orderNo);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** Tags in stock, filtered by plant, warehouse, location and a material text. */
	private List<Store.Tag> stock(String plant, String whcd, String lccd, String matnrText, boolean exactMatnr) {
		List<Store.Tag> out = new ArrayList<Store.Tag>();
		for (Store.Tag t : store.tags) {
			if (!Store.TAG_STORED.equals(t.status)) continue;
			if (!plant.isEmpty() && !plant.equals(t.plant)) continue;
			if (!whcd.isEmpty() && !whcd.equals(t.whcd)) continue;
			if (!lccd.isEmpty() && !lccd.equals(t.lccd)) continue;
			if (!matnrText.isEmpty()) {
				if (exactMatnr) {
					if (!matnrText.equals(t.matnr)) continue;
				} else if (!InboundApi.containsIgnoreCase(t.matnr, matnrText)
						&& !InboundApi.containsIgnoreCase(t.descr, matnrText)) {
					continue;
				}
			}
			out.add(t);
		}
		return out;
	}

	/** Stock per warehouse, location and material. */
	Rs stockByLocation(Req r) {
		String plant = InboundApi.plantOf(store, r);
		Map<String, Object[]> groups = new LinkedHashMap<String, Object[]>();
		for (Store.Tag t : stock(plant, r.opt("whcd"), r.opt("lccd"), r.opt("matnr"), false)) {
			String key = t.whcd + "\u0001" + t.lccd + "\u0001" + t.matnr;
			Object[] g = groups.get(key);
			if (g == null) {
				g = new Object[] { t, new int[2] };
				groups.put(key, g);
			}
			int[] n = (int[]) g[1];
			n[0] += 1;
			n[1] += t.qty;
		}
		JsonArray list = new JsonArray();
		for (Object[] g : groups.values()) {
			Store.Tag t = (Store.Tag) g[0];
			int[] n = (int[]) g[1];
			Store.Location loc = store.location(t.whcd, t.lccd);
			JsonObject o = new JsonObject();
			put(o, "matnr", t.matnr);
			put(o, "descr", t.descr);
			put(o, "swhcd", t.whcd);
			put(o, "lccd", t.lccd);
			put(o, "lcname", loc != null ? loc.lcname : "");
			put(o, "matnrea", t.unit);
			put(o, "barcodeqty", n[0]);
			put(o, "stkqty", n[1]);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** The barcodes of one stock row. */
	Rs stockDetail(Req r) {
		String plant = InboundApi.plantOf(store, r);
		JsonArray list = new JsonArray();
		for (Store.Tag t : stock(plant, r.opt("whcd"), r.opt("lccd"), r.opt("matnr"), true)) {
			JsonObject o = new JsonObject();
			put(o, "matnr", t.matnr);
			put(o, "barcode", t.barcode);
			put(o, "cradate", t.stockTime);
			put(o, "qty", t.qty);
			put(o, "swhcd", t.whcd);
			put(o, "lccd", t.lccd);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** Stocktake batches of the warehouse up to the month podate_end (yyyyMM). */
	Rs stocktakes(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String whcd = r.opt("whcd");
		String month = r.opt("month");
		String end = r.opt("podate_end");
		JsonArray list = new JsonArray();
		for (Store.Stocktake s : store.stocktakes) {
			if (!plant.isEmpty() && !plant.equals(s.plant)) continue;
			if (!whcd.isEmpty() && !whcd.equals(s.whcd)) continue;
			if (!month.isEmpty() && s.date.substring(0, Math.min(month.length(), s.date.length())).compareTo(month) < 0) continue;
			if (!end.isEmpty() && s.date.substring(0, Math.min(end.length(), s.date.length())).compareTo(end) > 0) continue;
			list.add(StocktakeApi.headerJson(s));
		}
		return Rs.ok().dataList(list);
	}

	/** The rows of one stocktake batch. */
	Rs stocktakeDetail(Req r) {
		Store.Stocktake s = store.stocktake(r.first("wmsircd", "pch"));
		if (s == null) return Rs.error("盘点单不存在！");
		JsonArray list = new JsonArray();
		for (Store.StocktakeRow row : s.rows) {
			JsonObject o = new JsonObject();
			put(o, "wmsIdMatnr", row.matnr);
			put(o, "wmsIdDescr", row.descr);
			put(o, "wmsIdBarcode", row.barcode);
			put(o, "cradate", row.scantime);
			put(o, "wmsIdSitecd", row.lccd);
			put(o, "wmsIdWhcd", row.whcd);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** Stock per material in a warehouse/location; goodsmatrn is a description (or material). */
	Rs goods(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String text = r.opt("goodsmatrn");
		Map<String, int[]> per = new LinkedHashMap<String, int[]>();
		for (Store.Tag t : stock(plant, r.opt("cangku"), r.opt("kuwei"), "", false)) {
			if (!text.isEmpty() && !text.equals(t.descr) && !text.equals(t.matnr)) continue;
			int[] n = per.get(t.matnr);
			if (n == null) {
				n = new int[2];
				per.put(t.matnr, n);
			}
			n[0] += t.qty;
			n[1] += 1;
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, int[]> e : per.entrySet()) {
			JsonObject o = new JsonObject();
			put(o, "MATRN", e.getKey());
			put(o, "DESCS", store.materialDescr(e.getKey()));
			put(o, "QTY", e.getValue()[0]);
			put(o, "BARCODEQTY", e.getValue()[1]);
			put(o, "UNIT", store.materialUnit(e.getKey()));
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** The barcodes in stock of one material, with location and last movement. */
	Rs goodsDetail(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String matnr = r.first("busno", "goodsmatrn");
		JsonArray list = new JsonArray();
		for (Store.Tag t : stock(plant, r.opt("cangku"), r.opt("kuwei"), matnr, true)) {
			String flag = "";
			for (Store.Movement m : store.movements) {
				if (m.barcode.equals(t.barcode)) flag = m.type;
			}
			if (Store.MV_MOVE_IN.equals(flag) || Store.MV_MOVE_OUT.equals(flag)) flag = "M";
			JsonObject o = new JsonObject();
			put(o, "LCCD", t.lccd);
			put(o, "WHCD", t.whcd);
			put(o, "MATNRDESC", t.descr);
			put(o, "CRADATE", t.stockTime);
			put(o, "MATNR", t.matnr);
			put(o, "BARCODE", t.barcode);
			put(o, "QTY", t.qty);
			put(o, "STOCKFLAG", flag);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	private static final List<String> IN_TYPES = Arrays.asList(Store.MV_IN, Store.MV_RETURN, Store.MV_MOVE_IN);
	private static final List<String> OUT_TYPES = Arrays.asList(Store.MV_OUT, Store.MV_MOVE_OUT);

	/**
	 * Per material, opening stock at the month's start, the month's in and out quantities and
	 * the closing stock, from the movement log (cancelled movements and their reversals left out).
	 */
	Rs monthReport(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String month = r.opt("month");
		if (month.isEmpty()) month = Store.now14().substring(0, 6);
		if (month.length() > 6) month = month.substring(0, 6);
		String whcd = r.opt("whcd");
		String lccd = r.first("loctcd", "lccd");
		String text = r.first("matrn", "matnr");
		Map<String, int[]> per = new LinkedHashMap<String, int[]>();
		for (Store.Movement m : store.movements) {
			if (m.cancelled) continue;
			boolean in = IN_TYPES.contains(m.type);
			boolean out = OUT_TYPES.contains(m.type);
			if (!in && !out) continue;
			if (!plant.isEmpty() && !plant.equals(m.plant)) continue;
			if (!whcd.isEmpty() && !whcd.equals(m.whcd)) continue;
			if (!lccd.isEmpty() && !lccd.equals(m.lccd)) continue;
			if (!text.isEmpty() && !InboundApi.containsIgnoreCase(m.matnr, text)
					&& !InboundApi.containsIgnoreCase(store.materialDescr(m.matnr), text)) continue;
			String mm = m.time.substring(0, 6);
			if (mm.compareTo(month) > 0) continue;
			int[] v = per.get(m.matnr);
			if (v == null) {
				v = new int[3]; // opening, in, out
				per.put(m.matnr, v);
			}
			if (mm.compareTo(month) < 0) {
				v[0] += in ? m.qty : -m.qty;
			} else if (in) {
				v[1] += m.qty;
			} else {
				v[2] += m.qty;
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, int[]> e : per.entrySet()) {
			int[] v = e.getValue();
			JsonObject o = new JsonObject();
			put(o, "matnr", e.getKey());
			put(o, "descr", store.materialDescr(e.getKey()));
			put(o, "matnrea", store.materialUnit(e.getKey()));
			put(o, "stkInitqty", v[0]);
			put(o, "stkRkqty", v[1]);
			put(o, "stkCkqty", v[2]);
			put(o, "stkEndqty", v[0] + v[1] - v[2]);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}

	/** The movement log of one barcode (rfid). */
	Rs barcodeHistory(Req r) {
		String barcode = r.first("rfid", "barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		JsonArray list = new JsonArray();
		for (Store.Movement m : store.movementsOf(barcode)) {
			JsonObject o = new JsonObject();
			// A warehouse move has no vehicle: the app shows its warehouse and location then.
			o.add("BUSNO", JsonNull.INSTANCE);
			o.add("TIREPOSITION", JsonNull.INSTANCE);
			put(o, "KUNNR", "");
			put(o, "SWH_CD", m.whcd);
			put(o, "LOCT_CD", m.lccd);
			put(o, "SMEMO", m.cancelled ? "已撤销" : "");
			put(o, "CRADATE", m.time);
			put(o, "MATRN", m.matnr);
			put(o, "PRODUCDATE", t.prddate);
			put(o, "OPER_TYPE", m.type);
			put(o, "QTY", m.qty);
			list.add(o);
		}
		return Rs.ok().dataList(list);
	}
}
