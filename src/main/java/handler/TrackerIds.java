/*
 * Holds the analytics tracker id as a single string constant.
 */
package handler;

public final class TrackerIds {
    public static final String APP_TRACKER = "UA-00000000-0";
}
