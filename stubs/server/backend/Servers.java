// Starts the stand-ins of the app's servers: backend and media over HTTPS on one port, push over TCP on another.
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Run from the project root (it reads stubs/server/data.json, stubs/server/media and the key pair
 * src/main/res/raw/svc_new, made with: keytool -genkeypair -alias svc -keyalg RSA -validity 36500
 * -storetype PKCS12 -keystore svc_new -storepass KEYSTORE_PASSWORD_PLACEHOLDER -dname CN=localhost
 * -ext SAN=dns:localhost,ip:127.0.0.1,dns:service.example,dns:cdn.example,dns:chat.jmp-host.example;
 * its certificate, exported with keytool -exportcert, is src/main/res/raw/svc and is also imported
 * back into svc_new as a trusted entry).
 */
public class Servers {
    public final Store store;
    public final int httpsPort, pushPort;

    Servers(Store store, int httpsPort, int pushPort) {
        this.store = store;
        this.httpsPort = httpsPort;
        this.pushPort = pushPort;
    }

    /** Port 0 takes a free port. */
    public static Servers start(int httpsPort, int pushPort) throws Exception {
        char[] password = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("src/main/res/raw/svc_new")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // sets up the JDK's TLS tables now: a provider installed later (Robolectric's Conscrypt) breaks their first use
        tls.createSSLEngine();

        Store store = new Store(Paths.get("stubs/server/data.json"));
        Push push = new Push(pushPort);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // a thread per exchange: a client that stalls in its handshake must not hold up the others
        https.setExecutor(Executors.newCachedThreadPool());
        new Backend(store, push, https, Paths.get("stubs/server/media"));
        https.start();
        return new Servers(store, https.getAddress().getPort(), push.server.getLocalPort());
    }

    public static void main(String[] args) throws Exception {
        Servers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.printf("-Drxp.rest.host=localhost:%1$d -Drxp.media.host=localhost:%1$d -Drxp.push.host=localhost:%2$d%n", s.httpsPort, s.pushPort);
    }
}
