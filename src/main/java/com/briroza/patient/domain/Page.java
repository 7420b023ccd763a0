/*
 * Page adds only a fixed serialVersionUID to the BasePage fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BasePage;

import java.io.Serializable;

public class Page extends BasePage implements Serializable {
    static final long serialVersionUID = 1L;
}
