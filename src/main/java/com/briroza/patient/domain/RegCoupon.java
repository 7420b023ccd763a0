/*
 * Serializable RegCoupon entity that adds only a no-argument constructor to BaseRegCoupon.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseRegCoupon;

import java.io.Serializable;

public class RegCoupon extends BaseRegCoupon implements Serializable{
	static final long serialVersionUID = 1L;

	public RegCoupon() {
    }

}
