package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseSpeIndicator;

import java.io.Serializable;

/**
 * Serializable SpeIndicator entity that adds only a no-argument constructor to its base class,
 * BaseSpeIndicator.
 */
public class SpeIndicator extends BaseSpeIndicator implements Serializable{
	static final long serialVersionUID = 1L;

	public SpeIndicator() {
    }

}
