package app.model;

import java.util.Comparator;

/**
 * Sorts SortKeyProvider items by their sort key read as an integer, in ascending order. Any other
 * element type fails with a ClassCastException.
 */
public class SortKeyComparator implements Comparator {

    public interface SortKeyProvider {
        String sortTarget();
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        SortKeyProvider f1 = (SortKeyProvider) lhs;
        SortKeyProvider f2 = (SortKeyProvider) rhs;

        // A key that is null or not numeric counts as 0, so "abc" and "0" compare equal.
        int key1 = 0;
        int key2 = 0;

        try {
            key1 = Integer.parseInt(f1.sortTarget());
        } catch (NumberFormatException e) {
            // 数値でない場合は0として扱う
        }
        try {
            key2 = Integer.parseInt(f2.sortTarget());
        } catch (NumberFormatException e) {
            // 数値でない場合は0として扱う
        }

        // Compares explicitly rather than subtracting, so extreme keys cannot overflow.
        if (key1 > key2) {
            return 1;
        } else if (key1 == key2) {
            return 0;
        } else {
            return -1;
        }
    }
}
