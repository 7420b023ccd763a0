/*
 * Serializable record holding only a key under "_id", read through getUserRoleId; TABLENAME gives
 * "UserRole".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseUserRole implements Serializable {
    public final static String TABLENAME = "UserRole";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String userRoleId;

    public String getUserRoleId() {
        return userRoleId;
    }
}
