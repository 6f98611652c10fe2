/*
 * Holds one row of the stock table, a storage location of a warehouse (id, swarehousecode, code,
 * name, isuse), as String fields on top of BaseEntity, with a no-argument constructor for the DAO
 * and an all-fields constructor for the rows the server sends. ConventEntityUtil maps the fields
 * to columns by their names, so the fields must keep the column names and no other instance field
 * may be declared.
 */
package com.telnovan.hkwms.db.entity;

import com.jsinfo.jslibrary.database.BaseEntity;

public class StockEntity extends BaseEntity {
    private String id;
    private String swarehousecode;
    private String code;
    private String name;
    /**
     * "0" marks a location in use; only those are offered in the location spinners.
     */
    private String isuse;

    /**
     * Leaves every field null; StockDao fills a new instance from each cursor row.
     */
    public StockEntity() {
    }

    /**
     * Assigns the arguments in declared field order without checks, so any of them may be null.
     */
    public StockEntity(String id, String swarehousecode, String code, String name, String isuse) {
        this.id = id;
        this.swarehousecode = swarehousecode;
        this.code = code;
        this.name = name;
        this.isuse = isuse;
    }


    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIsuse() {
        return isuse;
    }

}
