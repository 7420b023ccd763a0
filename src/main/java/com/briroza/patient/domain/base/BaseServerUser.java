/*
 * Serializable record holding only a key under "_id", read through getUserId; TABLENAME gives
 * "ServerUser".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseServerUser implements Serializable {
    public final static String TABLENAME = "ServerUser";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
