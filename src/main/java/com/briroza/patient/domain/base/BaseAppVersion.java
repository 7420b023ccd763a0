/*
 * Holds app release data under one app identifier. For iOS and Android it keeps a p pair and a d
 * pair, each a version string plus an int number, all mapped by @DBField to snake_case stored
 * names. Accessors only read and assign fields, with no parsing or comparison of versions.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * <p/>
 * Title:BaseAppVersion
 * <p/>
 * Description: APP版本
 */
public class BaseAppVersion implements Serializable {
    /**
     * Table name constant; being a compile-time constant, it is copied into referencing classes.
     */
    public final static String TABLENAME = "AppVersion";
    static final long serialVersionUID = 1L;

    /**
     * The app identifier doubles as the record key field "_id".
     */
    @DBField(fieldName = "_id")
    private String appId;
    /**
     * Fields come in four groups: iOS p, Android p, iOS d and Android d, each a version string
     * followed by its int number.
     */
    @DBField(fieldName = "ios_p_version")
    private String iosPVersion;
    /**
     * Numbers are primitive ints that read as 0 when unset, while the version strings read as
     * null.
     */
    @DBField(fieldName = "ios_p_no")
    private int iosPNo;
    @DBField(fieldName = "android_p_version")
    private String androidPVersion;
    @DBField(fieldName = "android_p_no")
    private int androidPNo;
    @DBField(fieldName = "ios_d_version")
    private String iosDVersion;
    @DBField(fieldName = "ios_d_no")
    private int iosDNo;
    @DBField(fieldName = "android_d_version")
    private String androidDVersion;
    @DBField(fieldName = "android_d_no")
    private int androidDNo;

    /**
     * An explicit no-argument constructor, as the other base entities here also have.
     */
    public BaseAppVersion() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIosPVersion() {
        return iosPVersion;
    }

    public void setIosPVersion(String iosPVersion) {
        this.iosPVersion = iosPVersion;
    }

    public int getIosPNo() {
        return iosPNo;
    }

    public void setIosPNo(int iosPNo) {
        this.iosPNo = iosPNo;
    }

    public String getAndroidPVersion() {
        return androidPVersion;
    }

    public void setAndroidPVersion(String androidPVersion) {
        this.androidPVersion = androidPVersion;
    }

    public int getAndroidPNo() {
        return androidPNo;
    }

    public void setAndroidPNo(int androidPNo) {
        this.androidPNo = androidPNo;
    }

    public String getIosDVersion() {
        return iosDVersion;
    }

    public void setIosDVersion(String iosDVersion) {
        this.iosDVersion = iosDVersion;
    }

    public int getIosDNo() {
        return iosDNo;
    }

    public void setIosDNo(int iosDNo) {
        this.iosDNo = iosDNo;
    }

    public String getAndroidDVersion() {
        return androidDVersion;
    }

    public void setAndroidDVersion(String androidDVersion) {
        this.androidDVersion = androidDVersion;
    }

    public int getAndroidDNo() {
        return androidDNo;
    }

    public void setAndroidDNo(int androidDNo) {
        this.androidDNo = androidDNo;
    }
}
