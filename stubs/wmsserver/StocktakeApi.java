/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * stocktaking (库存盘点) and factory confirmation (工厂确认). Opens a new stocktake batch at each start,
 * records scanned barcodes with the location stock says they are at, closes the batch against book
 * stock; lists factory deliveries, confirms shipped barcodes against them and closes them.
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class StocktakeApi {

	private final Store store;

	public StocktakeApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/inventory/doaddinventory.do", new Api() {
			public Rs call(Req r) {
				return open(r);
			}
		});
		routes.put("/wms/inventory/dosaveinventory.do", new Api() {
			public Rs call(Req r) {
				return scan(r);
			}
		});
		routes.put("/wms/inventory/dofinishinventory.do", new Api() {
			public Rs call(Req r) {
				return close(r);
			}
		});
		routes.put("/wms/plantconfirm/querydeliverylist.do", new Api() {
			public Rs call(Req r) {
				return factoryList(r);
			}
		});
		routes.put("/wms/plantconfirm/confirmbarcode.do", new Api() {
			public Rs call(Req r) {
				return factoryConfirmBarcode(r);
			}
		});
		routes.put("/wms/plantconfirm/confirmdeystatus.do", new Api() {
			public Rs call(Req r) {
				return factoryClose(r);
			}
		});
	}

	// ---- stocktake ----

	static JsonObject headerJson(Store.Stocktake s) {
		JsonObject o = new JsonObject();
		put(o, "wmsIrCd", s.wmsIrCd);
		put(o, "wmsIrDate", s.date);
		put(o, "wmsIrStorage", s.whname);
		put(o, "wmsIrWhcd", s.whcd);
		put(o, "wmsIrPlant", s.plant);
		put(o, "wmsIrStatus", s.status);
		return o;
	}

	Rs open(Req r) {
		String plant = InboundApi.plantOf(store, r);
		String whcd = r.opt("whcd");
		if (whcd.isEmpty()) return Rs.error("请选择仓库！");
		Store.Warehouse w = store.warehouse(plant, whcd);
		if (w == null) return Rs.error("仓库不存在！");
		String time = Store.now14();
		String day = time.substring(0, 8);
		Store.Stocktake s = new Store.Stocktake();
		do {
			s.wmsIrCd = String.format("PD%s%03d", day, store.nextSeq("PD" + day));
		} while (store.stocktake(s.wmsIrCd) != null);
		s.plant = w.plant;
		s.whcd = whcd;
		s.whname = r.opt("whname").isEmpty() ? w.whname : r.opt("whname");
		s.date = time;
		s.userId = r.opt("userid");
		store.stocktakes.add(s);
		return Rs.ok("盘点单已创建").entity(headerJson(s));
	}

	/** The batch's counted quantity per material: [{MATNR, MATNRDESC, COU, BARCODEQTY}]. */
	private JsonArray countsJson(Store.Stocktake s) {
		Map<String, int[]> per = new LinkedHashMap<String, int[]>();
		for (Store.StocktakeRow row : s.rows) {
			Store.Tag t = store.tag(row.barcode);
			int[] v = per.get(row.matnr);
			if (v == null) {
				v = new int[2];
				per.put(row.matnr, v);
			}
			v[0] += t != null ? t.qty : 0;
			v[1] += 1;
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, int[]> e : per.entrySet()) {
			JsonObject o = new JsonObject();
			put(o, "MATNR", e.getKey());
			put(o, "MATNRDESC", store.materialDescr(e.getKey()));
			put(o, "COU", e.getValue()[0]);
			put(o, "BARCODEQTY", e.getValue()[1]);
			list.add(o);
		}
		return list;
	}

	Rs scan(Req r) {
		Store.Stocktake s = store.stocktake(r.opt("pch"));
		if (s == null) return Rs.error("盘点单不存在，请先开始盘点！");
		if (!"open".equals(s.status)) return Rs.error("盘点单已完成！");
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		for (Store.StocktakeRow row : s.rows) {
			if (barcode.equals(row.barcode)) return Rs.error("条码已盘点！");
		}
		Store.StocktakeRow row = new Store.StocktakeRow();
		row.barcode = barcode;
		row.matnr = t.matnr;
		row.descr = t.descr;
		if (Store.TAG_STORED.equals(t.status)) {
			row.whcd = t.whcd;
			row.lccd = t.lccd;
		}
		row.scantime = Store.time14(r.get("scantime"));
		s.rows.add(row);
		return Rs.ok().dataList(countsJson(s));
	}

	Rs close(Req r) {
		Store.Stocktake s = store.stocktake(r.opt("pch"));
		if (s == null) return Rs.error("盘点单不存在！");
		if (!"open".equals(s.status)) return Rs.error("盘点单已完成！");
		Set<String> counted = new HashSet<String>();
		for (Store.StocktakeRow row : s.rows) counted.add(row.barcode);
		int book = 0;
		int missing = 0;
		for (Store.Tag t : store.tags) {
			if (Store.TAG_STORED.equals(t.status) && s.whcd.equals(t.whcd) && s.plant.equals(t.plant)) {
				book++;
				if (!counted.contains(t.barcode)) missing++;
			}
		}
		int extra = 0;
		for (Store.StocktakeRow row : s.rows) {
			if (!s.whcd.equals(row.whcd)) extra++;
		}
		s.status = "closed";
		s.closeTime = Store.now14();
		s.summary = String.format("盘点单%s已完成：盘点条码%d个，账面条码%d个，盘盈%d个，盘亏%d个",
				s.wmsIrCd, s.rows.size(), book, extra, missing);
		return Rs.ok(s.summary).entity(headerJson(s));
	}

	// ---- factory confirmation ----

	static JsonObject factoryJson(Store store, Store.FactoryDelivery f) {
		JsonObject o = new JsonObject();
		put(o, "WMS_DEYCD", f.deycd);
		put(o, "WMS_MATNR", f.matnr);
		put(o, "WMS_MATNRDESCR", f.descr != null ? f.descr : store.materialDescr(f.matnr));
		put(o, "WMS_QTYPLN", f.planQty);
		put(o, "PRQTYCONFIRMED", f.confirmedQty);
		put(o, "BARCODEQTYCONFIRMED", f.confirmedCount);
		put(o, "WMS_MATNREA", f.unit);
		put(o, "WMS_DEYDATE", f.deydate);
		put(o, "WMS_PRDDATE_BEG", f.prddateBeg);
		put(o, "WMS_GRDATE_BEG", f.grdateBeg);
		put(o, "WMS_DEYSTATUS", f.status);
		return o;
	}

	Rs factoryList(Req r) {
		String plant = InboundApi.plantOf(store, r);
		boolean openOnly = "1".equals(r.opt("flag"));
		String begin = r.opt("querydatebegin");
		String end = r.opt("querydateend");
		JsonArray list = new JsonArray();
		for (Store.FactoryDelivery f : store.factoryDeliveries) {
			if (!plant.isEmpty() && !plant.equals(f.plant)) continue;
			if (openOnly && !Store.FD_OPEN.equals(f.status)) continue;
			if (!InboundApi.dayInRange(f.deydate, begin, end)) continue;
			list.add(factoryJson(store, f));
		}
		return Rs.ok().dataList(list);
	}

	Rs factoryConfirmBarcode(Req r) {
		Store.FactoryDelivery f = store.factoryDelivery(r.opt("wmsdeycd"));
		if (f == null) return Rs.error("交货单不存在！");
		if (!Store.FD_OPEN.equals(f.status)) return Rs.error("交货单已确认完成！");
		String barcode = r.opt("barcode");
		if (barcode.isEmpty()) return Rs.error("条码不能为空！");
		Store.Tag t = store.tag(barcode);
		if (t == null) return Rs.error("条码不存在！");
		if (Store.TAG_VOIDED.equals(t.status)) return Rs.error("条码已作废！");
		if (!t.factoryDeycd.isEmpty()) return Rs.error("条码已确认！");
		if (!Store.TAG_SHIPPED.equals(t.status)) return Rs.error("条码未出库，不能确认！");
		if (!f.matnr.equals(t.matnr)) return Rs.error("条码物料与交货单物料不一致！");
		if (f.confirmedQty + t.qty > f.planQty) return Rs.error("超过交货单计划数量！");
		Store.FactoryConfirm c = new Store.FactoryConfirm();
		c.deycd = f.deycd;
		c.barcode = barcode;
		c.qty = t.qty;
		c.time = Store.now14();
		c.userId = r.opt("userid");
		store.factoryConfirms.add(c);
		t.factoryDeycd = f.deycd;
		f.confirmedQty += t.qty;
		f.confirmedCount += 1;
		JsonArray list = new JsonArray();
		list.add(factoryJson(store, f));
		return Rs.ok("确认成功").dataList(list);
	}

	Rs factoryClose(Req r) {
		Store.FactoryDelivery f = store.factoryDelivery(r.opt("wmsdeycd"));
		if (f == null) return Rs.error("交货单不存在！");
		if (!Store.FD_OPEN.equals(f.status)) return Rs.error("交货单已确认完成！");
		f.status = Store.FD_CONFIRMED;
		f.confirmTime = Store.now14();
		return Rs.ok(String.format("交货单%s确认完成，共确认%d个条码，数量%d", f.deycd, f.confirmedCount, f.confirmedQty));
	}
}
