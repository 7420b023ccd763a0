/*
 * Consult extends BaseConsult with the names and face values of both parties, each mapped by
 * @DBField, and a list of report images held through an aggregation @Relation. The getters and
 * setters pass references straight through, with no copying and no null checks. A caller that
 * changes the list returned by getRptImages therefore changes this object's own list.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseConsult;

import java.io.Serializable;
import java.util.List;

public class Consult extends BaseConsult implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "patName")
    private String patName;

    @DBField(fieldName = "docName")
    private String docName;

    @DBField(fieldName = "patFace")
    private String patFace;

    @DBField(fieldName = "docFace")
    private String docFace;

    /**
     * multi = true marks a list relation, and the string target "ImageFile" matches the element
     * type.
     */
    @Relation(fieldName = "rptImages", multi = true, target = "ImageFile", type = RelationType.AGGREGATION)
    private List<ImageFile> rptImages;

    ImageFile faceFile;

    Device device;

    public String getDocFace() {
        return docFace;
    }

    public void setDocFace(String docFace) {
        this.docFace = docFace;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getPatFace() {
        return patFace;
    }

    public void setPatFace(String patFace) {
        this.patFace = patFace;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public List<ImageFile> getRptImages() {
        return rptImages;
    }

    public void setRptImages(List<ImageFile> rptImages) {
        this.rptImages = rptImages;
    }
}
