/*
 * Serializable BankAcc that adds only a fixed serialVersionUID to BaseBankAcc.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseBankAcc;

import java.io.Serializable;

public class BankAcc extends BaseBankAcc implements Serializable {
    static final long serialVersionUID = 1L;
}
