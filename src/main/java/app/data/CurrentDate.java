/*
 * Caches today's year, zero-based month, day and hour in static fields. The fields are filled when
 * the class first loads and refreshed by each today() call, and the month indexes monthNames
 * directly.
 */
package app.data;

import java.util.Calendar;

public final class CurrentDate {
    public static final String[] monthNames = {"január", "február", "március", "április", "május", "június",
            "július", "augusztus", "szeptember", "október", "november", "december"};
    public static int year, month, day, currentHour;

    static {
        today();
    }

    public static void today() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        currentHour = now.get(Calendar.HOUR_OF_DAY);
    }
}
