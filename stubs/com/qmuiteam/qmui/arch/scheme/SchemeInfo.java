// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: one scheme being handled, split into
// its action and query params. Interceptors may change the params.
package com.qmuiteam.qmui.arch.scheme;

import java.util.Map;

public final class SchemeInfo {
    private final String action;
    private final Map<String, String> params;
    private final String origin;

    public SchemeInfo(String action, Map<String, String> params, String origin) {
        this.action = action;
        this.params = params;
        this.origin = origin;
    }

    public String getAction() {
        return action;
    }

    /** The query params, with their values as written (not decoded). */
    public Map<String, String> getParams() {
        return params;
    }

    /** The scheme without its prefix, e.g. "trackPlayer?trackId=1". */
    public String getOrigin() {
        return origin;
    }
}
