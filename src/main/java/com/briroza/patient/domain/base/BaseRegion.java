/*
 * Holds one region record: key under "_id", name, an int level and the parent as a String, all
 * read-only. It is Serializable and TABLENAME gives "Region".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseRegion implements Serializable {
    public final static String TABLENAME = "Region";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String regionId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "level")
    private int level;

    /**
     * parent is null when unset, while level reads 0 when unset.
     */
    @DBField(fieldName = "parent")
    private String parent;

    public String getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getParent() {
        return parent;
    }
}
