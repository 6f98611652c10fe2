/*
 * Holds one row of the swarehouse table (id, code, name) as String fields on top of BaseEntity,
 * with a no-argument constructor for the DAO and an all-fields constructor for the rows the
 * server sends. ConventEntityUtil maps the fields to columns by their names, so the fields must
 * keep the column names and no other instance field may be declared.
 */
package com.telnovan.hkwms.db.entity;

import com.jsinfo.jslibrary.database.BaseEntity;

public class SwareHouseEntity extends BaseEntity {
    private String id;
    private String code;
    private String name;

    /**
     * Leaves every field null; SwarehouseDao fills a new instance from each cursor row.
     */
    public SwareHouseEntity() {
    }

    /**
     * Assigns the arguments in declared field order without checks, so any of them may be null.
     */
    public SwareHouseEntity(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }


    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
