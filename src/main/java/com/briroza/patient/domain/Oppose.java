/*
 * Oppose adds only a fixed serialVersionUID to the BaseOppose fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOppose;

import java.io.Serializable;

public class Oppose extends BaseOppose implements Serializable {
    static final long serialVersionUID = 1L;
}
