package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseWithdraw;

import java.io.Serializable;

/**
 * Serializable Withdraw entity that adds only a no-argument constructor to BaseWithdraw.
 */
public class Withdraw extends BaseWithdraw implements Serializable{
	static final long serialVersionUID = 1L;

	public Withdraw() {
    }

}
