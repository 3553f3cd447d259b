/*
 * Runs the timetable queries. Static methods read the temporary tables through the helper
 * TempTableLoader holds, and instance methods read track.db through the DatabaseHelper2 made in
 * the constructor. Two methods fetch stand rows over the network instead. Local results come as
 * lists of rows, each row holding its column values as strings in select order, so callers index
 * columns by position.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

public final class DatabaseHelper {
    public DatabaseHelper2 database;
    public NetworkChecker network;

    public DatabaseHelper(Context context) throws IOException {
        // Each helper opens its own DatabaseHelper2 on track.db. The network checker serves only
        // the two remote lookups.
        this.database = new DatabaseHelper2(context, "track.db");
        this.network = new NetworkChecker(context);
    }

    /**
     * The strings argument is ignored; this behaves exactly like the single-argument constructor.
     */
    public DatabaseHelper(Context context, SharedStrings strings) throws IOException {
        this(context);
    }

    private static ArrayList<ArrayList<String>> select(SQLiteDatabase db, String sql, String... args) {
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        // Every column is read with getString, so numbers come back as text and SQL NULL as a null
        // element. The finally block closes the cursor even when reading fails.
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static ArrayList<ArrayList<String>> selectTemp(String sql, String... args) {
        DatabaseHelper2 temp = TempTableLoader.getHelper();
        // When no temp helper is loaded, the result is an empty list, not an error, so callers
        // can't tell missing data from no matches.
        if (temp == null) {
            return new ArrayList<ArrayList<String>>();
        }
        return select(temp.getReadableDatabase(), sql, args);
    }

    private ArrayList<ArrayList<String>> selectTrack(String sql, String... args) {
        SQLiteDatabase db = this.database.getReadableDatabase();
        try {
            return select(db, sql, args);
        } finally {
            // The database is closed after each query, so every call reopens it. The rows are
            // already copied out, so the result is unaffected.
            db.close();
        }
    }

    public static ArrayList<ArrayList<String>> getJourneys(String line, String date, String orient) {
        // Arguments follow the placeholders: line, then direction, then the date with dashes
        // stripped, so a dashed date compares as one digit string. Rows come in departure hour and
        // minute order.
        return selectTemp("SELECT j.*, n.vonal_nev, n.nyomvonal_nev, n.nyomvonal_kod FROM tmp_jaratok j"
                + " INNER JOIN tmp_nyomvonalak n ON n.id_nyomvonal = j.id_nyomvonal"
                + " INNER JOIN tmp_naptar c ON c.id_jarat = j.id_jarat"
                + " WHERE n.vonal_nev = ? AND n.irany = ? AND c.datum = ?"
                + " ORDER BY j.indulas_ora, j.indulas_perc", line, orient, date.replace("-", ""));
    }

    public static ArrayList<ArrayList<String>> getLineInfo(String line, String orient) {
        return selectTemp("SELECT nyomvonal_nev FROM tmp_nyomvonalak WHERE vonal_nev = ? AND irany = ?"
                + " ORDER BY id_nyomvonal", line, orient);
    }

    public static ArrayList<ArrayList<String>> getStopRows(String line, String date, String orient) {
        // Lists the distinct route codes for the day. Rows with an empty code are left out, so a
        // line whose routes have no codes yields nothing.
        return selectTemp("SELECT DISTINCT n.nyomvonal_kod, n.nyomvonal_nev FROM tmp_jaratok j"
                + " INNER JOIN tmp_nyomvonalak n ON n.id_nyomvonal = j.id_nyomvonal"
                + " INNER JOIN tmp_naptar c ON c.id_jarat = j.id_jarat"
                + " WHERE n.vonal_nev = ? AND n.irany = ? AND c.datum = ? AND n.nyomvonal_kod <> ''"
                + " ORDER BY n.nyomvonal_kod", line, orient, date.replace("-", ""));
    }

    public static ArrayList<ArrayList<String>> getRouteInfo(int journeyId, int runningTimeId) {
        // Both ids are passed as strings because rawQuery binds only string arguments.
        return selectTemp("SELECT n.nyomvonal_nev FROM tmp_jaratok j"
                + " INNER JOIN tmp_nyomvonalak n ON n.id_nyomvonal = j.id_nyomvonal"
                + " WHERE j.id_jarat = ? AND j.id_menetido = ?",
                String.valueOf(journeyId), String.valueOf(runningTimeId));
    }

    public boolean isCircleLine(String line) {
        // COUNT always returns one row, so get(0).get(0) is present. A line with one direction
        // gives "1" and true; an unknown line gives "0" and false.
        return selectTrack("SELECT COUNT(DISTINCT irany) FROM nyomvonalak WHERE vonal_nev = ?", line)
                .get(0).get(0).equals("1");
    }

    public ArrayList<ArrayList<String>> getStops(int runningTimeId) {
        // Callers depend on the column order: 0 order, 1 running-time id, 2 minutes from start, 3
        // place name, 4 place id, 5 QR code, 6 and 7 coordinates, 8 stand id, 9 stand number.
        return selectTrack("SELECT ny.sorrend, ny.id_menetido, ny.menetido, f.foldhely_nev, f.id_foldhelyek, k.qr_kod,"
                + " k.gps_x, k.gps_y, k.id_kocsiallas, k.kocsiallas_szam FROM nyomvonal_tetelek ny"
                + " INNER JOIN kocsiallasok k ON k.id_kocsiallas = ny.id_kocsiallas"
                + " INNER JOIN foldhelyek f ON f.id_foldhelyek = k.id_foldhely"
                + " WHERE ny.id_menetido = ? ORDER BY ny.sorrend", String.valueOf(runningTimeId));
    }

    public ArrayList<ArrayList<String>> getRouteLine(String routeId) {
        // The route's lowest running-time id supplies its shape. A route with no journeys makes
        // the subquery NULL and returns no rows.
        return selectTrack("SELECT k.gps_x, k.gps_y FROM nyomvonal_tetelek ny"
                + " INNER JOIN kocsiallasok k ON k.id_kocsiallas = ny.id_kocsiallas"
                + " WHERE ny.id_menetido = (SELECT MIN(id_menetido) FROM jaratok WHERE id_nyomvonal = ?)"
                + " ORDER BY ny.sorrend", routeId);
    }

    public ArrayList<ArrayList<String>> loadPlaces() {
        // Returns every stand with its place, grouped by place order, with stand numbers sorted as
        // text.
        return selectTrack("SELECT f.id_foldhelyek, f.foldhely_nev, k.gps_x, k.gps_y, k.kocsiallas_szam, k.id_kocsiallas"
                + " FROM kocsiallasok k INNER JOIN foldhelyek f ON f.id_foldhelyek = k.id_foldhely"
                + " ORDER BY f.sorrend, k.kocsiallas_szam");
    }

    public ArrayList<ArrayList<String>> getStopsById(String standId) throws IOException {
        // Remote lookup; unlike the local queries, it can throw IOException to the caller.
        return this.network.httpClient.fetchRows("STAND", standId);
    }

    public ArrayList<ArrayList<String>> getStopsByQr(String qrId) throws IOException {
        return this.network.httpClient.fetchRows("QR", qrId);
    }

    public ArrayList<ArrayList<String>> readSmartFavorites() {
        // Reads through DatabaseHelper2 directly rather than through selectTrack.
        return this.database.queryRows("SELECT id_kocsiallas, megallo FROM favorite_smart");
    }

    public ArrayList<ArrayList<String>> readJratFavorites() {
        return this.database.queryRows("SELECT vonal_nev, viszony, orient, id_varos FROM favorite_jrat");
    }
}
