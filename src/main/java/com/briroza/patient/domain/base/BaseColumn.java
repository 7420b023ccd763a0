/*
 * Column record with an Id, name, description, a small and a large image reference, two long
 * counters, an int sequence and two string fields, tags and certs. Each field is mapped by
 * @DBField, and accessors assign without validation. The columnImage accessors appear last but
 * work like the rest.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * <p/>
 * Title:BaseColumn 类
 * <p/>
 * Description:专栏数据表实体
 */
public class BaseColumn implements Serializable {
    /**
     * Table name constant, inlined into any class that uses it.
     */
    public final static String TABLENAME = "Column";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String columnId;
    @DBField(fieldName = "name")
    private String name;//名称
    @DBField(fieldName = "desc")
    private String desc;//简介描述
    @DBField(fieldName = "face_image")
    private String faceImage;//小图标
    @DBField(fieldName = "column_image")
    private String columnImage;//大图标
    /**
     * The long counters default to 0 and are changed only through their setters.
     */
    @DBField(fieldName = "subs_count")
    private long subsCount;//订阅专栏数
    @DBField(fieldName = "article_count")
    private long articleCount;//专栏文章数
    /**
     * A primitive int that reads as 0 when unset.
     */
    @DBField(fieldName = "seq")
    private int seq;
    /**
     * tags and certs are single strings; their inner format is not parsed here.
     */
    @DBField(fieldName = "tags")
    private String tags;
    @DBField(fieldName = "certs")
    private String certs;

    public BaseColumn() {

    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public long getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(long subsCount) {
        this.subsCount = subsCount;
    }

    public long getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(long articleCount) {
        this.articleCount = articleCount;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCerts() {
        return certs;
    }

    public void setCerts(String certs) {
        this.certs = certs;
    }

    /**
     * The columnImage accessors sit at the end of the class even though the field is declared
     * after faceImage.
     */
    public String getColumnImage() {
        return columnImage;
    }

    public void setColumnImage(String columnImage) {
        this.columnImage = columnImage;
    }
}
