/*
 * Award with an id, a name and a face image; it has no TABLENAME, so CsDao.table fails on getField
 * and the DAO rethrows that as a RuntimeException if asked to store it.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class Award implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String awardId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "face_image")
    private String faceImage;

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No setter exists for faceImage here.
     */
    public String getFaceImage() {
        return faceImage;
    }
}
