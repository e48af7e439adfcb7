// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: looks at the schemes before they are
// handled. Returning true means the interceptor handled them, and nothing else is done.
package com.qmuiteam.qmui.arch.scheme;

import android.app.Activity;

import java.util.List;

public interface QMUISchemeHandlerInterceptor {
    boolean intercept(QMUISchemeHandler handler, Activity activity, List<SchemeInfo> schemes);
}
