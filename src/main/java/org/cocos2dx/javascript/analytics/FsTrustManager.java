/*
 * Builds on the platform's default trust manager and passes every client and server check and the
 * accepted-issuer list straight through to it. The constructor throws when the platform offers no
 * X509 trust manager, so no instance ever exists without a platform manager behind it.
 */
package org.cocos2dx.javascript.analytics;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager that FirebaseManager.httpsRequest builds its TLS context with: it checks
 * servers against the platform's trusted certificates.
 */
public class FsTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public FsTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default store of trusted
        // certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509 manager is kept; any others the factory returns are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) throw new GeneralSecurityException("No X509TrustManager on this platform");
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
