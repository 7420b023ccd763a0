/*
 * Holds one operation record for a patient as a serializable bean. Every field carries a DBField
 * annotation naming its stored key, such as opeId under _id and patientId under patient_id, and
 * TABLENAME gives the storage name OperationInfo. Callers fill or read the record only through the
 * paired getters and setters. These store and return the reference or value as given, with no
 * checks or conversions. No accessor depends on another, so they may be called in any order.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * The fields declared below the accessors are still ordinary instance fields; Java lets a member
 * be declared after the code that uses it, so their position changes nothing.
 */
public class BaseOperation implements Serializable{
    /**
     * Java serialization finds this field by its exact name and static long type, even without
     * public access. Keeping it at 1L means adding or removing a field does not by itself cause a
     * version mismatch when an older stream is read.
     */
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "OperationInfo";

    
    /** _id */
    @DBField(fieldName="_id")
    private String opeId;
    
    /** patient_id */
    @DBField(fieldName="patient_id")
    private String patientId;
    
    public String getOpeId() {
        return opeId;
    }
    public void setOpeId(String opeId) {
        this.opeId = opeId;
    }
    /**
     * Returns the stored Date reference itself, so a caller that mutates it changes this record's
     * date too.
     */
    public Date getOpeDate() {
        return opeDate;
    }
    public void setOpeDate(Date opeDate) {
        this.opeDate = opeDate;
    }
    public String getDoctorId() {
        return doctorId;
    }
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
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
    public String getPrimaryDisease() {
        return primaryDisease;
    }
    public void setPrimaryDisease(String primaryDisease) {
        this.primaryDisease = primaryDisease;
    }
    public String getBasicDisease() {
        return basicDisease;
    }
    public void setBasicDisease(String basicDisease) {
        this.basicDisease = basicDisease;
    }
    /**
     * organSource is a primitive int, so a record never given a value returns 0, which cannot be
     * told apart from an explicit 0.
     */
    public int getOrganSource() {
        return organSource;
    }
    public void setOrganSource(int organSource) {
        this.organSource = organSource;
    }
    public String getPatientId() {
        return patientId;
    }
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
    public String getPathology() {
        return pathology;
    }
    public void setPathology(String pathology) {
        this.pathology = pathology;
    }
    public String getOpeModel() {
        return opeModel;
    }
    public void setOpeModel(String opeModel) {
        this.opeModel = opeModel;
    }
    public String getPeropeInfo() {
        return peropeInfo;
    }
    public void setPeropeInfo(String peropeInfo) {
        this.peropeInfo = peropeInfo;
    }
    /**
     * Like organSource, opeStatus reads as 0 until set.
     */
    public int getOpeStatus() {
        return opeStatus;
    }
    public void setOpeStatus(int opeStatus) {
        this.opeStatus = opeStatus;
    }

    /** ope_date */
    @DBField(fieldName="ope_date")
    private Date opeDate;

    /** doctor_id */
    @DBField(fieldName="doctor_id")
    private String doctorId;
    
    /** doctor_name */
    @DBField(fieldName="doctor_name")
    private String doctorName;
    
    /** hospital_id */
    @DBField(fieldName="hospital_id")
    private String hospitalId;
    
    /** hospital_name */
    @DBField(fieldName="hospital_name")
    private String hospitalName;
    
    /** primary_disease */
    @DBField(fieldName="primary_disease")
    private String primaryDisease;
    
    /** basic_disease */
    @DBField(fieldName="basic_disease")
    private String basicDisease;
    
    /** organ_source */
    @DBField(fieldName="organ_source")
    private int organSource;
    
    /** pathology */
    @DBField(fieldName="pathology")
    private String pathology;
    
    /** ope_model */
    @DBField(fieldName="ope_model")
    private String opeModel;
    
    /** perope_info */
    @DBField(fieldName="perope_info")
    private String peropeInfo;
    
    /** ope_status */
    @DBField(fieldName="ope_status")
    private int opeStatus;
}
