/*
 * Calls `DownloadManageViewModel.syncDownloadState` with the held view model; nothing else happens
 * here.
 */
package app.subscribe

import com.tencent.wehear.business.home.subscribe.DownloadManageViewModel

class UpdateTrackFileSizeContinuation(
    private val viewModel: DownloadManageViewModel
) {
    suspend fun invokeSuspend() {
        DownloadManageViewModel.syncDownloadState(viewModel)
    }
}
