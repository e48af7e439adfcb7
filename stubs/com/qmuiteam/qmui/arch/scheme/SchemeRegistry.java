// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: how the generated scheme table stores
// the routes of each action.
package com.qmuiteam.qmui.arch.scheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SchemeRegistry {
    private SchemeRegistry() {
    }

    /**
     * Stores the routes under the action and returns a new, empty list for the next action's routes.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList putAndNewList(Map<String, List<SchemeTarget>> schemeMap, String action, ArrayList routes) {
        schemeMap.put(action, routes);
        return new ArrayList<>();
    }
}
