/*
 * Disease adds only a fixed serialVersionUID to what BaseDisease declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseDisease;

import java.io.Serializable;

public class Disease extends BaseDisease implements Serializable {
    static final long serialVersionUID = 1L;
}
