/*
 * Serializable bean pairing a source id and a target id with a focus type and the focus date; each
 * field gets its stored name through DBField, and TABLENAME holds the table name.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * FOCUS 实体持久对象
 */
public class BaseFocus implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String focusId;
    @DBField(fieldName = "src_id")
    private String srcId;
    /**
     * Unlike the int type codes in the other beans here, focusType is a String, so an unset type
     * is null rather than 0.
     */
    @DBField(fieldName = "focus_type")
    private String focusType;
    @DBField(fieldName = "tgt_id")
    private String tgtId;
    @DBField(fieldName = "focus_date")
    private Date focusDate;

    public static final String TABLENAME = "Focus";

    public BaseFocus() {
    }

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getFocusType() {
        return focusType;
    }

    public void setFocusType(String focusType) {
        this.focusType = focusType;
    }

    public String getTgtId() {
        return tgtId;
    }

    public void setTgtId(String tgtId) {
        this.tgtId = tgtId;
    }

    public Date getFocusDate() {
        return focusDate;
    }

    /**
     * The Date reference is stored as given.
     */
    public void setFocusDate(Date focusDate) {
        this.focusDate = focusDate;
    }
}
