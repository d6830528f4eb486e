/*
 * An Apache SSLSocketFactory subclass whose sockets come from its own TLS context instead of the
 * key store given to the super constructor. createSocket layers TLS over an existing socket and
 * then applies the configured hostname verifier.
 */
package com.priravan.adssdk.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class PlatformTrustSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public PlatformTrustSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        // the platform's default trust managers check the server chain
        this.sslContext.init(null, null, null);
    }

    public Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(sock, host, port, autoClose);
        // verify throws an IOException on a hostname mismatch, so no socket is returned for the
        // wrong host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket from the same context; the connection manager connects
        // it later.
        return this.sslContext.getSocketFactory().createSocket();
    }
}
