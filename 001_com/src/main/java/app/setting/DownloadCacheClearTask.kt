/*
 * Download-cache counterpart of ClearCacheDismissTask: it clears on IO, and on success refreshes
 * the offline info and recomputes the downloaded audio size in the background, then closes the tip
 * dialog and resets the download clear button.
 */
package app.setting

import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.R
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope
import app.service.coroutine.DownloadAudioSizeTask

class DownloadCacheClearTask(
    private val clearCacheFragment: ClearCacheFragment, private val bottomSheet: CacheClearBottomSheet
): suspend () -> Unit {
    private var clearSuccess = false

    override suspend operator fun invoke() {
        clearSuccess =  withContext(Dispatchers.IO) {
            ClearDownloadCacheTask(clearCacheFragment).invoke()
        }
        if (clearSuccess) {
            clearCacheFragment.cacheService.calculateOfflineInfo()
            // The size recalculation is launched in the app-wide scope, not awaited, so the button
            // is reset without waiting for it.
            AppScope.appScope.launch(Dispatchers.IO) {
                DownloadAudioSizeTask(clearCacheFragment.cacheService).invoke()
            }
        }
        clearCacheFragment.tipDialog?.dismiss()
        clearCacheFragment.tipDialog = null
        clearCacheFragment.downloadAlbumItemView.clearBtn.run {
            text = bottomSheet.context.resources.getString(R.string.clear_with_space)
            isEnabled = !clearSuccess
        }
    }
}
