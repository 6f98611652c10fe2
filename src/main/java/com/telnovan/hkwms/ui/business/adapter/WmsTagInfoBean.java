/*
 * Holds one tag record as plain fields with getters and setters; the caller fills it and
 * WmsRkCancelAdapter reads it to draw its rows. Unlike WmsQueryTagBean, it is not Parcelable and
 * defines no ordering. It adds a BigDecimal wmsJid as well as wmsSitecd, wmsTagExt2, wmsTagTittle,
 * cradate and usechk.
 */
package com.telnovan.hkwms.ui.business.adapter;

import java.math.BigDecimal;

/**
 * No constructor is declared, so the implicit one leaves every field null.
 */
public class WmsTagInfoBean {

    private String wmsExpdate;
    private String wmsGrdate;
    /**
     * The only non-string field; BigDecimal keeps the value's exact decimal digits.
     */
    private BigDecimal wmsJid;
    private String wmsPlantcd;
    private String wmsPrddate;
    private String wmsSitecd;
    private String wmsSup;
    private String wmsSupNm;
    private String wmsSwhcd;
    private String wmsTagBarcode;
    private String wmsTagCd;
    private String wmsTagDescr;
    private String wmsTagExt1;
    private String wmsTagExt2;
    private String wmsTagMatnr;
    /**
     * Kept as text, and WmsRkCancelAdapter appends wmsTagUnit to it directly when drawing a row.
     */
    private String wmsTagNum;
    private String wmsTagSmemo;
    private String wmsTagStatus;
    private String wmsTagTittle;
    private String wmsTagUnit;
    private String wmsPono;

    /**
     * Expected in yyyyMMddHHmmss form, which WmsRkCancelAdapter converts to yyyy-MM-dd through
     * DateUtil.changeTimeFormater.
     */
    private String cradate;
    /**
     * Compared as text with TextUtils.equals: only the exact value "1" makes WmsRkCancelAdapter
     * tint the row, and null or any other value leaves it plain.
     */
    private String usechk;

    public String getUsechk() {
        return usechk;
    }

    public void setUsechk(String usechk) {
        this.usechk = usechk;
    }

    public String getCradate() {
        return cradate;
    }

    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public BigDecimal getWmsJid() {
        return wmsJid;
    }

    /**
     * Stores the given reference; sharing it is harmless because BigDecimal is immutable.
     */
    public void setWmsJid(BigDecimal wmsJid) {
        this.wmsJid = wmsJid;
    }

    public String getWmsExpdate() {
        return wmsExpdate;
    }

    public void setWmsExpdate(String wmsExpdate) {
        this.wmsExpdate = wmsExpdate;
    }

    public String getWmsGrdate() {
        return wmsGrdate;
    }

    public void setWmsGrdate(String wmsGrdate) {
        this.wmsGrdate = wmsGrdate;
    }

    public String getWmsPlantcd() {
        return wmsPlantcd;
    }

    public void setWmsPlantcd(String wmsPlantcd) {
        this.wmsPlantcd = wmsPlantcd;
    }

    public String getWmsPrddate() {
        return wmsPrddate;
    }

    public void setWmsPrddate(String wmsPrddate) {
        this.wmsPrddate = wmsPrddate;
    }

    public String getWmsSitecd() {
        return wmsSitecd;
    }

    public void setWmsSitecd(String wmsSitecd) {
        this.wmsSitecd = wmsSitecd;
    }

    public String getWmsSup() {
        return wmsSup;
    }

    public void setWmsSup(String wmsSup) {
        this.wmsSup = wmsSup;
    }

    public String getWmsSupNm() {
        return wmsSupNm;
    }

    public void setWmsSupNm(String wmsSupNm) {
        this.wmsSupNm = wmsSupNm;
    }

    public String getWmsSwhcd() {
        return wmsSwhcd;
    }

    public void setWmsSwhcd(String wmsSwhcd) {
        this.wmsSwhcd = wmsSwhcd;
    }

    public String getWmsTagBarcode() {
        return wmsTagBarcode;
    }

    public void setWmsTagBarcode(String wmsTagBarcode) {
        this.wmsTagBarcode = wmsTagBarcode;
    }

    public String getWmsTagCd() {
        return wmsTagCd;
    }

    public void setWmsTagCd(String wmsTagCd) {
        this.wmsTagCd = wmsTagCd;
    }

    public String getWmsTagDescr() {
        return wmsTagDescr;
    }

    public void setWmsTagDescr(String wmsTagDescr) {
        this.wmsTagDescr = wmsTagDescr;
    }

    public String getWmsTagExt1() {
        return wmsTagExt1;
    }

    public void setWmsTagExt1(String wmsTagExt1) {
        this.wmsTagExt1 = wmsTagExt1;
    }

    public String getWmsTagExt2() {
        return wmsTagExt2;
    }

    public void setWmsTagExt2(String wmsTagExt2) {
        this.wmsTagExt2 = wmsTagExt2;
    }

    /**
     * Supplies the material value shown in the item_tv_matrn view of each WmsRkCancelAdapter row.
     */
    public String getWmsTagMatnr() {
        return wmsTagMatnr;
    }

    public void setWmsTagMatnr(String wmsTagMatnr) {
        this.wmsTagMatnr = wmsTagMatnr;
    }

    public String getWmsTagNum() {
        return wmsTagNum;
    }

    public void setWmsTagNum(String wmsTagNum) {
        this.wmsTagNum = wmsTagNum;
    }

    /**
     * Held here as plain text, and this class does no numeric handling of it, unlike the sort in
     * WmsQueryTagBean.
     */
    public String getWmsTagSmemo() {
        return wmsTagSmemo;
    }

    public void setWmsTagSmemo(String wmsTagSmemo) {
        this.wmsTagSmemo = wmsTagSmemo;
    }

    public String getWmsTagStatus() {
        return wmsTagStatus;
    }

    public void setWmsTagStatus(String wmsTagStatus) {
        this.wmsTagStatus = wmsTagStatus;
    }

    public String getWmsTagTittle() {
        return wmsTagTittle;
    }

    public void setWmsTagTittle(String wmsTagTittle) {
        this.wmsTagTittle = wmsTagTittle;
    }

    public String getWmsTagUnit() {
        return wmsTagUnit;
    }

    public void setWmsTagUnit(String wmsTagUnit) {
        this.wmsTagUnit = wmsTagUnit;
    }

    /**
     * wmsPono comes after the other tag fields here, whereas WmsQueryTagBean places it between
     * wmsPlantcd and wmsSup in its Parcel order.
     */
    public String getWmsPono() {
        return wmsPono;
    }

    public void setWmsPono(String wmsPono) {
        this.wmsPono = wmsPono;
    }
}
