/*
 * Carries one request and its reply between the UI and the worker threads. It travels to a worker
 * as msg.obj, where restClass picks the class whose do-method is called. The same object then
 * returns to the UI handler with results, error text or UI references filled in. needHandler
 * decides whether any reply is posted, and both constructors set it to true.
 */
package com.briroza.patient.thread;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.patient.RXPActivity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 线程消息类
 * 
 */
public class MessageObject implements Serializable {

    public MessageObject (boolean showError, RXPActivity srcActivity, Class<?> restClass) {
        super();
        this.showError = showError; // 标志位，用于RXErrorHanler使用，true为显示错误
        this.srcActivity = srcActivity; // 来源activity引用
        this.needHandler = true;
        this.restClass = restClass;
    }

    /**
     * Leaves restClass null, so a request built this way makes getMethod in PullThread or
     * GpsThread throw, and that is reported as an error.
     */
    public MessageObject (boolean showError) {
        super();
        this.showError = showError;
        needHandler = true;
    }

    /**
     * Protected, so the thread classes in this package read it directly.
     */
    protected Class<?> restClass; // 执行请求方法的类
    public boolean showError; // RXErrorHandler 处理标志
    public boolean needHandler; // 反馈线程处理的标志
    public RXPActivity srcActivity; // 来源Activity

    public String resultMsg; // 返回消息
    public int resultCode; // 返回代码
    public String errorMsg; // 错误描述

    /**
     * General-purpose slots with no fixed meaning. Which slot holds what is settled between the
     * caller and the called rest method.
     */
    public Object obj0; // 针对基础类型和非列表
    public Object obj1; // 同上
    public Object obj2; // 同上
    public Object obj3; // 同上

    public Number num0;
    public Number num1;
    public Number num2;
    public Number num3;

    public List<?> list0; // 单列表
    public List<?> list1; // 第二列表
    public List<?> list2; // 第三列表
    public List<?> list3; // 第四列表

    public String str0;
    public String str1;
    public String str2;
    public String str3;

    public Date date0;
    public Date date1;
    public Date date2;
    public Date date3;

    public Bitmap bitmap0; // 图形对象

    public Button srcButton; // 来源Button引用
    public ImageView srcImgView; // 来源ImageView引用
    public TextView srcTextView; // 来源TextView引用

}
