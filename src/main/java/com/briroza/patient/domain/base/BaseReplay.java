/*
 * Holds one replay entry: its content, creater and createType, createTime, a pariseCount, a
 * commentsId, and a target given by tgtId and tgtType. DBField maps each field to its stored key
 * under the storage name Replay, with replayId under _id. Accessors store and return values as
 * given, in any order.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseReplay implements Serializable{
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "Replay";

    
    /** _id */
    @DBField(fieldName="_id")
    private String replayId;


    /** comments_id */
    @DBField(fieldName="comments_id")
    private String commentsId;

    /** parise_count */
    @DBField(fieldName="parise_count")
    private int pariseCount;
    
    /** create_time */
    @DBField(fieldName="create_time")
    private Date createTime;
    
    /** content */
    @DBField(fieldName="content")
    private String content;
    
    /** creater */
    @DBField(fieldName="creater")
    private String creater;
    
    /** create_type */
    @DBField(fieldName="create_type")
    private int createType;
    
    /** tgt_id */
    @DBField(fieldName="tgt_id")
    private String tgtId;
    
    /** tgt_type */
    @DBField(fieldName="tgt_type")
    private int tgtType;

	public String getReplayId() {
		return replayId;
	}

	public void setReplayId(String replayId) {
		this.replayId = replayId;
	}

	/**
	 * commentsId and tgtId are independent fields; setting one does not fill or check the other.
	 */
	public String getCommentsId() {
		return commentsId;
	}

	public void setCommentsId(String commentsId) {
		this.commentsId = commentsId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	/**
	 * pariseCount changes only through its setter and nothing here recounts it. A caller adding
	 * one reads the value, adds one and sets it back, so 5 becomes 6.
	 */
	public int getPariseCount() {
		return pariseCount;
	}

	public void setPariseCount(int pariseCount) {
		this.pariseCount = pariseCount;
	}

	public int getCreateType() {
		return createType;
	}

	public void setCreateType(int createType) {
		this.createType = createType;
	}

	public String getTgtId() {
		return tgtId;
	}

	public void setTgtId(String tgtId) {
		this.tgtId = tgtId;
	}

	/**
	 * tgtType and createType are unchecked int codes that read as 0 when unset.
	 */
	public int getTgtType() {
		return tgtType;
	}

	public void setTgtType(int tgtType) {
		this.tgtType = tgtType;
	}
}
