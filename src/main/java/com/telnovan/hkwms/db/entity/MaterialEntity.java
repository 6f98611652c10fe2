/*
 * Holds one material row as six String fields on top of BaseEntity, with a no-argument
 * constructor, an all-fields constructor and a plain getter and setter for each field.
 */
package com.telnovan.hkwms.db.entity;

import com.jsinfo.jslibrary.database.BaseEntity;

public class MaterialEntity extends BaseEntity {
    private String id;
    private String matnr;
    private String matnrgrp;
    private String descr;
    private String descrs;
    private String matnrea;

    /**
     * Leaves every field null, so an instance can be created empty and filled in afterwards
     * through the setters.
     */
    public MaterialEntity() {
    }

    /**
     * Assigns the arguments in declared field order without checks, so any of them may be null.
     */
    public MaterialEntity(String id, String matnr, String matnrgrp, String descr, String descrs, String matnrea) {
        this.id = id;
        this.matnr = matnr;
        this.matnrgrp = matnrgrp;
        this.descr = descr;
        this.descrs = descrs;
        this.matnrea = matnrea;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getMatnrgrp() {
        return matnrgrp;
    }

    public void setMatnrgrp(String matnrgrp) {
        this.matnrgrp = matnrgrp;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescrs() {
        return descrs;
    }

    public void setDescrs(String descrs) {
        this.descrs = descrs;
    }

    public String getMatnrea() {
        return matnrea;
    }

    public void setMatnrea(String matnrea) {
        this.matnrea = matnrea;
    }

}
