/*
 * Serializable record holding only a key under "_id", read through getRolePageId; TABLENAME gives
 * "RolePage".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseRolePage implements Serializable {
    public final static String TABLENAME = "RolePage";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String rolePageId;

    public String getRolePageId() {
        return rolePageId;
    }
}
