/*
 * Holds one price entry for a doctor: two BigDecimal amounts, priceTw and priceDh, plus a
 * startTime and a startDate, stored under the name PriceHistory. Unlike the other records here,
 * its id maps to price_his_id rather than _id. Accessors keep values as passed, with no rounding
 * or scale change.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class BasePriceHistory implements Serializable {
	static final long serialVersionUID = 1L;
	// 表名
	public static final String TABLENAME = "PriceHistory";

	/** price_his_id */
	@DBField(fieldName = "price_his_id")
	private String priceHisId;

	/** doctor_id */
	@DBField(fieldName = "doctor_id")
	private String doctorId;

	/** price_tw */
	@DBField(fieldName = "price_tw")
	private BigDecimal priceTw;

	/** price_dh */
	@DBField(fieldName = "price_dh")
	private BigDecimal priceDh;

	/** start_time */
	@DBField(fieldName = "start_time")
	private Date startTime;

	/** start_date */
	@DBField(fieldName = "start_date")
	private Date startDate;

	public String getPriceHisId() {
		return priceHisId;
	}

	public void setPriceHisId(String priceHisId) {
		this.priceHisId = priceHisId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * May return null, since a BigDecimal field has no default value; callers doing arithmetic
	 * must check it first.
	 */
	public BigDecimal getPriceTw() {
		return priceTw;
	}

	public void setPriceTw(BigDecimal priceTw) {
		this.priceTw = priceTw;
	}

	public BigDecimal getPriceDh() {
		return priceDh;
	}

	public void setPriceDh(BigDecimal priceDh) {
		this.priceDh = priceDh;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * startDate and startTime are separate fields; setting one leaves the other untouched.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
