/*
 * Holds one record of the class spelled SpeindClass: key under "_id", name, seq and transClass,
 * all read-only. It is Serializable and TABLENAME gives "SpeindClass".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class BaseSpeindClass implements Serializable {
    public final static String TABLENAME = "SpeindClass";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String classId;

    @DBField(fieldName = "name")
    private String name;

    /**
     * seq and transClass read 0 until set, the same as a stored 0.
     */
    @DBField(fieldName = "seq")
    private int seq;

    @DBField(fieldName = "trans_class")
    private int transClass;

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public int getSeq() {
        return seq;
    }

    public int getTransClass() {
        return transClass;
    }
}
