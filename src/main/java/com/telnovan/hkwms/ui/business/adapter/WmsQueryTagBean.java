/*
 * Carries one tag record as eighteen string fields that can cross Android component boundaries as
 * a Parcelable and be sorted by a numeric key. writeToParcel flattens the fields in a fixed order,
 * and the CREATOR rebuilds an instance by handing the Parcel to the protected constructor, which
 * reads them back in that same order. compareTo orders instances by the integer value held in
 * wmsTagSmemo, so sorting a list of them needs that field set on every element.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class WmsQueryTagBean implements Parcelable,Comparable<WmsQueryTagBean> {

    /**
     * Every field stays null until a setter or the Parcel constructor fills it, and a null value
     * survives a Parcel round trip as null.
     */
    private String id;
    private String wmsExpdate;
    private String wmsGrdate;
    private String wmsPlantcd;
    private String wmsPono;
    private String wmsPrddate;
    private String wmsSup;
    private String wmsSupNm;
    private String wmsSwhcd;
    private String wmsTagBarcode;
    private String wmsTagCd;
    private String wmsTagDescr;
    private String wmsTagExt1;
    private String wmsTagMatnr;
    private String wmsTagNum;
    private String wmsTagStatus;
    private String wmsTagUnit;
    /**
     * Also serves as the sort key: compareTo parses it as a decimal integer.
     */
    private String wmsTagSmemo;


    /**
     * Leaves every field null, so the caller fills the record through the setters.
     */
    public WmsQueryTagBean(){

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, because a Parcel carries
     * no field names. Adding, removing or reordering a field on only one side shifts every later
     * value into the wrong field.
     */
    protected WmsQueryTagBean(Parcel in) {
        id = in.readString();
        wmsExpdate = in.readString();
        wmsGrdate = in.readString();
        wmsPlantcd = in.readString();
        wmsPono = in.readString();
        wmsPrddate = in.readString();
        wmsSup = in.readString();
        wmsSupNm = in.readString();
        wmsSwhcd = in.readString();
        wmsTagBarcode = in.readString();
        wmsTagCd = in.readString();
        wmsTagDescr = in.readString();
        wmsTagExt1 = in.readString();
        wmsTagMatnr = in.readString();
        wmsTagNum = in.readString();
        wmsTagStatus = in.readString();
        wmsTagUnit = in.readString();
        wmsTagSmemo = in.readString();
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR, and the platform
     * uses it to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WmsQueryTagBean> CREATOR = new Parcelable.Creator<WmsQueryTagBean>() {
        @Override
        public WmsQueryTagBean createFromParcel(Parcel in) {
            return new WmsQueryTagBean(in);
        }

        @Override
        public WmsQueryTagBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new WmsQueryTagBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the record holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor, so both lists must
        // change together.
        dest.writeString(id);
        dest.writeString(wmsExpdate);
        dest.writeString(wmsGrdate);
        dest.writeString(wmsPlantcd);
        dest.writeString(wmsPono);
        dest.writeString(wmsPrddate);
        dest.writeString(wmsSup);
        dest.writeString(wmsSupNm);
        dest.writeString(wmsSwhcd);
        dest.writeString(wmsTagBarcode);
        dest.writeString(wmsTagCd);
        dest.writeString(wmsTagDescr);
        dest.writeString(wmsTagExt1);
        dest.writeString(wmsTagMatnr);
        dest.writeString(wmsTagNum);
        dest.writeString(wmsTagStatus);
        dest.writeString(wmsTagUnit);
        dest.writeString(wmsTagSmemo);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getWmsPono() {
        return wmsPono;
    }

    public void setWmsPono(String wmsPono) {
        this.wmsPono = wmsPono;
    }

    public String getWmsPrddate() {
        return wmsPrddate;
    }

    public void setWmsPrddate(String wmsPrddate) {
        this.wmsPrddate = wmsPrddate;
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

    public String getWmsTagStatus() {
        return wmsTagStatus;
    }

    public void setWmsTagStatus(String wmsTagStatus) {
        this.wmsTagStatus = wmsTagStatus;
    }

    public String getWmsTagUnit() {
        return wmsTagUnit;
    }

    public void setWmsTagUnit(String wmsTagUnit) {
        this.wmsTagUnit = wmsTagUnit;
    }

    public String getWmsTagSmemo() {
        return wmsTagSmemo;
    }

    public void setWmsTagSmemo(String wmsTagSmemo) {
        this.wmsTagSmemo = wmsTagSmemo;
    }

    @Override
    public int compareTo(WmsQueryTagBean o) {
        // Parses both memo strings as int and subtracts them, so "3" sorts before "12" (3 - 12 =
        // -9), even though it would sort after "12" as text. A null, empty or non-numeric memo on
        // either side makes Integer.parseInt throw NumberFormatException, which aborts the sort.
        return Integer.parseInt(getWmsTagSmemo())-Integer.parseInt(o.getWmsTagSmemo());
    }
}
