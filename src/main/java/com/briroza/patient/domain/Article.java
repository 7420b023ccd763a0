/*
 * Article extending BaseArticle with embedded content and a face image, plus two int counters.
 * Whether CsDao can give it a table depends on a TABLENAME inherited from BaseArticle, since
 * table() reads that public static field by reflection.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseArticle;

import java.io.Serializable;

public class Article extends BaseArticle implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Stored as JSON text in one column; ArticleContent has no TABLENAME of its own.
     */
    @Relation(fieldName = "articleContent", multi = false, target = "ArticleContent", type = RelationType.COMPOSITION)
    private ArticleContent articleContent;

    @Relation(fieldName = "faceFile", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    private ImageFile faceFile;

    @DBField(fieldName = "isParised")
    private int isParised;

    @DBField(fieldName = "volume")
    private int volume;

    public ArticleContent getArticleContent() {
        return articleContent;
    }

    public ImageFile getFaceFile() {
        return faceFile;
    }

    public int getIsParised() {
        return isParised;
    }

    public int getVolume() {
        return volume;
    }
}
