/*
 * Switches to the main dispatcher so that renderDownloadProgress can change the download task
 * view, whichever coroutine collects the progress.
 */
package com.tencent.wehear.business.album

import app.album.track.TrackDownloadProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseTrackListFragment.handleProgressUpdate(progressInfo: TrackDownloadProgress) {
        withContext(Dispatchers.Main) {
            renderDownloadProgress(progressInfo)
        }
    }
