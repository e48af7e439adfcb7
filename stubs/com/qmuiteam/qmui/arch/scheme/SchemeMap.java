// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the scheme table; the app's generated
// SchemeMapImpl implements it.
package com.qmuiteam.qmui.arch.scheme;

import java.util.Map;

public interface SchemeMap {
    boolean exists(QMUISchemeHandler handler, String action);

    /** The first route of the action that matches the params, or null. */
    SchemeTarget findScheme(QMUISchemeHandler handler, String action, Map<String, String> params);
}
