/*
 * Holds one named entry with an ordering number seq and an int disType. DBField maps these to the
 * keys _id, name, seq and dis_type under the storage name PeropeInfo. The getters and setters pass
 * values through unchanged.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BasePeropeInfo implements Serializable {
	static final long serialVersionUID = 1L;
	// 表名
	public static final String TABLENAME = "PeropeInfo";

	/** _id */
	@DBField(fieldName = "_id")
	private String peropeInfoId;

	/** name */
	@DBField(fieldName = "name")
	private String name;

	/** seq */
	@DBField(fieldName = "seq")
	private int seq;

	/** dis_type */
	@DBField(fieldName = "dis_type")
	private int disType;

	public String getPeropeInfoId() {
		return peropeInfoId;
	}

	public void setPeropeInfoId(String peropeInfoId) {
		this.peropeInfoId = peropeInfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * seq defaults to 0, so entries never given a seq all share that value.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getDisType() {
		return disType;
	}

	public void setDisType(int disType) {
		this.disType = disType;
	}

}
