/*
 * Answer record for a question, storable by CsDao in the "Answer" table and keyed by answerId. It
 * keeps the question's id as plain text next to an embedded question object, and it also embeds a
 * patient and a doctor; all three objects are saved as JSON text. The counters, isFocused and the
 * three related objects have getters only.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;

import java.io.Serializable;
import java.util.Date;

public class Answer implements Serializable {
    public final static String TABLENAME = "Answer";
    static final long serialVersionUID = 1L;

    /**
     * Stored as "_id", CsDao's text primary key; CsDao.add with an existing id replaces that row.
     */
    @DBField(fieldName = "_id")
    private String answerId;

    /**
     * questionId is kept in its own column, separate from the question relation; nothing here
     * keeps the two in step.
     */
    @DBField(fieldName = "question_id")
    private String questionId;

    @DBField(fieldName = "creater")
    private String creater;

    /**
     * Plain int with no range check; CsDao binds it as a number and reads it back with getLong.
     */
    @DBField(fieldName = "creater_type")
    private int createrType;

    @DBField(fieldName = "create_time")
    private Date createTime;

    @DBField(fieldName = "content")
    private String content;

    @DBField(fieldName = "con_summary")
    private String conSummary;

    @DBField(fieldName = "ano_state")
    private int anoState;

    @DBField(fieldName = "parised_count")
    private int parisedCount;

    @DBField(fieldName = "oppose_count")
    private int opposeCount;

    @DBField(fieldName = "isFocused")
    private int isFocused;

    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    /**
     * Embedded whole as JSON text in the "question" column; loadAll rebuilds it from that text,
     * not from a Question table.
     */
    @Relation(fieldName = "question", multi = false, target = "Question", type = RelationType.COMPOSITION)
    private Question question;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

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

    public int getCreaterType() {
        return createrType;
    }

    public void setCreaterType(int createrType) {
        this.createrType = createrType;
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

    public String getConSummary() {
        return conSummary;
    }

    public void setConSummary(String conSummary) {
        this.conSummary = conSummary;
    }

    public int getAnoState() {
        return anoState;
    }

    public void setAnoState(int anoState) {
        this.anoState = anoState;
    }

    public int getParisedCount() {
        return parisedCount;
    }

    public int getOpposeCount() {
        return opposeCount;
    }

    public int getIsFocused() {
        return isFocused;
    }

    public Patient getPatient() {
        return patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public Question getQuestion() {
        return question;
    }
}
