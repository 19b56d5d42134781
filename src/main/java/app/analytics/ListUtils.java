/*
 * Treats a null list the same as an empty list.
 */
package app.analytics;

import java.util.List;

public final class ListUtils {

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
