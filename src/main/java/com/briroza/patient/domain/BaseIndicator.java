/*
 * Indicator value record for a patient, with name, English name, unit, value and record date,
 * storable by CsDao in the "BaseIndicator" table and keyed by indId. patientId can be set but has
 * no getter here.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseIndicator implements Serializable {
    public final static String TABLENAME = "BaseIndicator";
    static final long serialVersionUID = 1L;

    /**
     * The "_id" text primary key; an add with a known id overwrites the row.
     */
    @DBField(fieldName = "_id")
    private String indId;

    @DBField(fieldName = "patient_id")
    private String patientId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "en_name")
    private String enName;

    @DBField(fieldName = "unit")
    private String unit;

    /**
     * Kept as a String, so a value passes through unparsed and unchecked: "5.6" stays the text
     * "5.6" in the column.
     */
    @DBField(fieldName = "ind_value")
    private String indValue;

    /**
     * CsDao.loadAll reads this back as a long when the column holds an INTEGER, then hands it to
     * JsonUtil.
     */
    @DBField(fieldName = "rec_date")
    private Date recDate;

    public String getIndId() {
        return indId;
    }

    public void setIndId(String indId) {
        this.indId = indId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getName() {
        return name;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIndValue() {
        return indValue;
    }

    public void setIndValue(String indValue) {
        this.indValue = indValue;
    }

    public Date getRecDate() {
        return recDate;
    }

    public void setRecDate(Date recDate) {
        this.recDate = recDate;
    }
}
