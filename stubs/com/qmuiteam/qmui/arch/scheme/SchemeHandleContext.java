// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the activity a chain of schemes is
// handled from, and the intents prepared for the chain, started together at its end.
package com.qmuiteam.qmui.arch.scheme;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SchemeHandleContext {
    private final Activity activity;
    private final List<Intent> intents = new ArrayList<>();
    private QMUIDefaultSchemeIntentFactory factory;

    SchemeHandleContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Adds the intent (which starts an activity of the class) to the chain. The factory of the last intent prepared
     * starts the whole chain.
     */
    public void prepare(Class<? extends Activity> activityClass, Intent intent, QMUIDefaultSchemeIntentFactory factory) {
        intents.add(intent);
        this.factory = factory;
    }

    boolean start(List<SchemeInfo> schemes) {
        if (intents.isEmpty() || factory == null) {
            return false;
        }
        factory.startActivities(activity, intents, schemes);
        return true;
    }
}
