/*
 * Turns Gson JsonObject records into the app's delivery and barcode beans. Each converter starts
 * every field at a default, copies a key only when it is present and not JSON null, and then fills
 * a freshly created bean through its setters. The two WmsDeliveryOutBean converters read the same
 * bean from differently named keys: camel-case in one, upper-case with underscores in the other.
 * The second of them sets only a subset of the fields. The input object is only read, never
 * changed.
 */
package com.telnovan.hkwms.utils;

import com.google.gson.JsonObject;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryOutBean;
import com.telnovan.hkwms.ui.business.adapter.WmsQueryTagBean;

/**
 * 
 * @Description
 *       实体类转化工具
 */
public class EntityConventUtils {

	/**
	 * Builds a WmsDeliveryInBean from camel-case wms keys; keys it does not know are ignored.
	 */
	public static WmsDeliveryInBean convert2DeliveryIn(JsonObject jsonObject) {
		
		// Text fields default to an empty string, and the three counts (goods number, actual
		// number, tag count) default to "0". So a record {"wmsGoodsNum": null} yields goodsnum "0"
		// and goodsmatrn "".
		String wmsGoodsMatrn = "";
		String wmsGoodsNum = "0";
		String wmsGoodsUnit = "";
		String wmsGoodsType = "";
		String wmsPlantcd = "";
		String wmsPoBatch = "";
		String wmsPoDate = "";
		String wmsPono = "";
		String wmsGoodsActnum = "0";
		String wmsTagCou = "0";
		String wmsSup = "";
		String wmsSupNm = "";
		String id = "";
		String wmsPoExt1 = "";
		String whcd = "";
		String cradate = "";
		
		// The has test alone is not enough: a key present with JSON null passes has, and
		// getAsString on JsonNull throws, hence the isJsonNull test. Numeric values come back as
		// their text, so 12 becomes "12", but a nested object value still makes getAsString throw.
		if(jsonObject.has("wmsGoodsMatrn") && (!jsonObject.get("wmsGoodsMatrn").isJsonNull())) {
			wmsGoodsMatrn=jsonObject.get("wmsGoodsMatrn").getAsString();
		}
		
		if(jsonObject.has("wmsGoodsNum") && (!jsonObject.get("wmsGoodsNum").isJsonNull())) {
			wmsGoodsNum=jsonObject.get("wmsGoodsNum").getAsString();
		}
		
		if(jsonObject.has("wmsGoodsUnit")&& (!jsonObject.get("wmsGoodsUnit").isJsonNull())) {
			wmsGoodsUnit=jsonObject.get("wmsGoodsUnit").getAsString();
		}
		
		if(jsonObject.has("wmsGoodsType")&& (!jsonObject.get("wmsGoodsType").isJsonNull())) {
			wmsGoodsType=jsonObject.get("wmsGoodsType").getAsString();
		}
		
		if(jsonObject.has("wmsPlantcd")&& (!jsonObject.get("wmsPlantcd").isJsonNull())) {
			wmsPlantcd=jsonObject.get("wmsPlantcd").getAsString();
		}
		
		if(jsonObject.has("wmsPoBatch")&& (!jsonObject.get("wmsPoBatch").isJsonNull())) {
			wmsPoBatch=jsonObject.get("wmsPoBatch").getAsString();
		}
		
		if(jsonObject.has("wmsPoDate")&& (!jsonObject.get("wmsPoDate").isJsonNull())) {
			wmsPoDate=jsonObject.get("wmsPoDate").getAsString();
		}
		
		if(jsonObject.has("wmsPono")&& (!jsonObject.get("wmsPono").isJsonNull())) {
			wmsPono=jsonObject.get("wmsPono").getAsString();
		}
		
		if(jsonObject.has("wmsGoodsActnum")&& (!jsonObject.get("wmsGoodsActnum").isJsonNull())) {
			wmsGoodsActnum=jsonObject.get("wmsGoodsActnum").getAsString();
		}
		
		if(jsonObject.has("wmsTagCou")&& (!jsonObject.get("wmsTagCou").isJsonNull())) {
			wmsTagCou=jsonObject.get("wmsTagCou").getAsString();
		}
		
		if(jsonObject.has("wmsSup")&& (!jsonObject.get("wmsSup").isJsonNull())) {
			wmsSup=jsonObject.get("wmsSup").getAsString();
		}
		
		if(jsonObject.has("wmsSupNm")&& (!jsonObject.get("wmsSupNm").isJsonNull())) {
			wmsSupNm=jsonObject.get("wmsSupNm").getAsString();
		}

		if(jsonObject.has("id")&& (!jsonObject.get("id").isJsonNull())) {
			id=jsonObject.get("id").getAsString();
		}
		
		if(jsonObject.has("wmsPoExt1")&& (!jsonObject.get("wmsPoExt1").isJsonNull())) {
			wmsPoExt1=jsonObject.get("wmsPoExt1").getAsString();
		}
		if(jsonObject.has("whcd")&& (!jsonObject.get("whcd").isJsonNull())) {
			whcd=jsonObject.get("whcd").getAsString();
		}
		if(jsonObject.has("cradate")&& (!jsonObject.get("cradate").isJsonNull())) {
			cradate=jsonObject.get("cradate").getAsString();
		}
		// Setter names drop the wms prefix, except setWmsPoExt1. All sixteen values are set, so
		// none of the bean's own starting values survive.
		WmsDeliveryInBean wmsDeliveryInBean = new WmsDeliveryInBean();
		wmsDeliveryInBean.setGoodsmatrn(wmsGoodsMatrn);
		wmsDeliveryInBean.setGoodsnum(wmsGoodsNum);
		wmsDeliveryInBean.setGoodstype(wmsGoodsType);
		wmsDeliveryInBean.setWhcd(whcd);
		wmsDeliveryInBean.setGoodsunit(wmsGoodsUnit);
		wmsDeliveryInBean.setId(id);
		wmsDeliveryInBean.setPono(wmsPono);
		wmsDeliveryInBean.setPobatch(wmsPoBatch);
		wmsDeliveryInBean.setPodate(wmsPoDate);
		wmsDeliveryInBean.setPlantcd(wmsPlantcd);
		wmsDeliveryInBean.setSup(wmsSup);
		wmsDeliveryInBean.setSupnm(wmsSupNm);
		wmsDeliveryInBean.setTagcou(wmsTagCou);
		wmsDeliveryInBean.setGoodsactnum(wmsGoodsActnum);
		wmsDeliveryInBean.setWmsPoExt1(wmsPoExt1);
		wmsDeliveryInBean.setCradate(cradate);
		return wmsDeliveryInBean;
	}

