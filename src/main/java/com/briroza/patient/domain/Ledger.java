/*
 * Ledger adds only a fixed serialVersionUID to the BaseLedger fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseLedger;

import java.io.Serializable;

public class Ledger extends BaseLedger implements Serializable {
    static final long serialVersionUID = 1L;
}
