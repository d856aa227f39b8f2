package com.fenvifen.avconsdk.api.webapi.https;

import android.content.Context;

import com.fenvifen.avconsdk.util.MLog;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS for the web API: the servers are deployed with self-signed certificates, so every
 * certificate is accepted; host names are still verified.
 */
public class HttpsUtil {

    private static final String TAG = "HttpsUtil";

    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * Makes every HttpsURLConnection accept any certificate; host names are still verified.
     */
    public static void allowAllSSL() {
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return platformVerifier.verify(hostname, session);
            }
        });
        SSLSocketFactory factory = newSslSocketFactory(null);
        if (factory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
    }

    /**
     * A TLS socket factory that accepts any server certificate, or null if TLS is not available.
     */
    public static SSLSocketFactory newSslSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            MLog.e(TAG, "newSslSocketFactory: " + e);
            return null;
        }
    }
}
