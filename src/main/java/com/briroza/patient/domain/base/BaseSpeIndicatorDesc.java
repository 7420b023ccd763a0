/*
 * Serializable bean that ties a desc text to an ind_id value under its own _id key. All three
 * fields are Strings, each gets its column name from DBField, and each is reached only through its
 * getter and setter.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseSpeIndicatorDesc implements Serializable {
    public static final String TABLENAME = "SpeIndicatorDesc";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String indDescId;
    @DBField(fieldName = "ind_id")
    private String indId;
    @DBField(fieldName = "desc")
    private String desc;

    public String getIndDescId() {
        return indDescId;
    }

    public void setIndDescId(String indDescId) {
        this.indDescId = indDescId;
    }

    public String getIndId() {
        return indId;
    }

    public void setIndId(String indId) {
        this.indId = indId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
