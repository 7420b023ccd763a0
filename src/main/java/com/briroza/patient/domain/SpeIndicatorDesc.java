package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseSpeIndicatorDesc;

import java.io.Serializable;

/**
 * Serializable SpeIndicatorDesc entity that adds only a no-argument constructor to
 * BaseSpeIndicatorDesc.
 */
public class SpeIndicatorDesc extends BaseSpeIndicatorDesc implements Serializable{
	static final long serialVersionUID = 1L;

	public SpeIndicatorDesc() {
    }

}
