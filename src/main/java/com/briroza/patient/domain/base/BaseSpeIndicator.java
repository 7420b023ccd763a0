/*
 * Plain serializable bean for one indicator row. Each field carries a DBField annotation giving
 * its column name, and values move in and out only through the paired getters and setters. There
 * is no validation and no derived state.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseSpeIndicator implements Serializable {
    public static final String TABLENAME = "SpeIndicator";
    /**
     * Kept fixed at 1 so that Java serialization does not derive its own version number from the
     * class shape.
     */
    static final long serialVersionUID = 1L;

    /**
     * Column names come from each DBField annotation and can differ from the Java names; for
     * example, indId maps to _id. The key is held as a String, not a number.
     */
    @DBField(fieldName = "_id")
    private String indId;
    @DBField(fieldName = "name")
    private String name;

    @DBField(fieldName = "en_name")
    private String enName;
    @DBField(fieldName = "trans_class")
    private int transClass;
    @DBField(fieldName = "second_class")
    private String secondClass;
    @DBField(fieldName = "ind_type")
    private int indType;

    @DBField(fieldName = "unit")
    private String unit;
    /**
     * Kept as a single String, so any list structure inside it is left to the code that reads it.
     */
    @DBField(fieldName = "enmu_values")
    private String enmuValues;
    @DBField(fieldName = "refer_value")
    private String referValue;

    /**
     * weight, seled and seq are ints, so a row that never sets them reads 0 rather than null.
     */
    @DBField(fieldName = "weight")
    private int weight;
    @DBField(fieldName = "seled")
    private int seled;
    @DBField(fieldName = "seq")
    private int seq;


    public String getIndId() {
        return indId;
    }

    public void setIndId(String indId) {
        this.indId = indId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getTransClass() {
        return transClass;
    }

    public void setTransClass(int transClass) {
        this.transClass = transClass;
    }

    public String getSecondClass() {
        return secondClass;
    }

    public void setSecondClass(String secondClass) {
        this.secondClass = secondClass;
    }

    public int getIndType() {
        return indType;
    }

    public void setIndType(int indType) {
        this.indType = indType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEnmuValues() {
        return enmuValues;
    }

    public void setEnmuValues(String enmuValues) {
        this.enmuValues = enmuValues;
    }

    public String getReferValue() {
        return referValue;
    }

    public void setReferValue(String referValue) {
        this.referValue = referValue;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSeled() {
        return seled;
    }

    public void setSeled(int seled) {
        this.seled = seled;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
