/*
 * Shows the STT paragraph loader's state in the lyrics fragment as a loading indicator, a failure
 * view, an empty view or the paragraph list. Each resource is logged and handled on the main
 * thread. A handler still running when a newer resource arrives is cancelled.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import resource.LoadStatus

internal suspend fun collectSttState(fragment: LyricsFragment) {
    fragment.viewModel.sttWatcher.sttLoader.paragraphsState.collectLatest { resource ->
        // UI updates below must run on the main thread
        withContext(Dispatchers.Main) {
            AppLoggers.defaultLogger.error(
                fragment.TAG,
                "listFlow data : ${resource.state}, ${resource.value.isNullOrEmpty()}, ${resource.hasFailed()}",
                null
            )
            // Loading returns early, so the failure and no-content flags keep their previous
            // values.
            if (resource.state == LoadStatus.LOADING) {
                fragment.touchHelper.setLoading(true)
                return@withContext
            }
            fragment.touchHelper.setLoading(false)
            if (resource.value == null) {
                // A null value outside SUCCESS only clears loading. On SUCCESS, hasFailed chooses
                // between the failure view and the no-content view.
                if (resource.state == LoadStatus.SUCCESS) {
                    if (resource.hasFailed()) {
                        fragment.touchHelper.setLoadFailed(true)
                    } else {
                        fragment.touchHelper.setNoContent(true)
                    }
                }
            } else if (resource.value.isEmpty()) {
                fragment.touchHelper.setNoContent(true)
            } else {
                // Paragraphs are initialized only after the adapter has applied the new list.
                fragment.sttAdapter.submitList(resource.value) {
                    fragment.initializeParagraphs()
                }
            }
        }
    }
}
