/*
 * Sends requests over HTTPS to a REST base path and parses each reply as a JSONObject.
 * httpClientGet and httpClientPost do the same setup on every call: they load a PKCS12 keystore
 * from a raw resource, wrap it in an SSLSocketFactoryEx registered for port 443, and build a fresh
 * thread-safe connection manager and client, which is shut down once the body is read. Both read
 * the body with convertStreamToString and parse it with responseJson. Neither lets an exception
 * out; they return null instead. The static block must have filled PakageInfo first, because its
 * versionCode is set on every client.
 */
package com.briroza.patient.http;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.briroza.patient.R;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * 类 描 述：https
 */
public class HttpsUtil {
    final static String CLIENT_KET_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
    /**
     * The host can be replaced through the rxp.rest.host system property. The URL is formed by
     * joining https, the host, /rest/ and url with nothing added, so a url starting with a slash
     * produces a double slash after rest.
     */
    static String validServerAddress = System.getProperty("rxp.rest.host", "service.example");
    static String host = "/rest/";
    /**
     * Filled once when the class loads. If the lookup fails, it stays null, and every later
     * request then throws at PakageInfo.versionCode; that is caught inside the method, which
     * returns null.
     */
    static PackageInfo PakageInfo;

    static {
        try {
            PakageInfo = RXPApplication.appContext
                    .getPackageManager()
                    .getPackageInfo(RXPApplication.appContext.getPackageName(), 0);

        } catch (Exception e) {
            Log.e("HttpsUtil", e.getMessage());
        }
    }

    public static JSONObject httpClientGet(String url) {
        String urlString = String.format("%s://%s%s%s", "https", validServerAddress,
                host, url);
        JSONObject jsonObject = null;
        try {
            // The keystore is reopened from the raw resource on every call, using the Bouncy
            // Castle provider. Any failure to load it reaches the outer catch, and the method
            // returns null.
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
            java.io.InputStream is = RXPApplication.appContext.getResources().openRawResource(
                    R.raw.svc_new);
            try {
                trustStore.load(is, CLIENT_KET_PASSWORD.toCharArray());
            } finally {
                is.close();
            }
            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore,
                    CLIENT_KET_PASSWORD.toCharArray());
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            // A failed registration is only printed, so the request continues with whichever
            // schemes did register.
            try {
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Declared outside the try so the finally block can shut it down whether or not the
            // request succeeds. Because each call makes its own manager, no connection is reused
            // between calls.
            ClientConnectionManager ccm = null;
            try {
                ccm = new ThreadSafeClientConnManager(
                        params, registry);
                // These two values go on the same params object that the client is built with,
                // after the manager has been created from it.
                params.setParameter("version", String.valueOf(PakageInfo.versionCode));
                params.setParameter("client", "RXPatient_Client_Android");
                HttpClient client = new DefaultHttpClient(ccm, params);
                HttpGet hg = new HttpGet(urlString);
                HttpResponse response = client.execute(hg);
                HttpEntity entity = response.getEntity();
                // Only a 200 reply that has an entity is parsed; any other status leaves the
                // result null.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                        && entity != null) {
                    // The body is read in full here, before the finally block shuts the connection
                    // manager down.
                    String msg = convertStreamToString(entity.getContent());
                    if (!TextUtils.isEmpty(msg)) {
                        jsonObject = responseJson(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ccm != null) {
                    ccm.shutdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the status is not 200, when the body is missing or empty, when the text is not
        // a JSON object, or after any exception.
        return jsonObject;
    }

    /**
     * Same setup as httpClientGet, but it sends postObj as a UTF-8 JSON body and parses a
     * non-empty reply whatever its status code.
     */
    public static JSONObject httpClientPost(String url, Object postObj) {
        String urlString = String.format("%s://%s%s%s", "https", validServerAddress,
                host, url);
        JSONObject jsonObject = null;
        try {
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
            java.io.InputStream is = RXPApplication.appContext.getResources().openRawResource(
                    R.raw.svc_new);
            try {
                trustStore.load(is, CLIENT_KET_PASSWORD.toCharArray());
            } finally {
                is.close();
            }
            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore,
                    CLIENT_KET_PASSWORD.toCharArray());
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            ClientConnectionManager ccm = null;
            try {
                ccm = new ThreadSafeClientConnManager(
                        params, registry);
                params.setParameter("version", String.valueOf(PakageInfo.versionCode));
                params.setParameter("client", "RXPatient_Client_Android");
                HttpClient client = new DefaultHttpClient(ccm, params);
                HttpPost hg = new HttpPost(urlString);
                hg.addHeader("Content-Type", "application/json");
                String content;
                // A List is serialized with jsonsFromObject and every other object with
                // jsonFromObject.
                if (postObj instanceof List) {
                    content = JsonUtil.jsonsFromObject(postObj).toString();
                } else {
                    content = JsonUtil.jsonFromObject(postObj).toString();
                }
                hg.setEntity(new StringEntity(content, "UTF-8"));
                HttpResponse response = client.execute(hg);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String msg = convertStreamToString(entity.getContent());
                    if (!TextUtils.isEmpty(msg)) {
                        jsonObject = responseJson(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ccm != null) {
                    ccm.shutdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static JSONObject responseJson(String jsonString)
            throws Exception {
        // Appending an empty string turns a null argument into the text null. The JSONObject
        // constructor throws for any text that is not a JSON object, and both callers catch that
        // and return null.
        return new JSONObject(jsonString + "");
    }

    /**
     * Joins the lines with no separator, so a body of {"a": then 1} on the next line becomes
     * {"a":1}, and line breaks inside JSON strings are lost. If an IOException occurs mid-read,
     * the text read so far is returned. The stream is closed in the finally block.
     */
    public static String convertStreamToString(InputStream is) {
        // Decodes with the platform default charset, not the UTF-8 set on the request params.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
