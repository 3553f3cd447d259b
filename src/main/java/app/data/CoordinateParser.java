/*
 * Lenient converters from query text to numbers and trimmed strings. The number parsers return 0
 * on null or bad input instead of throwing, and cleanText returns an empty string for null. The
 * thin wrappers only name what the value means.
 */
package app.data;

import java.util.ArrayList;

public final class CoordinateParser {
    public static double parseCoordinate(String text) {
        try {
            // A decimal comma is accepted, so " 47,5 " becomes 47.5. A null makes trim throw, and
            // that is caught like bad text.
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        try {
            // "12.5" or an empty string yields 0, so callers can't tell zero from failure.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int hourOf(String hour) {
        return toInt(hour);
    }

    public static String hourString(String hour) {
        return String.valueOf(hourOf(hour));
    }

    public static int inStopState(String flag) {
        return toInt(flag);
    }

    public static double distanceMeters(String meters) {
        return parseCoordinate(meters);
    }

    public static String cleanText(String text) {
        if (text == null || text.equals("null")) {
            return "";
        }
        // Only trailing whitespace is removed; leading spaces stay.
        return text.replaceAll("\\s+$", "");
    }

    public static boolean hasMessage(ArrayList<ArrayList<String>> rows, String word) {
        for (ArrayList<String> row : rows) {
            // Only the first column is compared, trimmed and case-insensitively. String.valueOf
            // turns a null cell into "null" rather than failing, and empty rows are skipped.
            if (!row.isEmpty() && word.equalsIgnoreCase(String.valueOf(row.get(0)).trim())) {
                return true;
            }
        }
        return false;
    }
}
