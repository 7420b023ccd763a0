/*
 * Serializable bean for one row pairing a user_id with an inds value under its own _id key. All
 * three fields are Strings mapped to columns through DBField, and they are read and written only
 * through getters and setters.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * 类 描 述：已用指标表
 */
public class BaseUsedInds implements Serializable {
    public static final String TABLENAME = "UsedInds";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String usedIndsId;
    @DBField(fieldName = "user_id")
    private String userId;
    /**
     * One String column per row, so any splitting into separate entries happens outside this
     * class.
     */
    @DBField(fieldName = "inds")
    private String inds;

    public String getUsedIndsId() {
        return usedIndsId;
    }

    public void setUsedIndsId(String usedIndsId) {
        this.usedIndsId = usedIndsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInds() {
        return inds;
    }

    public void setInds(String inds) {
        this.inds = inds;
    }
}
