/*
 * Serializable record holding only a key under "_id", read through getInfoId; TABLENAME gives
 * "Information".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseInformation implements Serializable {
    public final static String TABLENAME = "Information";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String infoId;

    public String getInfoId() {
        return infoId;
    }
}
