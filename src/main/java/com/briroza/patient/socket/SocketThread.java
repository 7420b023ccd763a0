/*
 * Keeps one push connection open on its own thread. The run loop opens the socket, blocks in
 * select, reads replies and then flushes the outgoing queue; after a failed open it waits about
 * five seconds before trying again. Other threads only put JmpMessage objects on waittingOut and
 * wake the selector, and every socket write happens in writeOutMessage. Replies are parsed into
 * JmpMessage objects, and handlerMessage turns them into the connected and logined flags and into
 * listener callbacks, which all point back at this class. A Connect reply triggers login with the
 * stored user id, and arrived messages go to sendMessageToUI.
 */
package com.briroza.patient.socket;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.briroza.patient.domain.Device;
import com.briroza.patient.svc.DeviceSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.RXMessage;
import com.briroza.patient.utils.RainbowLogger;
import com.briroza.patient.utils.ValueUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketThread extends Thread implements JmpListener {
    Selector selector;
    SocketChannel channel;
    SelectionKey selKey;
    InetSocketAddress address;
    String userID;
    String host;
    String port;
    /**
     * Reused for every read, with capacity ReceiveSize, so one read returns at most 2048 bytes.
     */
    ByteBuffer inByteBuffer;
    StringBuffer inputChars;
    /**
     * Used both as the socket receive buffer size and as the capacity of inByteBuffer.
     */
    public static int ReceiveSize = 2048;
    /**
     * Milliseconds that tryOpen waits after a failed open before run tries again.
     */
    public static int ReConctInterval = 5000;
    /**
     * opened means the socket and selector are set up, connected means the server acknowledged
     * Connect, and logined means it acknowledged Login; close clears all three.
     */
    boolean opened = false;
    boolean connected = false;
    boolean logined = false;
    /**
     * Volatile because quit clears it from another thread while run is looping on it.
     */
    volatile boolean running = false;
    /*** Will count down the ms in reconnect interval **/
    volatile int countDown = -1;
    Charset charset;
    CharsetEncoder encoder;
    CharsetDecoder decoder;
    /**
     * Outgoing messages, filled from any thread and drained by writeOutMessage; it has no capacity
     * bound, so put never blocks.
     */
    LinkedBlockingQueue<JmpMessage> waittingOut;
    /**
     * Set to this in the constructor, so every callback lands in this class's own JmpListener
     * methods.
     */
    JmpListener listener;
    Handler svcHandler;

    public SocketThread(Handler uihandler) {
        super();
        this.setName("Jmp_Client_SocketThread");
        running = true;

        charset = Charset.forName("UTF-8");
        encoder = charset.newEncoder();
        // REPLACE turns bad input into replacement characters, so encode and decode do not throw
        // CharacterCodingException.
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder = charset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        waittingOut = new LinkedBlockingQueue<>();

        this.listener = this;
        this.svcHandler = uihandler;
    }

    /**
     * Stores the user id even while not connected, because onConnected calls this again with the
     * stored id. Login is therefore sent once the server acknowledges Connect, and again after
     * each reconnect. It is skipped when already logined or when the id is empty.
     */
    public void doLogin(String userID) {
        this.userID = userID;
        if (connected && !ValueUtil.isEmpty(this.userID) && !logined) {
            JmpMessage message = new JmpMessage();
            message.setOpeType(OpeTypes.Login);
            message.setTo(host);
            // Content is the user id, the device manufacturer and the constant 1; for example user
            // p01 gives p01,<manufacturer>,1.
            message.setContent(String.format("%s,%s,%d", this.userID, Build.MANUFACTURER, 1));
            Device device = DeviceSvc.loadDeviceInfo();
            // The device token is sent as the sender only when device info is found; otherwise
            // from stays unset.
            if (device != null) {
                message.setFrom(device.getDeviceToken());
            }
            this.addOutMessage(message);
        }
    }

    public void doLogOut() {
        if (connected && !ValueUtil.isEmpty(this.userID) && logined) {
            JmpMessage message = new JmpMessage();
            message.setOpeType(OpeTypes.Logout);
            message.setTo(host);
            message.setContent(String.format("%s,%s,%d", this.userID, Build.MANUFACTURER, 1));
            this.addOutMessage(message);
        }
        // Cleared even when no logout was sent, so a later reconnect does not log in again.
        this.userID = null;
    }

    /**
     * Dropped without notice unless a Login has been acknowledged; a null content is formatted as
     * the text null.
     */
    public void doSendJmpMessage(String toUserId, String content) {
        if (logined) {
            JmpMessage message = new JmpMessage();
            message.setOpeType(OpeTypes.Send);
            message.setTo(toUserId);
            message.setContent(String.format("%s", content));
            this.addOutMessage(message);
        }
    }

    public void addOutMessage(JmpMessage message) {
        try {
            // put runs before wakeup, so if the selector is still null the wakeup throws and is
            // only printed. The message stays queued and goes out behind the next Connect.
            waittingOut.put(message);
            // Breaks the socket thread out of select(), so run reaches writeOutMessage without
            // waiting for incoming data.
            selector.wakeup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (running) {
            // A failed tryOpen has already slept about five seconds, so this loop does not spin.
            if (!opened) {
                tryOpen();
            }
            if (!opened || !running) {
                continue;
            } else {
                try {
                    // Blocks until data is readable or until addOutMessage or quit wakes the
                    // selector.
                    selector.select();
                    Iterator<SelectionKey> skeys = selector.selectedKeys().iterator();
                    while (skeys.hasNext()) {
                        SelectionKey skey = skeys.next();
                        // The selector never clears selectedKeys by itself, so without this
                        // removal the same key would be handled again on the next pass.
                        skeys.remove(); //等会再读取或写入(处理)这些事件

                        if (skey.isReadable()) {

                            readInMessage();

                        }
                    }

                    // Runs after every select, whether it returned for reads or for a wakeup, and
                    // sends everything that is queued.
                    writeOutMessage();

                } catch (Exception ex) {
                    // Any failure drops the connection; the next pass sees opened as false and
                    // reopens at once.
                    close();
                }
            }
        }
    }

    /**
     * Cuts the reconnect wait in tryOpen short: the loop exits at its next check, so the next open
     * attempt starts within about 10 ms.
     */
    public synchronized void wakeup() {
        countDown = -1;
    }

    void tryOpen() {
        try {
            selector = Selector.open();

            // One property supplies both parts: the text before the first colon is the host and
            // the text after it is the port. A value without a colon throws here and counts as a
            // failed open.
            host = System.getProperty("rxp.push.host", "chat.jmp-host.example:4728").split(":")[0];
            port = System.getProperty("rxp.push.host", "chat.jmp-host.example:4728").split(":")[1];

            address = new InetSocketAddress(host, ValueUtil.parseInt(port));
            channel = SocketChannel.open();
            // Connects while the channel is still blocking, so this returns only once connected or
            // else throws; non-blocking mode is set afterwards for select.
            channel.socket().connect(address);

            channel.socket().setReceiveBufferSize(ReceiveSize);

            channel.configureBlocking(false);

            // Only OP_READ is registered; writes are triggered by selector wakeups instead of
            // OP_WRITE.
            selKey = channel.register(selector, SelectionKey.OP_READ);

            inByteBuffer = ByteBuffer.allocate(ReceiveSize);
            opened = true;

            JmpMessage connMessage = new JmpMessage();
            connMessage.setOpeType(OpeTypes.Connect);
            connMessage.setTo(host);
            // Puts the Connect message ahead of anything queued while disconnected, so a queue
            // [Send] becomes [Connect, Send], and sends them all now.
            List<JmpMessage> pending = new ArrayList<>();
            waittingOut.drainTo(pending);
            waittingOut.add(connMessage);
            waittingOut.addAll(pending);
            writeOutMessage();
        } catch (Exception e) {
            // Waits ReConctInterval in 10 ms steps: countDown goes 5000, 4990, down to 0 and then
            // -10, about 501 sleeps in all, unless wakeup sets it to -1 first.
            close();
            try {
                countDown = ReConctInterval;
                while (countDown >= 0) {
                    Thread.sleep(10);
                    synchronized (this) {
                        countDown -= 10;
                    }
                }
            } catch (Exception innerException) {
            }
            // Logged only after the wait has ended.
            RainbowLogger.error(e);
        }
    }

    /**
     * Keeps reading until a read returns 0; -1 means the peer closed, and close() is called. Each
     * chunk that is read is decoded on its own and parsed as one message.
     */
    private synchronized void readInMessage() {
        try {
            inByteBuffer.clear();
            int count = channel.read(inByteBuffer);
            if (count < 0) {
                close();
            }
            while (count > 0) {
                decoder.reset();
                inByteBuffer.flip();
                // UTF-8 decoding yields at most one char per input byte, so four chars per byte
                // always leaves enough output room.
                CharBuffer charBuffer = CharBuffer.allocate(inByteBuffer.remaining() * 4);
                decoder.decode(inByteBuffer, charBuffer, false);
                if (charBuffer.remaining() > 0) {
                    charBuffer.flip();
                    char[] chars = new char[charBuffer.remaining()];
                    charBuffer.get(chars);
                    String jmpmsgstr = new String(chars);
                    // The parsed message is handled on the socket thread while this method's lock
                    // is held.
                    JmpMessage readedMessage = JmpMessage.readValue(jmpmsgstr);
                    RainbowLogger.info("Message readed(Thread:" + Thread.currentThread().getId() + "):" + jmpmsgstr);

                    handlerMessage(readedMessage);
                }

                inByteBuffer.clear();
                count = channel.read(inByteBuffer);
            }
        } catch (IOException e) {
            close();
            RainbowLogger.error(e);
            return;
        }
    }

    /**
     * A result of 1 means success for each operation type. Any other result reports failure for
     * Connect and Login and is ignored for Arrived and Logout.
     */
    private void handlerMessage(JmpMessage message) {
        if (message.getOpeType().equals(OpeTypes.Connect)) {
            if (message.getResult() == 1) {
                connected = true;
                // onConnected calls doLogin with the stored id, which queues the Login message.
                this.listener.onConnected();
            } else {
                this.listener.onDisconnected();
            }
        }

        if (message.getOpeType().equals(OpeTypes.Login)) {
            if (message.getResult() == 1) {
                logined = true;
                this.listener.onLoginSucceeded();
            } else {
                this.listener.onLoginFailed();
            }
        }

        if (message.getOpeType().equals(OpeTypes.Arrived)) {
            if (message.getResult() == 1) {
                this.listener.onMessageReceived(message);
            }
        }

        if (message.getOpeType().equals(OpeTypes.Logout)) {
            if (message.getResult() == 1) {
                logined = false;
                this.listener.onLogout();
            }
        }
    }

    /**
     * Drains the whole queue on each call, turning each message into a string and encoding it as
     * UTF-8.
     */
    private synchronized void writeOutMessage() {
        try {
            while (true) {
                JmpMessage writeMessage = waittingOut.poll();
                if (writeMessage == null) {
                    break;
                }
                encoder.reset();
                String writeObj = JmpMessage.writeValueAsString(writeMessage);
                RainbowLogger.info("Message writed(Thread:" + Thread.currentThread().getId() + "):" + writeObj);
                ByteBuffer bytebuffer = encoder.encode(CharBuffer.wrap(writeObj));
                encoder.flush(bytebuffer);
                // The channel is non-blocking, so one write may send only part of the buffer; this
                // repeats until every byte is out.
                while (bytebuffer.hasRemaining()) {
                    channel.write(bytebuffer);
                }
            }
        } catch (IOException e) {
            close();
            RainbowLogger.error(e);
            return;
        }
    }

    /**
     * Each resource is closed in its own try, so one failure does not stop the rest; a channel or
     * selector that was never opened just raises an ignored exception.
     */
    private void close() {
        try {
            if (selKey != null)
                selKey.cancel();
            try {
                channel.close();
            } catch (Exception ex) {
            }
            try {
                selector.close();
            } catch (Exception ex) {
            }
            // Clearing the flags makes run reopen on its next pass and requires a fresh Connect
            // and Login.
            opened = false;
            connected = false;
            logined = false;
            listener.onDisconnected();
        } catch (Exception e) {
            RainbowLogger.error(e);
        }
    }

    @Override
    public void onConnected() {
        doLogin(userID);
    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Wraps the message in a MessageObject and hands it to sendMessageToUI with the
     * DoJmpMessageArrived code.
     */
    @Override
    public void onMessageReceived(JmpMessage message) {
        MessageObject messageObject = new MessageObject(false);
        messageObject.obj0 = message;
        this.sendMessageToUI(messageObject, RXMessage.DoJmpMessageArrived);
    }

    @Override
    public void onMessageSended(JmpMessage message) {

    }

    @Override
    public void onDisconnected() {

    }

    private void sendMessageToUI(MessageObject messageObject, int accessType) {
        // Posts to svcHandler only when needHandler is set, with accessType as the what code.
        if (messageObject.needHandler) {
            Message msg = svcHandler.obtainMessage();
            msg.what = accessType;
            msg.obj = messageObject;
            msg.sendToTarget();
        }
    }

    /**
     * running is cleared before close() runs, so the loop ends after its current pass.
     */
    public void quit() {
        running = false;
        this.close();
    }
}
