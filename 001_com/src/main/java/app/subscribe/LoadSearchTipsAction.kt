package app.subscribe

import app.service.coroutine.tag
import app.api.MineApi
import app.central.AppLoggers
import app.cache.appScope
import com.tencent.wehear.api.proto.SearchTipItem
import com.tencent.wehear.api.proto.SearchTipNet
import com.tencent.wehear.business.home.subscribe.SubscribeViewModel
import java.util.concurrent.CancellationException

class LoadSearchTipsAction(
    private val viewModel: SubscribeViewModel
) {
    /**
     * Makes at most two requests, one inside the loop and one after it. Every failure other than
     * cancellation is only logged, and the result is then empty.
     */
    suspend operator fun invoke(): ArrayList<SearchTipItem> {
        val list = arrayListOf<SearchTipItem>()
        // A cancellation rethrown by a retry ends up in the outer catch, is logged and rethrown.
        try {
            var times = 1
            // Starting at 1, the loop body runs once. A failure raises times to 2 and falls
            // through to the final attempt.
            while (times < 2) {
                try {
                    // Cleared so a retry never adds to tips from an earlier attempt.
                    list.clear()
                    val res = appScope.get<MineApi>().getSearchTips()
                    collectTips(res, list)
                    return list
                } catch (e: Throwable) {
                    AppLoggers.logger.e(viewModel.tag, "loadSearchTips failed times ${times - 1} err:", e)
                    if (e is CancellationException) {
                        throw e
                    }
                    times++
                }
            }
            list.clear()
            val res = appScope.get<MineApi>().getSearchTips()
            collectTips(res, list)
            return list
        } catch (e: Throwable) {
            AppLoggers.logger.e(viewModel.tag, "loadSearchTips err:", e)
            if (e is CancellationException) {
                throw e
            }
        }
        return list
    }

    private fun collectTips(res: SearchTipNet, list: ArrayList<SearchTipItem>) {
        // Only the scene with sceneType 0 is used. A null results, no such scene or null tips
        // leave the list empty.
        val searchTipScenes = res.results ?: return
        val commonScenes = searchTipScenes.firstOrNull {
            it.sceneType == 0
        } ?: return
        val tips = commonScenes.tips ?: return
        list.addAll(tips)
    }
}
