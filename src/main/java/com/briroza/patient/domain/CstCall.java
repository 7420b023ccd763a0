/*
 * CstCall adds only a fixed serialVersionUID to what BaseCstCall declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseCstCall;

import java.io.Serializable;

public class CstCall extends BaseCstCall implements Serializable {
    static final long serialVersionUID = 1L;
}
