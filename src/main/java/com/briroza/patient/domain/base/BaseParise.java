/*
 * Holds one parise record linking two sides: srcId and srcType name the source, tgtId and tgtType
 * the target, and pariseTime stores a Date. DBField maps each field to its stored key, with
 * pariseId under _id and TABLENAME set to Parise. Accessors store and return values unchanged, in
 * any order.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseParise implements Serializable{
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "Parise";

    
    /** _id */
    @DBField(fieldName="_id")
    private String pariseId;


    /** src_id */
    @DBField(fieldName="src_id")
    private String srcId;
    
    /** src_type */
    @DBField(fieldName="src_type")
    private int srcType;
    
    /** tgt_id */
    @DBField(fieldName="tgt_id")
    private String tgtId;
    
    /** tgt_type */
    @DBField(fieldName="tgt_type")
    private int tgtType;
    
    /** parise_time */
    @DBField(fieldName="parise_time")
    private Date pariseTime;

	public String getPariseId() {
		return pariseId;
	}

	public void setPariseId(String pariseId) {
		this.pariseId = pariseId;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	/**
	 * srcType and tgtType are plain ints with no check here, reading as 0 when unset.
	 */
	public int getSrcType() {
		return srcType;
	}

	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}

	public String getTgtId() {
		return tgtId;
	}

	public void setTgtId(String tgtId) {
		this.tgtId = tgtId;
	}

	public int getTgtType() {
		return tgtType;
	}

	public void setTgtType(int tgtType) {
		this.tgtType = tgtType;
	}

	public Date getPariseTime() {
		return pariseTime;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that object show up in this record.
	 */
	public void setPariseTime(Date pariseTime) {
		this.pariseTime = pariseTime;
	}
}
