/*
 * Serializable record holding only a key under "_id", read through getWithdrawId; TABLENAME gives
 * "Withdraw".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseWithdraw implements Serializable {
    public final static String TABLENAME = "Withdraw";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String withdrawId;

    public String getWithdrawId() {
        return withdrawId;
    }
}
