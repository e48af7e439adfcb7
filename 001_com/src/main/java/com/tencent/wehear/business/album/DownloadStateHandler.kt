/*
 * Switches each offline summary onto the main dispatcher before updateDownloadProgress refreshes
 * the layout's offline status.
 */
package com.tencent.wehear.business.album

import app.album.track.OfflineCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseTrackListFragment.handleDownloadState(downloaded: OfflineCount) {
        withContext(Dispatchers.Main) { updateDownloadProgress(downloaded) }
    }
