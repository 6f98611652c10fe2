/*
 * Holds one row of the sys_config table (id, code, name, configtype) as String fields on top of
 * BaseEntity. configtype groups the rows, for example CANCELTAG for the tag-cancel reasons, and
 * code is the key a single setting is looked up by. ConventEntityUtil maps the fields to columns
 * by their names, so the fields must keep the column names and no other instance field may be
 * declared.
 */
package com.telnovan.hkwms.db.entity;

import com.jsinfo.jslibrary.database.BaseEntity;

public class SysConfigEntity extends BaseEntity {
    private String id;
    private String code;
    private String name;
    private String configtype;

    /**
     * Leaves every field null, so an instance can be created empty and filled in afterwards
     * through the setters.
     */
    public SysConfigEntity() {
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfigtype(String configtype) {
        this.configtype = configtype;
    }

}
