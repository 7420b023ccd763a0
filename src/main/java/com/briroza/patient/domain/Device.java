/*
 * Device adds only a fixed serialVersionUID to the BaseDevice fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseDevice;

import java.io.Serializable;

public class Device extends BaseDevice implements Serializable {
    static final long serialVersionUID = 1L;
}
