/*
 * Holds one stored token record: the platform name as its identifier, an access token, a jsapi
 * ticket and an expiry date, each mapped by @DBField. Getters and setters only read and assign, so
 * nothing here checks whether the token has expired.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
 * <p/>
 * Title:BaseAccessToken 类
 * <p/>
 * Description: AccessToken数据表实体
 */
public class BaseAccessToken implements Serializable {
    /**
     * A static final String constant, so its value is inlined into code that references it;
     * changing it means recompiling those callers.
     */
    public final static String TABLENAME = "AccessToken";
    static final long serialVersionUID = 1L;

    /**
     * Stored under "_id", the field name that every base table in this package uses for its
     * identifier.
     */
    @DBField(fieldName = "_id")
    private String platForm;//平台名

    @DBField(fieldName = "access_token")
    private String accessToken;

    @DBField(fieldName = "jsapi_ticket")
    private String jsapiTicket;

    /**
     * Stays null until set, and no method here compares it with the current time.
     */
    @DBField(fieldName = "expire")
    private Date expire;//失效日期

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getJsapiTicket() {
        return jsapiTicket;
    }

    public void setJsapiTicket(String jsapiTicket) {
        this.jsapiTicket = jsapiTicket;
    }

    public Date getExpire() {
        return expire;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }
}
