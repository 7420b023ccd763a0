/*
 * Holds the contents text; without a TABLENAME it gets no CsDao table and travels inside Article's
 * relation.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class ArticleContent implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "contents")
    private String contents;

    public String getContents() {
        return contents;
    }
}
