/*
 * Plain JUnit tests, run without Robolectric, for the static helpers that shape timetable and
 * server data. They cover number and text parsing and message detection in CoordinateParser, plus
 * zipping, sorting, de-duplication and column checks in ListUtils. They also check
 * ArrivalTimeFormatter's Hungarian wording and weekday names, and DistanceCalculator's kilometre
 * distance. Each test feeds literal inputs and compares exact results.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.DistanceCalculator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class DataHelpersTest {
    /**
     * The pattern lets format parse the departure text; the case with pattern x shows what happens
     * when parsing fails.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Builds a mutable row, since the helpers take ArrayList rather than List.
     */
    private static ArrayList<String> row(String... cells) {
        return new ArrayList<String>(Arrays.asList(cells));
    }

    @Test
    public void parsesNumbersFromTimetableAndServerText() {
        // A comma is accepted as the decimal separator and spaces are trimmed; the text null and a
        // null reference both give 0.
        assertEquals(47.5316, CoordinateParser.parseCoordinate(" 47,5316 "), 1e-9);
        assertEquals(0, CoordinateParser.parseCoordinate("null"), 0);
        assertEquals(0, CoordinateParser.parseCoordinate(null), 0);
        assertEquals(-5, CoordinateParser.toInt(" -5 "));
        assertEquals(0, CoordinateParser.toInt("null"));
        // hourString drops the leading zero of an hour, and inStopState reads the flag text as an
        // int.
        assertEquals("7", CoordinateParser.hourString("07"));
        assertEquals(1, CoordinateParser.inStopState("1"));
        assertEquals("Centrum", CoordinateParser.cleanText("Centrum  "));
        // cleanText trims trailing spaces and maps both the literal text null and a null reference
        // to an empty string.
        assertEquals("", CoordinateParser.cleanText("null"));
        assertEquals("", CoordinateParser.cleanText(null));
    }

    @Test
    public void recognisesServerMessages() {
        ArrayList<ArrayList<String>> message = new ArrayList<ArrayList<String>>();
        message.add(row("ERROR", "Ismeretlen megálló"));
        // A message is a row whose first cell names its kind, and the match ignores case, so ERROR
        // counts as error.
        assertTrue(CoordinateParser.hasMessage(message, "error"));
        assertFalse(CoordinateParser.hasMessage(message, "warning"));
        ArrayList<ArrayList<String>> departures = new ArrayList<ArrayList<String>>();
        // The word error in a later cell does not count, so ordinary departure rows are not taken
        // for messages.
        departures.add(row("12", "error", "x"));
        assertFalse(CoordinateParser.hasMessage(departures, "error"));
    }

    @Test
    public void listRules() {
        ArrayList<String> xs = row("21.6", "21.7", "21.8");
        ArrayList<String> ys = row("47.5", "47.6");
        // zip pairs elements by index and stops at the shortest list: three x values and two y
        // values give two pairs, and 21.8 is dropped.
        assertEquals(Arrays.asList(row("21.6", "47.5"), row("21.7", "47.6")), ListUtils.zip(new ArrayList[] {xs, ys}));

        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        rows.add(row("10000", "b"));
        rows.add(row("900", "a"));
        // sortRows orders numerically on the first cell, putting 900 before 10000 where text order
        // would reverse them. It returns a new list and leaves rows as it was.
        assertEquals("a", ListUtils.sortRows(rows).get(0).get(1));
        assertEquals("b", rows.get(0).get(1));

        ArrayList<ArrayList<Double>> byValue = new ArrayList<ArrayList<Double>>();
        byValue.add(new ArrayList<Double>(Arrays.asList(0d, 2.5)));
        byValue.add(new ArrayList<Double>(Arrays.asList(1d, 0.3)));
        // sortedByValue orders by the second element: 0.3 precedes 2.5, so the row keyed 1 comes
        // first.
        assertEquals(1d, ListUtils.sortedByValue(byValue).get(0).get(0), 0);

        rows.add(row("10000", "b"));
        // distinctRows drops the repeated 10000 row and keeps first occurrences in their order.
        assertEquals(Arrays.asList(row("10000", "b"), row("900", "a")), ListUtils.distinctRows(rows));

        // hasColumn checks an index against the rows: two-cell rows have index 1 but not 2, and an
        // empty list has none.
        assertTrue(ListUtils.hasColumn(rows, 1));
        assertFalse(ListUtils.hasColumn(rows, 2));
        assertFalse(ListUtils.hasColumn(new ArrayList<ArrayList<String>>(), 0));
    }

    @Test
    public void arrivalTextInTheWordsOfTheDepartureList() {
        String departure = "2025-01-07 08:05:00";
        // The departure is at 08:05, followed by minutes and seconds left. 20 seconds reads
        // Hamarosan and 45 seconds gives 1 perc. Negative values are shown by their size, 45
        // minutes adds the minutes after the clock time, and 75 minutes shows only the clock time.
        assertEquals("Hamarosan", ArrivalTimeFormatter.format(departure, "0", "20", PATTERN));
        assertEquals("1 perc ", ArrivalTimeFormatter.format(departure, "0", "45", PATTERN));
        assertEquals("12 perc ", ArrivalTimeFormatter.format(departure, "-12", "-720", PATTERN));
        assertEquals("08:05 ( 45 perc )", ArrivalTimeFormatter.format(departure, "45", "2700", PATTERN));
        assertEquals("08:05", ArrivalTimeFormatter.format(departure, "75", "4500", PATTERN));
        // When the pattern cannot parse the time, the raw text is kept and the minutes are added
        // in a tighter form; the text null comes back unchanged.
        assertEquals("8.05 (45 perc)", ArrivalTimeFormatter.format("8.05", "45", "2700", "x"));
        assertEquals("null", ArrivalTimeFormatter.format("null", "75", "4500", PATTERN));
    }

    @Test
    public void hungarianWeekday() {
        // Arguments are day, zero-based month and year: month 2 is March, and 0 is January.
        assertEquals("péntek", ArrivalTimeFormatter.weekdayName(7, 2, 2014));
        assertEquals("vasárnap", ArrivalTimeFormatter.weekdayName(5, 0, 2025));
    }

    @Test
    public void distanceInKilometres() {
        // One degree of latitude at the same longitude is about 111.19 km, and identical points
        // give exactly 0.
        assertEquals(111.19, DistanceCalculator.distance(47.0, 21.0, 48.0, 21.0), 0.01);
        assertEquals(0, DistanceCalculator.distance(47.5, 21.6, 47.5, 21.6), 0);
    }
}
