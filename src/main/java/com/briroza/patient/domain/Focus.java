/*
 * Focus extending BaseFocus with embedded patient and doctor objects and a settable ishxFoucs
 * value.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseFocus;

import java.io.Serializable;

public class Focus extends BaseFocus implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Both relations are stored as JSON text in their own columns, not as links to other tables.
     */
    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    /**
     * Plain int with no range check; CsDao binds it as a number and reads it back with getLong.
     */
    @DBField(fieldName = "ishxFoucs")
    private int ishxFoucs;

    public Patient getPatient() {
        return patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public int getIshxFoucs() {
        return ishxFoucs;
    }

    public void setIshxFoucs(int ishxFoucs) {
        this.ishxFoucs = ishxFoucs;
    }
}
