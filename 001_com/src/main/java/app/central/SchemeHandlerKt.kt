/*
 * Helpers for scheme strings and launcher activities: parseScheme splits at the first '?', and
 * handleAndFinishLauncherTransfer closes an activity without animation before running a callback.
 */
package app.central

import android.app.Activity
import com.tencent.wehear.core.central.SchemeParts
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import of.AppScope

fun String.parseScheme(): SchemeParts {
    val splitIndex = indexOf("?")
    return if (splitIndex < 0) {
        SchemeParts(this, "")
    } else {
        SchemeParts(
            substring(0, splitIndex),
            if (splitIndex + 1 >= length) "" else substring(splitIndex + 1)
        )
    }
}

fun handleAndFinishLauncherTransfer(activity: Activity, callback: () -> Unit) {
    if (activity.isTaskRoot) {
        activity.finish()
        activity.overridePendingTransition(0, 0)
        callback()
    } else {
        activity.finish()
        activity.overridePendingTransition(0, 0)
        // When the activity is not the task root, the callback runs 500 ms later on AppScope; when
        // it is the root, the callback runs immediately.
        AppScope.appScope.launch {
            delay(500)
            callback()
        }
    }
}