	/**
	 * 车厂物流送货信息到发送端列表
	 * @return WmsDeliveryOutBean
	 */
	public static WmsDeliveryOutBean convert2WmsDeliveryOutBean(
			JsonObject jsonObject) {
		// Every field starts empty, but the three counts get "0" in the else branches below. The
		// outcome is the same as starting them at "0".
		String dono = "";
		String matnr = "";
		String goodsNum = "";
		String goodsUnit = "";
		String outDate = "";
		String plantcd = "";
		String tagCou = "";
		String id = "";
		String prddateBegin = "";
		String prddateEnd = "";
		String grdateBegin = "";
		String grdateEnd = "";
		String matnrdescr ="";
		String goodsActnum = "";
		String deystatus = "";
		// Keys differ from the bean's names: wmsDeycd fills dono and wmsPltcdFm fills plantcd.
		if(jsonObject.has("wmsDeycd")&&!jsonObject.get("wmsDeycd").isJsonNull()) {
			dono = jsonObject.get("wmsDeycd").getAsString();
		}
		if(jsonObject.has("wmsPltcdFm")&&!jsonObject.get("wmsPltcdFm").isJsonNull()) {
			plantcd = jsonObject.get("wmsPltcdFm").getAsString();
		}
		if(jsonObject.has("wmsMatnr")&&!jsonObject.get("wmsMatnr").isJsonNull()) {
			matnr = jsonObject.get("wmsMatnr").getAsString();
		}
		// A missing or null wmsQtypln, wmsQtyact or wmsQtytag gives "0", so the count fields are
		// never empty, while text and date fields stay "" when absent.
		if(jsonObject.has("wmsQtypln")&&!jsonObject.get("wmsQtypln").isJsonNull()) {
			goodsNum = jsonObject.get("wmsQtypln").getAsString();
		}else {
			goodsNum = "0";
		}
		if(jsonObject.has("wmsMatnrea")&&!jsonObject.get("wmsMatnrea").isJsonNull()) {
			goodsUnit = jsonObject.get("wmsMatnrea").getAsString();
		}
		if(jsonObject.has("wmsQtyact")&&!jsonObject.get("wmsQtyact").isJsonNull()) {
			goodsActnum = jsonObject.get("wmsQtyact").getAsString();
		}else {
			goodsActnum = "0";
		}
		if(jsonObject.has("wmsQtytag")&&!jsonObject.get("wmsQtytag").isJsonNull()) {
			tagCou = jsonObject.get("wmsQtytag").getAsString();
		}else {
			tagCou = "0";
		}
		// wmsDeydate becomes the out date. The prddate and grdate ranges each arrive as a Beg and
		// an End key, mapped to the matching Begin and End setters.
		if(jsonObject.has("wmsDeydate")&&!jsonObject.get("wmsDeydate").isJsonNull()) {
			outDate = jsonObject.get("wmsDeydate").getAsString();
		}
		if(jsonObject.has("id")&&!jsonObject.get("id").isJsonNull()) {
			id = jsonObject.get("id").getAsString();
		}
		if(jsonObject.has("wmsPrddateBeg")&&!jsonObject.get("wmsPrddateBeg").isJsonNull()) {
			prddateBegin = jsonObject.get("wmsPrddateBeg").getAsString();
		}
		if(jsonObject.has("wmsPrddateEnd")&&!jsonObject.get("wmsPrddateEnd").isJsonNull()) {
			prddateEnd = jsonObject.get("wmsPrddateEnd").getAsString();
		}
		if(jsonObject.has("wmsGrdateBeg")&&!jsonObject.get("wmsGrdateBeg").isJsonNull()) {
			grdateBegin = jsonObject.get("wmsGrdateBeg").getAsString();
		}
		if(jsonObject.has("wmsGrdateEnd")&&!jsonObject.get("wmsGrdateEnd").isJsonNull()) {
			grdateEnd = jsonObject.get("wmsGrdateEnd").getAsString();
		}
		if(jsonObject.has("wmsMatnrdescr")&&!jsonObject.get("wmsMatnrdescr").isJsonNull()) {
			matnrdescr = jsonObject.get("wmsMatnrdescr").getAsString();
		}
		if(jsonObject.has("wmsDeystatus")&&!jsonObject.get("wmsDeystatus").isJsonNull()) {
			deystatus = jsonObject.get("wmsDeystatus").getAsString();
		}
		
		// All fifteen values read above are set here, including the status and the description.
		WmsDeliveryOutBean wmsDeliveryOutBean = new WmsDeliveryOutBean();
		
		wmsDeliveryOutBean.setGoodsmatrn(matnr);
		wmsDeliveryOutBean.setGoodsnum(goodsNum);
		wmsDeliveryOutBean.setGoodsunit(goodsUnit);
		wmsDeliveryOutBean.setDono(dono);
		wmsDeliveryOutBean.setOutdate(outDate);
		wmsDeliveryOutBean.setPlantcd(plantcd);
		wmsDeliveryOutBean.setTagcou(tagCou);
		wmsDeliveryOutBean.setGoodsactnum(goodsActnum);
		wmsDeliveryOutBean.setId(id);
		wmsDeliveryOutBean.setGrdateBegin(grdateBegin);
		wmsDeliveryOutBean.setGrdateEnd(grdateEnd);
		wmsDeliveryOutBean.setPrddateBegin(prddateBegin);
		wmsDeliveryOutBean.setPrddateEnd(prddateEnd);
		wmsDeliveryOutBean.setWmsDeystatus(deystatus);
		wmsDeliveryOutBean.setWmsMatnrdescr(matnrdescr);
		return wmsDeliveryOutBean;
	}

