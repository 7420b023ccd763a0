/*
 * Runs a looper thread that takes image and audio download requests as messages and calls the
 * matching static download method of ImageFileRest or AudioFileRest. It then posts the outcome
 * back to a UI handler. run() prepares the looper, creates the request handler on it and stores it
 * in ThreadManager.dHandler, then blocks in Looper.loop() until a 4000 message quits it. The same
 * MessageObject goes from the request to the download call and back to the UI as the reply's obj.
 */
package com.briroza.patient.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.briroza.patient.rest.AudioFileRest;
import com.briroza.patient.rest.ImageFileRest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * 多媒体文件下载线程
 * 
 * @description: 非UI操作
 * 
 */
public class DownloadThread extends Thread {

    /**
     * Request handler on this thread's looper. It stays null until run() creates it, so calling
     * quit() before then throws NullPointerException.
     */
    private Handler mHandler;
    private Handler uiHandler;
    /**
     * Each constructor call overwrites this, so it always points to the most recently built
     * instance.
     */
    public static DownloadThread currentThread;
    private boolean isRunning;

    public static class DownloadHander extends Handler {

    }

    public DownloadThread (Handler uiHandler) {
        super("Media_Download_Thread");
        this.uiHandler = uiHandler;
        DownloadThread.currentThread = this;
    }

    @Override
    public void run() {
        try {
            // 初始化完整的线程信息
            Looper.prepare(); // 为一个线程初始化looper
            // Built after Looper.prepare() because a Handler made without a looper argument binds
            // to the calling thread's looper, and throws if that thread has none.
            mHandler = new DownloadHander() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // If obj is not a MessageObject, the cast throws ClassCastException here
                        // and the empty catch below drops it without any reply.
                        MessageObject msgObject = (MessageObject) msg.obj;
                        switch (msg.what) {
                            case RXMessage.DoDownloadImage:
                                doDownloadImage(msgObject);
                                break;
                            case RXMessage.DoDownloadAudio:
                                doDownloadAudio(msgObject);
                                break;
                            // DoStopThread is also 4000, so the message quit() sends lands in this
                            // case and ends Looper.loop().
                            case RXMessage.DoBSServiceStarted:
                                Looper.myLooper().quit();
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // Set before the loop starts, so messages sent through ThreadManager.dHandler queue up
            // and are handled one at a time on this thread.
            ThreadManager.dHandler = mHandler;
            // Blocks until the looper quits; run() then returns and the thread ends.
            Looper.loop(); // 执行loop，监听消息队列
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void quit() {
        Message message = mHandler.obtainMessage();
        message.what = RXMessage.DoStopThread;
        message.sendToTarget();
    }

    /**
     * 下载图片
     * 
     * @param msgObject
     */
    private void doDownloadImage(MessageObject msgObject) {
        try {
            ImageFileRest.doDownloadImage(msgObject);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
        // Runs after a failure too, so a failed download posts two replies: first the error code
        // from handlerException, then DoDownloadImage with the same object.
        sendMessageToUI(msgObject, RXMessage.DoDownloadImage);
    }

    private void doDownloadAudio(MessageObject msgObject) {
        try {
            AudioFileRest.doDownloadMedia(msgObject);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
        // Same two-reply pattern as the image path, ending with DoDownloadAudio.
        sendMessageToUI(msgObject, RXMessage.DoDownloadAudio);
    }

    protected void handlerException(MessageObject msgObject, Exception e) {
        // Compares the exact class, so subclasses do not match. SocketTimeoutException gives
        // ServerNotExist; ConnectException, SocketException and ParserConfigurationException give
        // NetwokError; anything else, a plain IOException included, gives UnknownError.
        if (e.getClass() == SocketTimeoutException.class) {
            sendMessageToUI(msgObject, RXMessage.ServerNotExist);
        } else if (e.getClass() == ConnectException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == SocketException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == ParserConfigurationException.class) {
            sendMessageToUI(msgObject, RXMessage.NetwokError);
        } else if (e.getClass() == IOException.class) {
            sendMessageToUI(msgObject, RXMessage.UnknownError);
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
        // When needHandler is false nothing is posted, errors included. Otherwise the reply is
        // handled on uiHandler's thread.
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

    public Handler getDownloadHandler() {
        return mHandler;
    }

    public void setDownloadHandler(Handler downloadHandler) {
        this.mHandler = downloadHandler;
    }

}
