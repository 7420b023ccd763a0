package com.briroza.patient.domain.base;

import java.io.Serializable;

/**
 * A Serializable type with only its fixed serialVersionUID declared.
 */
public class BaseOrderFlow implements Serializable {
    static final long serialVersionUID = 1L;
}
