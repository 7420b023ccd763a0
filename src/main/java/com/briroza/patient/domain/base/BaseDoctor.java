/*
 * Holds one doctor record as fields that are only read: name, title, hospital and department,
 * descriptions, clinic hours, gender, goodField, two prices and two service statuses, each tagged
 * with its DBField name and the key under "_id". Only getters are declared; the class is
 * Serializable and TABLENAME gives "Doctor".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;

public class BaseDoctor implements Serializable {
    public final static String TABLENAME = "Doctor";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String doctorId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "title")
    private String title;

    @DBField(fieldName = "face_image")
    private String faceImage;

    @DBField(fieldName = "hospital_name")
    private String hospitalName;

    @DBField(fieldName = "department")
    private String department;

    @DBField(fieldName = "desc")
    private String desc;

    @DBField(fieldName = "signature")
    private String signature;

    @DBField(fieldName = "clinic_hours")
    private String clinicHours;

    /**
     * gender, goodField and the two service statuses are ints that read 0 when unset, so 0 is also
     * what is seen for missing data.
     */
    @DBField(fieldName = "gender")
    private int gender;

    @DBField(fieldName = "good_field")
    private int goodField;

    /**
     * Both prices are BigDecimal, keeping amounts as exact decimals; either one is null when it
     * was never filled.
     */
    @DBField(fieldName = "price_tw")
    private BigDecimal priceTw;

    @DBField(fieldName = "price_dh")
    private BigDecimal priceDh;

    @DBField(fieldName = "svc_tw_status")
    private int svcTwStatus;

    @DBField(fieldName = "svc_dh_status")
    private int svcDhStatus;

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartment() {
        return department;
    }

    public String getDesc() {
        return desc;
    }

    public String getSignature() {
        return signature;
    }

    public String getClinicHours() {
        return clinicHours;
    }

    public int getGender() {
        return gender;
    }

    public int getGoodField() {
        return goodField;
    }

    public BigDecimal getPriceTw() {
        return priceTw;
    }

    public BigDecimal getPriceDh() {
        return priceDh;
    }

    public int getSvcTwStatus() {
        return svcTwStatus;
    }

    public int getSvcDhStatus() {
        return svcDhStatus;
    }
}
