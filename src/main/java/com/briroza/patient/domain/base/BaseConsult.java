/*
 * Holds one consult record as plain fields, each tagged with DBField to give the name it is stored
 * under, with "_id" carrying the record's key. The class is Serializable and TABLENAME gives
 * "Consult"; the getters and setters only read and write the fields, with no checks or conversion.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class BaseConsult implements Serializable {
    public final static String TABLENAME = "Consult";
    /**
     * Keep this value fixed; changing it makes instances serialized earlier fail to deserialize
     * with an InvalidClassException.
     */
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String consultId;

    @DBField(fieldName = "patient_id")
    private String patientId;

    @DBField(fieldName = "doctor_id")
    private String doctorId;

    /**
     * Unset int fields such as type, status and cmtScore read as 0, so a stored 0 cannot be told
     * apart from a value never set.
     */
    @DBField(fieldName = "type")
    private int type;

    @DBField(fieldName = "status")
    private int status;

    @DBField(fieldName = "demands")
    private String demands;

    @DBField(fieldName = "disease_desc")
    private String diseaseDesc;

    @DBField(fieldName = "create_time")
    private Date createTime;

    @DBField(fieldName = "pay_time")
    private Date payTime;

    /**
     * BigDecimal keeps the price as an exact decimal, so an amount such as 0.10 is not rounded the
     * way a double would round it.
     */
    @DBField(fieldName = "price")
    private BigDecimal price;

    @DBField(fieldName = "cmt_contents")
    private String cmtContents;

    @DBField(fieldName = "cmt_score")
    private int cmtScore;

    @DBField(fieldName = "comment_time")
    private Date commentTime;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDemands() {
        return demands;
    }

    public void setDemands(String demands) {
        this.demands = demands;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public void setDiseaseDesc(String diseaseDesc) {
        this.diseaseDesc = diseaseDesc;
    }

    /**
     * The stored Date object itself is returned, so a caller that changes it also changes this
     * consult's createTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCmtContents() {
        return cmtContents;
    }

    public void setCmtContents(String cmtContents) {
        this.cmtContents = cmtContents;
    }

    public int getCmtScore() {
        return cmtScore;
    }

    public void setCmtScore(int cmtScore) {
        this.cmtScore = cmtScore;
    }

    public Date getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }
}
