/*
 * Serializable holder of one int state, tagged "state", read-only and 0 until filled; no TABLENAME
 * is declared.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BasePerDoctorRel implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "state")
    private int state;

    public int getState() {
        return state;
    }
}
