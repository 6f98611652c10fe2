/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * labels (标签). Lists deliveries that have tags and their tags for (re)printing, records reprints,
 * finds and voids printed tags, allocates and saves new tags for a delivery line (getnewbarcode /
 * dosavetagprint) and gives one tag for a reprint (getbarcodeinfo).
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class LabelApi {

	private final Store store;

	public LabelApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/tag/doprintdeliveryinstock.do", new Api() {
			public Rs call(Req r) {
				return deliveriesWithTags(r);
			}
		});
		routes.put("/wms/tag/getstockbarcode.do", new Api() {
			public Rs call(Req r) {
				return tagsOfDelivery(r);
			}
		});
		routes.put("/wms/tag/updstockbarcode.do", new Api() {
			public Rs call(Req r) {
				return reprinted(r);
			}
		});
		routes.put("/wms/tag/searchtaginfolist.do", new Api() {
			public Rs call(Req r) {
				return searchVoidable(r);
			}
		});
		routes.put("/wms/tag/docaceltag.do", new Api() {
			public Rs call(Req r) {
				return voidTags(r);
			}
		});
		routes.put("/wms/tag/getnewbarcode.do", new Api() {
			public Rs call(Req r) {
				return newBarcode(r);
			}
		});
		routes.put("/wms/tag/dosavetagprint.do", new Api() {
			public Rs call(Req r) {
				return printNew(r);
			}
		});
		routes.put("/wms/tag/getbarcodeinfo.do", new Api() {
			public Rs call(Req r) {
				return barcodeInfo(r);
			}
		});
	}

	/** A tag in the keys of the app's convert2WmsQueryTagBean and of the void list. */
	static JsonObject tagJson(Store store, Store.Tag t) {
		Store.InLine l = store.inLine(t.dijid);
		JsonObject o = new JsonObject();
		put(o, "id", t.id);
		put(o, "wmsTagCd", t.id);
		put(o, "wmsTagBarcode", t.barcode);
		put(o, "wmsTagMatnr", t.matnr);
		put(o, "wmsTagDescr", t.descr);
		put(o, "wmsTagNum", t.qty);
		put(o, "wmsTagUnit", t.unit);
		put(o, "wmsTagStatus", t.status);
		put(o, "wmsTagExt1", t.dijid);
		put(o, "wmsPono", t.pono);
		put(o, "wmsPlantcd", t.plant);
		put(o, "wmsSup", t.sup);
		put(o, "wmsSupNm", t.supNm);
		put(o, "wmsSwhcd", !t.whcd.isEmpty() ? t.whcd : (l != null ? l.whcd : ""));
		put(o, "wmsLccd", t.lccd);
		put(o, "wmsGrdate", t.grdate);
		put(o, "wmsPrddate", t.prddate);
		put(o, "wmsExpdate", t.expdate);
		put(o, "wmsTagSmemo", t.smemo);
		put(o, "wmsPrintcount", t.printCount);
		put(o, "cradate", t.printDate);
		return o;
	}

	private static List<String> splitList(String s) {
		List<String> out = new ArrayList<String>();
		for (String p : s.split(",")) {
			p = p.trim();
			if (!p.isEmpty() && !out.contains(p)) out.add(p);
		}
		return out;
	}

	/** The line's labels that are not voided: its tag count in every reply. */
	static int liveTagCount(Store store, String dijid) {
		int n = 0;
		for (Store.Tag t : store.tagsOfLine(dijid)) if (!Store.TAG_VOIDED.equals(t.status)) n++;
		return n;
	}

	Rs deliveriesWithTags(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String pono = r.opt("pono");
		JsonArray list = new JsonArray();
		for (Store.InLine l : store.inLines) {
			if (!plant.isEmpty() && !plant.equals(l.plant)) continue;
			if (!pono.isEmpty() && !InboundApi.containsIgnoreCase(l.pono, pono)
					&& !InboundApi.containsIgnoreCase(l.id, pono)) continue;
			if (liveTagCount(store, l.id) == 0) continue;
			list.add(InboundApi.lineJson(store, l));
		}
		return Rs.ok().dataList(list);
	}

	Rs tagsOfDelivery(Req r) {
		String yqdh = r.opt("yqdh");
		if (yqdh.isEmpty()) return Rs.error("入库邀请单号不能为空！");
		if (store.inLine(yqdh) == null) return Rs.error("入库邀请单不存在！");
		List<Store.Tag> tags = new ArrayList<Store.Tag>();
		for (Store.Tag t : store.tagsOfLine(yqdh)) if (!Store.TAG_VOIDED.equals(t.status)) tags.add(t);
		if (tags.isEmpty()) return Rs.error("该入库邀请单没有标签！");
		Collections.sort(tags, new Comparator<Store.Tag>() {
			public int compare(Store.Tag a, Store.Tag b) {
				return a.barcode.compareTo(b.barcode);
			}
		});
		JsonArray list = new JsonArray();
		for (Store.Tag t : tags) list.add(tagJson(store, t));
		return Rs.ok().dataList(list);
	}

	Rs reprinted(Req r) {
		List<String> codes = splitList(r.opt("barcodelist"));
		if (codes.isEmpty()) return Rs.error("没有要保存的条码！");
		for (String bc : codes) {
			Store.Tag t = store.tag(bc);
			if (t == null) return Rs.error(String.format("条码%s不存在！", bc));
			if (Store.TAG_VOIDED.equals(t.status)) return Rs.error(String.format("条码%s已作废！", bc));
		}
		String time = Store.now14();
		for (String bc : codes) {
			Store.Tag t = store.tag(bc);
			t.printCount += 1;
			t.lastPrintDate = time;
		}
		return Rs.ok(String.format("已保存%d个条码的打印记录", codes.size()));
	}

	/** The tag if it may be voided, else the reason it may not. */
	private Object voidable(String barcode) {
		Store.Tag t = store.tag(barcode);
		if (t == null) return String.format("条码%s不存在！", barcode);
		if (Store.TAG_VOIDED.equals(t.status)) return String.format("条码%s已作废！", barcode);
		if (Store.TAG_STORED.equals(t.status)) return String.format("条码%s已入库，不能作废！", barcode);
		if (Store.TAG_SHIPPED.equals(t.status)) return String.format("条码%s已出库，不能作废！", barcode);
		return t;
	}

	Rs searchVoidable(Req r) {
		String barcode = r.opt("barcode");
		JsonArray list = new JsonArray();
		if (!barcode.isEmpty()) {
			Object v = voidable(barcode);
			if (v instanceof String) return Rs.error((String) v);
			list.add(tagJson(store, (Store.Tag) v));
			return Rs.ok().dataList(list);
		}
		String plant = InboundApi.plantOf(store, r);
		String begin = r.opt("startdate");
		String end = r.opt("enddate");
		for (Store.Tag t : store.tags) {
			if (!Store.TAG_PRINTED.equals(t.status)) continue;
			if (!plant.isEmpty() && !plant.equals(t.plant)) continue;
			if (!InboundApi.dayInRange(t.printDate, begin, end)) continue;
			list.add(tagJson(store, t));
		}
		return Rs.ok().dataList(list);
	}

	Rs voidTags(Req r) {
		List<String> codes = splitList(r.opt("barcodelist"));
		if (codes.isEmpty()) return Rs.error("请先扫描要作废的条码！");
		for (String bc : codes) {
			Object v = voidable(bc);
			if (v instanceof String) return Rs.error((String) v);
		}
		String reason = r.opt("cancelreason");
		String time = Store.now14();
		for (String bc : codes) {
			Store.Tag t = store.tag(bc);
			t.status = Store.TAG_VOIDED;
			t.voidReason = reason;
			t.voidUser = r.opt("userid");
			t.voidTime = time;
		}
		return Rs.ok(String.format("作废成功，共%d个条码", codes.size()));
	}

	/** The tags of each line's last getnewbarcode, not yet saved as printed: line id -> tags. */
	private final Map<String, List<Store.Tag>> pending = new HashMap<String, List<Store.Tag>>();

	private int printedQty(String dijid) {
		int n = 0;
		for (Store.Tag t : store.tagsOfLine(dijid)) if (!Store.TAG_VOIDED.equals(t.status)) n += t.qty;
		return n;
	}

	/**
	 * Allocates new barcodes for an inbound line (its comment: the highest barcode number; the next
	 * ones go to that line). Params: yqdh (line id), num (quantity per label), count (labels).
	 * Reply: dataList = the allocated tags; they become tags only through dosavetagprint.
	 */
	Rs newBarcode(Req r) {
		Store.InLine l = store.inLine(r.opt("yqdh"));
		if (l == null) return Rs.error("入库邀请单不存在！");
		int count;
		int qty;
		try {
			count = Integer.parseInt(r.opt("count"));
			qty = Integer.parseInt(r.opt("num"));
		} catch (NumberFormatException e) {
			return Rs.error("数量格式不正确！");
		}
		if (count <= 0 || qty <= 0) return Rs.error("数量必须大于0！");
		if (printedQty(l.id) + count * qty > l.qty) return Rs.error("打印数量超过入库邀请单数量！");
		long next = Long.parseLong(store.nextBarcode());
		for (List<Store.Tag> p : pending.values()) {
			for (Store.Tag t : p) next = Math.max(next, Long.parseLong(t.barcode) + 1);
		}
		String day = Store.now14().substring(0, 8);
		List<Store.Tag> tags = new ArrayList<Store.Tag>();
		JsonArray list = new JsonArray();
		for (int i = 0; i < count; i++) {
			Store.Tag t = new Store.Tag();
			t.barcode = String.format("%010d", next + i);
			t.id = t.barcode;
			t.dijid = l.id;
			t.plant = l.plant;
			t.pono = l.pono;
			t.matnr = l.matnr;
			t.descr = store.materialDescr(l.matnr);
			t.qty = qty;
			t.unit = l.unit;
			t.grdate = day;
			t.prddate = day;
			t.expdate = String.valueOf(Integer.parseInt(day.substring(0, 4)) + 1) + day.substring(4);
			t.sup = l.sup;
			t.supNm = l.supNm;
			t.printCount = 0;
			tags.add(t);
			list.add(tagJson(store, t));
		}
		pending.put(l.id, tags);
		return Rs.ok().dataList(list);
	}

	/**
	 * Saves printed new labels. Params: yqdh (line id), barcodelist "B1,B2," (barcodes the line's
	 * last getnewbarcode allocated). They become printed tags of the line.
	 * Reply: entity = the line.
	 */
	Rs printNew(Req r) {
		Store.InLine l = store.inLine(r.opt("yqdh"));
		if (l == null) return Rs.error("入库邀请单不存在！");
		List<String> codes = splitList(r.opt("barcodelist"));
		if (codes.isEmpty()) return Rs.error("没有要保存的条码！");
		List<Store.Tag> p = pending.containsKey(l.id) ? pending.get(l.id) : new ArrayList<Store.Tag>();
		List<Store.Tag> save = new ArrayList<Store.Tag>();
		int qty = 0;
		for (String bc : codes) {
			Store.Tag found = null;
			for (Store.Tag t : p) if (t.barcode.equals(bc)) found = t;
			if (found == null) return Rs.error(String.format("条码%s不是该入库邀请单的新条码！", bc));
			save.add(found);
			qty += found.qty;
		}
		if (printedQty(l.id) + qty > l.qty) return Rs.error("打印数量超过入库邀请单数量！");
		String time = Store.now14();
		for (Store.Tag t : save) {
			t.status = Store.TAG_PRINTED;
			t.printDate = time;
			t.printCount = 1;
			store.tags.add(t);
			p.remove(t);
		}
		return Rs.ok(String.format("打印保存成功，共%d个条码", save.size())).entity(InboundApi.lineJson(store, l));
	}

	/** One tag for reprinting. Params: barcode. Unknown and voided barcodes are refused. */
	Rs barcodeInfo(Req r) {
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error(String.format("条码%s不存在！", barcode));
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error(String.format("条码%s已作废！", barcode));
		return Rs.ok().entity(tagJson(store, t));
	}
}
