/*
 * Serializable record holding only its "_id" key, read through getPageId; TABLENAME gives "Page".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BasePage implements Serializable {
    public final static String TABLENAME = "Page";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String pageId;

    public String getPageId() {
        return pageId;
    }
}
