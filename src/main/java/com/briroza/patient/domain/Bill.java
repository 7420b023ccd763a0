/*
 * Bill record holding only its id, the "_id" primary key of the "Bill" table in CsDao.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class Bill implements Serializable {
    public final static String TABLENAME = "Bill";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String billId;

    public String getBillId() {
        return billId;
    }
}
