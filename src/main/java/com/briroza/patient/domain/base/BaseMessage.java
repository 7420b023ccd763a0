/*
 * Holds one message record with sender, receiver, content, master id, message type, status and
 * send time, each tagged with its DBField name and the key under "_id". Every field has a plain
 * getter and setter with no checks; the class is Serializable and TABLENAME gives "Message".
 */
package com.briroza.patient.domain.base;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseMessage implements Serializable {
    public final static String TABLENAME = "Message";
    static final long serialVersionUID = 1L;

    @DBField(fieldName = "_id")
    private String msgId;

    @DBField(fieldName = "from")
    private String from;

    @DBField(fieldName = "to")
    private String to;

    @DBField(fieldName = "content")
    private String content;

    @DBField(fieldName = "master_id")
    private String masterId;

    /**
     * msgType and status read 0 until set, and any int is accepted.
     */
    @DBField(fieldName = "msg_type")
    private int msgType;

    @DBField(fieldName = "status")
    private int status;

    @DBField(fieldName = "send_time")
    private Date sendTime;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * getSendTime returns the stored Date itself and setSendTime keeps the caller's object, so
     * later changes to that Date show up in this message.
     */
    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }
}
