/*
 * Serializable Region entity that adds only a no-argument constructor to BaseRegion.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseRegion;

import java.io.Serializable;

public class Region extends BaseRegion implements Serializable{
	static final long serialVersionUID = 1L;

	public Region() {
    }

}
