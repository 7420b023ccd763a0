/*
 * Holds one indicator definition for a patient, grouped by a long batchId. It stores a name and
 * enName, the class codes transClass and secondClass, an indType, a unit, enmuValues and
 * referValue as Strings, and the ints seled, seq and weight. DBField maps each field to its stored
 * key under the storage name SpeCustInds, with custIndId under _id. Accessors only store and
 * return values. The getters appear in a different order from the fields, which has no effect.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseSpeCustInds implements Serializable {
	static final long serialVersionUID = 1L;
	// 表名
	public static final String TABLENAME = "SpeCustInds";

	/** _id */
	@DBField(fieldName = "_id")
	private String custIndId;

	/** patient_id */
	@DBField(fieldName = "patient_id")
	private String patientId;

	/** batch_id */
	@DBField(fieldName = "batch_id")
	private long batchId;

	/** name */
	@DBField(fieldName = "name")
	private String name;

	/** en_name */
	@DBField(fieldName = "en_name")
	private String enName;

	/** trans_class */
	@DBField(fieldName = "trans_class")
	private int transClass;

	/** second_class */
	@DBField(fieldName = "second_class")
	private String secondClass;

	/** ind_type */
	@DBField(fieldName = "ind_type")
	private int indType;

	/** unit */
	@DBField(fieldName = "unit")
	private String unit;

	/** enmu_values */
	@DBField(fieldName = "enmu_values")
	private String enmuValues;

	/** refer_value */
	@DBField(fieldName = "refer_value")
	private String referValue;

	/** seled */
	@DBField(fieldName = "seled")
	private int seled;

	/** seq */
	@DBField(fieldName = "seq")
	private int seq;

	/** weight */
	@DBField(fieldName = "weight")
	private int weight;
	

	public String getCustIndId() {
		return custIndId;
	}

	public void setCustIndId(String custIndId) {
		this.custIndId = custIndId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	/**
	 * batchId is a long, so it holds values beyond the int range, up to 9223372036854775807;
	 * unset, it reads as 0.
	 */
	public long getBatchId() {
		return batchId;
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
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

	/**
	 * enmuValues and referValue are kept as single Strings; nothing here splits or validates them.
	 */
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

	/**
	 * weight, seq and seled are ints with no range check, and each reads as 0 until set.
	 */
	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * seled is an int rather than a boolean, so values other than 0 and 1 are stored as given.
	 */
	public int getSeled() {
		return seled;
	}

	public void setSeled(int seled) {
		this.seled = seled;
	}

}
