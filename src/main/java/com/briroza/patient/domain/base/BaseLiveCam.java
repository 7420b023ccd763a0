/*
 * Serializable holder of a play time and a URL, both read-only and null until filled; it declares
 * no TABLENAME and no "_id" key.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseLiveCam implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "play_time")
    private Date playTime;

    @DBField(fieldName = "url")
    private String url;

    public Date getPlayTime() {
        return playTime;
    }

    public String getUrl() {
        return url;
    }
}
