package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseOrder implements Serializable {
    public final static String TABLENAME = "Order";
    static final long serialVersionUID = 1L;
}
