/*
 * ConsultFlow adds only a fixed serialVersionUID to what BaseConsultFlow declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseConsultFlow;

import java.io.Serializable;

public class ConsultFlow extends BaseConsultFlow implements Serializable {
    static final long serialVersionUID = 1L;
}
