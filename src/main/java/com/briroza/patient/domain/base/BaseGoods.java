/*
 * Serializable bean describing one goods item: ordering seq, an images string, a staple flag,
 * name, BigDecimal price, inventory count, decription, special and taste texts, a long sales
 * count, create date, int status, a no ship fee flag and maxPerBuy. Every field carries a DBField
 * annotation with its stored name, and TABLENAME gives the table name. The class only stores and
 * returns values, so inventory, salesCount and maxPerBuy are never checked against each other
 * here.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * GOODS 实体持久对象
 */
public class BaseGoods implements Serializable {
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String goodsId;
    /**
     * seq is an int that starts at 0 when unset.
     */
    @DBField(fieldName = "seq")
    private int seq;
    @DBField(fieldName = "images")
    private String images;
    /**
     * Boolean fields default to false when unset; getStaple and getNoShipFee use the get prefix,
     * which JavaBeans introspection also accepts for a boolean property.
     */
    @DBField(fieldName = "staple")
    private boolean staple;
    @DBField(fieldName = "name")
    private String name;
    /**
     * BigDecimal keeps price exact, avoiding binary rounding: 0.1 plus 0.2 gives exactly 0.3. The
     * price is null until set.
     */
    @DBField(fieldName = "price")
    private BigDecimal price;
    @DBField(fieldName = "inventory")
    private int inventory;
    @DBField(fieldName = "decription")
    private String decription;
    @DBField(fieldName = "special")
    private String special;
    @DBField(fieldName = "taste")
    private String taste;
    /**
     * salesCount is a long while inventory is an int, so the sales count can exceed
     * Integer.MAX_VALUE without overflow.
     */
    @DBField(fieldName = "sales_count")
    private long salesCount;
    @DBField(fieldName = "create_date")
    private Date createDate;
    @DBField(fieldName = "status")
    private int status;
    @DBField(fieldName = "no_ship_fee")
    private boolean noShipFee;
    /**
     * maxPerBuy reads 0 until set, and the setter accepts any int.
     */
    @DBField(fieldName = "max_per_buy")
    private int maxPerBuy;

    public static final String TABLENAME = "Goods";

    public BaseGoods() {
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean getStaple() {
        return staple;
    }

    public void setStaple(boolean staple) {
        this.staple = staple;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public long getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(long salesCount) {
        this.salesCount = salesCount;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getNoShipFee() {
        return noShipFee;
    }

    public void setNoShipFee(boolean noShipFee) {
        this.noShipFee = noShipFee;
    }

    public int getMaxPerBuy() {
        return maxPerBuy;
    }

    public void setMaxPerBuy(int maxPerBuy) {
        this.maxPerBuy = maxPerBuy;
    }
}
