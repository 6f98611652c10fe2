/*
 * Holds one stock query row as eight Strings. It is filled either by the full constructor or by
 * the no-argument constructor followed by setters. QueryKucunListAdapter reads lcname, matnr,
 * stkqty, matnrea and barcodeqty; descr, swhcd and lccd are carried but not displayed there.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

/**
 * 商家查询(库存查询)查询结果数据模型
 *
 */

public class QueryKucunListBean {

    /**
     * All eight fields share one declaration. The quantities stay Strings and are never parsed
     * here, which is why the adapter can join stkqty and matnrea as text.
     */
    private String matnr, //物料编码
            descr, //描述
            swhcd, //仓库编码
            lccd,//仓位编码
            lcname,
            stkqty, //库存数量
            barcodeqty, //条码库存
            matnrea;

    /**
     * Leaves every field null until its setter runs.
     */
    public QueryKucunListBean() {
    }

    /**
     * All eight parameters are positional Strings, so a swapped pair compiles without error. Their
     * order must match the field order given here.
     */
    public QueryKucunListBean(String matnr, String descr, String swhcd, String lccd, String lcname,
                              String stkqty, String barcodeqty, String matnrea) {
        this.matnr = matnr;
        this.descr = descr;
        this.swhcd = swhcd;
        this.lccd = lccd;
        this.lcname = lcname;
        this.stkqty = stkqty;
        this.barcodeqty = barcodeqty;
        this.matnrea = matnrea;
    }

    public String getLcname() {
        return lcname;
    }

    public void setLcname(String lcname) {
        this.lcname = lcname;
    }

    public String getSwhcd() {
        return swhcd;
    }

    public void setSwhcd(String swhcd) {
        this.swhcd = swhcd;
    }

    public String getLccd() {
        return lccd;
    }

    public void setLccd(String lccd) {
        this.lccd = lccd;
    }

    public String getMatnrea() {
        return matnrea;
    }

    public void setMatnrea(String matnrea) {
        this.matnrea = matnrea;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStkqty() {
        return stkqty;
    }

    public void setStkqty(String stkqty) {
        this.stkqty = stkqty;
    }

    public String getBarcodeqty() {
        return barcodeqty;
    }

    public void setBarcodeqty(String barcodeqty) {
        this.barcodeqty = barcodeqty;
    }
}
