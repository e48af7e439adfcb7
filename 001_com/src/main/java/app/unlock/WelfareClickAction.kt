package app.unlock

import android.content.Context
import app.central.AppLoggers
import app.channel.ChannelManager
import of.AppScope
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WelfareClickAction(val item: WelfareGuideItem?, val context: Context, val albumId: String?, val trackId: String, val sheet: ComposeBottomSheet) : () -> Unit {
    override fun invoke() {
        // The log line is written only for a negative channel id, as the unlock job's failure toast.
        if (ChannelManager.getChannelId() < 0) {
            AppLoggers.defaultLogger.i("GdtAdsService", "on Reward reached...")
        }
        // A null item, or any type other than unlockTrack, goes to the syvodex exchange on the
        // IO dispatcher.
        when (item?.type) {
            "unlockTrack" -> {
                AppScope.launch {
                    unlockTrackJob(albumId.orEmpty(), trackId, context)
                }
            }

            else -> {
                AppScope.launch(Dispatchers.IO) {
                    exchangeSyvodex(context, item)
                }
            }
        }
        // Dismissal runs right after launching, without waiting for either coroutine.
        sheet.dismiss()
    }
}
