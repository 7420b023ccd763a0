/*
 * DrugScheme adds only a fixed serialVersionUID to what BaseDrugScheme declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseDrugScheme;

import java.io.Serializable;

public class DrugScheme extends BaseDrugScheme implements Serializable {
    static final long serialVersionUID = 1L;
}
