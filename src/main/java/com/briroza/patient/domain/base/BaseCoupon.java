package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseCoupon implements Serializable {
    public final static String TABLENAME = "Coupon";
    static final long serialVersionUID = 1L;
}
