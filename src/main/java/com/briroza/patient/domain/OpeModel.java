/*
 * OpeModel adds only a fixed serialVersionUID to what BaseOpeModel declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOpeModel;

import java.io.Serializable;

public class OpeModel extends BaseOpeModel implements Serializable {
    static final long serialVersionUID = 1L;
}
