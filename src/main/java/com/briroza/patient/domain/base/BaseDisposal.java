/*
 * Holds one disposal record with drugs, insItems, a next ins date, remarks and a status, each
 * tagged with its DBField name and the key under "_id". It is Serializable and TABLENAME gives
 * "Disposal".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseDisposal implements Serializable {
    public final static String TABLENAME = "Disposal";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String disposalId;

    @DBField(fieldName = "drugs")
    private String drugs;

    @DBField(fieldName = "ins_items")
    private String insItems;

    @DBField(fieldName = "next_ins_date")
    private Date nextInsDate;

    @DBField(fieldName = "remarks")
    private String remarks;

    /**
     * status reads 0 until set, and setStatus accepts any int with no range check.
     */
    @DBField(fieldName = "status")
    private int status;

    public String getDisposalId() {
        return disposalId;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getInsItems() {
        return insItems;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this record.
     */
    public Date getNextInsDate() {
        return nextInsDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
