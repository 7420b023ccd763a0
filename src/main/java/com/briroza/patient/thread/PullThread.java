/*
 * Runs a looper thread that serves API requests. Each message code is turned into a method name
 * through a map built from RXMessage's Do fields, and that public method of the message's
 * restClass is invoked with the MessageObject. On success the same code is posted back to the UI
 * handler with the filled MessageObject. On failure the exception becomes an error code plus
 * errorMsg, which are posted instead. The handler is stored in ThreadManager.pHandler before
 * Looper.loop() starts, and DoStopThread ends the loop.
 */
package com.briroza.patient.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.briroza.patient.utils.ValueUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * 接口数据拉取线程
 * 
 * @description: 按消息码反射调用对应的请求方法，并把结果回传给UI
 * 
 */
public class PullThread extends Thread {

    private Handler mHandler;
    private Handler uiHandler;
    /**
     * Each new instance overwrites this, so it points to the most recently built thread.
     */
    public static PullThread CurrentInstance;

    public static class PullHander extends Handler {

    }

    public PullThread (Handler uiHandler) {
        super("API_Data_Pull_Thread");
        this.uiHandler = uiHandler;
        PullThread.CurrentInstance = this;
    }

    @Override
    public void run() {
        try {
            Looper.prepare(); // 为一个线程初始化looper
            mHandler = new PullHander() {
                // Built on the first message and then reused. Only handleMessage uses it, so it
                // stays on this thread.
                private SparseArray<String> codeMethods;

                @Override
                public void handleMessage(Message msg) {
                    try {
                        initCodeMethods();
                        MessageObject msgObject = (MessageObject) msg.obj;
                        // Handled before the lookup, so stopping needs no MessageObject and no
                        // restClass.
                        if (msg.what == RXMessage.DoStopThread) {
                            Looper.myLooper().quit();
                        } else {
                            String mName = codeMethods.get(msg.what);
                            // The lookup needs a public method named like "doPatientLogin" that
                            // takes a single MessageObject; a missing method or a null restClass
                            // ends up in the outer catch and is reported to the UI as an error.
                            Method method = msgObject.restClass.getMethod(mName, MessageObject.class);
                            try {
                                // For a static method the Class target is ignored. An instance
                                // method makes invoke throw, and the catch below reports it.
                                method.invoke(msgObject.restClass, msgObject);
                                // Reached only when invoke returned normally. It reuses the
                                // request code, so the UI sees 11 (DoPatientLogin) for a finished
                                // login and a 700-range code for a failure.
                                sendMessageToUI(msgObject, msg.what);
                            } catch (Exception e) {
                                // An InvocationTargetException holds the called method's exception
                                // as its cause, and that cause decides the error code. An
                                // exception with no cause, or with an Error cause, is passed on
                                // itself; this includes a throw from sendMessageToUI above.
                                Throwable cause = e.getCause();
                                handlerException(msgObject, cause instanceof Exception ? (Exception) cause : e);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The report goes out only when obj is a MessageObject; a failed cast is
                        // only printed.
                        if (msg.obj instanceof MessageObject) {
                            handlerException((MessageObject) msg.obj, e);
                        }
                    }
                }

                /**
                 * 首次使用时建立消息Int值到方法名的映射
                 */
                private void initCodeMethods() {
                    // Once the map is non-null it is never rebuilt, so a failure partway through
                    // leaves only the entries read so far.
                    if (codeMethods == null) {
                        try {
                            codeMethods = new SparseArray<String>();
                            Field[] fields = RXMessage.class.getDeclaredFields();
                            for (Field field : fields) {
                                String fieldName = field.getName();
                                // Example: DoSaveInspectRecord2 (310) maps to
                                // "doSaveInspectRecord2". DoStopThread and DoBSServiceStarted
                                // share 4000, so that key keeps whichever field was read last,
                                // which does not matter because 4000 is handled before the lookup.
                                if (fieldName.startsWith("Do")) // 约定以Do开头
                                    codeMethods.put(field.getInt(null),
                                            String.format("do%s", fieldName.substring(2)));
                            }
                        } catch (Exception e) { // 无法初始化映射，不处理
                        }
                    }
                }
            };
            // 初始化完整的线程信息
            ThreadManager.pHandler = mHandler;
            // Blocks until quit() or any other 4000 message stops the looper.
            Looper.loop(); // 执行loop，监听消息队列
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerException(MessageObject msgObject, Exception e) {
        e.printStackTrace();
        // errorMsg is overwritten with the exception text, which may be null, before the reply
        // code is chosen.
        msgObject.errorMsg = e.getLocalizedMessage();
        // Compares the exact class, so a subclass such as NoRouteToHostException matches no branch
        // and is reported as UnknownError.
        if (e.getClass() == SocketTimeoutException.class) {
            sendMessageToUI(msgObject, RXMessage.ServerNotExist);
        } else if (e.getClass() == ConnectException.class) {
            // Which code is sent depends on the exception's message text, and a message matching
            // neither word is reported as a network error.
            String text = String.valueOf(e.getMessage());
            // Example: "Connection refused" posts ServerNotExist. A message containing both words
            // posts two replies, NetwokError and then ServerNotExist.
            if (text.contains("unreachable")) // 找不到网络
                sendMessageToUI(msgObject, RXMessage.NetwokError);
            if (text.contains("refused")) // 服务器未启动
                sendMessageToUI(msgObject, RXMessage.ServerNotExist);
            if (!text.contains("unreachable") && !text.contains("refused"))
                sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == UnknownHostException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == SocketTimeoutException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == SocketException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == ParserConfigurationException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == IOException.class) {
            // Only a plain IOException, not any subclass of it, is reported as NotEnoughSpace.
            sendMessageToUI(msgObject, RXMessage.NotEnoughSpace);
        } else {
            // The exception text is kept when it is present; only an errorMsg that ValueUtil
            // counts as empty gets the fixed fallback text.
            if (ValueUtil.isEmpty(msgObject.errorMsg)) {
                msgObject.errorMsg = "发生未知错误";
            }
            sendMessageToUI(msgObject, RXMessage.UnknownError);
        }
    }

    /**
     * 把收集的数据回传给ui
     * 
     * @param msgObject
     * @param opeType
     */
    public void sendMessageToUI(MessageObject msgObject, int opeType) {
        // With needHandler false, every reply is suppressed, success and failure alike.
        if (msgObject.needHandler) {
            Message message = uiHandler.obtainMessage();
            message.what = opeType;
            message.obj = msgObject;
            message.sendToTarget();
        }
    }

    /**
     * 调用停止操作
     */
    public void quit() {
        // Queued behind earlier requests, so those finish first. It needs run() to have set
        // mHandler.
        Message message = mHandler.obtainMessage();
        message.what = RXMessage.DoStopThread;
        message.sendToTarget();
    }

}
