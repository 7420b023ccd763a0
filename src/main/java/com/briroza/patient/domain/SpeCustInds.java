package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseSpeCustInds;

import java.io.Serializable;

/**
 * Serializable SpeCustInds entity that adds only a no-argument constructor to BaseSpeCustInds.
 */
public class SpeCustInds extends BaseSpeCustInds implements Serializable{
	static final long serialVersionUID = 1L;

	public SpeCustInds() {
    }

}
