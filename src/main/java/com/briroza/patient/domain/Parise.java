/*
 * Parise extending BaseParise with embedded patient and doctor objects. Both have getters only
 * here, and CsDao stores each as JSON text in its own column.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseParise;

import java.io.Serializable;

public class Parise extends BaseParise implements Serializable {
    static final long serialVersionUID = 1L;

    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    public Patient getPatient() {
        return patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }
}