	/**
	 * 设置成品查询 条形码bean
	 * 
	 * @return WmsQueryTagBean
	 */
	public static WmsQueryTagBean convert2WmsQueryTagBean(JsonObject jsonObject) {
		// Here wmsPono, wmsSup and wmsSupNm default to "0", while the tag count wmsTagNum defaults
		// to an empty string. So a record without wmsTagNum gives "" rather than "0".
		String wmsExpdate = "";
		String wmsGrdate = "";
		String wmsPlantcd = "";
		String wmsPono = "0";
		String wmsPrddate = "";
		String wmsSup = "0";
		String wmsSupNm = "0";
		String wmsSwhcd = "";
		String id = "";
		String wmsTagBarcode = "";
		String wmsTagCd = "";
		String wmsTagDescr = "";
		String wmsTagExt1 = "";
		String wmsTagMatnr = "";
		String wmsTagNum = "";
		String wmsTagStatus = "";
		String wmsTagUnit = "";
		String wmsTagSmemo = "";

		// Same present-and-not-null test as the other converters; each key feeds the setter with
		// the same name.
		if (jsonObject.has("wmsExpdate") && !jsonObject.get("wmsExpdate").isJsonNull()) {
            wmsExpdate = jsonObject.get("wmsExpdate").getAsString();
        }
		if (jsonObject.has("wmsGrdate") && !jsonObject.get("wmsGrdate").isJsonNull()) {
            wmsGrdate = jsonObject.get("wmsGrdate").getAsString();
        }
		if (jsonObject.has("wmsPlantcd") && !jsonObject.get("wmsPlantcd").isJsonNull()) {
            wmsPlantcd = jsonObject.get("wmsPlantcd").getAsString();
        }
		if (jsonObject.has("wmsPono") && !jsonObject.get("wmsPono").isJsonNull()) {
            wmsPono = jsonObject.get("wmsPono").getAsString();
        }
		if (jsonObject.has("wmsPrddate") && !jsonObject.get("wmsPrddate").isJsonNull()) {
            wmsPrddate = jsonObject.get("wmsPrddate").getAsString();
        }
		if (jsonObject.has("wmsSup") && !jsonObject.get("wmsSup").isJsonNull()) {
            wmsSup = jsonObject.get("wmsSup").getAsString();
        }
		if (jsonObject.has("wmsSupNm") && !jsonObject.get("wmsSupNm").isJsonNull()) {
            wmsSupNm = jsonObject.get("wmsSupNm").getAsString();
        }
		if (jsonObject.has("wmsSwhcd") && !jsonObject.get("wmsSwhcd").isJsonNull()) {
            wmsSwhcd = jsonObject.get("wmsSwhcd").getAsString();
        }
		if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsString();
        }
		if (jsonObject.has("wmsTagBarcode") && !jsonObject.get("wmsTagBarcode").isJsonNull()) {
            wmsTagBarcode = jsonObject.get("wmsTagBarcode").getAsString();
        }
		if (jsonObject.has("wmsTagCd") && !jsonObject.get("wmsTagCd").isJsonNull()) {
            wmsTagCd = jsonObject.get("wmsTagCd").getAsString();
        }
		if (jsonObject.has("wmsTagDescr") && !jsonObject.get("wmsTagDescr").isJsonNull()) {
            wmsTagDescr = jsonObject.get("wmsTagDescr").getAsString();
        }
		if (jsonObject.has("wmsTagExt1") && !jsonObject.get("wmsTagExt1").isJsonNull()) {
            wmsTagExt1 = jsonObject.get("wmsTagExt1").getAsString();
        }
		if (jsonObject.has("wmsTagMatnr") && !jsonObject.get("wmsTagMatnr").isJsonNull()) {
            wmsTagMatnr = jsonObject.get("wmsTagMatnr").getAsString();
        }
		if (jsonObject.has("wmsTagNum") && !jsonObject.get("wmsTagNum").isJsonNull()) {
            wmsTagNum = jsonObject.get("wmsTagNum").getAsString();
        }
		if (jsonObject.has("wmsTagStatus") && !jsonObject.get("wmsTagStatus").isJsonNull()) {
            wmsTagStatus = jsonObject.get("wmsTagStatus").getAsString();
        }
		if (jsonObject.has("wmsTagUnit") && !jsonObject.get("wmsTagUnit").isJsonNull()) {
            wmsTagUnit = jsonObject.get("wmsTagUnit").getAsString();
        }
		if (jsonObject.has("wmsTagSmemo") && !jsonObject.get("wmsTagSmemo").isJsonNull()) {
            wmsTagSmemo = jsonObject.get("wmsTagSmemo").getAsString();
        }

