/*
 * Holds one question record: its creater and createTime, a title and desc, and several int display
 * flags (showBaseInd, showSpecInd, showOpeInfo, showDrugSche). It also holds the counters answers,
 * viewsCount and foucedCount, the bestAnswerId, and the lastAnswerTime and lastUpdTime timestamps.
 * DBField maps each field to its stored key under the storage name Question, with questionId under
 * _id. The accessors only store and return values. Nothing here keeps answers, lastAnswerTime and
 * bestAnswerId in step, so callers must update them together.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseQuestion implements Serializable{
    /**
     * Kept at 1L, so a serialized Question written before a field was added still deserializes,
     * with the new field at its default.
     */
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "Question";

    
    /** _id */
    @DBField(fieldName="_id")
    private String questionId;
    
    /** creater */
    @DBField(fieldName="creater")
    private String creater;
    
    /** create_time */
    @DBField(fieldName="create_time")
    private Date createTime;
    
    /** title */
    @DBField(fieldName="title")
    private String title;
    
    /** desc */
    @DBField(fieldName="desc")
    private String desc;
    
    /** show base */
    @DBField(fieldName="show_base_ind")
    private int showBaseInd;
    
    /** show spec */
    @DBField(fieldName="show_spec_ind")
    private int showSpecInd;
    
    /** show_ope_info */
    @DBField(fieldName="show_ope_info")
    private int showOpeInfo;
    
    /** attachments */
    @DBField(fieldName="attachements")
    private String attachements;
    
    /** last_answer_time */
    @DBField(fieldName="last_answer_time")
    private Date lastAnswerTime;
    
    /** answers */
    @DBField(fieldName="answers")
    private int answers;
    
    /** best_answer_id */
    @DBField(fieldName="best_answer_id")
    private String bestAnswerId;
    
    /** views_count */
    @DBField(fieldName="views_count")
    private int viewsCount;
    
    /** show_drug_sche */
    @DBField(fieldName="show_drug_sche")
    private int showDrugSche;
    
    /** last_upd_time */
    @DBField(fieldName="last_upd_time")
    private Date lastUpdTime;

    /** ano_state */
    @DBField(fieldName="ano_state")
    private int anoState;
    
    /** fouced_count */
    @DBField(fieldName="fouced_count")
    private int foucedCount;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * The show flags are ints, not booleans, so any value can be stored; an unset flag reads as 0.
	 */
	public int getShowBaseInd() {
		return showBaseInd;
	}

	public void setShowBaseInd(int showBaseInd) {
		this.showBaseInd = showBaseInd;
	}

	public int getShowSpecInd() {
		return showSpecInd;
	}

	public void setShowSpecInd(int showSpecInd) {
		this.showSpecInd = showSpecInd;
	}

	public int getShowOpeInfo() {
		return showOpeInfo;
	}

	public void setShowOpeInfo(int showOpeInfo) {
		this.showOpeInfo = showOpeInfo;
	}

	/**
	 * The stored key is spelled attachements, like the field. Attachments are held in this one
	 * String, with no parsing here.
	 */
	public String getAttachements() {
		return attachements;
	}

	public void setAttachements(String attachements) {
		this.attachements = attachements;
	}

	public Date getLastAnswerTime() {
		return lastAnswerTime;
	}

	public void setLastAnswerTime(Date lastAnswerTime) {
		this.lastAnswerTime = lastAnswerTime;
	}

	/**
	 * answers is a count kept only through its setter; nothing here increments it. A caller
	 * recording a new answer reads the value, adds one and sets it back, so 3 becomes 4.
	 */
	public int getAnswers() {
		return answers;
	}

	public void setAnswers(int answers) {
		this.answers = answers;
	}

	public String getBestAnswerId() {
		return bestAnswerId;
	}

	public void setBestAnswerId(String bestAnswerId) {
		this.bestAnswerId = bestAnswerId;
	}

	/**
	 * viewsCount, like answers and foucedCount, is a plain int with no overflow guard. A caller's
	 * increment past 2147483647 wraps to a negative number.
	 */
	public int getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(int viewsCount) {
		this.viewsCount = viewsCount;
	}

	public int getShowDrugSche() {
		return showDrugSche;
	}

	public void setShowDrugSche(int showDrugSche) {
		this.showDrugSche = showDrugSche;
	}

	public Date getLastUpdTime() {
		return lastUpdTime;
	}

	public void setLastUpdTime(Date lastUpdTime) {
		this.lastUpdTime = lastUpdTime;
	}

	public int getAnoState() {
		return anoState;
	}

	public void setAnoState(int anoState) {
		this.anoState = anoState;
	}

	public int getFoucedCount() {
		return foucedCount;
	}

	public void setFoucedCount(int foucedCount) {
		this.foucedCount = foucedCount;
	}
}
