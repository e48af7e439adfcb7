// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: starts the host activities of
// fragment schemes. A route may name a subclass to change the intents it makes.
package com.qmuiteam.qmui.arch.scheme;

import android.content.Intent;

public class QMUIDefaultSchemeFragmentFactory extends QMUIDefaultSchemeIntentFactory {

    /**
     * Gives the intent that starts a route's host activity its last changes (the default changes nothing).
     */
    public Intent addNewTaskFlags(Intent intent) {
        return intent;
    }
}
