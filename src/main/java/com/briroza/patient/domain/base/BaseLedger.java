/*
 * Serializable bean holding one amount for a target, identified by targetId and an int tgtType,
 * together with the time of the last update; fields carry DBField names, and TABLENAME gives the
 * table name.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * LEDGER 实体持久对象
 */
public class BaseLedger implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String ledgerId;
    @DBField(fieldName = "target_id")
    private String targetId;
    @DBField(fieldName = "tgt_type")
    private int tgtType;
    /**
     * amount is an exact BigDecimal and stays null until set; the setter takes it as given, with
     * no check on scale or sign.
     */
    @DBField(fieldName = "amount")
    private BigDecimal amount;
    @DBField(fieldName = "last_update")
    private Date lastUpdate;

    public static final String TABLENAME = "Ledger";

    public BaseLedger() {
    }

    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTgtType() {
        return tgtType;
    }

    public void setTgtType(int tgtType) {
        this.tgtType = tgtType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * setAmount does not change lastUpdate, so each must be set on its own.
     */
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
