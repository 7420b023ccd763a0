/*
 * Serializable record with a key under "_id", exposed as getModeId, and a name, both read-only;
 * TABLENAME gives "OpeModel".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseOpeModel implements Serializable {
    public final static String TABLENAME = "OpeModel";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String modeId;

    @DBField(fieldName = "name")
    private String name;

    public String getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }
}
