package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

/**
 * Keeps the playing track selected as the playback changes.
 **/
internal suspend fun BaseTrackListFragment.observePlayQueue() {
        launchAndRepeatWithViewLifecycle {
            // collectLatest cancels an unfinished update once a newer snapshot arrives.
            controller.audioServiceConnection.playerState.collectLatest {
                updateMediaIdSelection(it)
            }
        }
    }
