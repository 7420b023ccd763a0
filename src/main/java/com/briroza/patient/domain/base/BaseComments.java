/*
 * Comment record attached to a target object by Id and type code, with its creator and creation
 * type, the text, a reply count, a praise count and an optional target reply Id. A columnId links
 * the record to a column. Fields are mapped by @DBField, and accessors only read and assign, so
 * counts are never adjusted here.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * <p/>
 * Title:BaseComments 类
 * <p/>
 * Description：评论类
 */
public class BaseComments implements Serializable {
    /**
     * Table name constant, inlined at compile time into referencing classes.
     */
    public final static String TABLENAME = "Comments";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String commentsId;//Id
    @DBField(fieldName = "creater")
    private String creater;//创建者
    @DBField(fieldName = "master_id")
    private String masterId;//目标对象Id
    @DBField(fieldName = "create_time")
    private Date createTime;//创建日期
    /**
     * Remains null when the comment does not target a reply, since no default is assigned.
     */
    @DBField(fieldName = "replay_id")
    private String replayId;//目标回复Id
    /**
     * Int type codes default to 0, and their meanings are not defined in this class.
     */
    @DBField(fieldName = "master_type")
    private int masterType;//目标对象类型

    @DBField(fieldName = "create_type")
    private int createType;//创建类型

    @DBField(fieldName = "content")
    private String content;//评论内容
    /**
     * replayCount and pariseCount are plain ints that callers keep up to date; nothing here
     * increments them.
     */
    @DBField(fieldName = "replay_count")
    private int replayCount;//回复数量
    @DBField(fieldName = "parise_count")
    private int pariseCount;//赞数

    /**
     * The column Id is stored alongside masterId, so a record can carry both a target object and a
     * column.
     */
    @DBField(fieldName = "column_id")
    private String columnId;

    public BaseComments() {

    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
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

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getMasterType() {
        return masterType;
    }

    public void setMasterType(int masterType) {
        this.masterType = masterType;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }
}
