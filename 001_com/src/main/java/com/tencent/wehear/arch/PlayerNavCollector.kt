/*
 * Runs PlayerNavStateCollector on the main dispatcher, so playback updates touch views on the UI
 * thread.
 */
package com.tencent.wehear.arch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerNavCollector(private val activity: PanelFragmentActivity) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            PlayerNavStateCollector(activity).run()
        }
    }
}
