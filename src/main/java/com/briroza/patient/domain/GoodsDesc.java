/*
 * GoodsDesc adds only a fixed serialVersionUID to what BaseGoodsDesc declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseGoodsDesc;

import java.io.Serializable;

public class GoodsDesc extends BaseGoodsDesc implements Serializable {
    static final long serialVersionUID = 1L;
}
