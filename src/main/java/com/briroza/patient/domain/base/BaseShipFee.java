/*
 * Holds one shipping fee rule for a goodsId: a regions String and two BigDecimal amounts, base and
 * plus. DBField maps these under the storage name ShipFee, with feeId under _id. No fee is
 * computed here; the accessors only store and return the values.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;

public class BaseShipFee implements Serializable{
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "ShipFee";

    
    /** _id */
    @DBField(fieldName="_id")
    private String feeId;


    /** goods_id */
    @DBField(fieldName="goods_id")
    private String goodsId;
    
    /** regions */
    @DBField(fieldName="regions")
    private String regions;
    
    /** base */
    @DBField(fieldName="base")
    private BigDecimal base;
    
    /** plus */
    @DBField(fieldName="plus")
    private BigDecimal plus;

	public String getFeeId() {
		return feeId;
	}

	public void setFeeId(String feeId) {
		this.feeId = feeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	/**
	 * base and plus have no default and may be null until set, so arithmetic on them needs a null
	 * check.
	 */
	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}

	public BigDecimal getPlus() {
		return plus;
	}

	public void setPlus(BigDecimal plus) {
		this.plus = plus;
	}
}
