/*
 * Bank account record linking a user Id to payout details: an Alipay account and bank name, holder
 * and card number. Every field is a String mapped by @DBField, with plain accessors and no format
 * checks.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

/**
 * <p/>
 * Title:BaseBankAcc 类
 * <p/>
 * Description:BankAcc数据表实体
 */
public class BaseBankAcc implements Serializable {
    /**
     * Table name constant, inlined at compile time into classes that use it.
     */
    public final static String TABLENAME = "BankAcc";
    static final long serialVersionUID = 1L;

    /**
     * The Id is stored as "_id", like the identifiers of the other base tables.
     */
    @DBField(fieldName = "_id")
    private String bankAccId;//银行帐号信息Id
    @DBField(fieldName = "user_id")
    private String userId;
    /**
     * Alipay and bank-card details are independent strings, and the class requires none of them to
     * be set.
     */
    @DBField(fieldName = "alipay_no")
    private String alipayNo;//支付宝帐号
    @DBField(fieldName = "bank_name")
    private String bankName;//开户行
    @DBField(fieldName = "bank_acc")
    private String bankAcc;//开户人
    @DBField(fieldName = "bank_no")
    private String bankNo;//银行卡号

    /**
     * No constructor is declared here, so Java supplies the public no-argument one.
     */
    public String getBankAccId() {
        return bankAccId;
    }

    public void setBankAccId(String bankAccId) {
        this.bankAccId = bankAccId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAlipayNo() {
        return alipayNo;
    }

    public void setAlipayNo(String alipayNo) {
        this.alipayNo = alipayNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAcc() {
        return bankAcc;
    }

    public void setBankAcc(String bankAcc) {
        this.bankAcc = bankAcc;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
}
