/*
 * Starts the given intent, then finishes the launcher activity and zeroes the transition animation
 * so the switch looks immediate.
 */
package app.selvevia

import android.content.Intent
import com.tencent.wehear.LauncherActivity

class LauncherTargetPage(
    private val activity: LauncherActivity,
    private val intent: Intent,
) {
    operator fun invoke() {
        activity.startActivity(intent)
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }
}
