/*
 * Listens for tap gestures on one download item while the pointer input scope lasts, and reports
 * the item to the optional callback with a flag that depends on the gesture.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

internal suspend fun PointerInputScope.DownloadItemActionCoroutine(
    onCheckedChangeCallback: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?,
    item: Pair<PlaylistOfflineInfo, AlbumVO>,
) {
    // long press reports true, a plain tap reports false
    detectTapGestures(
        NoOpConsumer,
        ConfirmCallbackTrue(onCheckedChangeCallback, item),
        EmptySuspendAction,
        ConfirmCallbackFalse(onCheckedChangeCallback, item)
    )
}
