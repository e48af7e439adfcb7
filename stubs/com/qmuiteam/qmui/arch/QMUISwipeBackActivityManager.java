// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: keeps the app's live activities in the
// order they were created, so the newest one can be found.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class QMUISwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final QMUISwipeBackActivityManager INSTANCE = new QMUISwipeBackActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private QMUISwipeBackActivityManager() {
    }

    public static QMUISwipeBackActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking; later calls with the same application do nothing. The QMUI activities call it before their
     * own onCreate, so each of them is tracked from its creation on.
     */
    public static void init(Application application) {
        synchronized (INSTANCE) {
            if (INSTANCE.application == application) {
                return;
            }
            if (INSTANCE.application != null) {
                INSTANCE.application.unregisterActivityLifecycleCallbacks(INSTANCE);
                INSTANCE.activities.clear();
            }
            INSTANCE.application = application;
            application.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    /**
     * The most recently created activity that is not destroyed yet, or null.
     */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
