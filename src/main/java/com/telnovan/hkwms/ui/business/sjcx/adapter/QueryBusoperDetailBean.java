/*
 * Plain data holder for one record keyed by a BigDecimal id, with barcode, rfid, busno,
 * tireposition, milcage, producdate and audit fields stored as Strings. There is only the default
 * constructor plus getter and setter pairs, so every field is null until its setter runs. Nothing
 * is validated, trimmed or parsed here. QueryBusoperLogBean holds the same fields plus operType,
 * kunnr, loctcd, swhcd and descr.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

import java.math.BigDecimal;

public class QueryBusoperDetailBean {

    private String barcode;

    private String busno;

    /**
     * cradate and moddate are plain Strings with no format enforced here; the log adapter in this
     * package reads the matching log field with the pattern yyyyMMddHHmmss.
     */
    private String cradate;

    private String craempid;

    /**
     * delchk, sapchk, syschk and usechk are kept as raw Strings, and no values are defined or
     * checked for them here.
     */
    private String delchk;

    /**
     * id is the only non-String field. With BigDecimal, equals treats 1 and 1.0 as different
     * values, while compareTo treats them as equal.
     */
    private BigDecimal id;

    private String matrn;

    /**
     * milcage is a String, not a number, so any arithmetic on it needs a parse by the caller; an
     * empty or non-numeric value is stored unchanged.
     */
    private String milcage;

    private String moddate;

    private String modempid;

    private String producdate;

    private String rfid;

    private String sapchk;

    private String smemo;

    private String syschk;

    private String tireposition;

    private String usechk;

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
}
