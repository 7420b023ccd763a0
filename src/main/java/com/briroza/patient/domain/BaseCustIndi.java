/*
 * Named indicator entry tied to a patient by patientId, storable by CsDao in the "BaseCustIndi"
 * table and keyed by custIndId.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseCustIndi implements Serializable {
    public final static String TABLENAME = "BaseCustIndi";
    static final long serialVersionUID = 1L;

    /**
     * The "_id" text primary key; adding an entry with an existing id replaces that row.
     */
    @DBField(fieldName = "_id")
    private String custIndId;

    /**
     * A plain text id column; no link to a Patient object is kept or checked.
     */
    @DBField(fieldName = "patient_id")
    private String patientId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "en_name")
    private String enName;

    public String getCustIndId() {
        return custIndId;
    }

    public void setCustIndId(String custIndId) {
        this.custIndId = custIndId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
