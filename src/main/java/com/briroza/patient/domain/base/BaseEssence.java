/*
 * Serializable bean linking a source id to a target id, with an int ess type, an int statue, an
 * ess date, a con summry text and an image URL. Fields carry DBField annotations with their stored
 * names, and TABLENAME gives the table name. Accessors only store and return values.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * ESSENCE 实体持久对象
 */
public class BaseEssence implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String essId;
    /**
     * tgtId and srcId are plain strings; nothing here checks that they refer to existing records.
     */
    @DBField(fieldName = "tgt_id")
    private String tgtId;
    @DBField(fieldName = "src_id")
    private String srcId;
    /**
     * essType and statue are ints that read 0 until set, and their setters accept any value.
     */
    @DBField(fieldName = "ess_type")
    private int essType;
    @DBField(fieldName = "statue")
    private int statue;
    @DBField(fieldName = "ess_date")
    private Date essDate;
    @DBField(fieldName = "con_summry")
    private String conSummry;
    @DBField(fieldName = "image_url")
    private String imageUrl;

    public static final String TABLENAME = "Essence";

    public BaseEssence() {
    }

    public String getEssId() {
        return essId;
    }

    public void setEssId(String essId) {
        this.essId = essId;
    }

    public String getTgtId() {
        return tgtId;
    }

    public void setTgtId(String tgtId) {
        this.tgtId = tgtId;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getEssType() {
        return essType;
    }

    public void setEssType(int essType) {
        this.essType = essType;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public Date getEssDate() {
        return essDate;
    }

    public void setEssDate(Date essDate) {
        this.essDate = essDate;
    }

    public String getConSummry() {
        return conSummry;
    }

    public void setConSummry(String conSummry) {
        this.conSummry = conSummry;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
