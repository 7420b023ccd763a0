/*
 * Holds one patient record: contact and account fields (phone number, password), profile fields
 * (name, image, description, address parts, birthday) and int codes for gender, stage, disease and
 * status, each tagged with its DBField name and the key under "_id". Getters and setters copy
 * values in and out with no validation; the class is Serializable and TABLENAME gives "Patient".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BasePatient implements Serializable {
    public final static String TABLENAME = "Patient";
    /**
     * Keep this fixed so patients serialized earlier still deserialize.
     */
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String userId;

    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "phone_no")
    private String phoneNo;

    /**
     * password has only a setter here, so callers cannot read it back through this class.
     */
    @DBField(fieldName = "password")
    private String password;

    @DBField(fieldName = "face_image")
    private String faceImage;

    @DBField(fieldName = "desc")
    private String desc;

    @DBField(fieldName = "address")
    private String address;

    @DBField(fieldName = "province")
    private String province;

    @DBField(fieldName = "city")
    private String city;

    @DBField(fieldName = "country")
    private String country;

    /**
     * gender, stage, disease and status are int codes that read 0 until set; the setters accept
     * any int, so keeping values in a known range is up to callers.
     */
    @DBField(fieldName = "gender")
    private int gender;

    @DBField(fieldName = "stage")
    private int stage;

    @DBField(fieldName = "disease")
    private int disease;

    @DBField(fieldName = "status")
    private int status;

    /**
     * birthday is a mutable Date held by reference: setBirthday keeps the caller's object and
     * getBirthday returns it, so later edits to that object change this patient.
     */
    @DBField(fieldName = "birthday")
    private Date birthday;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getDisease() {
        return disease;
    }

    public void setDisease(int disease) {
        this.disease = disease;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
}
