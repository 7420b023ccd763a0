/*
 * Serializable PubCoupon entity that adds only a no-argument constructor to BasePubCoupon.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BasePubCoupon;

import java.io.Serializable;

public class PubCoupon extends BasePubCoupon implements Serializable{
	static final long serialVersionUID = 1L;

	public PubCoupon() {
    }

}
