/*
 * Reshapes and orders the row lists the queries return: it builds rows from parallel columns,
 * sorts by a numeric first or second column, drops repeated rows and checks row width. The sort
 * and dedupe methods build new lists and leave the input's order unchanged.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

public final class ListUtils {
    /**
     * Builds row i from element i of each column and stops as soon as any column runs out: columns
     * [a,b,c] and [x,y] give [[a,x],[b,y]]. Elements are cast to String, so any other type fails
     * with ClassCastException.
     */
    public static ArrayList<ArrayList<String>> zip(ArrayList[] columns) {
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        for (int i = 0; ; i++) {
            ArrayList<String> row = new ArrayList<String>();
            for (ArrayList column : columns) {
                if (i >= column.size()) {
                    return rows;
                }
                row.add((String) column.get(i));
            }
            rows.add(row);
        }
    }

    public static ArrayList<ArrayList<String>> sortRows(ArrayList<ArrayList<String>> rows) {
        ArrayList<ArrayList<String>> sorted = new ArrayList<ArrayList<String>>(rows);
        Collections.sort(sorted, new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> a, ArrayList<String> b) {
                // The first column must parse as a long, so "9" sorts before "10", unlike a text
                // sort. Non-numeric text throws NumberFormatException, and equal keys keep their
                // order because Collections.sort is stable.
                return Long.compare(Long.parseLong(a.get(0)), Long.parseLong(b.get(0)));
            }
        });
        return sorted;
    }

    public static ArrayList<ArrayList<Double>> sortedByValue(ArrayList<ArrayList<Double>> rows) {
        ArrayList<ArrayList<Double>> sorted = new ArrayList<ArrayList<Double>>(rows);
        Collections.sort(sorted, new Comparator<ArrayList<Double>>() {
            @Override
            public int compare(ArrayList<Double> a, ArrayList<Double> b) {
                // Orders rows by their second element, so each row needs at least two values.
                return Double.compare(a.get(1), b.get(1));
            }
        });
        return sorted;
    }

    public static ArrayList<ArrayList<String>> distinctRows(ArrayList<ArrayList<String>> rows) {
        // ArrayList equality compares elements, so identical rows collapse into the first one, and
        // LinkedHashSet keeps first-seen order.
        return new ArrayList<ArrayList<String>>(new LinkedHashSet<ArrayList<String>>(rows));
    }

    public static boolean hasColumn(ArrayList<ArrayList<String>> rows, int column) {
        // Only the first row's width is checked. The column is zero-based, so column 2 needs three
        // values.
        return !rows.isEmpty() && rows.get(0).size() > column;
    }
}
