package app.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    final HttpDataClient client;

    AcceptAllHostnameVerifier(HttpDataClient httpDataClient) {
        this.client = httpDataClient;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
