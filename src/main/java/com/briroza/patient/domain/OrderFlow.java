/*
 * OrderFlow adds only a fixed serialVersionUID to what BaseOrderFlow declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOrderFlow;

import java.io.Serializable;

public class OrderFlow extends BaseOrderFlow implements Serializable {
    static final long serialVersionUID = 1L;
}
