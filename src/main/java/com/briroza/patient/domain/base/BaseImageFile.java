/*
 * Holds one image file record with id, URL, type, name, pixel width and height, and status, each
 * tagged with its DBField name and the key under "_id". It is Serializable, TABLENAME gives
 * "ImageFile", and every field has a setter with no checks.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseImageFile implements Serializable {
    public final static String TABLENAME = "ImageFile";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String imageFileId;

    @DBField(fieldName = "image_url")
    private String imageUrl;

    @DBField(fieldName = "image_type")
    private String imageType;

    @DBField(fieldName = "name")
    private String name;

    /**
     * Width and height are ints that read 0 until set, so an image whose size was never filled
     * reports 0 by 0; negative values are accepted too.
     */
    @DBField(fieldName = "image_width")
    private int imageWidth;

    @DBField(fieldName = "image_height")
    private int imageHeight;

    /**
     * status is an int with no range check, 0 until set.
     */
    @DBField(fieldName = "status")
    private int status;

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
