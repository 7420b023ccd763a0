/*
 * Holds one luck draw record with key, user and award ids, status, result, seq and draw time, each
 * tagged with its DBField name. The ids and status can be set, while result, seq and drawTime are
 * only read; the class is Serializable but declares no TABLENAME.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseLuckDraw implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String luckDrawId;

    @DBField(fieldName = "user_id")
    private String userId;

    @DBField(fieldName = "award_id")
    private String awardId;

    @DBField(fieldName = "status")
    private int status;

    /**
     * result and seq read 0 until set, the same as a stored 0.
     */
    @DBField(fieldName = "result")
    private int result;

    @DBField(fieldName = "seq")
    private int seq;

    @DBField(fieldName = "draw_time")
    private Date drawTime;

    public void setLuckDrawId(String luckDrawId) {
        this.luckDrawId = luckDrawId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public int getSeq() {
        return seq;
    }

    public Date getDrawTime() {
        return drawTime;
    }
}
