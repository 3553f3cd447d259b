package app.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Defers every hostname check to the platform verifier captured when this class loads.
 */
final class PlatformHostnameVerifier implements HostnameVerifier {
    final HttpDataClient client;
    // the platform's verifier, taken before configureTls first puts this one in its place
    static final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

    PlatformHostnameVerifier(HttpDataClient httpDataClient) {
        this.client = httpDataClient;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return platform.verify(hostname, session);
    }
}
