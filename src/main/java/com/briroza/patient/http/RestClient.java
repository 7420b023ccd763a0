/*
 * Sends HTTPS requests to a fixed REST host and a media host, parsing JSON replies, fetching
 * public resources as in-memory streams, and moving media files between the network and the app's
 * media cache directory. A static initializer runs once, when the class is loaded: it builds a
 * trust manager factory from a certificate in the app's raw resources and reads the package info.
 * Request methods configure an HttpURLConnection and add the version and client headers through
 * attachInfoToConnection. The REST and media calls also install a TLS socket factory built from
 * that trust manager through appendSslAbility. Connections are released through closeConnection in
 * finally blocks, and a non-200 reply gives null or false, except in uploadMedia, which throws.
 */
package com.briroza.patient.http;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.briroza.patient.R;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RestClient {

    static String validServerAddress = "api.example";
    /**
     * Read once, at class load, so changing the rxp.media.host property later has no effect on
     * mediaUrl.
     */
    static String mediaServerAddress = System.getProperty("rxp.media.host", "cdn.example");
    /**
     * A path prefix placed between the address and the resource name, so a resource starting with
     * "/" yields a double slash.
     */
    static String host = "/rest/";
    // 证书验证
    static TrustManagerFactory trustManagerFactory;
    /**
     * Filled by the static initializer; if the lookup fails it stays null, and
     * attachInfoToConnection then throws NullPointerException when it reads versionCode.
     */
    static PackageInfo PakageInfo;

    static  HostnameVerifier hostnameVerifier;


    static{
        // Any failure in this block is swallowed and leaves trustManagerFactory null, so
        // appendSslAbility later throws when it asks for trust managers.
        try {
            RXPApplication.appContext.getAssets();
            InputStream ins = null;
            try {
                ins = RXPApplication.appContext.getResources().openRawResource(
                        R.raw.svc// 1.服务器证书名称
                );

                CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                // Parses exactly one X.509 certificate from the resource stream.
                Certificate ca = cerFactory.generateCertificate(ins);
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // A KeyStore must be loaded before entries can be set; loading from null creates
                // it empty.
                keyStore.load(null, null);//加载证书信任列表
                // This is the keystore's only entry, so the trust managers built from it accept
                // just the chains that lead to this certificate.
                keyStore.setCertificateEntry("ca", ca);

                //创建TrustManager
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
                trustManagerFactory.init(keyStore);
            } finally {
                // If openRawResource threw, ins is still null and this close throws too, which the
                // outer catch absorbs.
                ins.close();
            }
        }catch(Exception e){
        }


        try {
            // Flags 0 return the basic package info, which includes versionCode, the value sent in
            // the version header.
            PakageInfo = RXPApplication.appContext.getPackageManager().getPackageInfo(RXPApplication.appContext.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("RestClient", e.getMessage());
        }

        //域名域名ip验证，可以根据需要实现，该实现始终验证成功
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    /**
     * Parses XML into a DOM. Entity references are left unexpanded and, where the parser supports
     * it, any document with a DOCTYPE is rejected with a SAXException. The method is synchronized,
     * so calls run one at a time.
     */
    public static synchronized Document getDocument(InputStream inputStream) throws ParserConfigurationException, SAXException, Exception {
        DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        factory.setExpandEntityReferences(false);
        try {
            // If the parser lacks this feature, parsing goes on with only the entity-expansion
            // setting applied.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时忽略
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(inputStream);
    }

    /**
     * @param restApi 资源
     */
    public static JSONObject doGet(final String restApi) {
        // The one-argument form hands the whole request to HttpsUtil; the overload below does the
        // request itself.
        return HttpsUtil.httpClientGet(restApi);
    }
    /**
     * Returns the parsed JSON body on a 200 reply and null on any other status; exceptions
     * propagate after the connection is closed.
     */
    public static JSONObject doGet(final String restApi, String old) throws Exception {
        JSONObject res_jsons = null;
        String u = String.format("%s://%s%s%s", "https", validServerAddress, host, restApi);
        URL url = new URL(u);
        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            // Only the connect phase is bounded here; reads wait on the connection's default read
            // timeout.
            conn.setConnectTimeout(60000);//60s
            /*start附加header信息*/
            attachInfoToConnection(conn);
            conn.setRequestProperty("Content-Type","application/json; charset=\"utf-8\"");
            // The cast inside appendSslAbility works because the URL built above always uses
            // https.
            appendSslAbility(conn);

            // Request properties must be set before connecting, or setRequestProperty throws
            // IllegalStateException.
            conn.connect();

            if (conn.getResponseCode() == 200) {
                // 读取返回内容
                res_jsons = responseJson(conn);
            }
        } catch (Exception e) {
            // Rethrown unchanged; the finally block still closes the connection first.
            throw e;
        } finally {
            closeConnection(conn);
        }

        return res_jsons;
    }
    /**
     * 获取公共的资源（无需认证）
     *
     * @param url
     */
    public static InputStream doGetPublic(URL url) throws Exception {
        InputStream res = null;

        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(60000);
            /*start附加header信息*/
            attachInfoToConnection(conn);
            conn.setRequestProperty("Content-Type","application/json; charset=\"utf-8\"");
            conn.connect();

            if (conn.getResponseCode() == 200) {
                // 连接关闭前先读出内容
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                // The whole body is copied into memory, so the returned stream stays readable
                // after the finally block disconnects.
                res = new ByteArrayInputStream(bos.toByteArray());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            closeConnection(conn);
        }
        return res;
    }

    /**
     * @param restApi 资源
     * @param postObj
     */

    public static JSONObject doPost(String restApi,Object postObj) {
        return HttpsUtil.httpClientPost(restApi,postObj);
    }
    /**
     * Serializes postObj to JSON, sends it as the body and returns the parsed reply on 200, else
     * null.
     */
    public static JSONObject doPost(String restApi,Object postObj, String old) throws Exception {
        String u = String.format("%s://%s%s%s", "https", validServerAddress, host, restApi);
        JSONObject rtJo = null;
        URL url = new URL(u);
        HttpURLConnection conn = null;
        OutputStreamWriter out = null;
        try {
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);


            conn.setConnectTimeout(60000);
            /*start附加header信息*/
            attachInfoToConnection(conn);
            conn.setRequestProperty("Content-Type","application/json; charset=\"utf-8\"");
            appendSslAbility(conn);

            conn.connect();
            // Output can only be requested because doOutput was set true above.
            out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");

            String content ;

            // A null postObj fails instanceof and goes to jsonFromObject.
            if(postObj instanceof List<?>){
                content =JsonUtil.jsonsFromObject(postObj).toString() ;
            }else{
                content =JsonUtil.jsonFromObject(postObj).toString() ;
            }

            out.write(content);
            // Flushes the writer before getResponseCode, which completes the request, so the
            // buffered characters reach the connection.
            out.flush();

            if (conn.getResponseCode() == 200) {
                // 读取返回内容
                rtJo = responseJson(conn);
            }
        } catch (Exception ee) {
            throw ee;
        } finally {
            // Close errors are ignored so they cannot replace an exception already thrown.
            if (out != null) try {
                out.close();
            } catch (Exception e) {
            }
            closeConnection(conn);
        }
        return rtJo;
    }

    /**
     * Returns true only when a non-empty file was saved under fileName in the media cache and, if
     * the server gave Content-Length, its size matches.
     */
    public static boolean downloadMedia(String fileName, String fitSize) throws Exception {
        String imageUlr = mediaUrl(fileName);
        // The size suffix changes only the URL: fileName "a.jpg" with fitSize "200x200" fetches
        // ".../a.jpg-200x200" but saves as "a.jpg".
        if (fitSize != null)
            imageUlr += "-" + fitSize;

        URL url = new URL(imageUlr);
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        File file = null;
        int total = 0;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);

            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            appendSslAbility(conn);
            attachInfoToConnection(conn);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                byte[] buf = new byte[1024];
                int len;
                File dir = RXPApplication.getMediaCacheDir();
                file = new File(dir, fileName);
                InputStream in = conn.getInputStream();
                // -1 when the header is absent or not an integer, which turns off the length check
                // below.
                int totalCnt = conn.getHeaderFieldInt("Content-Length", -1);
                fos = new FileOutputStream(file);
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    total += len;
                }
                // With Content-Length 5000 and 4096 bytes received, the file is deleted, total is
                // reset to 0 and the method returns false.
                if (total == 0 || (totalCnt >= 0 && total != totalCnt)) {
                    file.delete();
                    total = 0;
                }
            }
        } catch (IOException e) {
            if (file != null && file.exists())
                file.delete();
            throw e;
        } finally {
            closeConnection(conn);
            if (fos != null) try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return total > 0;
    }

    /** Where the media service keeps the file. */
    public static String mediaUrl(String fileName) {
        return "https://" + mediaServerAddress + "/" + fileName;
    }

    /**
     * Posts the raw bytes of the cached file to the same URL downloadMedia reads from, and throws
     * IOException on any non-200 reply.
     */
    public static void uploadMedia(String fileName) throws Exception {
        URL url = new URL(mediaUrl(fileName));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Opened before the try, so a missing file throws FileNotFoundException before any request
        // is sent.
        FileInputStream in = new FileInputStream(new File(RXPApplication.getMediaCacheDir(), fileName));
        try {
            appendSslAbility(conn);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            attachInfoToConnection(conn);
            // getOutputStream connects implicitly, so the socket factory and headers must be set
            // before this call.
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Closing the body stream finishes the upload before the status is read.
            out.close();
            if (conn.getResponseCode() != 200)
                throw new IOException("upload failed: " + fileName);
        } finally {
            in.close();
            closeConnection(conn);
        }
    }

    /**
     * Like downloadMedia but for any URL, with default trust and no Content-Length check; only an
     * empty body is rejected.
     */
    public static boolean downloadPublicImage(final String imageUlr, String imageName) throws Exception {
        URL url = new URL(imageUlr);
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        File file = null;
        int total = 0;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);

            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            attachInfoToConnection(conn);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                byte[] buf = new byte[1024];
                int len;
                File dir = RXPApplication.getMediaCacheDir();
                file = new File(dir, imageName);
                InputStream in = conn.getInputStream();
                fos = new FileOutputStream(file);
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    total += len;
                }
                if (total == 0) {
                    file.delete();
                    total = 0;
                }
            }
        } catch (IOException e) {
            if (file != null && file.exists())
                file.delete();
            throw e;
        } finally {
            closeConnection(conn);
            if (fos != null) try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return total > 0;
    }

    /**
     * getInputStream throws on an error status and getOutputStream throws on a connection without
     * output enabled; each is caught separately so disconnect is still reached.
     */
    private static void closeConnection(HttpURLConnection conn) {
        if (conn != null) {
            try {
                if (conn.getInputStream() != null)
                    conn.getInputStream().close();
            } catch (Exception e) {
            }
            try {
                if (conn.getOutputStream() != null)
                    conn.getOutputStream().close();
            } catch (Exception e) {
            }
            conn.disconnect();
        }
    }

    /**
     * readLine drops line breaks, which is harmless for JSON, where raw newlines appear only as
     * whitespace. The reader uses the platform charset, UTF-8 on Android. A body that is not a
     * JSON object, such as an array, throws JSONException.
     */
    private static JSONObject responseJson(HttpURLConnection conn) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        JSONObject rtJo = null;

        StringBuilder resbuilder = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            resbuilder.append(line);
        }
        rtJo = new JSONObject(resbuilder.toString());
        return rtJo;
    }


    /**
     * The condition compares two equal literals, so the block always runs, and a plain http
     * connection fails the cast with ClassCastException.
     */
    private static void appendSslAbility(HttpURLConnection conn) throws Exception, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        if ("https".equals("https")) {
            HttpsURLConnection sconn = (HttpsURLConnection) conn;
            SSLContext context = SSLContext.getInstance("TLS");
            // A fresh TLS context per call; null key managers mean no client certificate, and null
            // randomness selects the default source.
            context.init(null, trustManagerFactory.getTrustManagers(), null);
            sconn.setSSLSocketFactory(context.getSocketFactory());
        }
    }
    /**
     * Both headers go on every request built in this class, except the two delegating methods,
     * which leave the request to HttpsUtil.
     */
    private static void attachInfoToConnection(HttpURLConnection con) {
        con.setRequestProperty("version", String.valueOf(PakageInfo.versionCode));
        con.setRequestProperty("client", "RXPatient_Client_Android");
    }
}
