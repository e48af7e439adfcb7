package app.unlock

import android.content.Context
import app.central.AppLoggers
import app.log.LogGate
import of.AppScope
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WelfareClickAction(val item: WelfareGuideItem?, val context: Context, val albumId: String?, val trackId: String, val sheet: ComposeBottomSheet) : () -> Unit {
    override fun invoke() {
        // The log line is written only when LogGate.level() is negative.
        if (LogGate.level() < 0) {
            AppLoggers.defaultLogger.i("GdtAdsService", "on Reward reached...")
        }
        // A null item, or any type other than unlockTrack, goes to the syvodex exchange on the
        // IO dispatcher.
        when (item?.type) {
            "unlockTrack" -> {
                AppScope.launch {
                    UnlockTrackJob(albumId, trackId, context)
                }
            }

            else -> {
                AppScope.launch(Dispatchers.IO) {
                    ExchangeSyvodexCoroutine(item, context)
                }
            }
        }
        // Dismissal runs right after launching, without waiting for either coroutine.
        sheet.dismiss()
    }
}
