/*
 * Serializable bean for a disease record with an id, a name, an int dis type and an int status;
 * each field is named for storage by its DBField annotation, and TABLENAME holds the table name.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * DISEASE 实体持久对象
 */
public class BaseDisease implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String diseaseId;
    @DBField(fieldName = "name")
    private String name;
    /**
     * Both int codes default to 0 and accept any value, since the setters check nothing.
     */
    @DBField(fieldName = "dis_type")
    private int disType;
    @DBField(fieldName = "status")
    private int status;

    public static final String TABLENAME = "Disease";

    public BaseDisease() {
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisType() {
        return disType;
    }

    public void setDisType(int disType) {
        this.disType = disType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
