/*
 * FollowUp adds only a fixed serialVersionUID to what BaseFollowUp declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseFollowUp;

import java.io.Serializable;

public class FollowUp extends BaseFollowUp implements Serializable {
    static final long serialVersionUID = 1L;
}
