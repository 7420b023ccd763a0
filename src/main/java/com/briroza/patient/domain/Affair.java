/*
 * Affair record with its author, text, creation time and interaction counters, storable by CsDao
 * in the "Affair" table and keyed by affairId. Its images, patient and doctor are Relation fields,
 * so each is embedded as JSON text rather than linked to other tables. userType, pariseCount,
 * shareCount, isParised and doctor have getters but no setters here.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Affair implements Serializable {
    public final static String TABLENAME = "Affair";
    static final long serialVersionUID = 1L;

    /**
     * Stored as "_id", the text primary key that CsDao gives the table.
     */
    @DBField(fieldName = "_id")
    private String affairId;

    @DBField(fieldName = "user_id")
    private String userId;

    @DBField(fieldName = "user_type")
    private int userType;

    @DBField(fieldName = "content")
    private String content;

    /**
     * CsDao binds a numeric JSON value as a number and reads an INTEGER column back with getLong
     * before JsonUtil rebuilds the object.
     */
    @DBField(fieldName = "create_time")
    private Date createTime;

    @DBField(fieldName = "comment_count")
    private int commentCount;

    @DBField(fieldName = "parise_count")
    private int pariseCount;

    @DBField(fieldName = "share_count")
    private int shareCount;

    @DBField(fieldName = "view_count")
    private int viewCount;

    @DBField(fieldName = "isParised")
    private int isParised;

    /**
     * Relation fields: CsDao writes each one as JSON text and parses it back with JSONTokener on
     * load.
     */
    @Relation(fieldName = "images", multi = true, target = "ImageFile", type = RelationType.COMPOSITION)
    private List<ImageFile> images;

    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    public String getAffairId() {
        return affairId;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getIsParised() {
        return isParised;
    }

    public List<ImageFile> getImages() {
        return images;
    }

    public Patient getPatient() {
        return patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setAffairId(String affairId) {
        this.affairId = affairId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setImages(List<ImageFile> images) {
        this.images = images;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Accepts any Number and truncates it with intValue: 3.9 gives 3, a long beyond the int range
     * wraps, and null throws NullPointerException.
     */
    public void setViewCount(Number viewCount) {
        this.viewCount = viewCount.intValue();
    }
}
