/*
 * Serializable PriceHistory entity that adds only a no-argument constructor to BasePriceHistory.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BasePriceHistory;

import java.io.Serializable;

public class PriceHistory extends BasePriceHistory implements Serializable {
	static final long serialVersionUID = 1L;

	public PriceHistory() {
	}

}
