/*
 * Holds one result row for QueryGgListAdapter. Both constructors set ltgg, ggms and shuliang; the
 * longer one also fills beanType, rkyqdh, tagnum, sappo and ykyqdh. There is no no-argument
 * constructor, so every instance is created through one of the two.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

/**
 * 商家查询(规格查询)查询结果数据模型
 *
 */

public class QueryGgListBean {

    private String beanType;

    private String ltgg;
    private String ggms;
    private String shuliang;
    private String rkyqdh;
    private String tagnum;
    private String sappo;
    private String ykyqdh;

    public String getSappo() {
        return sappo;
    }

    public void setSappo(String sappo) {
        this.sappo = sappo;
    }

    public String getYkyqdh() {
        return ykyqdh;
    }

    public void setYkyqdh(String ykyqdh) {
        this.ykyqdh = ykyqdh;
    }

    public String getRkyqdh() {
        return rkyqdh;
    }

    public void setRkyqdh(String rkyqdh) {
        this.rkyqdh = rkyqdh;
    }

    public String getTagnum() {
        return tagnum;
    }

    public void setTagnum(String tagnum) {
        this.tagnum = tagnum;
    }

    public String getLtgg() {
        return ltgg;
    }

    public String getShuliang() {
        return shuliang;
    }

    public void setLtgg(String ltgg) {
        this.ltgg = ltgg;
    }

    public void setShuliang(String shuliang) {
        this.shuliang = shuliang;
    }

    public String getGgms() {
        return ggms;
    }

    public void setGgms(String ggms) {
        this.ggms = ggms;
    }

    /**
     * In the three-argument form, beanType, rkyqdh, tagnum, sappo and ykyqdh stay null until a
     * setter runs. The adapter's tagnum column then receives null.
     */
    public QueryGgListBean(String ltgg, String ggms, String shuliang) {
        this.ltgg = ltgg;
        this.ggms = ggms;
        this.shuliang = shuliang;
    }

    /**
     * All eight parameters are positional Strings, so swapping two of them still compiles. Each
     * value must match the parameter order exactly.
     */
    public QueryGgListBean(String beanType, String ltgg, String ggms, String shuliang,
                           String rkyqdh, String tagnum, String sappo, String ykyqdh) {
        this.beanType = beanType;
        this.ltgg = ltgg;
        this.ggms = ggms;
        this.shuliang = shuliang;
        this.rkyqdh = rkyqdh;
        this.tagnum = tagnum;
        this.sappo = sappo;
        this.ykyqdh = ykyqdh;
    }
}
