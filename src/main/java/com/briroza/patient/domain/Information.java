/*
 * Information adds only a fixed serialVersionUID to what BaseInformation declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseInformation;

import java.io.Serializable;

public class Information extends BaseInformation implements Serializable {
    static final long serialVersionUID = 1L;
}
