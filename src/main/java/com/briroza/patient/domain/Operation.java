/*
 * Operation adds only a fixed serialVersionUID to what BaseOperation declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseOperation;

import java.io.Serializable;

public class Operation extends BaseOperation implements Serializable {
    static final long serialVersionUID = 1L;
}
