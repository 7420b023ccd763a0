/*
 * Serializable access token that adds only a fixed serialVersionUID to BaseAccessToken.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseAccessToken;

import java.io.Serializable;

public class AccessToken extends BaseAccessToken implements Serializable {
    static final long serialVersionUID = 1L;
}
