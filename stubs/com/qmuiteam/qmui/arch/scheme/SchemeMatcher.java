// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: decides whether a route matches the
// params. TRUE or FALSE is final; null leaves it to the route's own required params.
package com.qmuiteam.qmui.arch.scheme;

import java.util.Map;

public interface SchemeMatcher {
    Boolean match(SchemeTarget target, Map<String, String> params);

    /** The handler's default: always leaves it to the route. */
    final class ByRoute implements SchemeMatcher {
        @Override
        public Boolean match(SchemeTarget target, Map<String, String> params) {
            return null;
        }
    }
}
