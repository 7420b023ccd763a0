/*
 * Serializable bean holding one drug entry as nine strings: an id plus name, chemName, enName,
 * mainClass, subClass, unit, useMethod and remarks. Each field carries a DBField annotation giving
 * its stored name, and TABLENAME gives the table name. There is no logic beyond getters and
 * setters, so every field stays null until set.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * DRUG 实体持久对象
 */
public class BaseDrug implements Serializable {
    /**
     * Explicit version id, so adding a field does not by itself make older serialized drugs
     * unreadable.
     */
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String drugId;
    @DBField(fieldName = "name")
    private String name;
    @DBField(fieldName = "chem_name")
    private String chemName;
    @DBField(fieldName = "en_name")
    private String enName;
    /**
     * mainClass and subClass are free strings; nothing here ties a subClass to its mainClass.
     */
    @DBField(fieldName = "main_class")
    private String mainClass;
    @DBField(fieldName = "sub_class")
    private String subClass;
    /**
     * unit and useMethod are kept as the given text, with no parsing or validation.
     */
    @DBField(fieldName = "unit")
    private String unit;
    @DBField(fieldName = "use_method")
    private String useMethod;
    @DBField(fieldName = "remarks")
    private String remarks;

    public static final String TABLENAME = "Drug";

    public BaseDrug() {
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChemName() {
        return chemName;
    }

    public void setChemName(String chemName) {
        this.chemName = chemName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(String useMethod) {
        this.useMethod = useMethod;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
