/*
 * Holds one record of the class spelled Hosptial, with TABLENAME giving that same spelling. Fields
 * for name, address, province, city, country, contact number, descriptions, image and goodField
 * carry DBField names, with the key under "_id". The class is Serializable; accessors read and
 * write the fields with no checks.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseHosptial implements Serializable {
    public final static String TABLENAME = "Hosptial";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String hospitalId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "address")
    private String address;

    @DBField(fieldName = "province")
    private String province;

    @DBField(fieldName = "city")
    private String city;

    @DBField(fieldName = "country")
    private String country;

    @DBField(fieldName = "contact_no")
    private String contactNo;

    @DBField(fieldName = "desc")
    private String desc;

    /**
     * detpDesc is tagged "detp_desc" with the same spelling, so renaming the Java field alone
     * leaves the tagged name unchanged.
     */
    @DBField(fieldName = "detp_desc")
    private String detpDesc;

    @DBField(fieldName = "face_image")
    private String faceImage;

    /**
     * goodField is kept as a String, so it holds text and is null when unset.
     */
    @DBField(fieldName = "good_field")
    private String goodField;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetpDesc() {
        return detpDesc;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getGoodField() {
        return goodField;
    }
}
