package com.tencent.wehear.business.album

import app.album.track.OfflineCount

internal suspend fun BaseTrackListFragment.updateDownloadProgress(playCount: OfflineCount) {
        // Any failure while refreshing the offline status is ignored
        try {
            val root = rootLayout
            // If loading the position throws, the offline status is left unchanged.
            val playPosition = loadPlayPosition()
            updateOfflineStatus(root, playCount, playPosition)
        } catch (e: Throwable) {
        }
    }
