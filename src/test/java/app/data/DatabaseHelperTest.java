/*
 * Robolectric tests that seed the timetable SQLite tables with a small fixture, then check
 * DatabaseHelper's queries for journeys, legends, routes, stops, places and favourites. They also
 * cover the server-backed departure lookups and the live-info switch in Config. fillTimetable runs
 * before every test, and it ends with createTempTables, run after the writable handle is closed.
 * AppConfig.dynamicInfo is a static shared with the code under test.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import com.jalterix.Config;
import com.jalterix.mvk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private Context context;
    private DatabaseHelper helper;

    /**
     * Inserts one row with a ? placeholder per value, so values are bound and not spliced in. No
     * column names are given, so the values must match the table's column count and order.
     */
    private static void row(SQLiteDatabase db, String table, Object... values) {
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < values.length; i++) {
            marks.append(",?");
        }
        db.execSQL("INSERT INTO " + table + " VALUES (" + marks + ")", values);
    }

    @Before
    public void fillTimetable() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The live-info test switches this static off, so every test turns it on again before
        // building the helper.
        AppConfig.dynamicInfo = true;
        helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.database.getWritableDatabase();
        // Routes: id, line, description, direction O or V, and the legend sign last. Line "12" has
        // two outbound routes, one signed K, and line "33" has only an outbound route.
        row(db, "nyomvonalak", 1, "12", "Centrum - Tető", "O", "1", "1", "34", "");
        row(db, "nyomvonalak", 2, "12", "Centrum - Kórház - Tető", "O", "1", "1", "34", "K");
        row(db, "nyomvonalak", 3, "12", "Tető - Centrum", "V", "1", "1", "34", "");
        row(db, "nyomvonalak", 4, "33", "Körjárat", "O", "1", "1", "34", "");
        // Journeys: id, code, hour, minute, a further number, empty text and route id; 101 at 7:50
        // sorts before 100 at 8:15.
        row(db, "jaratok", 100, "12/1", 8, 15, 10, "", 1);
        row(db, "jaratok", 101, "12/2", 7, 50, 11, "", 2);
        row(db, "jaratok", 102, "12/3", 8, 5, 12, "", 3);
        row(db, "jaratok", 103, "33/1", 9, 0, 13, "", 4);
        // Every journey gets a calendar row for the first day, and only 100 also gets one for the
        // next day. So the second day yields one outbound journey of "12", and the day after that
        // yields none.
        for (int id = 100; id <= 103; id++) {
            row(db, "naptar", id, 20250107);
        }
        row(db, "naptar", 100, 20250108);
        row(db, "foldhelyek", 1, "Centrum", 2);
        row(db, "foldhelyek", 2, "Tető", 1);
        // Stands: id, place id, two coordinates, QR text and a flag.
        row(db, "kocsiallasok", 10, 1, 21.625, 47.531, "QR10", "1");
        row(db, "kocsiallasok", 20, 2, 21.7, 47.6, "QR20", "1");
        // Route items are inserted out of order, 20 before 10. getStops(10) must return them
        // sorted: Centrum with 0 and order 10 first, Tető with 7 and order 20 second.
        row(db, "nyomvonal_tetelek", 10, 2, 20, 7);
        row(db, "nyomvonal_tetelek", 10, 1, 10, 0);
        row(db, "favorite_smart", "10", "Centrum");
        // The line favourite has a fifth value that readJratFavorites leaves out.
        row(db, "favorite_jrat", "12", "Centrum - Tető", "O", "34", "1");
        db.close();
        new TempTableLoader(context).createTempTables();
    }

    @Test
    public void journeysOfADayInOrderWithTheirColumns() {
        // getJourneys takes the line, the day as yyyy-MM-dd and the direction, and returns rows
        // ordered by departure time; 102 appears only under V.
        ArrayList<ArrayList<String>> rows = DatabaseHelper.getJourneys("12", "2025-01-07", "O");
        assertEquals(2, rows.size());
        ArrayList<String> first = rows.get(0);
        // Column positions: 0 journey id, 2 hour, 3 minute, 4 the journey's further number, 6
        // route id, 8 route description, 9 legend sign.
        assertEquals(Arrays.asList("101", "7", "50", "11", "2", "Centrum - Kórház - Tető", "K"),
                Arrays.asList(first.get(0), first.get(2), first.get(3), first.get(4), first.get(6), first.get(8), first.get(9)));
        assertEquals("100", rows.get(1).get(0));
        assertEquals("102", DatabaseHelper.getJourneys("12", "2025-01-07", "V").get(0).get(0));
        assertEquals(1, DatabaseHelper.getJourneys("12", "2025-01-08", "O").size());
        // A day with no calendar rows and an unknown line both give empty lists, not null.
        assertTrue(DatabaseHelper.getJourneys("12", "2025-01-09", "O").isEmpty());
        assertTrue(DatabaseHelper.getJourneys("99", "2025-01-07", "O").isEmpty());
    }

    @Test
    public void legendLineAndRouteTexts() {
        // The legend lists only signed routes that have a journey on that day: route 2 runs on the
        // first day but not the next.
        ArrayList<ArrayList<String>> legend = DatabaseHelper.getStopRows("12", "2025-01-07", "O");
        assertEquals(Arrays.asList(Arrays.asList("K", "Centrum - Kórház - Tető")), legend);
        assertTrue(DatabaseHelper.getStopRows("12", "2025-01-08", "O").isEmpty());
        assertEquals("Tető - Centrum", DatabaseHelper.getLineInfo("12", "V").get(0).get(0));
        assertTrue(DatabaseHelper.getLineInfo("99", "O").isEmpty());
        // getRouteInfo matches a journey id with that journey's further number: 101 with 11 finds
        // its route, while 101 with 10 finds nothing.
        assertEquals("Centrum - Kórház - Tető", DatabaseHelper.getRouteInfo(101, 11).get(0).get(0));
        assertTrue(DatabaseHelper.getRouteInfo(101, 10).isEmpty());
    }

    @Test
    public void circleLineHasOneDirection() {
        // Line "33" has only an outbound route and counts as a circle line. Line "12" has a V
        // route, and an unknown line also gives false.
        assertTrue(helper.isCircleLine("33"));
        assertFalse(helper.isCircleLine("12"));
        assertFalse(helper.isCircleLine("99"));
    }

    @Test
    public void stopsRouteLineAndPlaces() {
        ArrayList<ArrayList<String>> stops = helper.getStops(10);
        assertEquals(2, stops.size());
        assertEquals(Arrays.asList("0", "Centrum", "10", "1"),
                Arrays.asList(stops.get(0).get(2), stops.get(0).get(3), stops.get(0).get(8), stops.get(0).get(9)));
        // Coordinates come back as text and are parsed, so they are compared with a tolerance.
        assertEquals(21.625, Double.parseDouble(stops.get(0).get(6)), 1e-9);
        assertEquals(47.531, Double.parseDouble(stops.get(0).get(7)), 1e-9);
        assertEquals(Arrays.asList("7", "Tető", "20"), Arrays.asList(stops.get(1).get(2), stops.get(1).get(3), stops.get(1).get(8)));
        assertTrue(helper.getStops(99).isEmpty());

        // For "1" there are two coordinate pairs, the second being stand 20's; "4" has none.
        ArrayList<ArrayList<String>> line = helper.getRouteLine("1");
        assertEquals(2, line.size());
        assertEquals(21.7, Double.parseDouble(line.get(1).get(0)), 1e-9);
        assertEquals(47.6, Double.parseDouble(line.get(1).get(1)), 1e-9);
        assertTrue(helper.getRouteLine("4").isEmpty());

        ArrayList<ArrayList<String>> places = helper.loadPlaces();
        assertEquals(2, places.size());
        // Tető comes first: index 1 is the name, 4 and 5 hold stand 20's flag and id, and index 3
        // is a coordinate of Centrum's stand.
        assertEquals(Arrays.asList("Tető", "1", "20"), Arrays.asList(places.get(0).get(1), places.get(0).get(4), places.get(0).get(5)));
        assertEquals(47.531, Double.parseDouble(places.get(1).get(3)), 1e-9);
    }

    @Test
    public void favouritesAreRead() {
        assertEquals(Arrays.asList(Arrays.asList("10", "Centrum")), helper.readSmartFavorites());
        assertEquals(Arrays.asList(Arrays.asList("12", "Centrum - Tető", "O", "34")), helper.readJratFavorites());
    }

    @Test
    public void departuresComeFromTheServerByStandAndQr() throws Exception {
        stubs.TimetableServer.ensureRunning();
        ArrayList<ArrayList<String>> byId = helper.getStopsById("103");
        assertFalse(CoordinateParser.hasMessage(byId, "error"));
        assertFalse(CoordinateParser.hasMessage(helper.getStopsByQr("MVK-103"), "error"));
        for (ArrayList<String> departure : byId) {
            // Every departure row for stand 103 carries the stop name at index 9.
            assertEquals("Búza tér", departure.get(9));
        }
        // An unknown stand comes back as an error message row, not as an exception or an empty
        // list.
        assertTrue(CoordinateParser.hasMessage(helper.getStopsById("999"), "error"));
    }

    @Test
    public void requestToAGivenHostSendsItsParameters() throws Exception {
        stubs.TimetableServer.ensureRunning();
        // getStopsById must give the same rows as a raw STAND fetch against the configured online
        // host.
        assertEquals(helper.getStopsById("103"),
                helper.network.httpClient.fetchRows("STAND", "103", context.getString(R.string.online_data_host)));
    }

    @Test
    public void tableNamesListEveryTable() {
        // Every table counted in sqlite_master must appear in getTableNames.
        assertEquals(DatabaseUtils.queryNumEntries(helper.database.getReadableDatabase(), "sqlite_master", "type = 'table'"),
                helper.database.getTableNames().size());
    }

    @Test
    public void liveInfoSwitchSetInConfigStopsServerRequests() throws Exception {
        // Config opens with the box ticked, matching the dynamicInfo set in the fixture.
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        CheckBox dynamic = (CheckBox) config.findViewById(R.id.dynamic_checkbox);
        assertTrue(dynamic.isChecked());
        // Unticking clears the static flag and stores 0 in dynamic_inf of cnf.db, after which
        // getStopsById returns null without asking the server.
        dynamic.performClick();
        assertFalse(AppConfig.dynamicInfo);
        assertEquals("0", new DatabaseHelper2(context, "cnf.db").queryRows("SELECT dynamic_inf FROM setting").get(0).get(0));
        assertNull(helper.getStopsById("10"));
    }
}
