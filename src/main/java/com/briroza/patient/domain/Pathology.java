/*
 * Pathology adds only a fixed serialVersionUID to what BasePathology declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BasePathology;

import java.io.Serializable;

public class Pathology extends BasePathology implements Serializable {
    static final long serialVersionUID = 1L;
}
