/*
 * Serializable PeropeInfo entity that adds only a no-argument constructor to BasePeropeInfo.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BasePeropeInfo;

import java.io.Serializable;

public class PeropeInfo extends BasePeropeInfo implements Serializable {
	static final long serialVersionUID = 1L;

	public PeropeInfo() {
	}

}
