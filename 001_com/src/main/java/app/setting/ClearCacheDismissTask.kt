/*
 * Runs the full cache clear off the main thread and refreshes the cache statistics if it
 * succeeded, then closes the tip dialog and restores the finished-listening clear button.
 */
package app.setting

import com.tencent.wehear.R
import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope
import app.service.coroutine.AudioCacheSizeCalculation
import app.service.coroutine.DataCacheSizeCalculation

class ClearCacheDismissTask(private val clearCacheFragment: ClearCacheFragment, private val bottomSheet: CacheClearBottomSheet){
    private var clearSuccess = false
    
    suspend operator fun invoke(){
        // Only the clearing runs on IO; the view updates below run on the caller's dispatcher, so
        // this must be invoked from the main thread.
        clearSuccess = withContext(Dispatchers.IO) {
            ClearAllCachesTask(clearCacheFragment).invoke()
        }
        if (clearSuccess) {
            clearCacheFragment.cacheService.also {
                it.calculateOfflineInfo()
                AppScope.appScope.launch(Dispatchers.IO) {
                    AudioCacheSizeCalculation(it).invoke()
                }
                AppScope.appScope.launch(Dispatchers.IO) {
                    DataCacheSizeCalculation(it).invoke()
                }
            }
        }
        clearCacheFragment.tipDialog?.dismiss()
        clearCacheFragment.tipDialog = null
        clearCacheFragment.finishListenAlbumItemView.clearBtn.run {
            text = bottomSheet.context.resources.getString(R.string.clear_with_space)
            // The button stays disabled after a successful clear and is re-enabled after a failed
            // one.
            isEnabled = !clearSuccess
        }
    }
}
