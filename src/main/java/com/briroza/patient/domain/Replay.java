/*
 * Replay record that adds a linked Patient and a linked Doctor to BaseReplay, each a single
 * composition under @Relation. It also adds an isParised int mapped by @DBField and a tgtAltName
 * string. All members are reached through plain getters and setters that assign without checks.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseReplay;

import java.io.Serializable;

public class Replay extends BaseReplay implements Serializable {
	static final long serialVersionUID = 1L;
	@Relation(fieldName = "patient", target = "Patient", type = RelationType.COMPOSITION, multi = false)
	private Patient patient;
	@Relation(fieldName = "doctor", target = "Doctor", type = RelationType.COMPOSITION, multi = false)
	private Doctor doctor;

	/**
	 * Primitive int, so it reads as 0 until set.
	 */
	@DBField(fieldName = "isParised")
	private int isParised;

	private String tgtAltName;//目标用户别名

	public Replay() {
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public int getIsParised() {
		return isParised;
	}

	public void setIsParised(int isParised) {
		this.isParised = isParised;
	}

	public String getTgtAltName() {
		return tgtAltName;
	}

	public void setTgtAltName(String tgtAltName) {
		this.tgtAltName = tgtAltName;
	}
}
