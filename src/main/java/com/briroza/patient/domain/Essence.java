/*
 * Essence declares a serialVersionUID but not Serializable, so the UID applies only if BaseEssence
 * is Serializable.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseEssence;

/**
 * 实体
 */
public class Essence extends BaseEssence {
    static final long serialVersionUID = 1L;
}
