/*
 * Hosptial adds only a fixed serialVersionUID to what BaseHosptial declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseHosptial;

import java.io.Serializable;

public class Hosptial extends BaseHosptial implements Serializable {
    static final long serialVersionUID = 1L;
}
