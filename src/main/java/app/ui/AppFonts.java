/*
 * Shared typefaces, null until MainActivity.onCreate assigns them from its two font assets.
 */
package app.ui;

import android.graphics.Typeface;

public final class AppFonts {
    public static Typeface titleTypeface, headerTypeface, hourFont, timeTypeface;
    public static Typeface subtitleTypeface, labelTypeface, defaultTypeface, textTypeface, minuteFont, warnFont, routeFont;
}
