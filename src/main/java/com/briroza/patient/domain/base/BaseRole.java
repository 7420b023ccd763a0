/*
 * Serializable record holding only a key under "_id", read through getRoleId; TABLENAME gives
 * "Role".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseRole implements Serializable {
    public final static String TABLENAME = "Role";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String roleId;

    public String getRoleId() {
        return roleId;
    }
}
