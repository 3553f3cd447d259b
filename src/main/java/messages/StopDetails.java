/*
 * Plain holder for a stop's code, name and note, with no logic.
 */
package messages;

public final class StopDetails {
    public String code;
    public String name;
    public String note;
}
