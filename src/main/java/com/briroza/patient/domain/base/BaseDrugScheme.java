/*
 * Serializable bean for one drug scheme of a patient: a time window from startTime to endTime,
 * drugs and alarms each held as a single string, reMarks text and the creater. Each field is
 * tagged with its stored name through DBField. TABLENAME is the plural "DrugSchemes" even though
 * the class name is singular. Accessors only store and return values.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * DRUGSCHEMES 实体持久对象
 */
public class BaseDrugScheme implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String drugSchemeId;
    @DBField(fieldName = "patient_id")
    private String patientId;
    @DBField(fieldName = "start_time")
    private Date startTime;
    @DBField(fieldName = "end_time")
    private Date endTime;
    /**
     * drugs and alarms are single strings, and this class does not parse or split their content.
     */
    @DBField(fieldName = "drugs")
    private String drugs;
    @DBField(fieldName = "alarms")
    private String alarms;
    @DBField(fieldName = "re_marks")
    private String reMarks;
    @DBField(fieldName = "creater")
    private String creater;

    public static final String TABLENAME = "DrugSchemes";

    public BaseDrugScheme() {
    }

    public String getDrugSchemeId() {
        return drugSchemeId;
    }

    public void setDrugSchemeId(String drugSchemeId) {
        this.drugSchemeId = drugSchemeId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * The window is not checked, so endTime may lie before startTime or be null; the Date passed
     * in is stored as is, not copied.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getAlarms() {
        return alarms;
    }

    public void setAlarms(String alarms) {
        this.alarms = alarms;
    }

    public String getReMarks() {
        return reMarks;
    }

    public void setReMarks(String reMarks) {
        this.reMarks = reMarks;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }
}
