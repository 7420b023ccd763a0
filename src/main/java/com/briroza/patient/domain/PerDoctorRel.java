/*
 * Extends BasePerDoctorRel with a linked Doctor and a linked Message, each marked by @Relation as
 * a single composition. Both are exposed through plain getters and setters that store whatever
 * reference they are given, null included.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BasePerDoctorRel;

import java.io.Serializable;

public class PerDoctorRel extends BasePerDoctorRel implements Serializable {
	static final long serialVersionUID = 1L;
	@Relation(fieldName = "doctor", target = "Doctor", type = RelationType.COMPOSITION, multi = false)
	Doctor doctor;
	@Relation(fieldName = "message", target = "Message", type = RelationType.COMPOSITION, multi = false)
	Message message;

	public PerDoctorRel() {
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
