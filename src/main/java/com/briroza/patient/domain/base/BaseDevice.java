/*
 * Holds one device record whose fields are tagged with DBField names, the key under "_id"; the
 * class is Serializable and TABLENAME gives "Device". Accessors only copy values in and out.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseDevice implements Serializable {
    public final static String TABLENAME = "Device";
    /**
     * Keep this fixed so instances serialized earlier stay readable.
     */
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String deviceId;

    @DBField(fieldName = "device_token")
    private String deviceToken;

    @DBField(fieldName = "manufacturer")
    private String manufacturer;

    @DBField(fieldName = "model")
    private String model;

    /**
     * operater, os and sdk are plain strings; nothing here checks their format or length, and each
     * stays null until set.
     */
    @DBField(fieldName = "operater")
    private String operater;

    @DBField(fieldName = "os")
    private String os;

    @DBField(fieldName = "sdk")
    private String sdk;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }
}
