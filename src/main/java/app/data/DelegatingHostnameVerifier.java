/*
 * Checks a TLS session against the host name given at construction, ignoring the hostname passed
 * to verify, by handing that stored name to whatever verifier is currently the process-wide
 * default.
 */
package app.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier implements HostnameVerifier {
    final HttpDataClient client;
    final String host;

    DelegatingHostnameVerifier(HttpDataClient httpDataClient, String host) {
        this.client = httpDataClient;
        this.host = host;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(this.host, session);
    }
}
