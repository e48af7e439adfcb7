// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: a route of the scheme table to a page
// (a QMUIFragment shown in one of its host activities) or to an activity.
package com.qmuiteam.qmui.arch.scheme;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

public class SchemeRoute extends SchemeTarget {
    final Class<?> targetClass;
    final Class<?>[] activityClasses;
    final Class<?> factoryClass;
    final boolean forceNewActivity;

    /**
     * @param targetClass         the page (a QMUIFragment) or the activity the scheme opens
     * @param useRefreshIfMatched kept from the table; every route there has false
     * @param activityClasses     the activities that can host the page; the first one is started when needed
     * @param factoryClass        a QMUIDefaultSchemeFragmentFactory subclass for this route, or null for the handler's
     * @param forceNewActivity    always start a host activity, even when the current one could show the page
     * @param reserved            always null in the table
     */
    public SchemeRoute(Class<?> targetClass, boolean useRefreshIfMatched, Class<?>[] activityClasses,
                       @Nullable Class<?> factoryClass, boolean forceNewActivity, @Nullable Map<String, String> required,
                       @Nullable String[] keysWithIntValue, @Nullable String[] keysWithBoolValue,
                       @Nullable String[] keysWithLongValue, @Nullable String[] keysWithFloatValue,
                       @Nullable String[] keysWithDoubleValue, @Nullable String[] defaultParams,
                       @Nullable Class<?> matcherClass, @Nullable Class<?> reserved) {
        super(required, keysWithIntValue, keysWithBoolValue, keysWithLongValue, keysWithFloatValue,
                keysWithDoubleValue, defaultParams, matcherClass);
        this.targetClass = targetClass;
        this.activityClasses = activityClasses;
        this.factoryClass = factoryClass;
        this.forceNewActivity = forceNewActivity;
    }

    boolean opensActivity() {
        return Activity.class.isAssignableFrom(targetClass);
    }

    boolean isHostedBy(Activity activity) {
        if (activityClasses != null) {
            for (Class<?> cls : activityClasses) {
                if (cls == activity.getClass()) {
                    return true;
                }
            }
        }
        return false;
    }
}
