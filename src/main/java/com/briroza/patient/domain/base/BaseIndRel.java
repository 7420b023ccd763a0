/*
 * Serializable bean for a relation between a source and a target, each given by a name and an en
 * name, together with a hopital id and a refer value string. Every field is tagged with its stored
 * name through DBField, and TABLENAME gives the table name.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * INDREL 实体持久对象
 */
public class BaseIndRel implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String relId;
    @DBField(fieldName = "src_en_name")
    private String srcEnName;
    /**
     * Each name field sits next to its en name field, but the two are set independently, and
     * nothing keeps the pair in step.
     */
    @DBField(fieldName = "src_name")
    private String srcName;
    @DBField(fieldName = "tgt_en_name")
    private String tgtEnName;
    @DBField(fieldName = "tgt_name")
    private String tgtName;
    @DBField(fieldName = "hopital_id")
    private String hopitalId;
    /**
     * referValue is stored as text and is not parsed here.
     */
    @DBField(fieldName = "refer_value")
    private String referValue;

    public static final String TABLENAME = "IndRel";

    public BaseIndRel() {
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getSrcEnName() {
        return srcEnName;
    }

    public void setSrcEnName(String srcEnName) {
        this.srcEnName = srcEnName;
    }

    public String getTgtEnName() {
        return tgtEnName;
    }

    public void setTgtEnName(String tgtEnName) {
        this.tgtEnName = tgtEnName;
    }

    public String getHopitalId() {
        return hopitalId;
    }

    public void setHopitalId(String hopitalId) {
        this.hopitalId = hopitalId;
    }

    public String getReferValue() {
        return referValue;
    }

    public void setReferValue(String referValue) {
        this.referValue = referValue;
    }

    /**
     * The accessors for srcName and tgtName come after the rest but behave the same way.
     */
    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getTgtName() {
        return tgtName;
    }

    public void setTgtName(String tgtName) {
        this.tgtName = tgtName;
    }
}
