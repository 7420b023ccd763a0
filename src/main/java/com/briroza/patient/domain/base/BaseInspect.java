/*
 * Serializable bean for one inspect record of a patient at a hospital: hospital id and name,
 * reports and ind values as strings, the ins date, a create time, a long batch id and a class
 * name. Fields carry DBField annotations giving their stored names, and TABLENAME gives the table
 * name. Getters and setters only store and return values, so insDate and createTime are
 * independent, and neither is filled in automatically.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * INSPECT 实体持久对象
 */
public class BaseInspect implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String inspectId;
    @DBField(fieldName = "hospital_id")
    private String hospitalId;
    @DBField(fieldName = "hospital_name")
    private String hospitalName;
    @DBField(fieldName = "reports")
    private String reports;
    @DBField(fieldName = "ins_date")
    private Date insDate;
    @DBField(fieldName = "patient_id")
    private String patientId;
    /**
     * batchId is a primitive long, so an unset batch reads 0 rather than null.
     */
    @DBField(fieldName = "batch_id")
    private long batchId;
    /**
     * reports and indValues are single strings, and this class does not parse their content.
     */
    @DBField(fieldName = "ind_values")
    private String indValues;
    @DBField(fieldName = "create_time")
    private Date createTime;
    /**
     * className is an ordinary data string set through its setter; it has no tie to the Java class
     * of this object.
     */
    @DBField(fieldName = "class_name")
    private String className;

    public static final String TABLENAME = "Inspect";

    public BaseInspect() {
    }

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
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

    public String getReports() {
        return reports;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public Date getInsDate() {
        return insDate;
    }

    public void setInsDate(Date insDate) {
        this.insDate = insDate;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public String getIndValues() {
        return indValues;
    }

    public void setIndValues(String indValues) {
        this.indValues = indValues;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
