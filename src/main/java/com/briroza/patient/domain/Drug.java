/*
 * Drug adds only a fixed serialVersionUID to the BaseDrug fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseDrug;

import java.io.Serializable;

public class Drug extends BaseDrug implements Serializable {
    static final long serialVersionUID = 1L;
}
