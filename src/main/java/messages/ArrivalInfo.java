/*
 * Plain mutable holder of a line's identifiers and texts; every field starts null.
 */
package messages;

public final class ArrivalInfo {
    public String line;
    public String direction;
    public String routeId;
    public String tripId;
    public String stopId;
    public String relation;
}
