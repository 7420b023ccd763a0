package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseShipFee;

import java.io.Serializable;

/**
 * Serializable ShipFee entity that adds only a no-argument constructor to BaseShipFee.
 */
public class ShipFee extends BaseShipFee implements Serializable{
	static final long serialVersionUID = 1L;

	public ShipFee() {
    }

}
