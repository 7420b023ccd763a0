/*
 * A Serializable type that declares nothing but its fixed serialVersionUID.
 */
package com.briroza.patient.domain.base;

import java.io.Serializable;

public class BaseGoodsDesc implements Serializable {
    static final long serialVersionUID = 1L;
}
