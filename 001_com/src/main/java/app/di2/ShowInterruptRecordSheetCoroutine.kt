/*
 * Asks, through a bottom sheet on the top activity, whether to interrupt recording for playback.
 * Nothing is shown unless that activity is a WeHearFragmentActivity at least STARTED. Dismissing
 * with Confirm plays contentId when non-empty, then runs roomScopeJoinCoroutine.
 */
package app.di2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.pagepanel.SchemeStackViewModel
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.ui.dialog.InterruptRecordByPlayConfirmSheet
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import kotlinx.coroutines.launch
import lifecycle.ActivityTracker

/**
 * 展示打断录制进行播放的确认面板
 */
suspend fun CentralModule.showInterruptRecordSheet(
    serviceConnection: AudioServiceConnection,
    contentId: String,
    extras: Bundle,
    joinParams: RecordRoom
) {
    val activity: ComponentActivity? = ActivityTracker.get().topActivity.let {
        return@let it as? WeHearFragmentActivity
    }
    // A null activity or one below STARTED makes this false, so the sheet is silently skipped.
    if (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
        val sheet =
            InterruptRecordByPlayConfirmSheet(activity, schemeFrameViewModel = SchemeStackViewModel())
        sheet.setOnDismissListener {
            if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                if (!contentId.isNullOrEmpty()) {
                    serviceConnection.getTransportControls().playFromMediaId(contentId, extras)
                }
                // Runs in the activity's lifecycleScope, so the coroutine is cancelled once the
                // activity is destroyed.
                activity.lifecycleScope.launch {
                    roomScopeJoinCoroutine(joinParams)
                }
            }
        }
        sheet.show()
    }
}
