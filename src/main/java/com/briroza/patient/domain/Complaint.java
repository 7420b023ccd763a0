/*
 * Complaint record with only its id, which CsDao uses as the "_id" primary key of the "Complaint"
 * table.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class Complaint implements Serializable {
    public final static String TABLENAME = "Complaint";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String complaintId;

    public String getComplaintId() {
        return complaintId;
    }
}
