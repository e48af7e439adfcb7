// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: prepares one scheme of a chain that
// the scheme table does not know. Returns false when it cannot.
package com.qmuiteam.qmui.arch.scheme;

public interface SingleSchemeHandler {
    boolean handle(QMUISchemeHandler handler, SchemeHandleContext handleContext, SchemeInfo schemeInfo);
}
