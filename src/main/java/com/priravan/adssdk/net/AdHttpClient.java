/*
 * An Apache DefaultHttpClient subclass set up for the device's current network. The factory
 * methods set timeouts and redirect handling, and they route through the carrier proxy when the
 * network is neither Wi-Fi nor none and a proxy host is known. The secure variant also registers
 * http on port 80 and https on port 443, the latter through a socket factory that uses the
 * platform's trust managers. executeWithRetry then runs a request up to ten times, stopping at the
 * first response or once abort has been called.
 */
package com.priravan.adssdk.net;

import android.content.Context;

import com.priravan.common.net.ConfigManager;
import com.priravan.common.apn.ApnInfo;
import com.priravan.common.apn.NetworkType;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AdHttpClient extends DefaultHttpClient {
    /**
     * Volatile, so an abort from another thread is seen at the retry loop's next check; it stops
     * further attempts but not the one in progress.
     */
    private volatile boolean aborted = false;
    private ApnInfo netInfo;

    public AdHttpClient() {
    }

    public AdHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public AdHttpClient(HttpParams params) {
        super(params);
    }

    public String getProxyHost() {
        // Reads the default-proxy route parameter that create or createSecure set; null when no
        // proxy was configured.
        Object paramObj = getParams().getParameter("http.route.default-proxy");
        return paramObj == null ? null : paramObj.toString();
    }

    public void abort() {
        this.aborted = true;
    }

    public static AdHttpClient create(Context context, ApnInfo netInfo, boolean isRedirect) {
        // The proxy port falls back to 80 when the network info reports -1. Example: a proxy port
        // of -1 gives host:80, and 3128 gives host:3128.
        int port = 80;
        HttpParams params = createParams(isRedirect);
        // A null netInfo is replaced by the config manager's current network info.
        if (netInfo == null) {
            netInfo = ConfigManager.getInstance(context).getNetworkInfo();
        }
        Logger.debug("netType = " + netInfo.getType());
        NetworkType netType = netInfo.getType();
        // Wi-Fi and no network connect directly; on other network types, an empty proxy host also
        // means a direct connection.
        if (netType == NetworkType.WIFI || netType == NetworkType.NONE) {
            params.removeParameter("http.route.default-proxy");
        } else {
            String proxyHost = netInfo.getProxyHost();
            int proxyPort = netInfo.getProxyPort();
            if (!TextUtilsCompat.isEmpty(proxyHost)) {
                if (proxyPort != -1) {
                    port = proxyPort;
                }
                Logger.verbose("proxyStr = " + proxyHost + ", port " + port);
                params.setParameter("http.route.default-proxy", new HttpHost(proxyHost, port));
            } else {
                params.removeParameter("http.route.default-proxy");
            }
        }
        AdHttpClient client = new AdHttpClient(params);
        client.netInfo = netInfo;
        return client;
    }

    public static final HttpParams createParams(boolean isRedirect) {
        HttpParams params = new BasicHttpParams();
        // Stale checking is off, connect and read timeouts are 60 s each, the socket buffer is 16
        // KB, and redirects are followed only when isRedirect is true.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 16384);
        HttpClientParams.setRedirecting(params, isRedirect);
        return params;
    }

    public static AdHttpClient createSecure(Context context, ApnInfo netInfo, boolean isRedirect) {
        int port = 80;
        HttpParams params = createParams(isRedirect);
        SchemeRegistry schReg = null;
        AdHttpClient client = null;
        if (netInfo == null) {
            netInfo = ConfigManager.getInstance(context).getNetworkInfo();
        }
        Logger.debug("netType = " + netInfo.getType());
        NetworkType netType = netInfo.getType();
        if (netType == NetworkType.WIFI || netType == NetworkType.NONE) {
            params.removeParameter("http.route.default-proxy");
        } else {
            String proxyHost = netInfo.getProxyHost();
            int proxyPort = netInfo.getProxyPort();
            if (!TextUtilsCompat.isEmpty(proxyHost)) {
                if (proxyPort != -1) {
                    port = proxyPort;
                }
                Logger.verbose("proxyStr = " + proxyHost + ", port " + port);
                params.setParameter("http.route.default-proxy", new HttpHost(proxyHost, port));
            } else {
                params.removeParameter("http.route.default-proxy");
            }
        }
        // Any failure while building the TLS setup is logged, and the method then returns null, so
        // callers must check the result.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty store; the super constructor receives it, but
            // the socket factory's own TLS context uses the platform trust managers.
            trustStore.load(null, null);
            SSLSocketFactory sslSocketFactory = new PlatformTrustSocketFactory(trustStore);
            // Hostnames are checked with the browser-compatible rules after each TLS handshake in
            // createSocket.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", sslSocketFactory, 443));
            // A thread-safe connection manager lets one client serve requests from several
            // threads.
            ClientConnectionManager connManager = new ThreadSafeClientConnManager(params, schReg);
            client = new AdHttpClient(connManager, params);
            client.netInfo = netInfo;
            return client;
        } catch (Exception e) {
            Logger.debug(e);
            return client;
        }
    }

    public HttpResponse executeWithRetry(HttpUriRequest uriRequest) throws IOException {
        // Passes a timeOut of 10; the loop caps attempts at ten on its own.
        return executeWithRetry(uriRequest, 10);
    }

    public HttpResponse executeWithRetry(HttpUriRequest uriRequest, int timeOut) throws IOException {
        HttpResponse response = null;
        // Every attempt carries the same User-Agent header.
        uriRequest.setHeader("User-Agent", "ExampleClient");
        int i = 0;
        // Only NullPointerException and IllegalStateException are caught and retried; an
        // IOException leaves on the first attempt. After ten attempts with no response, or after
        // abort, null is returned.
        while (i < 10 && !this.aborted) {
            try {
                response = execute(uriRequest);
            } catch (NullPointerException e) {
                Logger.debug(e);
            } catch (IllegalStateException e2) {
                Logger.verbose(e2);
            }
            if (response != null) {
                return response;
            }
            i++;
        }
        return response;
    }
}
