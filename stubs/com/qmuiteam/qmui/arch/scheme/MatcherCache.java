// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: one matcher instance per matcher
// class, shared by every lookup in the scheme table.
package com.qmuiteam.qmui.arch.scheme;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MatcherCache {
    public static final Lazy<HashMap<Class<?>, SchemeMatcher>> matchers = LazyKt.lazy(HashMap::new);

    private MatcherCache() {
    }
}
