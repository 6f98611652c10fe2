/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * inbound (入库). Lists inbound delivery lines, stores a printed tag at a warehouse location against
 * its line, and cancels such an inbound again.
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class InboundApi {

	private final Store store;

	public InboundApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/ruku/querydeliveryinlist.do", new Api() {
			public Rs call(Req r) {
				return queryLines(r);
			}
		});
		routes.put("/wms/ruku/dorukusave.do", new Api() {
			public Rs call(Req r) {
				return save(r);
			}
		});
		routes.put("/wms/ruku/dorkcancelgetbar.do", new Api() {
			public Rs call(Req r) {
				return cancelQuery(r);
			}
		});
		routes.put("/wms/ruku/dorkcancel.do", new Api() {
			public Rs call(Req r) {
				return cancel(r);
			}
		});
	}

	/** An inbound line in the keys of the app's convert2DeliveryIn. */
	static JsonObject lineJson(Store store, Store.InLine l) {
		JsonObject o = new JsonObject();
		put(o, "id", l.id);
		put(o, "wmsPono", l.pono);
		put(o, "wmsGoodsMatrn", l.matnr);
		put(o, "wmsGoodsDescr", store.materialDescr(l.matnr));
		put(o, "wmsGoodsNum", l.qty);
		put(o, "wmsGoodsActnum", l.recvQty);
		put(o, "wmsTagCou", LabelApi.liveTagCount(store, l.id));
		put(o, "wmsGoodsUnit", l.unit);
		put(o, "wmsGoodsType", l.goodsType);
		put(o, "wmsPlantcd", l.plant);
		put(o, "wmsPoBatch", l.poBatch);
		put(o, "wmsPoDate", l.poDate);
		put(o, "wmsSup", l.sup);
		put(o, "wmsSupNm", l.supNm);
		put(o, "wmsPoExt1", l.poExt1);
		put(o, "whcd", l.whcd);
		put(o, "cradate", l.cradate);
		return o;
	}

	/** The request's plant, or the plant of the requesting device. */
	static String plantOf(Store store, Req r) {
		String plant = r.opt("plant");
		if (!plant.isEmpty()) return plant;
		Store.Device d = store.device(r.opt("mac"));
		return d != null ? d.plant : "";
	}

	/** Why a warehouse and location of the plant can't take stock, or null when they can. */
	static String checkTarget(Store store, String plant, String whcd, String lccd) {
		if (whcd.isEmpty()) return "请选择仓库！";
		if (store.warehouse(plant, whcd) == null) return "仓库不存在！";
		if (lccd.isEmpty()) return "请选择库位！";
		Store.Location loc = store.location(whcd, lccd);
		if (loc == null) return "库位不存在！";
		if (!"0".equals(loc.lcIsuse)) return "库位不可用！";
		return null;
	}

	/** True when the yyyyMMdd... value's day lies in [begin, end] (an empty bound is open). */
	static boolean dayInRange(String value, String begin, String end) {
		String day = value == null ? "" : (value.length() >= 8 ? value.substring(0, 8) : value);
		if (begin != null && !begin.isEmpty() && day.compareTo(begin) < 0) return false;
		if (end != null && !end.isEmpty() && day.compareTo(end) > 0) return false;
		return true;
	}

	static boolean containsIgnoreCase(String value, String part) {
		return value != null && value.toLowerCase().contains(part.toLowerCase());
	}

	Rs queryLines(Req r) {
		String plant = plantOf(store, r);
		String whcd = r.opt("whcd");
		String key = r.first("diJid", "pono");
		String begin = r.opt("podate_begin");
		String end = r.opt("podate_end");
		JsonArray list = new JsonArray();
		for (Store.InLine l : store.inLines) {
			if (!plant.isEmpty() && !plant.equals(l.plant)) continue;
			if (!whcd.isEmpty() && !whcd.equals(l.whcd)) continue;
			if (!key.isEmpty() && !containsIgnoreCase(l.id, key) && !containsIgnoreCase(l.pono, key)) continue;
			if (!dayInRange(l.cradate, begin, end)) continue;
			list.add(lineJson(store, l));
		}
		return Rs.ok().dataList(list);
	}

	Rs save(Req r) {
		String barcode = r.opt("barcode");
		String dijid = r.opt("dijid");
		String whcd = r.opt("whcd");
		String loctcd = r.opt("loctcd");
		String matrn = r.opt("matrn");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.InLine l = store.inLine(dijid);
		if (l == null) return Rs.error("入库邀请单不存在！");
		String bad = checkTarget(store, l.plant, whcd, loctcd);
		if (bad != null) return Rs.error(bad);
		if (!whcd.equals(l.whcd)) return Rs.error("仓库与入库邀请单不一致！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		if (!dijid.equals(t.dijid)) return Rs.error("条码不属于该入库邀请单！");
		if (!matrn.isEmpty() && !matrn.equals(t.matnr)) return Rs.error("条码物料与入库单物料不一致！");
		if (Store.TAG_STORED.equals(t.status)) return Rs.error("条码已入库，不能重复入库！");
		if (Store.TAG_SHIPPED.equals(t.status)) return Rs.error("条码已出库！");
		if (l.recvQty + t.qty > l.qty) return Rs.error("超过入库邀请单数量！");
		String time = Store.time14(r.get("scantime"));
		t.status = Store.TAG_STORED;
		t.whcd = whcd;
		t.lccd = loctcd;
		t.inTime = time;
		t.stockTime = time;
		l.recvQty += t.qty;
		store.addMovement(t, Store.MV_IN, whcd, loctcd, l.pono, l.id, time, r.opt("userid"));
		return Rs.ok("入库成功").entity(lineJson(store, l));
	}

	/** The tag of an inbound that may be cancelled, or the reason it may not. */
	private Object cancellable(String barcode) {
		if (barcode.isEmpty()) return "条码不能为空！";
		Store.Tag t = store.tag(barcode);
		if (t == null) return "条码不存在！";
		if (Store.TAG_VOIDED.equals(t.status)) return "条码已作废！";
		if (Store.TAG_PRINTED.equals(t.status)) return "条码未入库！";
		if (Store.TAG_SHIPPED.equals(t.status)) return "条码已出库，不能撤销入库！";
		if (store.lastLive(barcode, Store.MV_IN, null) == null || store.inLine(t.dijid) == null) {
			return "条码没有入库记录！";
		}
		return t;
	}

	Rs cancelQuery(Req r) {
		Object c = cancellable(r.opt("barcode"));
		if (c instanceof String) return Rs.error((String) c);
		Store.Tag t = (Store.Tag) c;
		JsonObject e = new JsonObject();
		put(e, "cradate", t.inTime.isEmpty() ? t.stockTime : t.inTime);
		put(e, "wmsTagBarcode", t.barcode);
		put(e, "wmsTagDescr", t.descr);
		put(e, "wmsTagMatnr", t.matnr);
		put(e, "wmsTagNum", t.qty);
		put(e, "wmsTagUnit", t.unit);
		put(e, "wmsTagExt1", t.dijid);
		put(e, "wmsPono", t.pono);
		put(e, "whcd", t.whcd);
		put(e, "lccd", t.lccd);
		return Rs.ok().entity(e);
	}

	Rs cancel(Req r) {
		Object c = cancellable(r.opt("barcode"));
		if (c instanceof String) return Rs.error((String) c);
		Store.Tag t = (Store.Tag) c;
		Store.InLine l = store.inLine(t.dijid);
		Store.Movement in = store.lastLive(t.barcode, Store.MV_IN, null);
		in.cancelled = true;
		store.addMovement(t, Store.MV_IN_CANCEL, t.whcd, t.lccd, l.pono, l.id, Store.time14(r.get("scantime")),
				r.opt("userid"));
		l.recvQty = Math.max(0, l.recvQty - t.qty);
		t.status = Store.TAG_PRINTED;
		t.whcd = "";
		t.lccd = "";
		t.inTime = "";
		t.stockTime = "";
		return Rs.ok(String.format("条码%s撤销入库成功", t.barcode));
	}
}
