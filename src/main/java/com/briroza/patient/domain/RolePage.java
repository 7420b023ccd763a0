package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseRolePage;

import java.io.Serializable;

/**
 * Serializable RolePage entity that adds only a no-argument constructor to BaseRolePage.
 */
public class RolePage extends BaseRolePage implements Serializable{
	static final long serialVersionUID = 1L;

	public RolePage() {
    }

}