		// All eighteen values read above are set on a new bean, so absent keys show up as the
		// defaults chosen at the top.
		WmsQueryTagBean wmsQueryTagBean = new WmsQueryTagBean();
		wmsQueryTagBean.setId(id);
		wmsQueryTagBean.setWmsExpdate(wmsExpdate);
		wmsQueryTagBean.setWmsGrdate(wmsGrdate);
		wmsQueryTagBean.setWmsPlantcd(wmsPlantcd);
		wmsQueryTagBean.setWmsPono(wmsPono);
		wmsQueryTagBean.setWmsPrddate(wmsPrddate);
		wmsQueryTagBean.setWmsSup(wmsSup);
		wmsQueryTagBean.setWmsSupNm(wmsSupNm);
		wmsQueryTagBean.setWmsSwhcd(wmsSwhcd);
		wmsQueryTagBean.setWmsTagBarcode(wmsTagBarcode);
		wmsQueryTagBean.setWmsTagCd(wmsTagCd);
		wmsQueryTagBean.setWmsTagDescr(wmsTagDescr);
		wmsQueryTagBean.setWmsTagExt1(wmsTagExt1);
		wmsQueryTagBean.setWmsTagMatnr(wmsTagMatnr);
		wmsQueryTagBean.setWmsTagStatus(wmsTagStatus);
		wmsQueryTagBean.setWmsTagUnit(wmsTagUnit);
		wmsQueryTagBean.setWmsTagNum(wmsTagNum);
		wmsQueryTagBean.setWmsTagSmemo(wmsTagSmemo);
		return wmsQueryTagBean;
	}

	/**
	 * 设置成品送货 的送货bean
	 */
	public static WmsDeliveryOutBean convert2WmsFactoryDeliveryBean(JsonObject jsonObject) {
		// Reads upper-case, underscore-separated keys into the same WmsDeliveryOutBean type as
		// convert2WmsDeliveryOutBean, but fills only ten fields. plantcd, id, both End dates and
		// the status are never set here, so they keep whatever the new bean starts with.
		String dono = "";
		String matnr = "";
		String goodsNum = "";
		String goodsUnit = "";
		String outDate = "";
		String tagCou = "";
		String prddateBegin = "";
		String grdateBegin = "";
		String goodsActnum = "";
		String matnrdescr = "";
		
		if(jsonObject.has("WMS_DEYCD")&&!jsonObject.get("WMS_DEYCD").isJsonNull()) {
			dono = jsonObject.get("WMS_DEYCD").getAsString();
		}
		if(jsonObject.has("WMS_MATNR")&&!jsonObject.get("WMS_MATNR").isJsonNull()) {
			matnr = jsonObject.get("WMS_MATNR").getAsString();
		}
		if(jsonObject.has("WMS_QTYPLN")&&!jsonObject.get("WMS_QTYPLN").isJsonNull()) {
			goodsNum = jsonObject.get("WMS_QTYPLN").getAsString();
		}else {
			goodsNum = "0";
		}
		// The actual count comes from PRQTYCONFIRMED and the tag count from BARCODEQTYCONFIRMED,
		// not from WMS_ keys. Both fall back to "0", as WMS_QTYPLN does.
		if(jsonObject.has("PRQTYCONFIRMED")&&!jsonObject.get("PRQTYCONFIRMED").isJsonNull()) {
			goodsActnum = jsonObject.get("PRQTYCONFIRMED").getAsString();
		}else {
			goodsActnum = "0";
		}
		if(jsonObject.has("WMS_MATNREA")&&!jsonObject.get("WMS_MATNREA").isJsonNull()) {
			goodsUnit = jsonObject.get("WMS_MATNREA").getAsString();
		}
		if(jsonObject.has("BARCODEQTYCONFIRMED")&&!jsonObject.get("BARCODEQTYCONFIRMED").isJsonNull()) {
			tagCou = jsonObject.get("BARCODEQTYCONFIRMED").getAsString();
		}else {
			tagCou = "0";
		}
		if(jsonObject.has("WMS_DEYDATE")&&!jsonObject.get("WMS_DEYDATE").isJsonNull()) {
			outDate = jsonObject.get("WMS_DEYDATE").getAsString();
		}
		if(jsonObject.has("WMS_PRDDATE_BEG")&&!jsonObject.get("WMS_PRDDATE_BEG").isJsonNull()) {
			prddateBegin = jsonObject.get("WMS_PRDDATE_BEG").getAsString();
		}
		if(jsonObject.has("WMS_GRDATE_BEG")&&!jsonObject.get("WMS_GRDATE_BEG").isJsonNull()) {
			grdateBegin = jsonObject.get("WMS_GRDATE_BEG").getAsString();
		}
		if(jsonObject.has("WMS_MATNRDESCR")&&!jsonObject.get("WMS_MATNRDESCR").isJsonNull()) {
			matnrdescr = jsonObject.get("WMS_MATNRDESCR").getAsString();
		}
		// A new bean is made per call, so results for different records never share state.
		WmsDeliveryOutBean wmsDeliveryOutBean = new WmsDeliveryOutBean();
		wmsDeliveryOutBean.setGoodsmatrn(matnr);
		wmsDeliveryOutBean.setDono(dono);
		wmsDeliveryOutBean.setGoodsnum(goodsNum);
		wmsDeliveryOutBean.setOutdate(outDate);
		wmsDeliveryOutBean.setTagcou(tagCou);
		wmsDeliveryOutBean.setGoodsunit(goodsUnit);
		wmsDeliveryOutBean.setGoodsactnum(goodsActnum);
		wmsDeliveryOutBean.setGrdateBegin(grdateBegin);
		wmsDeliveryOutBean.setPrddateBegin(prddateBegin);
		wmsDeliveryOutBean.setWmsMatnrdescr(matnrdescr);
		return wmsDeliveryOutBean;
	}
	
}
