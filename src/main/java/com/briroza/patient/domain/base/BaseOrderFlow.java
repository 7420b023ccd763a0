package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseOrderFlow implements Serializable {
    public final static String TABLENAME = "OrderFlow";
    static final long serialVersionUID = 1L;
}
