/*
 * Runs a RenderInfoUpdater on the main dispatcher for each playing-state value, since the update
 * changes views.
 */
package com.tencent.wehear.arch

import com.tencent.wehear.service.GlobalBtnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenderInfoCollector(private val activity: PanelFragmentActivity) {

    suspend fun collect(value: GlobalBtnService.PlayingState?) {
        withContext(Dispatchers.Main) {
            RenderInfoUpdater(value, activity).run()
        }
    }
}
