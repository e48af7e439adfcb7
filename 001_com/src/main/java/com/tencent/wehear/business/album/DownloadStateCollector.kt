/*
 * Feeds each offline summary from the controller to handleDownloadState; a newer summary cancels
 * any unfinished update.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

internal suspend fun BaseTrackListFragment.collectDownloadState() {
        controller.observeSummary().collectLatest{ downloaded ->
            handleDownloadState(downloaded)
        }
    }
