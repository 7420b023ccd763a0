/*
 * IndRel adds only a fixed serialVersionUID to the BaseIndRel fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseIndRel;

import java.io.Serializable;

public class IndRel extends BaseIndRel implements Serializable {
    static final long serialVersionUID = 1L;
}
