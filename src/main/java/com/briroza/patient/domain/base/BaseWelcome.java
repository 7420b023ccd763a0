/*
 * Serializable record with a key under "_id", read through getWelId, and an image URL, both
 * read-only; TABLENAME gives "Welcome".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseWelcome implements Serializable {
    public final static String TABLENAME = "Welcome";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String welId;

    @DBField(fieldName = "image_url")
    private String imageUrl;

    public String getWelId() {
        return welId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
