/*
 * Wraps an optional check-change callback and one playlist/album pair as an Offset handler that
 * reports the pair with false. The position is ignored, and a null callback does nothing.
 * DownloadItemActionCoroutine uses it for a plain tap.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.ui.geometry.Offset
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

internal class ConfirmCallbackFalse(
        private val onCheckedChangeCallback: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?,
        private val item: Pair<PlaylistOfflineInfo, AlbumVO>,
    ) : Function1<Offset, Unit> {
        override fun invoke(value: Offset) {
            onCheckedChangeCallback?.invoke(item, false)
        }
    }
