/*
 * Advise record that CsDao can keep in its own "Advise" table, keyed by adviseId, with its image
 * attachments embedded as JSON text in one column. The phone, srcId and from fields have setters
 * only.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;

import java.io.Serializable;
import java.util.List;

public class Advise implements Serializable {
    public final static String TABLENAME = "Advise";
    static final long serialVersionUID = 1L;

    /**
     * Stored under "_id", CsDao's primary key, so adding another Advise with the same id replaces
     * the row.
     */
    @DBField(fieldName = "_id")
    private String adviseId;

    @DBField(fieldName = "contents")
    private String contents;

    @DBField(fieldName = "phone")
    private String phone;

    @DBField(fieldName = "src_id")
    private String srcId;

    @DBField(fieldName = "from")
    private int from;

    /**
     * The whole list goes into one column as JSON text and is parsed back by CsDao.loadAll.
     */
    @Relation(fieldName = "attaches", multi = true, target = "ImageFile", type = RelationType.COMPOSITION)
    private List<ImageFile> attaches;

    public String getAdviseId() {
        return adviseId;
    }

    public void setAdviseId(String adviseId) {
        this.adviseId = adviseId;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public List<ImageFile> getAttaches() {
        return attaches;
    }

    public void setAttaches(List<ImageFile> attaches) {
        this.attaches = attaches;
    }
}
