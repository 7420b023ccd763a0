package com.briroza.patient.http;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS over the app's own keystore: its key is offered to the server, and its certificate is the
 * one trusted.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    public SSLSocketFactoryEx(KeyStore keyStore, char[] password) throws Exception {
        super(keyStore, new String(password), keyStore);
    }
}
