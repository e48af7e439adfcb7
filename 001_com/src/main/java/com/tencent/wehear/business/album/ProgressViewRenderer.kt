/*
 * Shows or hides the download task area based on the finished and total counts.
 */
package com.tencent.wehear.business.album

import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.album.track.TrackDownloadProgress

internal fun BaseTrackListFragment.renderDownloadProgress(it: TrackDownloadProgress) {
        // Hide the progress area when everything is downloaded or nothing is queued
        if (it.finishedCount == it.totalCount || it.totalCount == 0) {
            rootLayout.run {
                downloadTaskArea.isGone = true
            }
        } else {
            rootLayout.run {
                downloadTaskArea.maxValue = it.totalCount
                // The flag is true only once some track has finished: with a total of 5, 0
                // finished passes false and 2 finished passes true.
                downloadTaskArea.updateProgress(it.finishedCount, it.finishedCount > 0)
                downloadTaskArea.isVisible = true
            }
        }
    }
