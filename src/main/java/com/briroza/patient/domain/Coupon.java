/*
 * Coupon adds only a fixed serialVersionUID to the BaseCoupon fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseCoupon;

import java.io.Serializable;

public class Coupon extends BaseCoupon implements Serializable {
    static final long serialVersionUID = 1L;
}
