/*
 * Runs a looper thread that turns each message code into a method call. The code is looked up in a
 * map built from RXMessage's Do fields, and the named public method of the message's restClass is
 * invoked with the MessageObject. Only failures are reported back, as an error code posted to the
 * UI handler with the same MessageObject; a successful call posts nothing from here. The handler
 * is stored in ThreadManager.gHandler before Looper.loop() starts, and a DoStopThread message ends
 * the loop.
 */
package com.briroza.patient.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

public class GpsThread extends Thread {

    private Handler mHandler;
    private Handler uiHandler;
    /**
     * Each new GpsThread overwrites this, so it points to the most recently built instance.
     */
    public static GpsThread currentThread;
    private boolean isRunning;

    public static class GpsHander extends Handler {

    }

    public GpsThread (Handler uiHandler) {
        super("Gps_Tracke_Thread");
        this.uiHandler = uiHandler;
        GpsThread.currentThread = this;
    }

    @Override
    public void run() {
        try {
            // 初始化完整的线程信息
            Looper.prepare(); // 为一个线程初始化looper
            mHandler = new GpsHander() {

                // Built on the first message and kept for the thread's lifetime. Only
                // handleMessage uses it, so it is touched only on this thread.
                private SparseArray<String> codeMethods;

                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Called for every message, but the map is built only once, because
                        // initCodeMethods returns at once when the map already exists.
                        initCodeMethods();
                        MessageObject msgObject = (MessageObject) msg.obj;
                        // The cast above passes for a null obj, and this check comes before any
                        // lookup, so a stop message needs no MessageObject.
                        if (msg.what == RXMessage.DoStopThread) {
                            Looper.myLooper().quit();
                        } else {
                            // A code with no "Do" field gives a null name, getMethod then throws,
                            // and the outer catch reports it to the UI as an error.
                            String mName = codeMethods.get(msg.what);
                            Method method = msgObject.restClass.getMethod(mName, MessageObject.class);
                            try {
                                // invoke ignores its target for a static method. For an instance
                                // method, the Class object passed here is not an instance of
                                // restClass, so invoke throws IllegalArgumentException and the
                                // catch below reports it.
                                method.invoke(msgObject.restClass, msgObject);// 本地反射成功
                            } catch (InvocationTargetException e) {
                                // The called method's own exception is the cause. If the cause is
                                // an Error rather than an Exception, the wrapper is passed instead
                                // and ends up as UnknownError.
                                Throwable cause = e.getCause();
                                handlerException(msgObject, cause instanceof Exception ? (Exception) cause : e);
                            } catch (Exception e) { // 反射调用失败
                                handlerException(msgObject, e);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The report goes out only when obj really is a MessageObject; a failed
                        // cast is only printed.
                        if (msg.obj instanceof MessageObject) {
                            handlerException((MessageObject) msg.obj, e);
                        }
                    }
                }

                /**
                 * 首次使用时建立消息Int值到方法名的映射
                 */
                private void initCodeMethods() {
                    // Once the map is non-null it is never rebuilt. A failure partway through the
                    // loop therefore leaves it holding only the fields read so far.
                    if (codeMethods == null) {
                        try {
                            codeMethods = new SparseArray<String>();
                            Field[] fields = RXMessage.class.getDeclaredFields();
                            // getInt(null) reads each field's static value. Every field of
                            // RXMessage is a static int, so no instance is needed.
                            for (Field field : fields) {
                                String fieldName = field.getName();
                                // Example: DoPatientLogin (11) maps 11 to "doPatientLogin". A
                                // field without the Do prefix, such as UnknownError, gets no
                                // entry.
                                if (fieldName.startsWith("Do")) // 约定以Do开头
                                    codeMethods.put(field.getInt(null),
                                            String.format("do%s", fieldName.substring(2)));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            // Set before the loop starts, so messages sent through ThreadManager.gHandler are
            // queued on this thread.
            ThreadManager.gHandler = mHandler;
            Looper.loop(); // 执行loop，监听消息队列
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void quit() {
        // Needs run() to have created mHandler first. The stop is queued behind earlier requests,
        // so those run before the loop ends.
        Message message = mHandler.obtainMessage();
        message.what = RXMessage.DoStopThread;
        message.sendToTarget();
    }

    protected void handlerException(MessageObject msgObject, Exception e) {
        // Compares the exact class. SocketTimeoutException gives ServerNotExist; ConnectException,
        // SocketException and ParserConfigurationException give NetwokError; a plain IOException
        // gives NotEnoughSpace; anything else, subclasses included, gives UnknownError.
        if (e.getClass() == SocketTimeoutException.class) {
            sendMessageToUI(msgObject, RXMessage.ServerNotExist);
        } else if (e.getClass() == ConnectException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == SocketException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == ParserConfigurationException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == IOException.class) {
            sendMessageToUI(msgObject, RXMessage.NotEnoughSpace);
        } else {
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
        // With needHandler false, even error replies are not posted.
        if (msgObject.needHandler) {
            Message message = uiHandler.obtainMessage();
            message.what = opeType;
            message.obj = msgObject;
            message.sendToTarget();
        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public boolean isRunning() {
        synchronized (this) {
            return isRunning;
        }
    }

    public void setRunning(boolean isRunning) {
        synchronized (this) {
            this.isRunning = isRunning;
        }
    }

    /**
     * Returns this thread's request handler, which is null until run() creates it.
     */
    public Handler getDownloadHandler() {
        return mHandler;
    }

    public void setDownloadHandler(Handler downloadHandler) {
        this.mHandler = downloadHandler;
    }

}
