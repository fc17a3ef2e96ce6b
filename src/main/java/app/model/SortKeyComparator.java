/*
 * Orders items numerically by the string each one returns from sortTarget, so "10" sorts after
 * "9", where string order would put it first. As a raw Comparator it accepts any Object and casts
 * both sides at runtime.
 */
package app.model;

import java.util.Comparator;

/**
 * Sorts SortKeyProvider items by their sort key read as an integer, in ascending order. Any other
 * element type fails with a ClassCastException.
 */
public class SortKeyComparator implements Comparator {

    /**
     * Implemented by anything this comparator sorts; sortTarget is expected to return a decimal
     * integer string.
     */
    public interface SortKeyProvider {
        String sortTarget();
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        SortKeyProvider left = (SortKeyProvider) lhs;
        SortKeyProvider right = (SortKeyProvider) rhs;

        // A key that is null or not numeric counts as 0, so "abc" and "0" compare equal.
        int leftKey = 0;
        int rightKey = 0;

        try {
            // Keys such as " 5" with a space, "3.0", or "2147483648", which is beyond the int
            // range, also fail to parse and become 0.
            leftKey = Integer.parseInt(left.sortTarget());
        } catch (NumberFormatException e) {
            // 数値でない場合は0として扱う
        }
        try {
            rightKey = Integer.parseInt(right.sortTarget());
        } catch (NumberFormatException e) {
            // 数値でない場合は0として扱う
        }

        // Compares explicitly rather than subtracting, so extreme keys cannot overflow.
        if (leftKey > rightKey) {
            return 1;
        } else if (leftKey == rightKey) {
            return 0;
        } else {
            return -1;
        }
    }
}
