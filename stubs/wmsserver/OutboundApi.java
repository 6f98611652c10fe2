/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * outbound / transfer (移库出库), returns (退库) and location adjustment (库位调整). Ships stored tags
 * on open outbound lines, cancels such shipments, finishes lines, puts shipped tags back into stock
 * and moves stored tags between locations, keeping return/adjust batches.
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class OutboundApi {

	private final Store store;

	public OutboundApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/chuku/querydeliveryoutlist.do", new Api() {
			public Rs call(Req r) {
				return queryLines(r);
			}
		});
		routes.put("/wms/chuku/dochukusave.do", new Api() {
			public Rs call(Req r) {
				return ship(r);
			}
		});
		routes.put("/wms/chuku/dochukucancel.do", new Api() {
			public Rs call(Req r) {
				return cancelShip(r);
			}
		});
		routes.put("/wms/chuku/finishchukusave.do", new Api() {
			public Rs call(Req r) {
				return finish(r);
			}
		});
		routes.put("/wms/tuiku/dotuikusave.do", new Api() {
			public Rs call(Req r) {
				return giveBack(r);
			}
		});
		routes.put("/wms/tiaozheng/dotiaozhengsave.do", new Api() {
			public Rs call(Req r) {
				return adjust(r);
			}
		});
	}

	/** An outbound line in the keys of the app's convert2WmsDeliveryOutBean. */
	static JsonObject lineJson(Store store, Store.OutLine l) {
		JsonObject o = new JsonObject();
		put(o, "id", l.id);
		put(o, "wmsDeycd", l.dono);
		put(o, "wmsPltcdFm", l.pltcdFm);
		put(o, "wmsSwhcd", l.swhcd);
		put(o, "wmsMatnr", l.matnr);
		put(o, "wmsMatnrdescr", store.materialDescr(l.matnr));
		put(o, "wmsQtypln", l.planQty);
		put(o, "wmsQtyact", l.shippedQty);
		put(o, "wmsQtytag", l.tagCount);
		put(o, "wmsMatnrea", l.unit);
		put(o, "wmsDeydate", l.deydate);
		put(o, "wmsPrddateBeg", l.prddateBeg);
		put(o, "wmsPrddateEnd", l.prddateEnd);
		put(o, "wmsGrdateBeg", l.grdateBeg);
		put(o, "wmsGrdateEnd", l.grdateEnd);
		put(o, "wmsDeystatus", l.status);
		return o;
	}

	Rs queryLines(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String dono = r.opt("dono");
		String swhcd = r.first("swhcd", "whcd");
		String begin = r.opt("outdate_begin");
		String end = r.opt("outdate_end");
		JsonArray list = new JsonArray();
		for (Store.OutLine l : store.outLines) {
			if (!Store.LINE_OPEN.equals(l.status)) continue;
			if (!plant.isEmpty() && !plant.equals(l.plant)) continue;
			if (!swhcd.isEmpty() && !swhcd.equals(l.swhcd)) continue;
			if (!dono.isEmpty() && !InboundApi.containsIgnoreCase(l.dono, dono)
					&& !InboundApi.containsIgnoreCase(l.id, dono)) continue;
			if (!InboundApi.dayInRange(l.deydate, begin, end)) continue;
			list.add(lineJson(store, l));
		}
		return Rs.ok().dataList(list);
	}

	/** The line named by deyjid, else the open line of dono with the material. */
	private Store.OutLine findLine(Req r) {
		Store.OutLine l = store.outLine(r.opt("deyjid"));
		if (l != null) return l;
		String dono = r.first("dono", "pono");
		String matrn = r.opt("matrn");
		if (dono.isEmpty()) return null;
		for (Store.OutLine o : store.outLines) {
			if (dono.equals(o.dono) && (matrn.isEmpty() || matrn.equals(o.matnr)) && Store.LINE_OPEN.equals(o.status)) {
				return o;
			}
		}
		return null;
	}

	Rs ship(Req r) {
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.OutLine l = findLine(r);
		if (l == null) return Rs.error("出库单不存在！");
		if (!Store.LINE_OPEN.equals(l.status)) return Rs.error("出库单已完成！");
		String whcd = r.opt("whcd");
		if (!whcd.isEmpty() && !whcd.equals(l.swhcd)) return Rs.error("仓库与出库单不一致！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		if (Store.TAG_PRINTED.equals(t.status)) return Rs.error("条码未入库！");
		if (Store.TAG_SHIPPED.equals(t.status)) return Rs.error("条码已出库！");
		if (!l.swhcd.equals(t.whcd)) return Rs.error("条码不在该仓库库存中！");
		if (!l.matnr.equals(t.matnr)) return Rs.error("条码物料与出库单物料不一致！");
		if (l.shippedQty + t.qty > l.planQty) return Rs.error("超过出库计划数量！");
		String time = Store.time14(r.get("scantime"));
		store.addMovement(t, Store.MV_OUT, t.whcd, t.lccd, l.dono, l.id, time, r.opt("userid"));
		t.status = Store.TAG_SHIPPED;
		t.outLineId = l.id;
		t.outTime = time;
		t.whcd = "";
		t.lccd = "";
		t.stockTime = "";
		l.shippedQty += t.qty;
		l.tagCount += 1;
		return Rs.ok("出库成功").entity(lineJson(store, l));
	}

	Rs cancelShip(Req r) {
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.OutLine l = findLine(r);
		if (l == null) return Rs.error("出库单不存在！");
		if (!Store.LINE_OPEN.equals(l.status)) return Rs.error("出库单已完成，不能撤销！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		Store.Movement out = store.lastLive(barcode, Store.MV_OUT, l.id);
		if (!Store.TAG_SHIPPED.equals(t.status) || !l.id.equals(t.outLineId) || out == null) {
			return Rs.error("条码不在该出库单上！");
		}
		String time = Store.time14(r.get("scantime"));
		out.cancelled = true;
		store.addMovement(t, Store.MV_OUT_CANCEL, out.whcd, out.lccd, l.dono, l.id, time, r.opt("userid"));
		t.status = Store.TAG_STORED;
		t.whcd = out.whcd;
		t.lccd = out.lccd;
		t.stockTime = time;
		t.outLineId = "";
		t.outTime = "";
		l.shippedQty = Math.max(0, l.shippedQty - t.qty);
		l.tagCount = Math.max(0, l.tagCount - 1);
		return Rs.ok("撤销出库成功").entity(lineJson(store, l));
	}

	Rs finish(Req r) {
		String dono = r.first("dono", "pono");
		String matrn = r.opt("matrn");
		String whcd = r.opt("whcd");
		if (dono.isEmpty()) return Rs.error("出库单号不能为空！");
		List<Store.OutLine> lines = new ArrayList<Store.OutLine>();
		for (Store.OutLine o : store.outLines) {
			if (!dono.equals(o.dono) || !Store.LINE_OPEN.equals(o.status)) continue;
			if (!matrn.isEmpty() && !matrn.equals(o.matnr)) continue;
			if (!whcd.isEmpty() && !whcd.equals(o.swhcd)) continue;
			lines.add(o);
		}
		if (lines.isEmpty()) return Rs.error("没有可完成的出库单！");
		int tags = 0;
		int qty = 0;
		for (Store.OutLine o : lines) {
			tags += o.tagCount;
			qty += o.shippedQty;
		}
		if (tags == 0) return Rs.error("该出库单尚未出库任何条码，不能完成！");
		String time = Store.time14(r.get("scantime"));
		for (Store.OutLine o : lines) {
			o.status = Store.LINE_FINISHED;
			o.finishTime = time;
		}
		return Rs.ok(String.format("出库单%s已完成，共出库%d个条码，数量%d", dono, tags, qty));
	}

	/** The batch named by opbatch (of the kind), a new one when opbatch is empty, or null. */
	private Store.OpBatch batchFor(Req r, String kind, String prefix, String plant, String whcd, String lccd,
			String time) {
		String id = r.opt("opbatch");
		if (!id.isEmpty()) {
			Store.OpBatch b = store.opBatch(id);
			return b != null && kind.equals(b.kind) ? b : null;
		}
		Store.OpBatch b = new Store.OpBatch();
		String day = time.substring(0, 8);
		int n = store.nextSeq(prefix + day);
		b.opbatch = String.format("%s%s%04d", prefix, day, n);
		while (store.opBatch(b.opbatch) != null) {
			b.opbatch = String.format("%s%s%04d", prefix, day, store.nextSeq(prefix + day));
		}
		b.kind = kind;
		b.plant = plant;
		b.whcd = whcd;
		b.lccd = lccd;
		b.userId = r.opt("userid");
		b.time = time;
		store.opBatches.add(b);
		return b;
	}

	/** entity {opbatch, datalist:[{MATNR, MATNRDESC, COU}]}; COU is the batch's quantity per material. */
	private JsonObject batchJson(Store.OpBatch b) {
		Map<String, Integer> qty = new LinkedHashMap<String, Integer>();
		for (String bc : b.barcodes) {
			Store.Tag t = store.tag(bc);
			if (t == null) continue;
			Integer q = qty.get(t.matnr);
			qty.put(t.matnr, (q == null ? 0 : q) + t.qty);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> e : qty.entrySet()) {
			JsonObject o = new JsonObject();
			put(o, "MATNR", e.getKey());
			put(o, "MATNRDESC", store.materialDescr(e.getKey()));
			put(o, "COU", e.getValue());
			list.add(o);
		}
		JsonObject o = new JsonObject();
		put(o, "opbatch", b.opbatch);
		o.add("datalist", list);
		return o;
	}

	Rs giveBack(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String whcd = r.first("whcd", "swhcd");
		String lccd = r.first("sitecd", "loct");
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		String bad = InboundApi.checkTarget(store, plant, whcd, lccd);
		if (bad != null) return Rs.error(bad);
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		if (Store.TAG_STORED.equals(t.status)) return Rs.error("条码在库存中，不能退库！");
		if (!Store.TAG_SHIPPED.equals(t.status)) return Rs.error("条码未出库，不能退库！");
		String time = Store.time14(r.get("scantime"));
		Store.OpBatch b = batchFor(r, "tuiku", "TK", plant, whcd, lccd, time);
		if (b == null) return Rs.error("退库单号不存在！");
		store.addMovement(t, Store.MV_RETURN, whcd, lccd, b.opbatch, t.outLineId, time, r.opt("userid"));
		t.status = Store.TAG_STORED;
		t.whcd = whcd;
		t.lccd = lccd;
		t.stockTime = time;
		t.outLineId = "";
		b.barcodes.add(barcode);
		return Rs.ok("退库成功").entity(batchJson(b));
	}

	Rs adjust(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String whcd = r.first("swhcd", "whcd");
		String lccd = r.first("loct", "sitecd");
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		String bad = InboundApi.checkTarget(store, plant, whcd, lccd);
		if (bad != null) return Rs.error(bad);
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		if (!Store.TAG_STORED.equals(t.status)) return Rs.error("条码不在库存中，不能调整！");
		if (whcd.equals(t.whcd) && lccd.equals(t.lccd)) return Rs.error("条码已在该库位，无需调整！");
		String time = Store.time14(r.get("scantime"));
		Store.OpBatch b = batchFor(r, "tiaozheng", "TZ", plant, whcd, lccd, time);
		if (b == null) return Rs.error("调整单号不存在！");
		store.addMovement(t, Store.MV_MOVE_OUT, t.whcd, t.lccd, b.opbatch, "", time, r.opt("userid"));
		store.addMovement(t, Store.MV_MOVE_IN, whcd, lccd, b.opbatch, "", time, r.opt("userid"));
		t.whcd = whcd;
		t.lccd = lccd;
		t.stockTime = time;
		if (!b.barcodes.contains(barcode)) b.barcodes.add(barcode);
		return Rs.ok("调整成功").entity(batchJson(b));
	}
}
