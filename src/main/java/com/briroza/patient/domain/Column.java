/*
 * Column extending BaseColumn with embedded Article, ColSub and ImageFile objects and a settable
 * updArticleCount.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseColumn;

import java.io.Serializable;

public class Column extends BaseColumn implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * The article travels as JSON text, so later changes to a separately stored Article row do not
     * reach it.
     */
    @Relation(fieldName = "article", multi = false, target = "Article", type = RelationType.COMPOSITION)
    private Article article;

    /**
     * setColSub replaces the whole embedded object; CsDao.reset then rewrites the full JSON text
     * of this column.
     */
    @Relation(fieldName = "colSub", multi = false, target = "ColSub", type = RelationType.COMPOSITION)
    private ColSub colSub;

    @Relation(fieldName = "imageFile", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    private ImageFile imageFile;

    /**
     * Plain int column, bound as a number and read back with getLong.
     */
    @DBField(fieldName = "updArticleCount")
    private int updArticleCount;

    public Article getArticle() {
        return article;
    }

    public ColSub getColSub() {
        return colSub;
    }

    public void setColSub(ColSub colSub) {
        this.colSub = colSub;
    }

    public ImageFile getImageFile() {
        return imageFile;
    }

    public int getUpdArticleCount() {
        return updArticleCount;
    }

    public void setUpdArticleCount(int updArticleCount) {
        this.updArticleCount = updArticleCount;
    }
}
