/*
 * A Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseCoupon implements Serializable {
    static final long serialVersionUID = 1L;
}
