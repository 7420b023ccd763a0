package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseSpeindClass;

import java.io.Serializable;

/**
 * Serializable SpeindClass entity that adds only a no-argument constructor to BaseSpeindClass.
 */
public class SpeindClass extends BaseSpeindClass implements Serializable{
	static final long serialVersionUID = 1L;

	public SpeindClass() {
    }

}
