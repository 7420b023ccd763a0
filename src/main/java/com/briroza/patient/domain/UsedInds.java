package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseUsedInds;

import java.io.Serializable;

/**
 * Serializable UsedInds entity that adds only a no-argument constructor to BaseUsedInds.
 */
public class UsedInds extends BaseUsedInds implements Serializable{
	static final long serialVersionUID = 1L;

	public UsedInds() {
    }

}
