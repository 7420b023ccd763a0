package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseServerUser;

import java.io.Serializable;

/**
 * Serializable ServerUser entity that adds only a no-argument constructor to BaseServerUser.
 */
public class ServerUser extends BaseServerUser implements Serializable{
	static final long serialVersionUID = 1L;

	public ServerUser() {
    }

}
