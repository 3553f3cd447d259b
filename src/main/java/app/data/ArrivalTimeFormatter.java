/*
 * Turns a departure's remaining time into display text, and a calendar date into a weekday name.
 * format picks the wording from the minute and second counts, which it parses through
 * CoordinateParser.toInt, so bad input counts as zero. It calls clockTime whenever a clock time is
 * wanted.
 */
package app.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ArrivalTimeFormatter {
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus one selects the entry.
     */
    private static final String[] weekdays = {"vasárnap", "hétfő", "kedd", "szerda", "csütörtök", "péntek", "szombat"};

    public static String weekdayName(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the given date decides the weekday. The
        // month is zero-based, as Calendar expects, and the lenient default rolls an out-of-range
        // day into the next month.
        calendar.clear();
        calendar.set(year, month, day);
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String format(String departure, String minutes, String seconds, String pattern) {
        int absSeconds = Math.abs(CoordinateParser.toInt(seconds));
        int absMinutes = Math.abs(CoordinateParser.toInt(minutes));
        // The seconds test comes first, so 10 seconds with 90 minutes still gives the short text.
        // Unparseable seconds count as 0 and end up here too.
        if (absSeconds < 30) {
            return "Hamarosan";
        }
        if (absMinutes >= 60) {
            return clockTime(departure, pattern);
        }
        if (absMinutes == 0) {
            return "1 perc ";
        }
        // Example: minutes "-12" becomes 12 and yields "12 perc ". From 30 to 59 minutes, the
        // clock time is added when a pattern is given.
        if (absMinutes < 30) {
            return absMinutes + " perc ";
        }
        if (pattern.length() > 1) {
            return clockTime(departure, pattern) + " ( " + absMinutes + " perc )";
        }
        return departure + " (" + absMinutes + " perc)";
    }

    /**
     * A pattern of zero or one character means no parsing. With "HH:mm:ss", the departure
     * "14:05:30" becomes "14:05". A parse failure returns the text unchanged.
     */
    private static String clockTime(String departure, String pattern) {
        if (pattern.length() <= 1) {
            return departure;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(departure);
            return String.format(Locale.US, "%02d:%02d", date.getHours(), date.getMinutes());
        } catch (ParseException e) {
            return departure;
        }
    }
}
