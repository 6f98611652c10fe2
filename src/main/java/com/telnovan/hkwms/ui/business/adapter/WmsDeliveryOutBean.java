/*
 * Carries one delivery-out line as a Parcelable: delivery number, plant, source warehouse,
 * material and its description, declared and actual quantities, unit, dates and a status flag, all
 * as strings. The two list adapters in this package read it to fill their rows, and CREATOR
 * rebuilds it from a Parcel using the same field order it is written in.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class WmsDeliveryOutBean implements Parcelable {
    private String id;
    private String dono;
    private String plantcd; //工厂
    private String swhcd; //库管编号
    private String goodsmatrn;      //商品ID
    private String wmsMatnrdescr;   //商品描述（物料名称）
    /**
     * The list adapters pass goodsnum and goodsactnum to Integer.parseInt, so these are expected
     * to hold whole-number text; WmsGcDeliveryAdapter substitutes "0" when either is empty.
     */
    private String goodsnum;    //申报数量
    private String goodsactnum;     //实际数量
    private String goodsunit;   //单位
    private String tagcou;  //Tag单元

    /**
     * The list adapters show at most the first eight characters of this value.
     */
    private String outdate;     //出库日期

    /**
     * Only the begin dates are shown by the list adapters; the end dates are carried and parcelled
     * but not displayed there.
     */
    private String prddateBegin;  //生产起始时间
    private String prddateEnd;  //生产结束时间

    private String grdateBegin;  //入库起始时间
    private String grdateEnd;   //入库结束时间

    /**
     * wmsDeystatus is only stored and parcelled here; no code in this class interprets it.
     */
    private String wmsDeystatus;    //状态标识

    public String getWmsMatnrdescr() {
        return wmsMatnrdescr;
    }

    public void setWmsMatnrdescr(String wmsMatnrdescr) {
        this.wmsMatnrdescr = wmsMatnrdescr;
    }

    public String getWmsDeystatus() {
        return wmsDeystatus;
    }

    public void setWmsDeystatus(String wmsDeystatus) {
        this.wmsDeystatus = wmsDeystatus;
    }

    public String getPrddateBegin() {
        return prddateBegin;
    }

    public void setPrddateBegin(String prddateBegin) {
        this.prddateBegin = prddateBegin;
    }

    public String getPrddateEnd() {
        return prddateEnd;
    }

    public void setPrddateEnd(String prddateEnd) {
        this.prddateEnd = prddateEnd;
    }

    public String getGrdateBegin() {
        return grdateBegin;
    }

    public void setGrdateBegin(String grdateBegin) {
        this.grdateBegin = grdateBegin;
    }

    public String getGrdateEnd() {
        return grdateEnd;
    }

    public void setGrdateEnd(String grdateEnd) {
        this.grdateEnd = grdateEnd;
    }

    public String getOutdate() {
        return outdate;
    }

    public void setOutdate(String outdate) {
        this.outdate = outdate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsmatrn() {
        return goodsmatrn;
    }

    public void setGoodsmatrn(String goodsmatrn) {
        this.goodsmatrn = goodsmatrn;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getGoodsactnum() {
        return goodsactnum;
    }

    public void setGoodsactnum(String goodsactnum) {
        this.goodsactnum = goodsactnum;
    }

    public String getGoodsunit() {
        return goodsunit;
    }

    public void setGoodsunit(String goodsunit) {
        this.goodsunit = goodsunit;
    }

    public String getTagcou() {
        return tagcou;
    }

    public void setTagcou(String tagcou) {
        this.tagcou = tagcou;
    }

    public String getDono() {
        return dono;
    }

    public void setDono(String dono) {
        this.dono = dono;
    }

    public String getPlantcd() {
        return plantcd;
    }

    public void setPlantcd(String plantcd) {
        this.plantcd = plantcd;
    }

    public String getSwhcd() {
        return swhcd;
    }

    public void setSwhcd(String swhcd) {
        this.swhcd = swhcd;
    }

    /**
     * Every field starts null, and the setters accept any value without checks.
     */
    public WmsDeliveryOutBean() {
    }


    /**
     * Reads the sixteen strings in the order writeToParcel writes them, grouped the same way; both
     * methods must change together or values land in the wrong fields.
     */
    protected WmsDeliveryOutBean(Parcel in) {
        id = in.readString();
        dono = in.readString();
        plantcd = in.readString();
        swhcd = in.readString();
        goodsmatrn = in.readString();
        wmsMatnrdescr = in.readString();
        goodsnum = in.readString();
        goodsactnum = in.readString();
        goodsunit = in.readString();
        tagcou = in.readString();

        outdate = in.readString();

        prddateBegin = in.readString();
        prddateEnd = in.readString();

        grdateBegin = in.readString();
        grdateEnd = in.readString();

        wmsDeystatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dono);
        dest.writeString(plantcd);
        dest.writeString(swhcd);
        dest.writeString(goodsmatrn);
        dest.writeString(wmsMatnrdescr);
        dest.writeString(goodsnum);
        dest.writeString(goodsactnum);
        dest.writeString(goodsunit);
        dest.writeString(tagcou);

        dest.writeString(outdate);

        dest.writeString(prddateBegin);
        dest.writeString(prddateEnd);

        dest.writeString(grdateBegin);
        dest.writeString(grdateEnd);

        dest.writeString(wmsDeystatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The public static CREATOR is how Android turns a Parcel back into this type.
     */
    public static final Creator<WmsDeliveryOutBean> CREATOR = new Creator<WmsDeliveryOutBean>() {
        @Override
        public WmsDeliveryOutBean createFromParcel(Parcel in) {
            return new WmsDeliveryOutBean(in);
        }

        @Override
        public WmsDeliveryOutBean[] newArray(int size) {
            return new WmsDeliveryOutBean[size];
        }
    };
}
