/*
 * Delegates every X.509 trust decision to the platform's default trust manager, so client chains,
 * server chains and accepted issuers all follow the platform's own rules.
 */
package com.priravan.adssdk.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
    final PlatformTrustSocketFactory factory;
    // the platform's default trust manager checks the chains
    private final X509TrustManager platform;

    PlatformTrustManager(PlatformTrustSocketFactory socketFactory) throws KeyStoreException, NoSuchAlgorithmException {
        this.factory = socketFactory;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the system's default trusted certificates.
        tmf.init((KeyStore) null);
        // Only the first manager is used, cast to X509TrustManager; a different first type would
        // throw a ClassCastException here.
        this.platform = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.platform.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.platform.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.platform.getAcceptedIssuers();
    }
}
