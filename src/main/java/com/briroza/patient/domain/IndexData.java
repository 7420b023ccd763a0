/*
 * IndexData extends no base class, so it declares its own type and date columns and every relation
 * itself. Besides the type and date, it holds single-valued composition links to an indicator, an
 * inspect and a live camera record, plus a list of inspects under an aggregation relation. The
 * accessors store and return references unchanged. Until a setter runs, the int type is 0 and
 * every other field is null.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IndexData implements Serializable {
    static final long serialVersionUID = 1L;
    @DBField(fieldName = "type")
    private int type;

    @DBField(fieldName = "date")
    private Date date;


    /**
     * The target string names BaseIndicator, which is the declared field type.
     */
    @Relation(fieldName = "indicator", multi = false, target = "BaseIndicator", type = RelationType.COMPOSITION)
    private BaseIndicator indicator;

    @Relation(fieldName = "inspect", multi = false, target = "Inspect", type = RelationType.COMPOSITION)
    private Inspect inspect;

    @Relation(fieldName = "liveCam", multi = false, target = "LiveCam", type = RelationType.COMPOSITION)
    private LiveCam liveCam;

    /**
     * This is the list counterpart of the single inspect above, so one IndexData can carry both.
     */
    @Relation(fieldName = "inspects", multi = true, target = "Inspect", type = RelationType.AGGREGATION)
    private List<Inspect> inspects;

    public Date getDate() {
        return date;
    }


    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BaseIndicator getIndicator() {
        return indicator;
    }

    public void setIndicator(BaseIndicator indicator) {
        this.indicator = indicator;
    }

    public List<Inspect> getInspects() {
        return inspects;
    }

    public void setInspects(List<Inspect> inspects) {
        this.inspects = inspects;
    }

    public Inspect getInspect() {
        return inspect;
    }

    public void setInspect(Inspect inspect) {
        this.inspect = inspect;
    }

    public LiveCam getLiveCam() {
        return liveCam;
    }

    public void setLiveCam(LiveCam liveCam) {
        this.liveCam = liveCam;
    }
}
