/*
 * Fetches the welfare-after-play-limit data on the IO dispatcher and publishes the result into a
 * Compose state that callers observe.
 */
package com.tencent.wehear.business.member

import androidx.compose.runtime.MutableState
import com.tencent.wehear.api.proto.WelfareAfterPlayLimitNet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.central.AppLoggers

class WelfareAfterPlayLimitLoader(private val limitState: MutableState<WelfareAfterPlayLimitNet?>) {
    suspend fun load() {
        val limit = try {
            withContext(Dispatchers.IO) {
                MineInfoFetcher().fetch()
            }
        } catch (t: Throwable) {
            AppLoggers.getDefaultLogger().e("becomeMember", "welfareGuideAfterPlayLimit error: ", t)
            null
        }
        // The state is always overwritten, so a failed fetch replaces any earlier value with null.
        limitState.value = limit
    }
}
