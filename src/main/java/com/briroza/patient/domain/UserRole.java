package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseUserRole;

import java.io.Serializable;

/**
 * Serializable UserRole entity that adds only a no-argument constructor to BaseUserRole.
 */
public class UserRole extends BaseUserRole implements Serializable{
	static final long serialVersionUID = 1L;

	public UserRole() {
    }

}
