package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseGoodsDesc implements Serializable {
    public final static String TABLENAME = "GoodsDesc";
    static final long serialVersionUID = 1L;
}
