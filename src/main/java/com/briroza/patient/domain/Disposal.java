/*
 * Disposal extends BaseDisposal with a doctor's name and face value, each stored under the
 * @DBField column name shown. The accessors assign and return the fields exactly as given, with no
 * checks.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.domain.base.BaseDisposal;

import java.io.Serializable;

public class Disposal extends BaseDisposal implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "docName")
    private String docName;

    @DBField(fieldName = "docFace")
    private String docFace;

    public String getDocFace() {
        return docFace;
    }

    public void setDocFace(String docFace) {
        this.docFace = docFace;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
