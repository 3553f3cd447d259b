/*
 * Plain holder for a line's name and id, with public fields and no logic.
 */
package messages;

public final class LineStop {
    public String lineName;
    public String lineId;
}
