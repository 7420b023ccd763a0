// Stand-in for the push server: plain TCP speaking the JmpMessage protocol of socket/SocketThread (Connect, Login, Logout, Arrived).
package backend;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class Push {
    final ServerSocket server;
    final Map<Socket, String> users = new ConcurrentHashMap<>();

    Push(int port) throws Exception {
        server = new ServerSocket(port);
        daemon(() -> {
            while (true) {
                Socket s = server.accept();
                daemon(() -> serve(s));
            }
        });
    }

    interface Job { void run() throws Exception; }

    static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Splits the byte stream into JSON objects itself: the client frames nothing. */
    void serve(Socket s) throws Exception {
        try (s) {
            s.setTcpNoDelay(true);
            Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            int depth = 0, c;
            boolean str = false, esc = false;
            while ((c = in.read()) >= 0) {
                if (depth == 0 && c != '{') continue;
                sb.append((char) c);
                if (str) {
                    if (esc) esc = false;
                    else if (c == '\\') esc = true;
                    else if (c == '"') str = false;
                } else if (c == '"') str = true;
                else if (c == '{') depth++;
                else if (c == '}' && --depth == 0) {
                    answer(s, new JSONObject(sb.toString()));
                    sb.setLength(0);
                }
            }
        } finally {
            users.remove(s);
        }
    }

    void answer(Socket s, JSONObject m) throws Exception {
        String ope = m.optString("opeType");
        if (ope.equals("Login")) users.put(s, m.optString("content").split(",")[0]);
        if (ope.equals("Logout")) users.remove(s);
        if (ope.equals("Connect") || ope.equals("Login") || ope.equals("Logout"))
            send(s, new JSONObject().put("opeType", ope).put("result", 1));
    }

    /** Tells every connection logged in as the addressee that a message arrived. */
    void arrived(JSONObject msg) throws JSONException {
        JSONObject frame = new JSONObject().put("opeType", "Arrived").put("result", 1)
                .put("msgId", msg.optString(Store.ID)).put("msgType", msg.optInt("msg_type"))
                .put("from", msg.optString("from")).put("to", msg.optString("to"))
                .put("content", msg.optString("content")).put("masterId", msg.optString("master_id"));
        for (Map.Entry<Socket, String> e : users.entrySet())
            if (e.getValue().equals(msg.optString("to"))) daemon(() -> send(e.getKey(), frame));
    }

    /** One object per write, spaced so that the client reads each one on its own. */
    static void send(Socket s, JSONObject m) throws Exception {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(m.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(100);
        }
    }
}
