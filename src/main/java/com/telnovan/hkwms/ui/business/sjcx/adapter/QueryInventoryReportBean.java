/*
 * Holds one row of the inventory report as seven Strings, all null until set, and is read by
 * QueryInventoryReportListAdapter. That adapter shows only inventorydate, storage and inventorycd;
 * cradate, kunnr, loctcd and swhcd are carried but not displayed there.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

/**
 * 商家查询 盘点遗漏报表bean类
 *
 */

public class QueryInventoryReportBean {

    private String cradate;

    private String inventorycd;

    private String kunnr;

    private String loctcd;

    private String storage;

    private String swhcd;

    /**
     * inventorydate, not cradate, fills the adapter's tv_cradate view. The adapter parses it with
     * the pattern yyyyMMddHHmmss, so it must be stored in that layout.
     */
    private String inventorydate;

    public String getCradate() {
        return cradate;
    }

    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public String getInventorycd() {
        return inventorycd;
    }

    public void setInventorycd(String inventorycd) {
        this.inventorycd = inventorycd;
    }

    public String getKunnr() {
        return kunnr;
    }

    public void setKunnr(String kunnr) {
        this.kunnr = kunnr;
    }

    public String getLoctcd() {
        return loctcd;
    }

    public void setLoctcd(String loctcd) {
        this.loctcd = loctcd;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getSwhcd() {
        return swhcd;
    }

    public void setSwhcd(String swhcd) {
        this.swhcd = swhcd;
    }

    public String getInventorydate() {
        return inventorydate;
    }

    public void setInventorydate(String inventorydate) {
        this.inventorydate = inventorydate;
    }
}
