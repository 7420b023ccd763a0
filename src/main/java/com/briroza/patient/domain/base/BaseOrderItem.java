package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseOrderItem implements Serializable {
    public final static String TABLENAME = "OrderItem";
    static final long serialVersionUID = 1L;
}
