/*
 * Serializable bean holding a follow-up entry for a hospital, with the hospital's id and name, an
 * alarm string and an int advance value; fields carry DBField names, and TABLENAME gives the table
 * name.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * FOLLOWUP 实体持久对象
 */
public class BaseFollowUp implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String followUpId;
    @DBField(fieldName = "hospital_id")
    private String hospitalId;
    /**
     * hospitalName is kept beside hospitalId, so updating one does not update the other.
     */
    @DBField(fieldName = "hospital_name")
    private String hospitalName;
    @DBField(fieldName = "alarm")
    private String alarm;
    /**
     * advance is an int that reads 0 until set; its unit is not defined here, and the setter also
     * accepts negative values.
     */
    @DBField(fieldName = "advance")
    private int advance;

    public static final String TABLENAME = "FollowUp";

    public BaseFollowUp() {
    }

    public String getFollowUpId() {
        return followUpId;
    }

    public void setFollowUpId(String followUpId) {
        this.followUpId = followUpId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }
}
