package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseWelcome;

import java.io.Serializable;

/**
 * Serializable Welcome entity that adds only a no-argument constructor to BaseWelcome.
 */
public class Welcome extends BaseWelcome implements Serializable {
	static final long serialVersionUID = 1L;

	public Welcome() {
	}

}
