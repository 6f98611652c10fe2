/*
 * Holds one row of the plant table (id, code, name) as String fields on top of BaseEntity. The
 * DAO creates it empty and ConventEntityUtil fills the fields from the cursor by their names, so
 * the fields must keep the column names and no other instance field may be declared.
 */
package com.telnovan.hkwms.db.entity;

import com.jsinfo.jslibrary.database.BaseEntity;

public class PlantEntity extends BaseEntity {
    private String id;
    private String code;
    private String name;

    /**
     * Leaves every field null; PlantDao fills a new instance from each cursor row.
     */
    public PlantEntity() {
    }


    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
