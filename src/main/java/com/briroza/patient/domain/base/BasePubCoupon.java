/*
 * Holds one published coupon batch. pubTime and pubCount record the publishing, amount is a
 * BigDecimal, phoneNos and the kitchen fields are plain Strings, and couponType and validInteval
 * are ints. DBField maps each field to its stored key, with pubCouponId under _id and the storage
 * name PubCoupon. Accessors pass values through unchanged.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class BasePubCoupon implements Serializable{
    static final long serialVersionUID = 1L;
    // 表名
    public static final String TABLENAME = "PubCoupon";

    
    /** _id */
    @DBField(fieldName="_id")
    private String pubCouponId;


    /** pub_time */
    @DBField(fieldName="pub_time")
    private Date pubTime;
    
    /** pub_count */
    @DBField(fieldName="pub_count")
    private int pubCount;
    
    /** amount */
    @DBField(fieldName="amount")
    private BigDecimal amount;
    
    /** phone_nos */
    @DBField(fieldName="phone_nos")
    private String phoneNos;
    
    /** coupon_type */
    @DBField(fieldName="coupon_type")
    private int couponType;
    
    /** kitchen_id */
    @DBField(fieldName="kitchen_id")
    private String kitchenId;
    
    /** kt_name */
    @DBField(fieldName="kt_name")
    private String ktName;
    
    /** valid_inteval */
    @DBField(fieldName="valid_inteval")
    private int validInteval;

	public String getPubCouponId() {
		return pubCouponId;
	}

	public void setPubCouponId(String pubCouponId) {
		this.pubCouponId = pubCouponId;
	}

	public Date getPubTime() {
		return pubTime;
	}

	public void setPubTime(Date pubTime) {
		this.pubTime = pubTime;
	}

	/**
	 * pubCount is an int, so values above 2147483647 cannot be held.
	 */
	public int getPubCount() {
		return pubCount;
	}

	public void setPubCount(int pubCount) {
		this.pubCount = pubCount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * No parsing of phoneNos happens here; the single String is stored and returned exactly as
	 * given.
	 */
	public String getPhoneNos() {
		return phoneNos;
	}

	public void setPhoneNos(String phoneNos) {
		this.phoneNos = phoneNos;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getKitchenId() {
		return kitchenId;
	}

	public void setKitchenId(String kitchenId) {
		this.kitchenId = kitchenId;
	}

	public String getKtName() {
		return ktName;
	}

	public void setKtName(String ktName) {
		this.ktName = ktName;
	}

	/**
	 * The stored key is valid_inteval, spelled like the field; the int reads as 0 when unset.
	 */
	public int getValidInteval() {
		return validInteval;
	}

	public void setValidInteval(int validInteval) {
		this.validInteval = validInteval;
	}
}
