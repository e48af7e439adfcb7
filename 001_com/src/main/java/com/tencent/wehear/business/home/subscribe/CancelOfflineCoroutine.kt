/*
 * Two steps of clearing downloaded albums. CancelOfflineCoroutine measures the albums' downloaded
 * size off the main thread, then launches a bottom sheet named "cancelOffline".
 * ClearOfflineConfirmAction builds that sheet: it shows a confirm sheet with the size and hands
 * the sheet's dismissal to ConfirmDismissListener.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.ui.dialog.ClearOfflineConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.selvevia.ConfirmDismissListener
import app.audio.offline.CalculateSizeContinuation
import app.pagepanel.SchemeStackViewModel

internal class CancelOfflineCoroutine(
    private val fragment: SubscribeFragment,
    private val albums: List<AlbumTO>,
    private val layout: SubscribeLayout,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val corp = fragment.audioOfflineManager
        // Media id of the track now playing, read from the service connection's metadata; it is
        // null when no metadata is set.
        val audioId = corp.audioServiceConnection.mediaMetadata.value?.getString("android.media.metadata.MEDIA_ID")
        // A null or blank id gives no extra-id list, so nothing extra is passed to the size
        // calculation.
        val extraId = if (audioId.isNullOrBlank()) null else listOf(audioId)
        // The size is summed on the IO dispatcher, and the sheet is launched only after that sum
        // returns.
        val totalSize = withContext(Dispatchers.IO) { CalculateSizeContinuation(corp, albums, extraId, audioId ?: "").invoke() }
        WeHearBottomSheet.launch(
            fragment.schemeFrameViewModel,
            "cancelOffline",
            block = ClearOfflineConfirmAction(layout, totalSize, fragment, albums)
        )
    }
}

internal class ClearOfflineConfirmAction(
    private val layout: SubscribeLayout,
    private val totalSize: Long,
    private val fragment: SubscribeFragment,
    private val albums: List<AlbumTO>,
) : Function2<SchemeStackViewModel, SchemeParts, Unit> {
    override fun invoke(
        schemeFrameViewModel: SchemeStackViewModel,
        schemeParts: SchemeParts,
    ) {
        val context = layout.getContext()
        val sheet = ClearOfflineConfirmSheet(context, schemeFrameViewModel, schemeParts, totalSize)
        // The dismiss listener gets the same albums, fragment and layout, so it can act on this
        // same selection.
        sheet.setOnDismissListener(ConfirmDismissListener(sheet, fragment, layout, albums, 1))
        sheet.show()
    }
}
