/*
 * Holds one coupon rule: a createOnReg flag, a BigDecimal amount, an int validInteval and a String
 * split. DBField maps these under the storage name RegCoupon, with regCouponId under _id.
 * Accessors pass values through unchanged.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;

public class BaseRegCoupon implements Serializable{
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "RegCoupon";

    
    /** _id */
    @DBField(fieldName="_id")
    private String regCouponId;


    /** create_on_reg */
    @DBField(fieldName="create_on_reg")
    private boolean createOnReg;
    
    /** amount */
    @DBField(fieldName="amount")
    private BigDecimal amount;
    
    /** valid_inteval */
    @DBField(fieldName="valid_inteval")
    private int validInteval;
    
    /** split */
    @DBField(fieldName="split")
    private String split;

	public String getRegCouponId() {
		return regCouponId;
	}

	public void setRegCouponId(String regCouponId) {
		this.regCouponId = regCouponId;
	}

	/**
	 * createOnReg is a primitive boolean, so an unset record reads as false.
	 */
	public boolean getCreateOnReg() {
		return createOnReg;
	}

	public void setCreateOnReg(boolean createOnReg) {
		this.createOnReg = createOnReg;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public int getValidInteval() {
		return validInteval;
	}

	public void setValidInteval(int validInteval) {
		this.validInteval = validInteval;
	}

	/**
	 * split is kept as an opaque String; nothing here parses it.
	 */
	public String getSplit() {
		return split;
	}

	public void setSplit(String split) {
		this.split = split;
	}
}
