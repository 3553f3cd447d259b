/*
 * Sends form-encoded POST requests to a data server and turns each newline-ended response line
 * into a row of '|'-separated fields. It also downloads a zipped database and unpacks it into the
 * app's databases directory. Both fetchRows overloads return null without touching the network
 * when NetworkChecker reports no connection or AppConfig.dynamicInfo is false. HTTPS requests
 * first call configureTls, which installs process-wide TLS defaults once per NetworkChecker
 * through that checker's sslConfigured flag, and then set a per-connection
 * DelegatingHostnameVerifier for the URL's host. downloadDatabase reports progress through the
 * DownloadDbTask it is given and saves and restores favourites around the database swap.
 */
package app.data;

import android.content.ContentValues;

import com.jalterix.Config;
import com.jalterix.mvk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class HttpDataClient {
    /**
     * Supplies the connectivity check, the Android Context used for resources and file paths, and
     * the sslConfigured flag shared with configureTls.
     */
    final NetworkChecker checker;

    public HttpDataClient(NetworkChecker networkChecker) {
        this.checker = networkChecker;
    }

    /**
     * Posts reqType=request to the address in the online_data_host string resource and collects
     * one row per response line. Returns null when offline or when dynamic data is off, and an
     * empty list when the server sends no lines. Any I/O failure, including a last line with no
     * closing newline, disconnects and propagates as IOException.
     */
    public final ArrayList<ArrayList<String>> fetchRows(String reqType, String request) throws IOException {
        ArrayList<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
        if (!this.checker.isOnline() || !AppConfig.dynamicInfo) {
            return null;
        }
        // Both parts are URL-encoded as UTF-8, so the body is plain ASCII and survives writeBytes,
        // which keeps only the low byte of each char; reqType "q" and request "a b" give "q=a+b".
        String encoded = URLEncoder.encode(reqType, "UTF-8") + "=" + URLEncoder.encode(request, "UTF-8");
        URL url = new URL(checker.context.getString(R.string.online_data_host));
        if ("http://timetable.example:8080/android/handler.php".substring(0, 5).equals("https")) {
            System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "true");
            configureTls();
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(2000);
            ((HttpsURLConnection) connection).setHostnameVerifier(createHostnameVerifier(url.getHost()));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            ((HttpsURLConnection) connection).setRequestMethod("POST");
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(encoded);
            out.flush();
            out.close();
            // readLine returns null only at a clean end of stream, which ends the loop; a stream
            // that stops mid-line throws, and the catch disconnects before rethrowing.
            try {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                while (true) {
                    String line = NetworkChecker.readLine(in);
                    if (line == null) {
                        break;
                    }
                    ArrayList<String> row = new ArrayList<String>();
                    // split drops trailing empty fields but keeps inner ones, and each kept empty
                    // field becomes the string "null": "a||b|" gives [a, null, b], and an empty
                    // line gives [null].
                    String[] fields = line.split("\\|");
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].length() == 0) {
                            row.add("null");
                        } else {
                            row.add(fields[i]);
                        }
                    }
                    results.add(row);
                }
                in.close();
            } catch (IOException e) {
                ((HttpsURLConnection) connection).disconnect();
                throw e;
            }
            ((HttpsURLConnection) connection).disconnect();
        } else {
            // Plain HTTP path with the same request and parsing as above, but 5-second timeouts
            // and no TLS setup.
            HttpURLConnection connection2 = (HttpURLConnection) url.openConnection();
            connection2.setReadTimeout(5000);
            connection2.setConnectTimeout(5000);
            connection2.setDoInput(true);
            connection2.setDoOutput(true);
            connection2.setUseCaches(false);
            connection2.setRequestMethod("POST");
            connection2.connect();
            DataOutputStream out2 = new DataOutputStream(connection2.getOutputStream());
            out2.writeBytes(encoded);
            out2.flush();
            out2.close();
            try {
                DataInputStream in2 = new DataInputStream(connection2.getInputStream());
                while (true) {
                    String line2 = NetworkChecker.readLine(in2);
                    if (line2 == null) {
                        break;
                    }
                    ArrayList<String> row2 = new ArrayList<String>();
                    String[] fields2 = line2.split("\\|");
                    for (int i2 = 0; i2 < fields2.length; i2++) {
                        if (fields2[i2].length() == 0) {
                            row2.add("null");
                        } else {
                            row2.add(fields2[i2]);
                        }
                    }
                    results.add(row2);
                }
                in2.close();
            } catch (IOException e2) {
                connection2.disconnect();
                throw e2;
            }
            connection2.disconnect();
        }
        return results;
    }

    /**
     * Installs, at most once per NetworkChecker, a default hostname verifier and a TLS socket
     * factory for every HttpsURLConnection in the process. sslConfigured is set only after both
     * steps succeed; if anything throws, the error is printed and the next HTTPS request tries
     * again.
     */
    private void configureTls() {
        if (!checker.sslConfigured) {
            try {
                HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier(this));
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Certificate checks on connections made through the resulting factory go to
                // PlatformTrustManager; a failure in its constructor lands in the catch below.
                sslContext.init(null, new X509TrustManager[]{new PlatformTrustManager(this)}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                checker.sslConfigured = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned verifier is bound to the given host, so each check uses that name rather than
     * the one the connection reports.
     */
    private HostnameVerifier createHostnameVerifier(String host) {
        return new DelegatingHostnameVerifier(this, host);
    }

    public final ArrayList<ArrayList<String>> fetchRows(String reqType, String request, String host) throws IOException {
        ArrayList<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
        if (!this.checker.isOnline() || !AppConfig.dynamicInfo) {
            return null;
        }
        URL url = new URL(host);
        if (host.substring(0, 5).equals("https")) {
            configureTls();
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setHostnameVerifier(createHostnameVerifier(url.getHost()));
            conn.setReadTimeout(2000);
            conn.setConnectTimeout(2000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Closing the DataOutputStream flushes it, so no separate flush call is needed here.
            out.writeBytes(new StringBuilder().append(URLEncoder.encode(reqType, "UTF-8")).append("=").append(URLEncoder.encode(request, "UTF-8")).toString());
            out.close();
            try {
                DataInputStream in = new DataInputStream(conn.getInputStream());
                while (true) {
                    String line = NetworkChecker.readLine(in);
                    if (line == null) {
                        break;
                    }
                    ArrayList<String> row = new ArrayList<String>();
                    String[] fields = line.split("\\|");
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].length() == 0) {
                            row.add("null");
                        } else {
                            row.add(fields[i]);
                        }
                    }
                    results.add(row);
                }
                in.close();
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            conn.disconnect();
        } else {
            HttpURLConnection conn2 = (HttpURLConnection) url.openConnection();
            conn2.setReadTimeout(2000);
            conn2.setConnectTimeout(2000);
            conn2.setDoInput(true);
            conn2.setDoOutput(true);
            conn2.setUseCaches(false);
            conn2.setRequestMethod("POST");
            conn2.connect();
            DataOutputStream out = new DataOutputStream(conn2.getOutputStream());
            out.writeBytes(new StringBuilder().append(URLEncoder.encode(reqType, "UTF-8")).append("=").append(URLEncoder.encode(request, "UTF-8")).toString());
            out.close();
            try {
                DataInputStream in2 = new DataInputStream(conn2.getInputStream());
                while (true) {
                    String line2 = NetworkChecker.readLine(in2);
                    if (line2 == null) {
                        break;
                    }
                    ArrayList<String> row2 = new ArrayList<String>();
                    String[] fields2 = line2.split("\\|");
                    for (int i2 = 0; i2 < fields2.length; i2++) {
                        if (fields2[i2].length() == 0) {
                            row2.add("null");
                        } else {
                            row2.add(fields2[i2]);
                        }
                    }
                    results.add(row2);
                }
                in2.close();
            } catch (IOException e2) {
                conn2.disconnect();
                throw e2;
            }
            conn2.disconnect();
        }
        return results;
    }

    /**
     * Downloads track.zip, checks its length, unpacks every entry, deletes the archive,
     * re-initialises track.db and writes the saved favourites back. Returns 0 on success and
     * 909313 for any failure this method catches or detects.
     */
    public final int downloadDatabase(Config.DownloadDbTask parent) {
        try {
            URL url = new URL("http://timetable.example:8080/android/db/track.zip");
            URLConnection conn = url.openConnection();
            String filesPath = this.checker.context.getFilesDir().getPath();
            // Replaces the last segment of the files directory path with databases, so "/x/files"
            // becomes "/x/databases". That directory must already exist, or the FileOutputStream
            // below throws and 909313 is returned.
            String dbPath = filesPath.substring(0, filesPath.lastIndexOf("/")) + "/databases";
            File f = new File(dbPath + "/track.zip");
            if (f.exists()) {
                f.delete();
            }
            // Timeouts must be set before getContentLength, because that call opens the
            // connection.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // This is -1 when the server sends no length, and the completeness check after the
            // loop is then skipped.
            int length = conn.getContentLength();
            FileOutputStream fo = new FileOutputStream(f);
            int eta = 0;
            int total = 0;
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            byte[] data = new byte[1024];
            long speed = 0;
            long t1 = System.nanoTime();
            long t2 = System.nanoTime();
            long bytes_sum = 0;
            while (true) {
                int count = in.read(data, 0, data.length);
                if (count == -1) {
                    break;
                }
                fo.write(data, 0, count);
                total += count;
                t2 = System.nanoTime();
                bytes_sum += count;
                // refresh the download speed (KB/s) every half second
                if (t2 - t1 > 500000000) {
                    // Bytes since the last refresh are scaled to one second and then to KB: 262144
                    // bytes over 0.5 s gives 524288 B/s, so speed becomes 512.
                    speed = (bytes_sum * 1000000000 / (t2 - t1)) / 1024;
                    bytes_sum = 0;
                    t1 = t2;
                }
                // length/100 is integer division, so total is divided by one percent of the size:
                // length 204800 and total 51200 give 25.0. A length below 100, including the
                // unknown -1, makes the divisor 0 and the result Infinity, which the clamp turns
                // into 100.
                float percComplete = ((float) total) / (length / 100);
                if (percComplete >= 100.0f) {
                    percComplete = 100.0f;
                }
                // The fractional part added back is always below 1, so for non-negative values eta
                // is the whole-number percent; 25.7 gives 25.
                eta = ((int) ((int) percComplete + (100000.0f * percComplete) % 1.0f)) / 1;
                // With speed 512, length 204800 and total 51200 the text is "[512KB/s]200/50 Kb
                // 25.0%"; the percent part is a float, so it prints with a decimal point.
                parent.setProgress("[" + speed + "KB/s]" + (length / 1024) + "/" + (total / 1024) + " Kb  " + ((percComplete * 100000.0f) % 1.0f + (int) percComplete) + "%", eta);
            }
            fo.close();
            in.close();
            // Only a known length is compared, and a mismatched archive is deleted before anything
            // is unpacked.
            if (length >= 0 && total != length) {
                File f2 = new File(dbPath + "/track.zip");
                if (f2.exists()) {
                    f2.delete();
                }
                // error code for a failed or incomplete download
                return 909313;
            }
            // Favourites are read before unpacking so they can be inserted again once track.db has
            // been set up anew.
            DatabaseHelper local_db = new DatabaseHelper(this.checker.context);
            ArrayList<ArrayList<String>> smartFavorites = local_db.readSmartFavorites();
            ArrayList<ArrayList<String>> jratFavorites = local_db.readJratFavorites();
            File source = new File(dbPath + "/track.zip");
            ZipInputStream zis = new ZipInputStream(new FileInputStream(source));
            int unzippedSum = 0;
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze != null) {
                    // Each entry name is resolved against dbPath and must stay inside it after
                    // canonicalisation. A name like "../x.db" resolves outside, so the method
                    // throws and returns 909313, and entries unpacked before it stay on disk.
                    File f3 = new File(dbPath + "/" + ze.getName());
                    String dbDirPath = new File(dbPath).getCanonicalPath() + File.separator;
                    if (!f3.getCanonicalPath().startsWith(dbDirPath)) {
                        throw new IOException("Invalid zip entry: " + ze.getName());
                    }
                    if (f3.exists()) {
                        f3.createNewFile();
                    }
                    // getSize is -1 when the entry records no size; progress2 below is then 0 and
                    // the byte-count formula is used.
                    long unzippedLength = ze.getSize();
                    parent.setProgress("unZip database   " + unzippedLength + "/" + unzippedSum, eta);
                    byte[] bufferByte = new byte[2048];
                    FileOutputStream fout = new FileOutputStream(f3);
                    BufferedOutputStream bufferOut = new BufferedOutputStream(fout, bufferByte.length);
                    while (true) {
                        int size = zis.read(bufferByte, 0, bufferByte.length);
                        if (size == -1) {
                            break;
                        }
                        long progress2 = unzippedLength / 1024 / 100;
                        // progress2 is the entry's size in KB per percent, and the entry's
                        // percentage is divided by 2.5, mapping 0-100 onto 0-40 before eta is
                        // added. An entry of 10240000 bytes gives progress2 100, and after 5120000
                        // bytes the value is 50 / 2.5 = 20. unzippedSum counts the bytes of all
                        // entries so far and is read before this chunk is added.
                        int unzipProgress = progress2 < 1 ? (int) (unzippedSum / 1024 / 2.5d) : (int) (((int) ((unzippedSum / 1024) / progress2)) / 2.5d);
                        bufferOut.write(bufferByte, 0, size);
                        unzippedSum += size;
                        parent.setProgress("unZip database   " + (unzippedLength / 1024) + "/" + (unzippedSum / 1024), unzipProgress + eta);
                    }
                    bufferOut.flush();
                    bufferOut.close();
                    fout.flush();
                    fout.close();
                } else {
                    // getNextEntry returned null, so every entry has been unpacked; the archive is
                    // removed and track.db is passed to DatabaseHelper2.initDatabase before the
                    // favourites are restored.
                    zis.closeEntry();
                    zis.close();
                    if (source.exists()) {
                        source.delete();
                    }
                    new DatabaseHelper2(this.checker.context, "track.db").initDatabase("track.db");
                    // restore the favourites saved before the database was replaced
                    if (smartFavorites != null) {
                        Iterator<ArrayList<String>> it = smartFavorites.iterator();
                        while (it.hasNext()) {
                            ArrayList<String> smartFavorite = it.next();
                            ContentValues cv = new ContentValues();
                            // Values 0 and 1 of each saved row map by position to id_kocsiallas
                            // and megallo, so each row needs at least two values.
                            cv.put("id_kocsiallas", smartFavorite.get(0));
                            cv.put("megallo", smartFavorite.get(1));
                            local_db.database.insertRow(cv, "favorite_smart");
                        }
                    }
                    if (jratFavorites != null) {
                        Iterator<ArrayList<String>> it2 = jratFavorites.iterator();
                        while (it2.hasNext()) {
                            ArrayList<String> jratFavorite = it2.next();
                            ContentValues cv2 = new ContentValues();
                            // Values 0 to 3 map by position to vonal_nev, viszony, orient and
                            // id_varos. A shorter row throws IndexOutOfBoundsException, which is
                            // not caught here.
                            cv2.put("vonal_nev", jratFavorite.get(0));
                            cv2.put("viszony", jratFavorite.get(1));
                            cv2.put("orient", jratFavorite.get(2));
                            cv2.put("id_varos", jratFavorite.get(3));
                            local_db.database.insertRow(cv2, "favorite_jrat");
                        }
                    }
                    return 0;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 909313;
        } catch (IOException e2) {
            e2.printStackTrace();
            return 909313;
        }
    }
}
