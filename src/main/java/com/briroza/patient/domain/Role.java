package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseRole;

import java.io.Serializable;

/**
 * Serializable Role entity that adds only a no-argument constructor to BaseRole.
 */
public class Role extends BaseRole implements Serializable{
	static final long serialVersionUID = 1L;

	public Role() {
    }

}
