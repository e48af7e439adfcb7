/*
 * Suspending countdown that shows 3, 2 and 1 in the record time view, one second apart. Before
 * each tick it stops and resets the mini status icon, hides the ripple and icon, and sets a fixed
 * status text. It ends early once recordState reaches 2 or more, the role becomes host, or the
 * scope is no longer active.
 */
package app.recorder.ui

import android.text.SpannableStringBuilder
import android.view.View
import com.qmuiteam.qmui.kotlin.skin
import app.voip.room.RoomRole
import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class NotifyPrepareCountdown(private val layout: RemoteRecorderLayout) {
    suspend fun run(scope: CoroutineScope) {
        var i = 3
        // All conditions are checked again before each digit, so a change during the one-second
        // wait stops the loop before the next digit. The last digit shown stays on screen.
        while (i > 0 && layout.recordState < 2 && layout.roleType != RoomRole.host && scope.isActive) {
            layout.recordTimeTv.text = SpannableStringBuilder().apply {
                append(i.toString())
            }
            layout.recordTimeTv.skin(block = CountdownColorSkin)
            layout.miniStatusView.apply {
                // The rotator runnable and any running animation are both stopped before the
                // rotation is reset to 0, so the icon does not turn again afterwards.
                icon.removeCallbacks(iconRotator)
                icon.animate().cancel()
                icon.rotation = 0f

                livingRipple.visibility = View.GONE
                icon.visibility = View.GONE
                statusTv.text = "准备开始"
            }
            delay(1000)
            i--
        }
    }
}
