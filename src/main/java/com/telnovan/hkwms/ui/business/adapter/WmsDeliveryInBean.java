/*
 * Carries one purchase order line between Android components as a Parcelable, holding order,
 * plant, material, quantity, supplier and warehouse fields, all as strings. Writing and reading go
 * field by field in one fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quantities such as goodsnum and goodsactnum are held as text, so any code that needs numbers has
 * to parse them itself.
 */
public class WmsDeliveryInBean implements Parcelable {
    private String id;
    private String pono;    //采购单号
    private String pobatch;     //单据批次
    private String potype;  //采购单类型
    private String podate;  //采购日期
    private String plantcd; //工厂
    private String goodsmatrn;      //商品ID
    private String goodsnum;    //申报数量
    private String goodsactnum;     //实际数量
    private String goodsunit;   //单位
    private String tagcou;  //Tag单元
    private String goodstype;    //商品属性
    private String sup;     //供应商编码
    private String supnm;    //供应商名称


    /**
     * wmsPoExt1 is only stored and parcelled; nothing in this class reads or checks it.
     */
    private String wmsPoExt1;
    private String whcd; //库管编号

    private String cradate; //打印日期

    public String getCradate() {
        return cradate;
    }

    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public String getWhcd() {
        return whcd;
    }

    public void setWhcd(String whcd) {
        this.whcd = whcd;
    }

    public String getWmsPoExt1() {
        return wmsPoExt1;
    }

    public void setWmsPoExt1(String wmsPoExt1) {
        this.wmsPoExt1 = wmsPoExt1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPono() {
        return pono;
    }

    public void setPono(String pono) {
        this.pono = pono;
    }

    public String getPobatch() {
        return pobatch;
    }

    public void setPobatch(String pobatch) {
        this.pobatch = pobatch;
    }

    public String getPotype() {
        return potype;
    }

    public void setPotype(String potype) {
        this.potype = potype;
    }

    public String getPodate() {
        return podate;
    }

    public void setPodate(String podate) {
        this.podate = podate;
    }

    public String getPlantcd() {
        return plantcd;
    }

    public void setPlantcd(String plantcd) {
        this.plantcd = plantcd;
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

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getSup() {
        return sup;
    }

    public void setSup(String sup) {
        this.sup = sup;
    }

    public String getSupnm() {
        return supnm;
    }

    public void setSupnm(String supnm) {
        this.supnm = supnm;
    }

    /**
     * The no-argument constructor leaves every field null until set; the setters apply no checks,
     * so any value, including null or empty, is accepted.
     */
    public WmsDeliveryInBean() {
    }

    /**
     * Reads the seventeen strings in exactly the order writeToParcel writes them; a field added,
     * removed or moved on one side only would shift every later value into the wrong field.
     */
    protected WmsDeliveryInBean(Parcel in) {
        id = in.readString();
        pono = in.readString();
        pobatch = in.readString();
        potype = in.readString();
        podate = in.readString();
        plantcd = in.readString();
        goodsmatrn = in.readString();
        goodsnum = in.readString();
        goodsactnum = in.readString();
        goodsunit = in.readString();
        tagcou = in.readString();
        goodstype = in.readString();
        sup = in.readString();
        supnm = in.readString();
        wmsPoExt1 = in.readString();
        whcd = in.readString();
        cradate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pono);
        dest.writeString(pobatch);
        dest.writeString(potype);
        dest.writeString(podate);
        dest.writeString(plantcd);
        dest.writeString(goodsmatrn);
        dest.writeString(goodsnum);
        dest.writeString(goodsactnum);
        dest.writeString(goodsunit);
        dest.writeString(tagcou);
        dest.writeString(goodstype);
        dest.writeString(sup);
        dest.writeString(supnm);
        dest.writeString(wmsPoExt1);
        dest.writeString(whcd);
        dest.writeString(cradate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static CREATOR field to rebuild the bean from a Parcel, for
     * example when it is passed in an Intent extra or a Bundle.
     */
    public static final Creator<WmsDeliveryInBean> CREATOR = new Creator<WmsDeliveryInBean>() {
        @Override
        public WmsDeliveryInBean createFromParcel(Parcel in) {
            return new WmsDeliveryInBean(in);
        }

        @Override
        public WmsDeliveryInBean[] newArray(int size) {
            return new WmsDeliveryInBean[size];
        }
    };
}
