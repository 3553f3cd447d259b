/*
 * Holds one public static string, null until assigned, readable and writable from anywhere.
 */
package app.data;

public final class SharedStrings {
    public static String sharedText;
}
