/*
 * Reports whether the device has a connected network and reads newline-ended UTF-8 lines from a
 * byte stream. It also owns the HttpDataClient and the sslConfigured flag that the client shares
 * with it.
 */
package app.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class NetworkChecker {
    public HttpDataClient httpClient;
    Context context;
    boolean sslConfigured;
    private final int key;

    public NetworkChecker(Context context) {
        this.key = 321578;
        this.sslConfigured = false;
        this.httpClient = new HttpDataClient(this);
        this.context = context;
    }

    /**
     * Reads bytes up to a '\n' (10), which is dropped, and decodes them as UTF-8, keeping any
     * '\r'. At end of stream it returns null if no bytes were read and throws "Data truncated"
     * otherwise, so "a|b\n" yields "a|b" and then null.
     */
    public static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b < 0) {
                if (out.size() == 0) {
                    return null;
                }
                throw new IOException("Data truncated");
            } else if (b == 10) {
                return new String(out.toByteArray(), "UTF-8");
            } else {
                out.write(b);
            }
        }
    }

    public final boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
