/*
 * Holds a stop's id and name; PlacesListClickListener reads it from a row's tag.
 */
package messages;

public final class RouteStop {
    public String stopId;
    public String stopName;
}
