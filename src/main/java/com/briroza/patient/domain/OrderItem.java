/*
 * OrderItem adds only a fixed serialVersionUID to what BaseOrderItem declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOrderItem;

import java.io.Serializable;

public class OrderItem extends BaseOrderItem implements Serializable {
    static final long serialVersionUID = 1L;
}
