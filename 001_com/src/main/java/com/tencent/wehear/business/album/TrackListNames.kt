package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.album.track.TrackDownloadProgress
import com.tencent.wehear.business.album.viewModel.BaseTrackListController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The progress of the list's running download batch, see [BaseTrackListController.progress]. */
internal val BaseTrackListController.downloadProgress: StateFlow<TrackDownloadProgress>
    get() = progress

/**
 * Runs block while the fragment's view is started: it is cancelled when the view stops and run
 * again when it starts, until the view is destroyed.
 */
internal fun Fragment.launchAndRepeatWithViewLifecycle(block: suspend CoroutineScope.() -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }
}
