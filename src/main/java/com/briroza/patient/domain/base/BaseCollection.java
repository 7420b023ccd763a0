/*
 * Collection record tying a creator to a target object by Id, with a creation date and two int
 * codes for the creator type and the target type. Fields are mapped by @DBField, and accessors
 * only read and assign.
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

/**
* <p/>
* Title:BaseCollection 类
 * <p/>
 * Description：收藏类
*/
public class BaseCollection implements Serializable{
    /**
     * Table name constant, inlined into referencing classes at compile time.
     */
    public final static String TABLENAME = "Collection";
	static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String collectionId;
    @DBField(fieldName = "creater")
    private String creater;//创建者
    /**
     * Holds only the target's Id; which table it points into is told by masterType.
     */
    @DBField(fieldName = "master_id")
    private String masterId;//目标对象Id
    @DBField(fieldName = "create_time")
    private Date createTime;//创建日期
    /**
     * Both type codes are primitive ints that default to 0; no code values are defined in this
     * class.
     */
    @DBField(fieldName = "create_type")
    private int createType; //创建类型
    @DBField(fieldName = "master_type")
    private int masterType; //收藏类型

    public BaseCollection(){

    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public int getMasterType() {
        return masterType;
    }

    public void setMasterType(int masterType) {
        this.masterType = masterType;
    }
}
