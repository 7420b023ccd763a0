/*
 * Comments extending BaseComments with embedded patient, doctor and replay objects and an
 * isParised value.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseComments;

import java.io.Serializable;

public class Comments extends BaseComments implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Relation fields written by CsDao as JSON text and parsed back with JSONTokener, so each row
     * carries its own copy.
     */
    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    @Relation(fieldName = "replay", multi = false, target = "Replay", type = RelationType.COMPOSITION)
    private Replay replay;

    @DBField(fieldName = "isParised")
    private int isParised;

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public Replay getReplay() {
        return replay;
    }

    /**
     * Replaces the embedded replay; the stored row changes only when the object is written again
     * with add or reset.
     */
    public void setReplay(Replay replay) {
        this.replay = replay;
    }

    public int getIsParised() {
        return isParised;
    }
}
