/*
 * Row model for one operation log entry, read by QueryBusoperLogListAdapter to fill one list item.
 * It has only the default constructor, so all fields are null until set. Which fields are null
 * drives that adapter's layout. A non-null busno shows the bus number and tire position rows;
 * otherwise the swhcd and loctcd rows are shown. A non-null smemo adds the memo row.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

import java.math.BigDecimal;

public class QueryBusoperLogBean {

    private String barcode;

    private String busno;

    /**
     * The adapter reformats cradate using yyyyMMddHHmmss as the source pattern, so values stored
     * here need that 14-character layout for the time column to display as intended.
     */
    private String cradate;

    private String craempid;

    private String delchk;

    private String matrn;

    private String milcage;

    private String moddate;

    private String modempid;

    /**
     * operType holds a raw code. The adapter maps 1, 2, 3, 4, I, O, MO and MI to labels and shows
     * any other value, including null, unchanged.
     */
    private String operType;

    private String producdate;

    private String rfid;

    private BigDecimal id;

    private String sapchk;

    /**
     * Only null hides the memo row. An empty smemo still shows the memo label with blank text,
     * because the adapter tests for null alone.
     */
    private String smemo;

    private String syschk;

    /**
     * tireposition is displayed only when busno is non-null; otherwise the adapter hides it even
     * when it holds a value.
     */
    private String tireposition;

    private String usechk;

    private String kunnr;// 经销商编号

    /**
     * swhcd and loctcd are displayed only when busno is null, so a log entry that has a busno
     * never shows them.
     */
    private String loctcd;// 仓位

    private String swhcd;// 仓库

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

    public String getSwhcd() {
        return swhcd;
    }

    public void setSwhcd(String swhcd) {
        this.swhcd = swhcd;
    }

    /**
     * descr, not matrn, is what the adapter writes into the item_tv_matrn view, so matrn is never
     * shown in the log list.
     */
    private String descr; //花纹

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBusno() {
        return busno;
    }

    public void setBusno(String busno) {
        this.busno = busno;
    }

    public String getCradate() {
        return cradate;
    }

    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public String getCraempid() {
        return craempid;
    }

    public void setCraempid(String craempid) {
        this.craempid = craempid;
    }

    public String getDelchk() {
        return delchk;
    }

    public void setDelchk(String delchk) {
        this.delchk = delchk;
    }

    public String getMatrn() {
        return matrn;
    }

    public void setMatrn(String matrn) {
        this.matrn = matrn;
    }

    public String getMilcage() {
        return milcage;
    }

    public void setMilcage(String milcage) {
        this.milcage = milcage;
    }

    public String getModdate() {
        return moddate;
    }

    public void setModdate(String moddate) {
        this.moddate = moddate;
    }

    public String getModempid() {
        return modempid;
    }

    public void setModempid(String modempid) {
        this.modempid = modempid;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getProducdate() {
        return producdate;
    }

    public void setProducdate(String producdate) {
        this.producdate = producdate;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public BigDecimal getId() {
        return id;
    }

    public void setId(BigDecimal id) {
        this.id = id;
    }

    public String getSapchk() {
        return sapchk;
    }

    public void setSapchk(String sapchk) {
        this.sapchk = sapchk;
    }

    public String getSmemo() {
        return smemo;
    }

    public void setSmemo(String smemo) {
        this.smemo = smemo;
    }

    public String getSyschk() {
        return syschk;
    }

    public void setSyschk(String syschk) {
        this.syschk = syschk;
    }

    public String getTireposition() {
        return tireposition;
    }

    public void setTireposition(String tireposition) {
        this.tireposition = tireposition;
    }

    public String getUsechk() {
        return usechk;
    }

    public void setUsechk(String usechk) {
        this.usechk = usechk;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

}
