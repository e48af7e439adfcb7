// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: starts the activities of handled
// schemes. Subclasses may start them another way.
package com.qmuiteam.qmui.arch.scheme;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class QMUIDefaultSchemeIntentFactory {

    /**
     * Starts the intents from the activity, the last one on top; schemes are the schemes they came from.
     */
    public void startActivities(Activity activity, List<Intent> intents, List<SchemeInfo> schemes) {
        if (intents.size() == 1) {
            activity.startActivity(intents.get(0));
        } else if (!intents.isEmpty()) {
            activity.startActivities(intents.toArray(new Intent[0]));
        }
    }
}
