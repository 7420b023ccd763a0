/*
 * Holds a last sync time; lacking a TABLENAME, it is stored through Column's colSub relation.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class ColSub implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "last_sync")
    private Date lastSync;

    public Date getLastSync() {
        return lastSync;
    }
}
