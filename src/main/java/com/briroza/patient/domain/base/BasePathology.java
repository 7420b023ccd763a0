/*
 * Serializable record with a key under "_id", read through getCaseId, and a name, both read-only;
 * TABLENAME gives "Pathology".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BasePathology implements Serializable {
    public final static String TABLENAME = "Pathology";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String caseId;

    @DBField(fieldName = "name")
    private String name;

    public String getCaseId() {
        return caseId;
    }

    public String getName() {
        return name;
    }
}
