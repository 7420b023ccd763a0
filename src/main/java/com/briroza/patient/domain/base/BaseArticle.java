/*
 * Article record with an Id, text fields, a thumbnail image reference, author Id and name, three
 * long counters and a creation time. Each field is mapped by @DBField to a snake_case stored name,
 * and plain accessors read and assign them. No method updates a counter by itself, so callers must
 * set counts directly.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * <p/>
 * Title:BaseArticle 类
 * <p/>
 * Description：专栏文章
 */
public class BaseArticle implements Serializable {
    /**
     * Table name constant; its compile-time value is inlined into any class that reads it.
     */
    public final static String TABLENAME = "Article";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String articleId;//Id
    @DBField(fieldName = "title")
    private String title;//标题
    @DBField(fieldName = "summary")
    private String summary;//摘要
    @DBField(fieldName = "face_image")
    private String faceImage;//缩略小图
    /**
     * authorId and author are stored separately, and nothing here keeps the name in step with the
     * Id.
     */
    @DBField(fieldName = "author_id")
    private String authorId;//作者Id
    @DBField(fieldName = "author")
    private String author;//作者
    /**
     * The counters are longs that default to 0; their setters accept any value, negatives
     * included.
     */
    @DBField(fieldName = "cmt_count")
    private long cmtCount;//评论数
    @DBField(fieldName = "views_count")
    private long viewsCount;//浏览数
    /**
     * The stored field name "parised_count" is kept exactly as written; renaming the annotation
     * value would change which stored field is used.
     */
    @DBField(fieldName = "parised_count")
    private long parisedCount;//赞数
    /**
     * Has no default and stays null until set.
     */
    @DBField(fieldName = "create_time")
    private Date createTime;

    public BaseArticle() {

    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getCmtCount() {
        return cmtCount;
    }

    public void setCmtCount(long cmtCount) {
        this.cmtCount = cmtCount;
    }

    public long getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(long viewsCount) {
        this.viewsCount = viewsCount;
    }

    public long getParisedCount() {
        return parisedCount;
    }

    public void setParisedCount(long parisedCount) {
        this.parisedCount = parisedCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
