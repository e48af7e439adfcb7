package com.tencent.wehear.business.album

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import resource.LoadStatus

internal suspend fun collectSttState(fragment: LyricsFragment) {
    fragment.viewModel.sttVm.store.paragraphs.collectLatest { resource ->
        // UI updates below must run on the main thread
        withContext(Dispatchers.Main) {
            AppLoggers.defaultLogger.error(
                fragment.TAG,
                "listFlow data : ${resource.status}, ${resource.data.isNullOrEmpty()}, ${resource.hasFailed()}",
                null
            )
            // Loading returns early, so the track state and the list keep their previous content.
            if (resource.status == LoadStatus.LOADING) {
                fragment.touchHelper.loading(true)
                return@withContext
            }
            fragment.refreshTrackState()
            // Null data with any status other than SUCCESS changes nothing further.
            if (resource.data == null) {
                if (resource.status == LoadStatus.SUCCESS) {
                    // A successful load with no data shows the deleted state if it failed,
                    // otherwise the empty state.
                    if (resource.hasFailed()) {
                        fragment.touchHelper.contentDeleted(true)
                    } else {
                        fragment.showEmptyState()
                    }
                }
            } else if (resource.data.isEmpty()) {
                fragment.showEmptyState()
            } else {
                // The callback runs once the new list is applied, so the pending action and
                // initializeParagraphs see the new items.
                fragment.sttAdapter.submitList(resource.data) {
                    if (fragment.dbReadyAction != null) {
                        AppLoggers.defaultLogger.error(
                            fragment.TAG,
                            "db ready action after listFlow data update",
                            null
                        )
                        fragment.dbReadyAction!!.run(fragment.viewModel.sttVm.dbReady.value)
                        // Cleared so the action runs at most once.
                        fragment.dbReadyAction = null
                    }
                    fragment.initializeParagraphs()
                }
            }
        }
    }
}
