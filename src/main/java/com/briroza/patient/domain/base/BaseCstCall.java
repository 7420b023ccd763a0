/*
 * Serializable bean for one call tied to a consult: the caller, the called party, invoke, ringing,
 * start and end timestamps, a duration, a bye type code and a record URL. Each field carries a
 * DBField annotation with its stored name, and TABLENAME holds the table name. Accessors only
 * store and return values, so duration is never computed from startTime and endTime here, and
 * nothing in this class keeps them consistent.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * CSTCALL 实体持久对象
 */
public class BaseCstCall implements Serializable {
    /**
     * Fixed at 1L so serialized copies stay readable after fields are added; Java serialization
     * finds this field by name even though it is not private.
     */
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String cstCallId;
    @DBField(fieldName = "consult_id")
    private String consultId;
    @DBField(fieldName = "caller")
    private String caller;
    @DBField(fieldName = "called")
    private String called;
    @DBField(fieldName = "start_time")
    private Date startTime;
    @DBField(fieldName = "end_time")
    private Date endTime;
    /**
     * The unit of duration is not defined in this class; the int defaults to 0 when the value is
     * never set.
     */
    @DBField(fieldName = "duration")
    private int duration;
    @DBField(fieldName = "invoke_time")
    private Date invokeTime;
    @DBField(fieldName = "ringing_begin")
    private Date ringingBegin;
    @DBField(fieldName = "ringing_end")
    private Date ringingEnd;
    /**
     * Plain int code with no range check; it reads 0 when unset.
     */
    @DBField(fieldName = "bye_type")
    private int byeType;
    @DBField(fieldName = "record_url")
    private String recordUrl;

    public static final String TABLENAME = "CstCall";

    public BaseCstCall() {
    }

    public String getCstCallId() {
        return cstCallId;
    }

    public void setCstCallId(String cstCallId) {
        this.cstCallId = cstCallId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the given Date by reference, as every Date setter in this class does, and the getter
     * hands back that same object.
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(Date invokeTime) {
        this.invokeTime = invokeTime;
    }

    public Date getRingingBegin() {
        return ringingBegin;
    }

    public void setRingingBegin(Date ringingBegin) {
        this.ringingBegin = ringingBegin;
    }

    public Date getRingingEnd() {
        return ringingEnd;
    }

    public void setRingingEnd(Date ringingEnd) {
        this.ringingEnd = ringingEnd;
    }

    public int getByeType() {
        return byeType;
    }

    public void setByeType(int byeType) {
        this.byeType = byeType;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }
}
