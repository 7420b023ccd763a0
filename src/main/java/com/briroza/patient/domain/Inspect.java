/*
 * Inspect extends BaseInspect with a name, a reference value and a unit, all stored as @DBField
 * strings. It also has two list relations: other Inspect records and report images. Because
 * othersInspect targets Inspect itself, an Inspect can hold further Inspects, and each of those
 * can hold more, forming a tree of any depth. The accessors pass the fields through without
 * copying or null checks.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseInspect;

import java.io.Serializable;
import java.util.List;

public class Inspect extends BaseInspect implements Serializable {
    static final long serialVersionUID = 1L;
    @DBField(fieldName = "inspectName")
    private String inspectName;

    @DBField(fieldName = "referValue")
    private String referValue;

    @DBField(fieldName = "unit")
    private String unit;

    /**
     * This relation refers back to Inspect, so a recursive walk over it ends only if the lists
     * form no cycle.
     */
    @Relation(fieldName = "othersInspect", multi = true, target = "Inspect", type = RelationType.AGGREGATION)
    private List<Inspect> othersInspect;

    @Relation(fieldName = "rptImages", multi = true, target = "ImageFile", type = RelationType.AGGREGATION)
    private List<ImageFile> rptImages;

    public List<ImageFile> getRptImages() {
        return rptImages;
    }

    public void setRptImages(List<ImageFile> rptImages) {
        this.rptImages = rptImages;
    }


    public String getInspectName() {
        return inspectName;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
    }

    public String getReferValue() {
        return referValue;
    }

    public void setReferValue(String referValue) {
        this.referValue = referValue;
    }

    public List<Inspect> getOthersInspect() {
        return othersInspect;
    }

    public void setOthersInspect(List<Inspect> othersInspect) {
        this.othersInspect = othersInspect;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
