/*
 * Serializable bean recording one change of a consult's status, from srcStatus to tgtStatus, with
 * the date of the change and a desc text. Each field's stored name comes from its DBField
 * annotation, and the class exposes its table name as a constant. Getters and setters only read
 * and write fields, so no value is checked or derived.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * CONSULTFLOW 实体持久对象
 */
public class BaseConsultFlow implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String flowId;
    @DBField(fieldName = "consult_id")
    private String consultId;
    /**
     * Primitive ints start at 0, so a flow built with the no-argument constructor reports status 0
     * until set and can never hold null.
     */
    @DBField(fieldName = "src_status")
    private int srcStatus;
    @DBField(fieldName = "tgt_status")
    private int tgtStatus;
    @DBField(fieldName = "change_date")
    private Date changeDate;
    @DBField(fieldName = "desc")
    private String desc;

    public static final String TABLENAME = "ConsultFlow";

    public BaseConsultFlow() {
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public int getSrcStatus() {
        return srcStatus;
    }

    public void setSrcStatus(int srcStatus) {
        this.srcStatus = srcStatus;
    }

    public int getTgtStatus() {
        return tgtStatus;
    }

    public void setTgtStatus(int tgtStatus) {
        this.tgtStatus = tgtStatus;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    /**
     * Keeps the caller's Date object, so later changes to it show through getChangeDate.
     */
    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
