/*
 * Order adds only a fixed serialVersionUID to the BaseOrder fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOrder;

import java.io.Serializable;

public class Order extends BaseOrder implements Serializable {
    static final long serialVersionUID = 1L;
}
