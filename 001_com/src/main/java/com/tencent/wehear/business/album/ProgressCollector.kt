/*
 * Feeds each download progress value to handleProgressUpdate; a newer value cancels any unfinished
 * update.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

internal suspend fun BaseTrackListFragment.collectProgress() {
        controller.downloadProgress.collectLatest { progressInfo ->
            handleProgressUpdate(progressInfo)
        }
    }
