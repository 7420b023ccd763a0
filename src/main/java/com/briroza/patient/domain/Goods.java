/*
 * Goods adds only a fixed serialVersionUID to the BaseGoods fields.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseGoods;

import java.io.Serializable;

public class Goods extends BaseGoods implements Serializable {
    static final long serialVersionUID = 1L;
}
